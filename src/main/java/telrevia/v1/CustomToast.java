/*
 * Shows a short toast near the bottom of the screen, horizontally centered and lifted 300 pixels
 * above the edge.
 */
package telrevia.v1;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class CustomToast {
	
	public static void middleBottom(Context context, String txt) {
		//Creating a new Toast message. Then customized
		Toast toast = Toast.makeText(context, txt, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER | Gravity.BOTTOM, 0, 300);
		toast.show();
	}

}
