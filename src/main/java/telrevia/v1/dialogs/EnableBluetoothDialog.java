/*
 * A dialog fragment with a single button that launches the system activity for enabling Bluetooth
 * from the hosting activity. The result therefore comes back through that activity's
 * onActivityResult, tagged with MainActivity's request code.
 */
package telrevia.v1.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import telrevia.v1.MainActivity;
import telrevia.v1.R;

/**
 * Asks to turn Bluetooth on. Turn on sends the system's enable request, whose answer MainActivity
 * handles under REQ_ENABLE_BT.
 */
public class EnableBluetoothDialog extends DialogFragment {
	public static final String TAG = "EnableBluetoothDialog";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.dialog_enable_bluetooth)
				.setPositiveButton(R.string.turn_on, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Started from the activity rather than this fragment, so the result is
						// delivered to the activity. No negative button is set, so back or a tap
						// outside simply dismisses the dialog without sending any request.
						getActivity().startActivityForResult(
								new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), MainActivity.REQ_ENABLE_BT);
					}
				})
				.create();
	}
}
