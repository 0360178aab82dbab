/*
 * Loads one saved record from TelreVia_Database and shows it on two pages, a speedometer page and
 * a settings page. onCreate picks the record by a list position passed as text, reads the speed
 * unit preference and adds both pages. Each page later calls onViewInflated, which parses the
 * record's text fields as integers and pushes them into that page's static mInstance.
 */
package telrevia.v1;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import telrevia.v1.sql.TelreVia_Database;
import telrevia.v1.sql.TelreVia_Object;

/**
 * Shows one stored row of the database on the same two pages as the live device screen. The row is
 * the one at the position that DeviceList passes as text in EXTRA_DEVICE.
 */
public class DeviceServicesActivityList extends ViewPagerActivity {
	public static final String EXTRA_DEVICE = "EXTRA_DEVICE";

	public int SpeedUnit = 0;
	public int mode;

	private TelreVia_Object mTelreVia;

	/**
	 * These are set in the constructor so they are ready when ViewPagerActivity.onCreate uses them
	 * for setContentView and findViewById.
	 */
	public DeviceServicesActivityList() {
		mResourceFragmentPager = R.layout.fragment_pager;
		mResourceIdPager = R.id.pager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra holds the position as a string; for example "2" loads the third entry of
		// getAllBluePeds. A missing or non-numeric extra makes Integer.parseInt throw
		// NumberFormatException here.
		int position = Integer.parseInt(getIntent().getStringExtra(EXTRA_DEVICE));
		mTelreVia = new TelreVia_Database(this).getAllBluePeds().get(position);

		// The unit is read as DeviceServicesActivity reads it
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// Any stored value other than "mph", including the "kmh" default used when the key is
		// missing, leaves SpeedUnit at 0.
		if ("mph".equals(settings.getString("SpeedUnit", "kmh"))) {
			SpeedUnit = 1;
		}

		// Each addSection also adds an action bar tab, so the tabs appear in this order.
		mSectionsPagerAdapter.addSection(new SpeedometerViewList(), getResources().getString(R.string.speedometer));
		mSectionsPagerAdapter.addSection(new SettingsViewList(), getResources().getString(R.string.settings));
	}

	/**
	 * Called by each page once its views are bound: page 0 is SpeedometerViewList, page 1
	 * SettingsViewList.
	 */
	void onViewInflated(View view, int page) {
		if (page == 0) {
			// The page is taken from its static mInstance rather than a passed reference, so the
			// page must have stored itself there before calling back. Every field parsed below
			// must hold decimal integer text, or Integer.parseInt throws NumberFormatException.
			SpeedometerViewList speedometer = SpeedometerViewList.mInstance;
			speedometer.setMaxSpeed(Integer.parseInt(mTelreVia.maxGeschw));
			speedometer.setDuration(Integer.parseInt(mTelreVia.duration));
			speedometer.setAverageSpeed(Integer.parseInt(mTelreVia.mittlereGeschw));
			speedometer.setDistance(Integer.parseInt(mTelreVia.strecke));
			speedometer.setTotalDistance(Integer.parseInt(mTelreVia.gesamtstreck));
			speedometer.setAlwaysButton(Integer.parseInt(mTelreVia.always));
			speedometer.setTemporaryButton(Integer.parseInt(mTelreVia.temporary));
			speedometer.setAkku(Integer.parseInt(mTelreVia.Akku));
			speedometer.setLeistung(Integer.parseInt(mTelreVia.PWR));
			speedometer.setReichweite(Integer.parseInt(mTelreVia.Reichw));
			speedometer.setRPM(Integer.parseInt(mTelreVia.rpm));
			speedometer.setUnterstuetzungsStufe(Integer.parseInt(mTelreVia.stufe));
			speedometer.setMaxRPM(Integer.parseInt(mTelreVia.MRPM));
			speedometer.setMittlereRPM(Integer.parseInt(mTelreVia.mittlereRPM));
			speedometer.setMaxLeistung(Integer.parseInt(mTelreVia.MPWR));
			speedometer.setMittlereLeistung(Integer.parseInt(mTelreVia.mittlerePWR));
			speedometer.setAkkuProzentProKM(Integer.parseInt(mTelreVia.ProzProKM));
			speedometer.setMittlereAkkuProzentProKM(Integer.parseInt(mTelreVia.mittlereProzProKM));
			speedometer.setBReichw(Integer.parseInt(mTelreVia.BReichw));
		} else if (page == 1) {
			SettingsViewList settings = SettingsViewList.mInstance;
			settings.setVisibilitySlider(Integer.parseInt(mTelreVia.sichtbarkeit));
			settings.setWheelSizeSlider(Integer.parseInt(mTelreVia.radumfang));
			settings.setDivider(Integer.parseInt(mTelreVia.maxTuningSpeed));
			// moduleName is passed as text; the other fields are parsed as integers, as on page 0.
			settings.setModuleName(mTelreVia.moduleName);
			settings.setGesamtKilometerAusgleichsWert(Integer.parseInt(mTelreVia.ausgleichskilometer));
			settings.setTuningActivationButtons(Integer.parseInt(mTelreVia.lichtAn));
		}
	}
}
