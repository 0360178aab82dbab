/*
 * Shows and edits a connected device's settings. onCreateView inflates the layout, looks up the
 * widgets and attaches listeners that forward each user change to the hosting
 * DeviceServicesActivity. The activity then pushes device values back through the public setters.
 * Sliders carry an offset in their raw progress: wheel size +150, divider +15, speed-to-divide +1.
 * Listeners add the offset before sending and displaying, and the matching setters subtract it.
 * The PIN and module-name sends lock their toggle and set a flag, and the matching setter unlocks
 * the toggle when a value comes back. Widget fields and view are only assigned in onCreateView, so
 * setters and listeners depend on it having run.
 */
package telrevia.v1;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * onCreateView casts getActivity() to DeviceServicesActivity, so hosting this fragment in any
 * other activity throws ClassCastException.
 */
public class SettingsView extends Fragment {
	/**
	 * Host activity, assigned in onCreateView; every listener and the divider and speed formatting
	 * helpers dereference it.
	 */
	private DeviceServicesActivity mActivity;
	
	
	/**
	 * Last value passed to showBusyIndicator; setBusy compares against it so the activity is only
	 * called when the state actually changes.
	 */
	private boolean mBusy; // Flag to indicate busy indicator status
	
	private ToggleButton btnSendPin = null;
	private ToggleButton btnSendModuleName = null;
	private Button btnAntiTheft = null;
	private Button btnHeadlightActivation = null;
	private ToggleButton btnTuningActivationModeHigh = null;
	private ToggleButton btnTuningActivationLightOn = null;
	private ToggleButton btnEbikeTotalDistanceSetToChip = null;
	private ToggleButton btnBalanceCommand = null;
	private TextView textViewPinCode = null;
	private TextView textViewModuleName = null;
	private RadioGroup radioGroupMode = null;
	private RadioButton radioDivide = null;
	private RadioButton radioFreeze = null;
	private SeekBar seekBarWheelSize = null;
	private SeekBar seekBarDivider = null;
	private SeekBar seekBarSpeedToDivide = null;
	private SeekBar seekBarVisibility = null;
	private TextView textViewWheelSize = null;
	private TextView textViewDivider = null;
	private TextView textViewSpeedToDivide = null;
	private TextView textViewVisibility = null;
	private TextView TextViewConnectionStatus = null;
	private TextView TotalDistanceBalanceTextView = null;

	public boolean first = true;
	
	/**
	 * Set by the send-pin listener; setPin checks it to decide whether to re-enable and uncheck
	 * the send toggle.
	 */
	private boolean setPassword = false; // wird nur beim Senden des Passworts auf true gesetzt
	/**
	 * Set by the send-module-name listener; setModuleName checks it the same way setPin checks
	 * setPassword.
	 */
	private boolean setModuleName = false; // ebenfall fuer modulname
	
	/**
	 * Assigned the instance whose onCreateView ran most recently.
	 */
	public static SettingsView mInstance = null;
	/**
	 * Root of the inflated layout; several setters look up widgets through it, so calling them
	 * before onCreateView throws NullPointerException.
	 */
	View view;
	


	private TableLayout table;
	

	
	// OnCheckedChangeListener for the mode RadioGroup
	private RadioGroup.OnCheckedChangeListener mRadioGroupModeCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroupMode, int checkedId) {
			// If somebody presses the divide button, set mode to divide
			if (radioDivide.isChecked()) {
				mActivity.onModeChange(0);
			}

			// If somebody presses the freeze button, set mode to freeze
			if (radioFreeze.isChecked()) {
				mActivity.onModeChange(1);
			}

		}
	};

	//Listener fuer den BalanceCommand Button
	private OnClickListener mBtnBalanceCommandClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A ToggleButton flips its state before the click listener runs, so isChecked here is
			// the new state that gets sent.
			mActivity.onBalanceCommandClick(btnBalanceCommand.isChecked());
		}
	};

	
	// OnClickListener for send pin toggle button.
	private OnClickListener mBtnSendPinListener = new OnClickListener() {
		public void onClick(View v) {
			//TODO: Pin Format vorgeben
			// Define two byte arrays for the pin
			byte[] pin = new byte[4]; // safes pin as byte array
			byte[] pintmp = new byte[4]; // nimmt int beim umwandeln in byte auf

			// Integer.parseInt fails on empty, non-numeric or out-of-int-range text; the
			// assignment is then skipped and pintmp keeps its four zero bytes, so zeros are sent.
			try { // Bei ungueltiger Eingabe bleibt pintmp mit Nullen gefuellt
				pintmp = ByteBuffer.allocate(4) // casten von int auf byte
					.putInt(Integer.parseInt(textViewPinCode.getText()
						.toString())).array();

			} catch (Exception e) {
			}

			if (textViewPinCode.getText().length() > 0)
				pin[3] = pintmp[0];
			
			// ByteBuffer writes big-endian, so pintmp holds the most significant byte first;
			// copying in reverse sends the least significant byte first. Example: "1234" =
			// 0x000004D2 gives pintmp {00,00,04,D2} and pin {D2,04,00,00}.
			pin[2] = pintmp[1]; // Umspeichern von pintmp in pin, um die falsche
								// Byte-Reihenfolge zu korrigieren!
			pin[1] = pintmp[2];
			pin[0] = pintmp[3];

			// Locks the toggle and the field until setPin reports a value back; the pin field's
			// own click listener restores focusability.
			btnSendPin.setEnabled(false);
			btnSendPin.setChecked(true);
			textViewPinCode.setFocusableInTouchMode(false);
			textViewPinCode.setFocusable(false);
			setPassword = true;
			mActivity.onBtnSendPin(pin);
			
		}
	};

	// OnClickListener for send modulename toggle button.
	private OnClickListener mBtnSendModuleNameClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Fixed 16-byte payload; each char is cast to byte, keeping only its low 8 bits, and
			// text longer than 16 chars is cut at 16 by the loop bound.
			byte[] modulename = new byte[16];
			
			if (textViewModuleName.getText().length() > 0) {
				for (int j = 0; j < textViewModuleName.getText().length() && j < modulename.length; j++)
					modulename[j] = (byte) textViewModuleName.getText().charAt(j);
			}
			
			// Pads from the text length through index 15 with 0x14. Example: "Bike" fills bytes
			// 0-3 and pads 4-15; text of 16 or more chars skips the loop entirely.
			for (int i = textViewModuleName.getText().length(); i <= 15; i++)
				modulename[i] = 0x14;
			
			// Same lock pattern as the PIN send; setModuleName re-enables the toggle once a name
			// comes back.
			btnSendModuleName.setEnabled(false);
			btnSendModuleName.setChecked(true);
			setModuleName = true;
			textViewModuleName.setFocusableInTouchMode(false);
			textViewModuleName.setFocusable(false);
			mActivity.onBtnSendModuleName(modulename);
		}
	};

	// Seekbar listener for wheeldiametter
	private SeekBar.OnSeekBarChangeListener mSeekBarWheelSizeChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// Only this callback sends, so the value goes out once per drag rather than on every step,
		// and programmatic setProgress calls from setWheelSizeSlider never send anything.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Send seekbar position to LP as soon as user stops touching it.
	
			mActivity.onSeekBarWheelSize(seekBar.getProgress() + 150);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// Same +150 offset as the sent value, so the label matches what is sent: progress 100
			// shows and sends 250.
			textViewWheelSize.setText(getStringForWheelSize(progress + 150));
		}
	};

	// on change listener for visibility slider
	private SeekBar.OnSeekBarChangeListener mSeekBarVisibilityChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// Visibility has no offset, so the raw progress is sent and also given to the formatter.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Send seekbar position to LP as soon as user stops touching it.
			mActivity.onSeekBarVisibility(seekBar.getProgress());
	
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar visibility, int progress,
				boolean fromUser) {

			textViewVisibility.setText(getStringForVisibilitySlider(progress));
		}
	};

	// on change listener for divider slider
	private SeekBar.OnSeekBarChangeListener mSeekBarDividerChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
	
			// Progress 0 maps to a divider of 15, and setDivider subtracts the same 15 when
			// loading a value.
			int divider = seekBar.getProgress() + 15;
			
			// send seekbar position to LP as soon as user stops touching it.
			mActivity.onSeekBarDivider(divider);

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			textViewDivider.setText(getStringForDividerSlider(progress + 15));

		}
	};

	// on change listener for speed to divide slider
	private SeekBar.OnSeekBarChangeListener mSeekBarSpeedToDivideChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Send seekbar position to LP as soon as user stops touching it.

			mActivity.onSeekBarSpeedToDivide(seekBar.getProgress() + 1);

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			textViewSpeedToDivide.setText(getStringForSpeedToDivideSlider(progress + 1));
		}
	};
	
	//Listener fuer den EbikeTotalDistanceSetToChipButton
	private OnClickListener mBtnEbikeTotalDistanceSetToChipClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sends the toggle's new checked state, which setYamahaDataSettingsView later
			// overwrites from index 8 of the device data.
			mActivity.onEbikeTotalDistanceSetToChipClick(btnEbikeTotalDistanceSetToChip.isChecked());
		}
	};
	
	
	//Listener fuer den TuningActivationModusHigh Button
	private OnClickListener mBtnTuningActivationModeHighClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both tuning toggles call the same method with LightOn first and ModeHigh second, so
			// either click reports the complete pair rather than only the button pressed.
			mActivity.onTuningActivationModeHighClick(btnTuningActivationLightOn.isChecked(),btnTuningActivationModeHigh.isChecked());
		}
	};
	
	
	//Listener fuer den TuningActivationLightOn Button
	private OnClickListener mBtnTuningActivationLightOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mActivity.onTuningActivationModeHighClick(btnTuningActivationLightOn.isChecked(),btnTuningActivationModeHigh.isChecked());
		}
	};
	
	
	
	// OnClickListener for Button to activate/deactivate AntiTheft
	private OnClickListener mBtnAntiTheftClickListener = new OnClickListener() {
		public void onClick(View v) {
	
			// Sends the button's current label, not a boolean; setAntiTheft sets that label from
			// the antitheftoff or antithefton string resource.
			mActivity.onAntiTheftClick(btnAntiTheft.getText().toString());
		}
	};
	
	
	// OnClickListener for Button to activate/deactivate HeadlightActivationSwitch
	private OnClickListener mBtnHeadlightActivationClickListener = new OnClickListener() {
		public void onClick(View v) {
	
			// Like anti-theft, forwards the label that setHeadlight last set from the headlight on
			// or off string resource.
			mActivity.onHeadlightActivationClick(btnHeadlightActivation.getText().toString());
		}
	};
	

	// OnClickListener for pin editText
		private OnClickListener mTextViewPinCodeClickListener = new OnClickListener() {
			public void onClick(View v) {
	
				// Undoes the focus lock applied by the send-pin listener so the user can edit the
				// PIN again.
				textViewPinCode.setFocusableInTouchMode(true);
				textViewPinCode.setFocusable(true);
	
			}
		};

	
	private OnClickListener mTextViewModuleNameClickListener = new OnClickListener() {
		public void onClick(View v) {

			// Undoes the focus lock applied by the send-module-name listener.
			textViewModuleName.setFocusableInTouchMode(true);
			textViewModuleName.setFocusable(true);

		}
	};

	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInstance = this;
		mActivity = (DeviceServicesActivity) getActivity();

		
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_settings, container, false);
		// Hands the root view to the activity before the widget fields below are assigned. Any
		// setter the activity calls from inside this call that uses those fields rather than view
		// would find them null.
		mActivity.onViewInflated(view);
	
		btnSendModuleName = (ToggleButton) view.findViewById(R.id.toggleButtonSendeModulname);
		btnSendPin = (ToggleButton) view.findViewById(R.id.toggleButtonSendPin);
		btnAntiTheft = (Button) view.findViewById(R.id.buttonAntiTheft);
		btnHeadlightActivation=(Button) view.findViewById(R.id.btnHeadlightActivation);
		btnTuningActivationModeHigh=(ToggleButton) view.findViewById(R.id.toggleButtonTuningActivationModeHigh);
		btnTuningActivationLightOn=(ToggleButton) view.findViewById(R.id.toggleButtonTuningActivationLightOn);
		btnEbikeTotalDistanceSetToChip=(ToggleButton) view.findViewById(R.id.toggleButtonSetEbikeTotalDistanceToChip);
		btnBalanceCommand=(ToggleButton) view.findViewById(R.id.toggleButtonBalanceCommand);
		textViewPinCode = (TextView) view.findViewById(R.id.editTextPassword);
		textViewModuleName = (TextView) view.findViewById(R.id.editTextModuleName);
		radioGroupMode = (RadioGroup) view.findViewById(R.id.radioGroupMode);
		radioDivide = (RadioButton) view.findViewById(R.id.radioButtonDivide);
		radioFreeze = (RadioButton) view.findViewById(R.id.radioButtonFreeze);
		seekBarWheelSize = (SeekBar) view
				.findViewById(R.id.seekBarWheelDiameter);
		seekBarDivider = (SeekBar) view.findViewById(R.id.seekBarDivider);
		seekBarSpeedToDivide = (SeekBar) view
				.findViewById(R.id.seekBarSpeedToDivide);
		seekBarVisibility = (SeekBar) view.findViewById(R.id.seekBarVisibilty);
		textViewWheelSize = (TextView) view
				.findViewById(R.id.textViewRaddurchmesser);
		textViewDivider = (TextView) view.findViewById(R.id.textViewDivider);
		textViewSpeedToDivide = (TextView) view
				.findViewById(R.id.textViewDivideSpeedValue);
		textViewVisibility = (TextView) view
				.findViewById(R.id.textViewVisibility);
		
		TotalDistanceBalanceTextView = (TextView) view
				.findViewById(R.id.editTextTotalDistanceBalanceValue);

		TextViewConnectionStatus = (TextView) view
				.findViewById(R.id.textViewVerbindungsStatus);
		
		
		
		// Listeners are attached only after every widget is looked up, because each listener reads
		// widget fields when it fires.
		btnSendModuleName.setOnClickListener(mBtnSendModuleNameClickListener);
		btnSendPin.setOnClickListener(mBtnSendPinListener);
		btnAntiTheft.setOnClickListener(mBtnAntiTheftClickListener);
		btnHeadlightActivation.setOnClickListener(mBtnHeadlightActivationClickListener);
		btnTuningActivationModeHigh.setOnClickListener(mBtnTuningActivationModeHighClickListener);
		btnTuningActivationLightOn.setOnClickListener(mBtnTuningActivationLightOnClickListener);
		btnEbikeTotalDistanceSetToChip.setOnClickListener(mBtnEbikeTotalDistanceSetToChipClickListener);
		btnBalanceCommand.setOnClickListener(mBtnBalanceCommandClickListener);
		textViewPinCode.setOnClickListener(mTextViewPinCodeClickListener);
		textViewModuleName.setOnClickListener(mTextViewModuleNameClickListener);
		radioGroupMode
				.setOnCheckedChangeListener(mRadioGroupModeCheckedChangeListener);
		seekBarWheelSize.setOnSeekBarChangeListener(mSeekBarWheelSizeChangeListener);
		seekBarDivider.setOnSeekBarChangeListener(mSeekBarDividerChangeListener);
		seekBarSpeedToDivide
				.setOnSeekBarChangeListener(mSeekBarSpeedToDivideChangeListener);
		seekBarVisibility
				.setOnSeekBarChangeListener(mSeekBarVisibilityChangeListener);

		return view;
	}

	/**
	 * Only the two GATT action strings have an effect: disconnect shows the reconnecting message
	 * and connect hides the label. Any other action leaves it unchanged, and a null action throws
	 * NullPointerException.
	 */
	public void setTextViewConnectionStatus(String action){
	
		if (action.equals("com.example.ti.ble.common.ACTION_GATT_DISCONNECTED")){
			TextViewConnectionStatus.setText(getResources().getString(R.string.reconnecting));
			TextViewConnectionStatus.setVisibility(View.VISIBLE);
		}
		else if (action.equals("com.example.ti.ble.common.ACTION_GATT_CONNECTED")){
			TextViewConnectionStatus.setVisibility(View.GONE);
	
		}
	}
	
	
	// private Method that returns right String for wheel size seekbar
	private String getStringForWheelSize(int progress) {
		String string;
		
		// Rounds down to one decimal. Example: 250 gives 0.12531 × 250 = 31.3275, shown as "250cm
		// | 31.3\"" after the wheelsize text.
		DecimalFormat df = new DecimalFormat("0.0");
		df.setRoundingMode(RoundingMode.DOWN);
		Double inch = (0.12531 * progress);
		String maxinch = "| " + df.format(inch) + "\"";
		
		string = getResources().getString(R.string.wheelsize) + " "
				+ Integer.toString(progress) + "cm " + maxinch;

		return string;
	}

	// private Method that returns right String for visibility seekbar
	private String getStringForVisibilitySlider(int progress) {
		String string;

		// Up to 120 the label shows twice the progress in seconds, so 60 shows 120; from 121 up it
		// shows the infinite text instead.
		if (progress <= 120) {
			string = getResources().getString(R.string.visibility) + " "
					+ Integer.toString(progress * 2) + " "
					+ getResources().getString(R.string.sec);
		} else {
			string = getResources().getString(R.string.visibility) + " "
					+ getResources().getString(R.string.infinite);
		}

		return string;
	}

	// private Method that returns right String for divider seekbar
	private String getStringForDividerSlider(int progress) {

		String string;
		// With SpeedUnit 1 the km/h value is scaled by 0.62137 and then rounded down. Example: 25
		// becomes 15.53 and shows "Max: 15 mph"; with SpeedUnit 0 it shows "Max: 25 km/h".
		float max = progress;
		if (mActivity.SpeedUnit == 1)
			max = (float) (max * 0.62137);
		
		DecimalFormat df = new DecimalFormat("0");
		df.setRoundingMode(RoundingMode.DOWN);
		String maxmph = df.format(max);
		
		if (mActivity.SpeedUnit == 0)
			string = "Max: " + maxmph + " km/h";
		else
			string = "Max: " + maxmph + " mph";

		return string;

	}

	// private method that returns right string for speed to divide seekbar
	private String getStringForSpeedToDivideSlider(int progress) {

		String string;
		
		// No unit conversion here, only the label changes. The divide or freeze wording follows
		// the activity's mode at the moment this runs, so the label only changes wording when the
		// slider moves or setSpeedToDivide is called.
		if (mActivity.SpeedUnit == 0){
			if (mActivity.mode == 0)
				string = getResources().getString(R.string.speedtodivide)
						+ " " + Integer.toString(progress) + " km/h";
			else
				string = getResources().getString(R.string.speedtofreeze)
						+ " " + Integer.toString(progress) + " km/h";
		} else {
			if (mActivity.mode == 0)
				string = getResources().getString(R.string.speedtodivide)
						+ " " + Integer.toString(progress) + " mph";
			else
				string = getResources().getString(R.string.speedtofreeze)
						+ " " + Integer.toString(progress) + " mph";
		}

		return string;

	}
	
	//setzen der Yamahadaten im Einstellungsfragment
	public void setYamahaDataSettingsView(int[] YamahaData) {

				
		// Reads indices 4, 7 and 8, so the array must hold at least 9 elements or this throws
		// ArrayIndexOutOfBoundsException.
		setBalanceButton(YamahaData[4]);
		
		// Update textview of total distance balance
		if (mActivity.SpeedUnit == 0){
			// Index 7 is printed as-is; only the unit suffix follows SpeedUnit, with no
			// conversion.
			TotalDistanceBalanceTextView.setText(Integer.toString(YamahaData[7])+ " km");
		}
		else {
			TotalDistanceBalanceTextView.setText(Integer.toString(YamahaData[7])+ " mi");
		}
		
		// Any nonzero value at index 8 checks the toggle, not only 1.
		if (YamahaData[8]==0){
			btnEbikeTotalDistanceSetToChip.setChecked(false);}
		else{
			btnEbikeTotalDistanceSetToChip.setChecked(true);}
	
		
	}
	

	public void setBalanceButton(int yamahaBalance){
		
		// Looks the toggle up through view instead of using the btnBalanceCommand field; values
		// other than 0 or 1 leave the toggle unchanged.
		ToggleButton toggleButtonBalance = (ToggleButton) view.findViewById(R.id.toggleButtonBalanceCommand);
		
		if (yamahaBalance==0){
			toggleButtonBalance.setChecked(false);
		}else if(yamahaBalance==1){
			toggleButtonBalance.setChecked(true);
		}
		
	}
	
	/**
	 * Values outside 0 to 3 leave both toggles unchanged; the bit order matches the LightOn and
	 * ModeHigh pair the tuning listeners send.
	 */
	public void setTuningActivationButtons(int TuningActivation){
		ToggleButton TuningActivationLightOn = (ToggleButton) view.findViewById(R.id.toggleButtonTuningActivationLightOn);
		ToggleButton TuningActivationModeHigh = (ToggleButton) view.findViewById(R.id.toggleButtonTuningActivationModeHigh);
		//00b ::=> beide Buttons sind nicht gedrueckt
		if (TuningActivation==0){
		TuningActivationLightOn.setChecked(false);
		TuningActivationModeHigh.setChecked(false);
		}
		//01b ::=> LightOn ist gedrueckt
		else if(TuningActivation==1){
		TuningActivationLightOn.setChecked(true);
		TuningActivationModeHigh.setChecked(false);
		}
		//10b ::=> TuningActivationModeHigh ist gedrueckt
		else if(TuningActivation==2){
		TuningActivationLightOn.setChecked(false);
		TuningActivationModeHigh.setChecked(true);
		
		}
		//11b ::=> beide Buttons gedrueckt
		else if(TuningActivation==3){
		TuningActivationLightOn.setChecked(true);
		TuningActivationModeHigh.setChecked(true);
		}
	}
	
	
	
	/**
	 * Takes the real wheel size and subtracts the slider offset: 250 sets progress 100.
	 * setProgress fires onProgressChanged, which writes the same label again but sends nothing.
	 */
	public void setWheelSizeSlider(int progress) {

		SeekBar seekBarWheelSize = (SeekBar) view
				.findViewById(R.id.seekBarWheelDiameter);
		TextView textViewWheelDiameter = (TextView) view
				.findViewById(R.id.textViewRaddurchmesser);

		textViewWheelDiameter.setText(getStringForWheelSize(progress));
		seekBarWheelSize.setProgress(progress - 150);

	}

	

	/**
	 * Mode 0 selects divide and shows the divider slider, 1 selects freeze and hides it with GONE,
	 * and any other value changes nothing.
	 */
	public void setMode(int progress) {

		RadioButton RadioButtonDivide = (RadioButton) view
				.findViewById(R.id.radioButtonDivide);
		RadioButton RadioButtonFreeze = (RadioButton) view
				.findViewById(R.id.radioButtonFreeze);
		SeekBar seekBarDivider = (SeekBar) view
				.findViewById(R.id.seekBarDivider);
		TextView textViewDivider = (TextView) view
				.findViewById(R.id.textViewDivider);

		if (progress == 0) {
			RadioButtonDivide.setChecked(true);
			seekBarDivider.setEnabled(true);
			seekBarDivider.setVisibility(View.VISIBLE);
			textViewDivider.setVisibility(View.VISIBLE);
		}
		if (progress == 1) {
			RadioButtonFreeze.setChecked(true);
			seekBarDivider.setEnabled(false);
			seekBarDivider.setVisibility(View.GONE);
			textViewDivider.setVisibility(View.GONE);
		}

	}

	/**
	 * Uses the widget fields rather than view lookups, so it needs onCreateView's field
	 * assignments; 1 maps back to progress 0.
	 */
	public void setSpeedToDivide(int progress) {

		seekBarSpeedToDivide.setProgress(progress - 1);
		textViewSpeedToDivide.setText(getStringForSpeedToDivideSlider(progress));

	}

	/**
	 * No offset, matching the visibility listener, which sends raw progress.
	 */
	public void setVisibilitySlider(int progress) {

		seekBarVisibility.setProgress(progress);
		textViewVisibility.setText(getStringForVisibilitySlider(progress));

	}
	
	/**
	 * Only 0 and 1 change the button; the label set here is what the headlight click listener
	 * later forwards.
	 */
	public void setHeadlight(int progress) {

		Button btnHeadlightActivation = (Button) view.findViewById(R.id.btnHeadlightActivation);
		
		if (progress == 0) {
			btnHeadlightActivation.setTextColor(Color.RED);
			btnHeadlightActivation.setText(getResources().getString(R.string.headlightactivationaus));
			
		}
		if (progress == 1) {
			btnHeadlightActivation.setText(getResources().getString(R.string.headlightactivationon));
			btnHeadlightActivation.setTextColor(Color.GREEN);
		}
		

	}
	
	public void setPin(int progress) {

		TextView pin = (TextView) view.findViewById(R.id.editTextPassword);

		// Zero-pads to six digits and rounds down: 1234 shows as "001234".
		DecimalFormat df = new DecimalFormat("000000");
		df.setRoundingMode(RoundingMode.DOWN);
		String text = df.format(Float.valueOf(progress));
		pin.setText(text); // set textView
	
		pin.setEnabled(true); // enable password field
		// The send toggle is only unlocked when a PIN send was made; otherwise it keeps whatever
		// state it had.
		if (setPassword) { // check if user pressed send pin button
			btnSendPin.setEnabled(true);
			btnSendPin.setChecked(false);
		}

	}

	public void setModuleName(String string) {

		TextView moduleNameTextView = (TextView) view
				.findViewById(R.id.editTextModuleName);

		moduleNameTextView.setText(string);

		// Re-enables the name field; the send toggle is only unlocked if a name send set the
		// setModuleName flag.
		moduleNameTextView.setEnabled(true);

		if (setModuleName) {
			btnSendModuleName.setEnabled(true);
			btnSendModuleName.setChecked(false);
		}

	}

	public void setDivider(int progress) {
		// Reverses the +15 offset: a divider of 25 sets progress 10, and the label is built from
		// the unshifted 25.
		seekBarDivider.setProgress(progress - 15);
		textViewDivider.setText(getStringForDividerSlider(progress));

	}

	/**
	 * Mirrors setHeadlight: 0 shows red with the off text, 1 shows green with the on text, and
	 * other values change nothing.
	 */
	public void setAntiTheft(int progress) {
		Button btnAntiTheft = (Button) view.findViewById(R.id.buttonAntiTheft);
		
		if (progress == 0) {
			btnAntiTheft.setTextColor(Color.RED);
			btnAntiTheft.setText(getResources().getString(R.string.antitheftoff));
			
		}
		if (progress == 1) {
			btnAntiTheft.setText(getResources().getString(R.string.antithefton));
			btnAntiTheft.setTextColor(Color.GREEN);
			
		}
		

	}

	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	void setBusy(boolean f) {
		// Only a change is forwarded, so repeated calls with the same value never reach
		// showBusyIndicator.
		if (f != mBusy) {
			mActivity.showBusyIndicator(f);
			mBusy = f;
		}
	}

}
