/*
 * Shows a connected device's settings as toggles, seek bars, radio buttons and labels.
 * onCreateView inflates the layout, caches the widgets and hands the view to the hosting
 * DeviceServicesActivityList through onViewInflated. The activity then pushes device values in
 * through the public setters, which update each control and its label. Label text depends on the
 * activity's SpeedUnit and mode fields. Every setter dereferences view or the cached widgets, so
 * none may run before onCreateView has finished.
 */
package telrevia.v1;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class SettingsViewList extends Fragment
{
	private TableLayout table;
	/**
	 * Points at the fragment whose view was created most recently, so other code can reach it
	 * statically; it stays null until the first onCreateView.
	 */
	public static SettingsViewList mInstance = null;
	private DeviceServicesActivityList mActivity;
	/**
	 * Last busy state forwarded to the activity; setBusy compares against it to skip repeated
	 * calls.
	 */
	private boolean mBusy;
	public boolean first = true;
	/**
	 * When true, setPin re-enables the PIN send toggle and unchecks it once the device reports a
	 * PIN; setModuleName does the same for the module name toggle.
	 */
	private boolean setPassword = false;
	private boolean setModuleName = false;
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
	private TextView TextViewConnectionStatus=null;
	private TextView TotalDistanceBalanceTextView=null;

	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.mInstance = this;
		// The cast requires the host to be a DeviceServicesActivityList; any other host throws
		// ClassCastException here.
		this.mActivity = (DeviceServicesActivityList) getActivity();
		this.view = inflater.inflate(R.layout.fragment_settings_list, container, false);
		this.btnSendModuleName = (ToggleButton) view.findViewById(R.id.toggleButtonSendeModulname);
		this.btnSendPin = (ToggleButton) view.findViewById(R.id.toggleButtonSendPin);
		this.btnAntiTheft = (Button) view.findViewById(R.id.buttonAntiTheft);
		this.btnHeadlightActivation = (Button) view.findViewById(R.id.btnHeadlightActivation);
		this.btnTuningActivationModeHigh = (ToggleButton) view.findViewById(R.id.toggleButtonTuningActivationModeHigh);
		this.btnTuningActivationLightOn = (ToggleButton) view.findViewById(R.id.toggleButtonTuningActivationLightOn);
		this.btnEbikeTotalDistanceSetToChip = (ToggleButton) view.findViewById(R.id.toggleButtonSetEbikeTotalDistanceToChip);
		this.btnBalanceCommand = (ToggleButton) view.findViewById(R.id.toggleButtonBalanceCommand);
		this.textViewPinCode = (TextView) view.findViewById(R.id.editTextPassword);
		this.textViewModuleName = (TextView) view.findViewById(R.id.editTextModuleName);
		this.radioGroupMode = (RadioGroup) view.findViewById(R.id.radioGroupMode);
		this.radioDivide = (RadioButton) view.findViewById(R.id.radioButtonDivide);
		this.radioFreeze = (RadioButton) view.findViewById(R.id.radioButtonFreeze);
		this.seekBarWheelSize = (SeekBar) view.findViewById(R.id.seekBarWheelDiameter);
		this.seekBarDivider = (SeekBar) view.findViewById(R.id.seekBarDivider);
		this.seekBarSpeedToDivide = (SeekBar) view.findViewById(R.id.seekBarSpeedToDivide);
		this.seekBarVisibility = (SeekBar) view.findViewById(R.id.seekBarVisibilty);
		this.textViewWheelSize = (TextView) view.findViewById(R.id.textViewRaddurchmesser);
		this.textViewDivider = (TextView) view.findViewById(R.id.textViewDivider);
		this.textViewSpeedToDivide = (TextView) view.findViewById(R.id.textViewDivideSpeedValue);
        this.textViewVisibility = (TextView) view.findViewById(R.id.textViewVisibility);
		this.TotalDistanceBalanceTextView = (TextView) view.findViewById(R.id.editTextTotalDistanceBalanceValue);
		this.TextViewConnectionStatus = (TextView) view.findViewById(R.id.textViewVerbindungsStatus);

		// Runs after all widget lookups, so setters the activity calls from this callback find
		// every cached field already set.
		mActivity.onViewInflated(view, 1);
		return view;
	}



	/**
	 * Only the GATT disconnected and connected broadcast actions change the status label; any
	 * other action leaves it as it was, and a null action throws NullPointerException.
	 */
	public void setTextViewConnectionStatus(String action)
	{
		if (action.equals("com.example.ti.ble.common.ACTION_GATT_DISCONNECTED"))
		{
			TextViewConnectionStatus.setText(getResources().getString(R.string.reconnecting));
			TextViewConnectionStatus.setVisibility(View.VISIBLE);
		}
		else if (action.equals("com.example.ti.ble.common.ACTION_GATT_CONNECTED"))
		{
			TextViewConnectionStatus.setVisibility(View.GONE);
		}
	}


	/**
	 * The factor 0.12531 equals 1 / (π × 2.54), which turns a circumference in cm into a diameter
	 * in inches. The result is truncated to one decimal: 200 gives 25.062, shown as "200cm |
	 * 25.0\"" after the wheelsize text.
	 */
	private String getStringForWheelSize(int sliderValue)
	{
		String s = "";
		String resStr = "";
		NumberFormat dec = new DecimalFormat("0.0");
		dec.setRoundingMode(RoundingMode.DOWN);
		// wheel circumference in cm to diameter in inches
		s = "| " + dec.format(sliderValue * 0.12531) + "\"";




		resStr = getResources().getString(R.string.wheelsize) + " " + Integer.toString(sliderValue) + "cm " + s;
		return resStr;
	}

	private String getStringForVisibilitySlider(int sliderValue)
	{
		String resStr = "";

		// Values up to 120 are shown doubled as seconds, so 45 reads "90 sec"; anything above 120
		// shows the infinite text instead.
		if (sliderValue <= 120)
			resStr = getResources().getString(R.string.visibility) + " " + Integer.toString(sliderValue*2) + " " + getResources().getString(R.string.sec);
 		else
			resStr = getResources().getString(R.string.visibility) + " " + getResources().getString(R.string.infinite);
		return resStr;
	}

	/**
	 * Treats the value as km/h and scales it by 0.62137 only when SpeedUnit is 1. The result is
	 * truncated to a whole number, so 25 reads "Max: 25 km/h" or, in mph, 15.53 gives "Max: 15
	 * mph".
	 */
	private String getStringForDividerSlider(int value)
	{
		float maxkmh = value;
		String resStr = "";
		String s = "";

		if (mActivity.SpeedUnit == 1)
			maxkmh = (float) (maxkmh * 0.62137);

		NumberFormat numberFormatMaxSpeed = new DecimalFormat("0");
		numberFormatMaxSpeed.setRoundingMode(RoundingMode.DOWN);
		s = numberFormatMaxSpeed.format(maxkmh);

		if (mActivity.SpeedUnit == 0)
			resStr = "Max: " + s + " km/h";
		else
			resStr = "Max: " + s + " mph";

		return resStr;
	}

	/**
	 * The number is shown unconverted, and only the unit suffix follows SpeedUnit. The activity's
	 * mode picks the wording: mode 0 uses the divide text, and any other mode uses the freeze
	 * text.
	 */
	private String getStringForSpeedToDivideSlider(int speedtodivide)
	{
		String resStr = "";

		if (mActivity.SpeedUnit == 0)
		{
			if (mActivity.mode == 0)
				resStr = getResources().getString(R.string.speedtodivide) + " " + Integer.toString(speedtodivide) + " km/h";
			else
				resStr = getResources().getString(R.string.speedtofreeze) + " " + Integer.toString(speedtodivide) + " km/h";
		}
		else
		{
			if (mActivity.mode == 0)
				resStr = getResources().getString(R.string.speedtodivide) + " " + Integer.toString(speedtodivide) + " mph";
			else
				resStr = getResources().getString(R.string.speedtofreeze) + " " + Integer.toString(speedtodivide) + " mph";
		}

		return resStr;
	}


	/**
	 * The value is shown unconverted, with "km" when SpeedUnit is 0 and "mi" otherwise.
	 */
	public void setGesamtKilometerAusgleichsWert(int value)
	{
		if (mActivity.SpeedUnit == 0)
		{
			TotalDistanceBalanceTextView.setText(Integer.toString(value) + " km");
		}
		else
		{
			TotalDistanceBalanceTextView.setText(Integer.toString(value) + " mi");
		}
	}

	/**
	 * Reads indices 4 and 8, so the array needs at least nine entries. Any nonzero value at index
	 * 8 checks the total-distance toggle.
	 */
	public void setYamahaDataSettingsView(int[] yamahaData)
	{
		setBalanceButton(yamahaData[4]);

		if (yamahaData[8] == 0)
			btnEbikeTotalDistanceSetToChip.setChecked(false);
		else
			btnEbikeTotalDistanceSetToChip.setChecked(true);
	}

	/**
	 * Values other than 0 and 1 leave the toggle unchanged.
	 */
	public void setBalanceButton(int value)
	{
		ToggleButton toggleButtonBalance = (ToggleButton) view.findViewById(R.id.toggleButtonBalanceCommand);
		if (value == 0)
			toggleButtonBalance.setChecked(false);
		else if (value == 1)
			toggleButtonBalance.setChecked(true);
	}

	/**
	 * The value packs two flags: bit 0 checks the light-on toggle and bit 1 the mode-high toggle.
	 * For example, 2 checks only mode-high and 3 checks both; values outside 0 to 3 change
	 * nothing.
	 */
	public void setTuningActivationButtons(int value)
	{
		ToggleButton TuningActivationLightOn = (ToggleButton) view.findViewById(R.id.toggleButtonTuningActivationLightOn);
		ToggleButton TuningActivationModeHigh = (ToggleButton) view.findViewById(R.id.toggleButtonTuningActivationModeHigh);

		if (value == 0)
		{
			TuningActivationLightOn.setChecked(false);
			TuningActivationModeHigh.setChecked(false);
		}
		else if (value == 1)
		{
			TuningActivationLightOn.setChecked(true);
			TuningActivationModeHigh.setChecked(false);
		}
		else if (value == 2)
		{
			TuningActivationLightOn.setChecked(false);
			TuningActivationModeHigh.setChecked(true);
		}
		else if (value == 3)
		{
			TuningActivationLightOn.setChecked(true);
			TuningActivationModeHigh.setChecked(true);
		}
	}

	/**
	 * The seek bar progress is offset from the real size, while the label uses the unshifted
	 * value; 200 shows "200cm" and sets progress 50.
	 */
	public void setWheelSizeSlider(int sliderValue)
	{
		SeekBar seekBarWheelSize = (SeekBar) view.findViewById(R.id.seekBarWheelDiameter);
		TextView textViewWheelDiameter = (TextView) view.findViewById(R.id.textViewRaddurchmesser);
		textViewWheelDiameter.setText(getStringForWheelSize(sliderValue));
		// slider progress starts at a wheel size of 150
		seekBarWheelSize.setProgress(sliderValue - 150);
	}

	/**
	 * Mode 0 checks divide and shows the divider slider and label, and mode 1 checks freeze and
	 * hides both with GONE. Other values change nothing. The activity's mode field, which the
	 * speed label reads, is not changed here.
	 */
	public void setMode(int mode)
	{
		RadioButton divideRadio = (RadioButton) view.findViewById(R.id.radioButtonDivide);
		RadioButton freezeRadio = (RadioButton) view.findViewById(R.id.radioButtonFreeze);
		SeekBar dividerSeekBar = (SeekBar) view.findViewById(R.id.seekBarDivider);
		TextView dividerTextView = (TextView) view.findViewById(R.id.textViewDivider);

		if (mode == 0)
		{
			divideRadio.setChecked(true);
			dividerSeekBar.setEnabled(true);
			dividerSeekBar.setVisibility(View.VISIBLE);
			dividerTextView.setVisibility(View.VISIBLE);
		}

		if (mode == 1)
		{
			freezeRadio.setChecked(true);
			dividerSeekBar.setEnabled(false);
			dividerSeekBar.setVisibility(View.GONE);
			dividerTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike the wheel and divider sliders, progress here equals the raw value with no offset.
	 */
	public void setSpeedToDivide(int speedToDivide)
	{
		seekBarSpeedToDivide.setProgress(speedToDivide);
		textViewSpeedToDivide.setText(getStringForSpeedToDivideSlider(speedToDivide));
	}

	public void setVisibilitySlider(int sliderValue)
	{
		seekBarVisibility.setProgress(sliderValue);
		textViewVisibility.setText(getStringForVisibilitySlider(sliderValue));
	}

	/**
	 * 0 shows the off text in red and 1 the on text in green; other values keep the button as it
	 * was.
	 */
	public void setHeadlight(int headlight)
	{
		Button btnHeadlightActivation = (Button) view.findViewById(R.id.btnHeadlightActivation);
		if (headlight == 0)
		{
			btnHeadlightActivation.setTextColor(Color.RED);
			btnHeadlightActivation.setText(getResources().getString(R.string.headlightactivationaus));
		}
		if (headlight == 1)
		{
			btnHeadlightActivation.setText(getResources().getString(R.string.headlightactivationon));
			btnHeadlightActivation.setTextColor(Color.GREEN);
		}
	}

	/**
	 * The PIN is zero-padded to six digits, so 1234 is shown as "001234".
	 */
	public void setPin(int pin)
	{
		String s = "";

		TextView pinTextView = (TextView) view.findViewById(R.id.editTextPassword);
		float pinValue = pin;

		NumberFormat pinValueFormat = new DecimalFormat("000000");
		pinValueFormat.setRoundingMode(RoundingMode.DOWN);
		s = pinValueFormat.format(pinValue);


		pinTextView.setText(s);
		pinTextView.setEnabled(true);

		// Unlocks the send toggle for a new PIN only while setPassword is set.
		if (setPassword)
		{
			btnSendPin.setEnabled(true);
			btnSendPin.setChecked(false);
		}

	}

	public void setModuleName(String moduleName)
	{
		TextView moduleNameTextView = (TextView) view.findViewById(R.id.editTextModuleName);
		moduleNameTextView.setText(moduleName);
		moduleNameTextView.setEnabled(true);

		if (setModuleName)
		{
			btnSendModuleName.setEnabled(true);
			btnSendModuleName.setChecked(false);
		}
	}

	/**
	 * The label uses the unshifted divider, so 25 reads "Max: 25 km/h" while the slider gets
	 * progress 10.
	 */
	public void setDivider(int divider)
	{
		// slider progress starts at a divider of 15
		seekBarDivider.setProgress(divider - 15);
		textViewDivider.setText(getStringForDividerSlider(divider));
	}

	/**
	 * 0 shows the off text in red and 1 the on text in green; other values leave the button
	 * unchanged.
	 */
	public void setAntiTheft(int antiTheft)
	{
		Button btnAntiTheft = (Button) view.findViewById(R.id.buttonAntiTheft);
		if (antiTheft == 0)
		{
			btnAntiTheft.setTextColor(Color.RED);
			btnAntiTheft.setText(getResources().getString(R.string.antitheftoff));
		}
		if (antiTheft == 1)
		{
			btnAntiTheft.setText(getResources().getString(R.string.antithefton));
			btnAntiTheft.setTextColor(Color.GREEN);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Forwards only real changes to the activity's busy indicator. Because mBusy starts false, an
	 * initial setBusy(false) does nothing.
	 */
	void setBusy(boolean f)
	{
		if (f != mBusy)
		{
			mActivity.showBusyIndicator(f);
			mBusy = f;
		}
	}


}
