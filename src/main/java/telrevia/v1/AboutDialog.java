/*
 * Builds a title-less dialog whose heading is the about string and the app name joined by one
 * space, and which closes itself when its OK button is tapped.
 */
package telrevia.v1;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Dialog naming the app, with an OK button that closes it.
 */
public class AboutDialog extends Dialog {

	public AboutDialog(Context context) {
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_about);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getContext().getString(R.string.about) + " " + getContext().getString(R.string.app_name));

		Button okButton = (Button) findViewById(R.id.buttonOK);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
