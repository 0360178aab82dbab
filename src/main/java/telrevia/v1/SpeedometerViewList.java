/*
 * Shows live e-bike ride data in a fragment, converting the raw integer values it is handed into
 * display text. onCreateView caches every value view, publishes the fragment through the static
 * mInstance and hands the inflated view to the activity. From then on, other code pushes values in
 * through the public setters. Speed and distance setters convert to miles when the activity's
 * SpeedUnit is 1. Several setters wrap their text in isSelectedInEBikeDisplay, which underlines
 * the one view currently chosen by setSelectedInEBikeDisplay. The setters dereference view or the
 * cached fields, so they must not run before onCreateView.
 */
package telrevia.v1;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

public class SpeedometerViewList extends Fragment {

	public boolean first=true;

	private DeviceServicesActivityList mActivity;

	/**
	 * Static handle to the most recently inflated fragment, so other code can reach its setters;
	 * it stays null until onCreateView first runs.
	 */
	public static SpeedometerViewList mInstance = null;

	View view;

	private TextView SpeedTextView = null;
	private TextView MaxSpeedTextView =null;
	private TextView AverageSpeedTextView=null;
	private TextView TotalDistanceTextView=null;
	private TextView DistanceTextView=null;
	private TextView DurationTextView=null;
	private Button AlwaysButton=null;
	private Button TemporaryButton=null;
	private boolean mBusy;

	private TextView AkkuTextView=null;
	private TextView LeistungTextView=null;
	private TextView RPMTextView=null;
	private TextView ReichweiteTextView=null;
	private TextView UnterstuetzungsStufeTextView=null;
	private TextView MaxRPMTextView=null;
	private TextView MittlereRPMTextView=null;
	private TextView MaxLeistungTextView=null;
	private TextView MittlereLeistungTextView=null;
	private TextView AkkuProzentProKMTextView=null;
	private TextView MittlereAkkuProzentProKMTextView = null;
	private TextView TextViewConnectionStatus = null;
	private TextView TextViewTelreViaReichweite = null;
	private TextView mtextViewMittlereProzentProKMLabel = null;
	private TextView mtextViewProzentProKMLabel = null;

	Timer currentSpeedTimer = new Timer();
	
	private TableLayout table;

	/**
	 * Compared by reference in isSelectedInEBikeDisplay; null means no view is underlined.
	 */
	private TextView textViewSelectedInEBikeDisplay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Assigned before inflation, so mInstance is visible even if later steps throw.
		mInstance = this;
		// The host must be a DeviceServicesActivityList, or this cast throws ClassCastException.
		mActivity = (DeviceServicesActivityList) getActivity();
		view = inflater.inflate(R.layout.fragment_speedometer_list, container, false);
		
		SpeedTextView   = (TextView) view.findViewById(R.id.textViewGeschwindigkeit);
		MaxSpeedTextView = (TextView) view.findViewById(R.id.textViewMaxSpeedValue);
		AverageSpeedTextView = (TextView) view.findViewById(R.id.textViewAverageSpeedValue);
		DistanceTextView = (TextView) view.findViewById(R.id.textViewDistanceValue);
		TotalDistanceTextView = (TextView) view.findViewById(R.id.textViewTotalDistanceValue);
		DurationTextView = (TextView) view.findViewById(R.id.textViewTime);
		AlwaysButton = (Button) view.findViewById(R.id.buttonAlwaysON);
		TemporaryButton = (Button) view.findViewById(R.id.buttonTemporaryON); 
		TextViewConnectionStatus = (TextView) view.findViewById(R.id.textViewConnectionStatus);
		
		AkkuTextView = (TextView) view.findViewById(R.id.textViewAkkuValue);
		LeistungTextView = (TextView) view.findViewById(R.id.textViewLeistungValue);
		RPMTextView = (TextView) view.findViewById(R.id.textViewRPMValue);
		ReichweiteTextView = (TextView) view.findViewById(R.id.textViewReichweiteValue);
		UnterstuetzungsStufeTextView = (TextView) view.findViewById(R.id.textViewUnterstuetzungsStufe);
		MaxRPMTextView = (TextView) view.findViewById(R.id.textViewMaxRPMValue);
		MittlereRPMTextView = (TextView) view.findViewById(R.id.textViewMittlereRPM);
		MaxLeistungTextView = (TextView) view.findViewById(R.id.textViewMaxLeistungValue);
		MittlereLeistungTextView = (TextView) view.findViewById(R.id.textViewMittlereLeistung);
		AkkuProzentProKMTextView = (TextView) view.findViewById(R.id.textViewProzentProKMValue);
		MittlereAkkuProzentProKMTextView = (TextView) view.findViewById(R.id.textViewMittlereProzentProKMValue);
		TextViewTelreViaReichweite = (TextView) view.findViewById(R.id.textViewTelreViaRangeValue);
		mtextViewMittlereProzentProKMLabel = (TextView) view.findViewById(R.id.textViewMittlereProzentProKMLabel);
		mtextViewProzentProKMLabel = (TextView) view.findViewById(R.id.textViewProzentProKMLabel);
		
		// A SpeedUnit of 1 selects miles, so the per-km labels are replaced with per-mile text;
		// any other value keeps the layout's own labels.
		if(mActivity.SpeedUnit==1)
		{
			mtextViewMittlereProzentProKMLabel.setText("Ø%perMI");
			mtextViewProzentProKMLabel.setText("%perMI");
		}

		// Passes the inflated view back to the activity with index 0 once all fields are bound.
		mActivity.onViewInflated(view, 0);

		return view;
	}


	/**
	 * Only the two exact action strings are matched; any other string leaves the status view as it
	 * was.
	 */
	public void setTextViewConnectionStatus(String mconnected){
		if(mconnected.equals("com.example.ti.ble.common.ACTION_GATT_DISCONNECTED")){
			TextViewConnectionStatus.setText(this.getResources().getString(R.string.reconnecting));
			//Making Textview visible.
			TextViewConnectionStatus.setVisibility(View.VISIBLE);
		}else if(mconnected.equals("com.example.ti.ble.common.ACTION_GATT_CONNECTED")){
			//Making Textview invisible.
			TextViewConnectionStatus.setVisibility(View.GONE);
		}
	}




	/**
	 * A value of 0 shows the off text in red and 1 shows the on text in green; any other value
	 * leaves the button unchanged.
	 */
	public void setTemporaryButton(int value){

		Button btnTempON = (Button) view.findViewById(R.id.buttonTemporaryON);

		if(value==0){
			btnTempON.setText(this.getResources().getString(R.string.temporaryoff));
			btnTempON.setTextColor(Color.RED);	
		}

		if(value==1){
			btnTempON.setText(this.getResources().getString(R.string.temporaryon));
			btnTempON.setTextColor(Color.GREEN);
		}
	}
	
	

	/**
	 * The km/h value is multiplied by 0.62137 in mile mode and rounded HALF_UP, so 25 becomes
	 * 15.53 and shows "16". The text is never underlined.
	 */
	public void setCurrentSpeed(int value){
		TextView speedtextView = (TextView) view.findViewById(R.id.textViewGeschwindigkeit);

		float kmh = value;

		String string_kmh="";

		if(mActivity.SpeedUnit==1)	kmh=(float) (kmh*0.62137);

		NumberFormat format_kmh = new DecimalFormat("0");
		format_kmh.setRoundingMode( RoundingMode.HALF_UP );
		string_kmh = format_kmh.format(kmh);
        
		speedtextView.setText(string_kmh);

		
	}


	/**
	 * Posted to the UI thread so it can be called from a non-UI thread. Any exception, such as
	 * view still being null, is swallowed.
	 */
	private void setCurrentSpeedToZero() {

		mActivity.runOnUiThread(new Runnable(){         
			@Override          
			public void run() {
				
				try{
					TextView speedtextView = (TextView) view.findViewById(R.id.textViewGeschwindigkeit);
					speedtextView.setText("0");
						}catch(Exception e){} 

			}
		});

	}

	public void setAlwaysButton(int value){
		Button btnAlwON = (Button) view.findViewById(R.id.buttonAlwaysON);

		if(value==0){
			btnAlwON.setText(this.getResources().getString(R.string.alwaysoff));
			btnAlwON.setTextColor(Color.RED);
		}else if(value==1){
			btnAlwON.setText(this.getResources().getString(R.string.alwayson));
			btnAlwON.setTextColor(Color.GREEN);
		}
	}

	/**
	 * Rounds DOWN, unlike setCurrentSpeed: in mile mode 25 becomes 15.53 and shows "15". The view
	 * is underlined when it is the selected one.
	 */
	public void setMaxSpeed(int value)
	{

		TextView textViewMaxSpeed = (TextView) view
				.findViewById(R.id.textViewMaxSpeedValue);

		float maxkmh = value;
		if(mActivity.SpeedUnit==1)	maxkmh=(float) (maxkmh*0.62137);
		String string_max_kmh="0";
		NumberFormat format_max_kmh = new DecimalFormat("0");
		format_max_kmh.setRoundingMode( RoundingMode.DOWN );
		string_max_kmh = format_max_kmh.format(maxkmh);
		textViewMaxSpeed.setText(isSelectedInEBikeDisplay(textViewMaxSpeed,string_max_kmh));

	}

	/**
	 * The raw count is divided by 100 and then 1000, then truncated to two decimals. For example,
	 * 1234567 gives 12.34567 and shows "12.34"; in mile mode it gives 7.67 and shows "7.67".
	 */
	public void setTotalDistance(int value)
	{
		TextView textViewTotalDistance = (TextView) view
				.findViewById(R.id.textViewTotalDistanceValue);

		double totalDistance = value;
		totalDistance=totalDistance/100;
		totalDistance=totalDistance/1000;
		if(mActivity.SpeedUnit==1)	totalDistance=totalDistance*0.62137;
		String string_totalDistance="0";

		NumberFormat format_totalDistance = new DecimalFormat("0.00");
		format_totalDistance.setRoundingMode( RoundingMode.DOWN );
		string_totalDistance = format_totalDistance.format(totalDistance);

		textViewTotalDistance.setText(isSelectedInEBikeDisplay(textViewTotalDistance,string_totalDistance));

	}

	/**
	 * Same scaling as setTotalDistance but truncated to three decimals, so 1234567 shows "12.345".
	 */
	public void setDistance(int value)
	{
		TextView distanceTextView = (TextView) view
				.findViewById(R.id.textViewDistanceValue);

		double distance = value;
		distance=distance/100;
		distance=distance/1000;
		if(mActivity.SpeedUnit==1)	distance=distance*0.62137;
		String string_distance="0";

		NumberFormat format_distance = new DecimalFormat("0.000");
		format_distance.setRoundingMode( RoundingMode.DOWN );
		string_distance = format_distance.format(distance);

		distanceTextView.setText(isSelectedInEBikeDisplay(distanceTextView,string_distance));

    
	}

	/**
	 * Splits the minute count into hours and remainder, so 135 shows "2 h 15 m" using the
	 * localized unit strings. The float round-trip through DecimalFormat "0" prints the integers
	 * unchanged.
	 */
	public void setDuration(int value)
	{

		String string_max_duration="0";

		int stunden=value/60;
		int rest=value%60;

		
		float stunden_float = stunden;
		float rest_float = rest;

		NumberFormat format_duration = new DecimalFormat("0");
		format_duration.setRoundingMode( RoundingMode.DOWN );

		string_max_duration=format_duration.format(stunden_float)+" "+this.getResources().getString(R.string.h)+" "+format_duration.format(rest_float)+" "+this.getResources().getString(R.string.m);

		DurationTextView.setText(string_max_duration);

	  
	}

	/**
	 * Same conversion and DOWN rounding as setMaxSpeed, but it writes to the cached field instead
	 * of looking the view up again.
	 */
	public void setAverageSpeed(int value)
	{
	
		float maxkmh = value;
		if(mActivity.SpeedUnit==1)	maxkmh=(float) (maxkmh*0.62137);
		String string_max_kmh="0";
		NumberFormat format_max_kmh = new DecimalFormat("0");
		format_max_kmh.setRoundingMode( RoundingMode.DOWN );
		string_max_kmh = format_max_kmh.format(maxkmh);
		AverageSpeedTextView.setText(isSelectedInEBikeDisplay(AverageSpeedTextView,string_max_kmh));
    
	}






	/**
	 * Only codes 0, 1, 2, 3 and 65 are mapped; any other code keeps the previous label.
	 */
	public void setUnterstuetzungsStufe(int value)
	{
		if(value==0){
			UnterstuetzungsStufeTextView.setText("OFF");
		}else if(value==65){
			UnterstuetzungsStufeTextView.setText("ECO+");
		}else if(value==1){
			UnterstuetzungsStufeTextView.setText("ECO");

		}else if(value==2){
			UnterstuetzungsStufeTextView.setText("STD");
		}else if(value==3){
			UnterstuetzungsStufeTextView.setText("HIGH");
		}

	
	}

	public void setRPM(int value)
	{

		// Shows the raw integer, underlined when RPM is the selected view.
		RPMTextView.setText(isSelectedInEBikeDisplay(RPMTextView,Integer.toString(value)));
    
	}

	public void setAkku(int value)
	{
		AkkuTextView.setText(isSelectedInEBikeDisplay(AkkuTextView,Integer.toString(value)));
	}

	/**
	 * Plain integer with no underline check, as with the max and average RPM and power setters
	 * below.
	 */
	public void setLeistung(int value)
	{
		LeistungTextView.setText(Integer.toString(value));
	}

	/**
	 * Values of 500 or more show "---"; both branches still honor the underline selection.
	 */
	public void setReichweite(int value)
	{
		if(value<500)
		{
			ReichweiteTextView.setText(isSelectedInEBikeDisplay(ReichweiteTextView,Integer.toString(value)));
		}
		else
		{
			ReichweiteTextView.setText(isSelectedInEBikeDisplay(ReichweiteTextView,"---"));
		}
	
	}

	public void setMaxRPM(int value)
	{
		MaxRPMTextView.setText(Integer.toString(value));
	}

	public void setMittlereRPM(int value)
	{
		MittlereRPMTextView.setText(Integer.toString(value));
	}

	public void setMaxLeistung(int value)
	{
		MaxLeistungTextView.setText(Integer.toString(value));
	}

	public void setMittlereLeistung(int value)
	{
		MittlereLeistungTextView.setText(Integer.toString(value));
	}

	public void setAkkuProzentProKM(int value)
	{
		AkkuProzentProKMTextView.setText(Integer.toString(value));
	}

	/**
	 * The value is in tenths: it is divided by 10 and formatted to one decimal with UP rounding,
	 * so 25 shows "2.5".
	 */
	public void setMittlereAkkuProzentProKM(int value)
	{
		double mittlereAkkuProzentProKM = value;

		mittlereAkkuProzentProKM=mittlereAkkuProzentProKM/10;

		String string_mittlereAkkuProzentProKM="0";

		NumberFormat format_mittlereAkkuProzentProKM = new DecimalFormat("0.0");
		format_mittlereAkkuProzentProKM.setRoundingMode( RoundingMode.UP );
		string_mittlereAkkuProzentProKM=format_mittlereAkkuProzentProKM.format(mittlereAkkuProzentProKM);

		MittlereAkkuProzentProKMTextView.setText(string_mittlereAkkuProzentProKM);
	}

	/**
	 * 255 is treated as no value and shows "---".
	 */
	public void setBReichw(int value)
	{
		if(value==255){
			TextViewTelreViaReichweite.setText("---");
		}else{
			TextViewTelreViaReichweite.setText(Integer.toString(value));
		}
	}
	
	/**
	 * Always builds a new SpannableString; when the view is the selected one, by reference, an
	 * underline covers the whole text.
	 */
	private SpannableString isSelectedInEBikeDisplay(TextView textview,String content) {
		SpannableString ss=null;
		
		if(textview==textViewSelectedInEBikeDisplay){
			ss = new SpannableString(content);
			ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
		}else{
			ss = new SpannableString(content);
	    }	
		
		return ss;
	}
  
	/**
	 * Codes 1 to 7 pick a view and any other code clears the selection. Text already on screen is
	 * not redrawn; the change shows on each view's next setter call.
	 */
	private void setSelectedInEBikeDisplay(int data) {
		switch(data){
			case 7:
				textViewSelectedInEBikeDisplay=RPMTextView;
				break;
			case 6:
				textViewSelectedInEBikeDisplay=AkkuTextView;
				break;
			case 5:
				textViewSelectedInEBikeDisplay=ReichweiteTextView;
				break;
			case 4:
				textViewSelectedInEBikeDisplay=TotalDistanceTextView;
				break;
			case 3:
				textViewSelectedInEBikeDisplay=DistanceTextView;
				break;
			case 2:
				textViewSelectedInEBikeDisplay=MaxSpeedTextView;
				break;
			case 1:
				textViewSelectedInEBikeDisplay=AverageSpeedTextView;
				break;
			default:
				textViewSelectedInEBikeDisplay=null;
				break;	
		}	
	}  


	public void onResume(){
		super.onResume();
	}
	
	public void onPause(){
		super.onPause();
	}
	
	/**
	 * The activity is only notified when the flag actually changes, so repeated calls with the
	 * same value do nothing.
	 */
	void setBusy(boolean f)
	{
		if (f != mBusy) {
			mActivity.showBusyIndicator(f);
			mBusy = f;
		}
	}


}
