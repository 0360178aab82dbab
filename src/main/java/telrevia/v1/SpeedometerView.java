/*
 * Shows live ride figures in a Fragment and sends the user's long-presses and button clicks to the
 * hosting DeviceServicesActivity. onCreateView inflates the layout, caches the text views and
 * buttons, and wires the listeners. Callers then push integers through the public setters, which
 * scale and format them with DecimalFormat and write them to the cached views. Values written to
 * the one view held in textViewSelectedInEBikeDisplay are underlined through
 * isSelectedInEBikeDisplay. Every setter reads view or the cached fields, so onCreateView must
 * have run first, and most setters touch views directly, so callers need to be on the UI thread.
 */
package telrevia.v1;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

public class SpeedometerView extends Fragment {

    public boolean first = true;
    View view;
    private DeviceServicesActivity mActivity;

    /**
     * These view references stay null until onCreateView assigns them, so any setter called
     * earlier fails with a NullPointerException.
     */
    private TextView SpeedTextView = null;
    private TextView MaxSpeedTextView = null;
    private TextView AverageSpeedTextView = null;
    private TextView TotalDistanceTextView = null;
    private TextView DistanceTextView = null;
    private TextView DurationTextView = null;
    private Button AlwaysButton = null;
    private Button TemporaryButton = null;
    private TextView AkkuTextView = null;
    private TextView LeistungTextView = null;
    private TextView RPMTextView = null;
    private TextView ReichweiteTextView = null;
    private TextView UnterstuetzungsStufeTextView = null;
    private TextView MaxRPMTextView = null;
    private TextView MittlereRPMTextView = null;
    private TextView MaxLeistungTextView = null;
    private TextView MittlereLeistungTextView = null;
    private TextView AkkuProzentProKMTextView = null;
    private TextView MittlereAkkuProzentProKMTextView = null;
    private TextView TextViewConnectionStatus = null;
    private TextView TextViewTelreViaReichweite = null;
    /**
     * The one view whose values get underlined; it is compared by reference in
     * isSelectedInEBikeDisplay, and null means no view is underlined.
     */
    private TextView textViewSelectedInEBikeDisplay = null;

    Timer currentSpeedTimer = new Timer();

    private TableLayout table;

    private boolean mBusy;

    private TextView mtextViewMittlereProzentProKMLabel = null;
    private TextView mtextViewProzentProKMLabel = null;

    /**
     * Static handle to the most recently created instance, assigned at the start of onCreateView
     * so other code can reach the live fragment.
     */
    public static SpeedometerView mInstance = null;

    /**
     * Each long-click listener returns true so Android treats the press as consumed and does not
     * also deliver a normal click.
     */
    private OnLongClickListener mSpeedLongClickListener = new OnLongClickListener() {
        public boolean onLongClick(View v) {
            mActivity.onSpeedLongClick();

            return true;
        }
    };

    private OnLongClickListener mDurationLongClickListener = new OnLongClickListener() {
        public boolean onLongClick(View v) {
            mActivity.onDurationLongClick();

            return true;
        }
    };

    private OnLongClickListener mAverageSpeedLongClickListener = new OnLongClickListener() {
        public boolean onLongClick(View v) {
            mActivity.onAverageSpeedLongClick();

            return true;
        }
    };

    private OnLongClickListener mMaxSpeedLongClickListener = new OnLongClickListener() {
        public boolean onLongClick(View v) {
            mActivity.onMaxSpeedLongClick();

            return true;
        }
    };
    private OnLongClickListener mDistanceLongClickListener = new OnLongClickListener() {
        public boolean onLongClick(View v) {
            mActivity.onDistanceLongClick();
            return true;
        }
    };

    /**
     * Runs two activity callbacks in order: first the total-distance long-click handler, then
     * onEbikeTotalDistanceSetToChipClick(true).
     */
    private OnLongClickListener mTotalDistanceLongClickListener = new OnLongClickListener() {
        public boolean onLongClick(View v) {
            mActivity.onTotalDistanceLongClick();
            mActivity.onEbikeTotalDistanceSetToChipClick(true);
            return true;
        }
    };

    /**
     * Passes the button's current label, so the activity acts on whatever state setTemporaryButton
     * last showed.
     */
    private OnClickListener mTemporaryClickListener = new OnClickListener() {
        public void onClick(View v) {
            mActivity.onTemporaryClick(TemporaryButton.getText().toString());
        }
    };

    /**
     * Like the temporary button, this passes the label text last set by setAlwaysButton, not a
     * separate state flag.
     */
    private OnClickListener mAlwaysClickListener = new OnClickListener() {
        public void onClick(View v) {
            mActivity.onAlwaysClick(AlwaysButton.getText().toString());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInstance = this;
        // The cast assumes the host is a DeviceServicesActivity; any other host activity throws
        // ClassCastException here.
        mActivity = (DeviceServicesActivity) getActivity();
        view = inflater.inflate(R.layout.fragment_speedometer, container, false);
        // The activity is told about the inflated view before the fields are looked up, so its
        // callback cannot rely on this fragment's cached fields yet.
        mActivity.onViewInflated(view);

        SpeedTextView = (TextView) view.findViewById(R.id.textViewGeschwindigkeit);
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

        SpeedTextView.setOnLongClickListener(mSpeedLongClickListener);
        MaxSpeedTextView.setOnLongClickListener(mMaxSpeedLongClickListener);
        AverageSpeedTextView.setOnLongClickListener(mAverageSpeedLongClickListener);
        DistanceTextView.setOnLongClickListener(mDistanceLongClickListener);
        TotalDistanceTextView.setOnLongClickListener(mTotalDistanceLongClickListener);

        DurationTextView.setOnLongClickListener(mDurationLongClickListener);

        AlwaysButton.setOnClickListener(mAlwaysClickListener);
        TemporaryButton.setOnClickListener(mTemporaryClickListener);

        mtextViewMittlereProzentProKMLabel = (TextView) view.findViewById(R.id.textViewMittlereProzentProKMLabel);
        mtextViewProzentProKMLabel = (TextView) view.findViewById(R.id.textViewProzentProKMLabel);

        // With SpeedUnit 1 the per-distance labels are switched to miles text; any other value
        // keeps the labels from the layout.
        if (mActivity.SpeedUnit == 1) {
            mtextViewMittlereProzentProKMLabel.setText("Ø%perMI");
            mtextViewProzentProKMLabel.setText("%perMI");
        }
        return view;
    }


    /**
     * Compares against the GATT action strings: disconnected shows the reconnecting message,
     * connected hides the line with GONE so it takes no space, and any other action leaves it as
     * it is.
     */
    public void setTextViewConnectionStatus(String value) {
        if (value.equals("com.example.ti.ble.common.ACTION_GATT_DISCONNECTED")) {
            TextViewConnectionStatus.setText(getResources().getString(R.string.reconnecting));
            TextViewConnectionStatus.setVisibility(View.VISIBLE);
        } else if (value.equals("com.example.ti.ble.common.ACTION_GATT_CONNECTED")) {
            TextViewConnectionStatus.setVisibility(View.GONE);
        }

    }


    /**
     * Value 0 shows the off text in red and 1 the on text in green; any other value leaves the
     * button unchanged.
     */
    public void setTemporaryButton(int value) {
        Button btnTempON = (Button) view.findViewById(R.id.buttonTemporaryON);

        if (value == 0) {
            btnTempON.setText(getResources().getString(R.string.temporaryoff));
            btnTempON.setTextColor(Color.RED);
        }
        if (value == 1) {
            btnTempON.setText(getResources().getString(R.string.temporaryon));
            btnTempON.setTextColor(Color.GREEN);
        }
    }

    /**
     * The int becomes a float and is formatted with no decimals, so a whole value such as 27
     * prints as "27" and HALF_UP never applies.
     */
    public void setCurrentSpeed(int value) {
        TextView speedTextView = (TextView) view.findViewById(R.id.textViewGeschwindigkeit);
        float speed = value;
        NumberFormat numberFormat = new DecimalFormat("0");
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        String s = numberFormat.format(speed);
        speedTextView.setText(s);
    }

    /**
     * Posts to the UI thread itself, unlike the other setters, and ignores any exception, such as
     * one thrown when view is still null, so the text then just stays as it was.
     */
    private void setCurrentSpeedToZero() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    TextView speedTextView = (TextView) view.findViewById(R.id.textViewGeschwindigkeit);
                    speedTextView.setText("0");
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Uses the same 0 = red off, 1 = green on rule as setTemporaryButton, and other values change
     * nothing.
     */
    public void setAlwaysButton(int value) {
        Button btnAlwON = (Button) view.findViewById(R.id.buttonAlwaysON);

        if (value == 0) {
            btnAlwON.setText(getResources().getString(R.string.alwaysoff));
            btnAlwON.setTextColor(Color.RED);
        } else if (value == 1) {
            btnAlwON.setText(getResources().getString(R.string.alwayson));
            btnAlwON.setTextColor(Color.GREEN);
        }

    }

    /**
     * The value is whole, so rounding DOWN has no effect; the text goes through
     * isSelectedInEBikeDisplay so it is underlined when this view is the selected one.
     */
    public void setMaxSpeed(int value) {

        TextView textViewMaxSpeed = (TextView) view.findViewById(R.id.textViewMaxSpeedValue);
        float maxkmh = value;

        NumberFormat numberFormat = new DecimalFormat("0");
        numberFormat.setRoundingMode(RoundingMode.DOWN);
        String s = numberFormat.format(maxkmh);

        textViewMaxSpeed.setText(isSelectedInEBikeDisplay(textViewMaxSpeed, s));
    }


    public void setTotalDistance(int value) {

        TextView textViewTotalDistance = (TextView) view.findViewById(R.id.textViewTotalDistanceValue);

        // Divides the raw value by 100 000, e.g. 1234567 gives 12.34567, which the "0.00" pattern
        // with DOWN cuts to "12.34".
        double totalDistanceKm = ((value / 100.0) / 1000.00);

        NumberFormat numberFormat = new DecimalFormat("0.00");
        numberFormat.setRoundingMode(RoundingMode.DOWN);
        String s = numberFormat.format(totalDistanceKm);

        textViewTotalDistance.setText(isSelectedInEBikeDisplay(textViewTotalDistance, s));
    }

    public void setDistance(int value) {
        TextView distanceTextView = (TextView) view.findViewById(R.id.textViewDistanceValue);

        // Same scaling as setTotalDistance but with three decimals, e.g. 1234567 gives 12.34567,
        // shown as "12.345".
        double distanceKm = ((value / 100.0) / 1000.00);

        NumberFormat numberFormat = new DecimalFormat("0.000");
        numberFormat.setRoundingMode(RoundingMode.DOWN);
        String s = numberFormat.format(distanceKm);

        distanceTextView.setText(isSelectedInEBikeDisplay(distanceTextView, s));
    }

    /**
     * Splits the value by 60 into a whole quotient and a remainder, e.g. 125 becomes 2 and 5,
     * joined with the R.string.h and R.string.m texts as "2 h 5 m" style output.
     */
    public void setDuration(int value) {
        int stunden = value / 60;
        int rest = value % 60;

        float stunden_float = stunden;
        float rest_float = rest;

        NumberFormat numberFormat = new DecimalFormat("0");
        numberFormat.setRoundingMode(RoundingMode.DOWN);
        String s = numberFormat.format(stunden_float) + " " + getResources().getString(R.string.h) + " " + numberFormat.format(rest_float) + " " + getResources().getString(R.string.m);

        DurationTextView.setText(s);
    }

    public void setAverageSpeed(int value) {
        float maxkmh = value;

        NumberFormat numberFormat = new DecimalFormat("0");
        numberFormat.setRoundingMode(RoundingMode.DOWN);
        String s = numberFormat.format(maxkmh);

        AverageSpeedTextView.setText(isSelectedInEBikeDisplay(AverageSpeedTextView, s));
    }


    /**
     * Reads fixed positions of the array, so it must hold at least 16 entries or an
     * ArrayIndexOutOfBoundsException is thrown part way through, leaving earlier views updated.
     */
    public void setYamahaData(int[] yamahaData) {

        AkkuTextView.setText(isSelectedInEBikeDisplay(AkkuTextView, Integer.toString(yamahaData[0])));
        LeistungTextView.setText(Integer.toString(yamahaData[1]));
        // Values of 500 or more are shown as "---" instead of a number, e.g. 499 prints "499" and
        // 500 prints "---".
        if (yamahaData[2] < 500)
            ReichweiteTextView.setText(isSelectedInEBikeDisplay(ReichweiteTextView, Integer.toString(yamahaData[2])));
        else
            ReichweiteTextView.setText(isSelectedInEBikeDisplay(ReichweiteTextView, "---"));

        RPMTextView.setText(isSelectedInEBikeDisplay(RPMTextView, Integer.toString(yamahaData[3])));

        // Entry 5 picks the label text, with 0x41 mapping to "ECO+"; a value matching no branch
        // keeps the previous label.
        if (yamahaData[5] == 0) {
            UnterstuetzungsStufeTextView.setText("OFF");
        } else if (yamahaData[5] == 0x41) {
            UnterstuetzungsStufeTextView.setText("ECO+");
        } else if (yamahaData[5] == 1) {
            UnterstuetzungsStufeTextView.setText("ECO");
        } else if (yamahaData[5] == 2) {
            UnterstuetzungsStufeTextView.setText("STD");
        } else if (yamahaData[5] == 3) {
            UnterstuetzungsStufeTextView.setText("HIGH");
        }

        // Entry 6 sets the speed colour, 0 giving #00ddff and 1 red; other values keep the current
        // colour.
        if (yamahaData[6] == 0) {
            SpeedTextView.setTextColor(Color.parseColor("#00ddff"));
        } else if (yamahaData[6] == 1) {
            SpeedTextView.setTextColor(Color.RED);
        }


        MaxRPMTextView.setText(Integer.toString(yamahaData[9]));
        MittlereRPMTextView.setText(Integer.toString(yamahaData[10]));
        MaxLeistungTextView.setText(Integer.toString(yamahaData[11]));
        MittlereLeistungTextView.setText(Integer.toString(yamahaData[12]));

        AkkuProzentProKMTextView.setText(Integer.toString(yamahaData[13]));


        // Entry 14 is divided by ten and shown with one decimal, e.g. 40 gives 4.0 and prints
        // "4.0".
        double mittlereAkkuProzentProKM = yamahaData[14] / 10.0;

        NumberFormat numberFormat = new DecimalFormat("0.0");
        numberFormat.setRoundingMode(RoundingMode.UP);
        String s = numberFormat.format(mittlereAkkuProzentProKM);

        MittlereAkkuProzentProKMTextView.setText(s);

        // Entry 15 equal to 255 is shown as "---"; every other value is printed as is.
        if (yamahaData[15] == 255)
            TextViewTelreViaReichweite.setText("---");
        else
            TextViewTelreViaReichweite.setText(Integer.toString(yamahaData[15]));

    }

    /**
     * Wraps the text in a SpannableString and, when the given view is the selected one, underlines
     * its whole length; with no selection, textViewSelectedInEBikeDisplay is null and never
     * matches a non-null view.
     */
    private SpannableString isSelectedInEBikeDisplay(TextView textView, String string) {
        SpannableString spanString;

        if (textView == textViewSelectedInEBikeDisplay) {
            // Add the decoration to the spanned string
            spanString = new SpannableString(string);
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        } else {

            spanString = new SpannableString(string);
        }

        return spanString;
    }

    /**
     * Maps codes 1 to 7 onto seven of the value views; any other code clears the selection so no
     * value is underlined on later updates.
     */
    private void setSelectedInEBikeDisplay(int data) {
        switch (data) {
            case 1:
                textViewSelectedInEBikeDisplay = AverageSpeedTextView;
                break;
            case 2:
                textViewSelectedInEBikeDisplay = MaxSpeedTextView;
                break;
            case 3:
                textViewSelectedInEBikeDisplay = DistanceTextView;
                break;
            case 4:
                textViewSelectedInEBikeDisplay = TotalDistanceTextView;
                break;
            case 5:
                textViewSelectedInEBikeDisplay = ReichweiteTextView;
                break;
            case 6:
                textViewSelectedInEBikeDisplay = AkkuTextView;
                break;
            case 7:
                textViewSelectedInEBikeDisplay = RPMTextView;
                break;
            default:
                textViewSelectedInEBikeDisplay = null;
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

    /**
     * Only notifies the activity when the state changes, e.g. two setBusy(true) calls in a row
     * trigger a single showBusyIndicator(true).
     */
    void setBusy(boolean f) {
        if (f != mBusy) {
            mActivity.showBusyIndicator(f);
            mBusy = f;
        }
    }

}
