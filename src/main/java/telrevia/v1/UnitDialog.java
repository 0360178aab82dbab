/*
 * A dialog for picking km/h or mph, stored as the string "SpeedUnit" in a private preferences
 * file. On creation it checks the radio button matching the stored value, writing "kmh" first if
 * none is stored. Each radio change is committed at once, so OK only dismisses the dialog.
 */
package telrevia.v1;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class UnitDialog extends Dialog {
	
	public static final String PREFS_NAME = "MyPrefsFile";
	private Context mContext;
	/**
	 * Set by the constructor; OkListener dismisses this dialog.
	 */
	private UnitDialog mDialog;

	private OkListener mOkListener;

	public UnitDialog(Context context) {
		super(context);
		mContext = context;
		mDialog = this;
		mOkListener = new OkListener();
	}

   	@Override
	public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_unit);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(mContext.getResources().getString(R.string.unit));
		
		RadioButton radioButtonKMH = (RadioButton) findViewById(R.id.radioButtonKMH);
		RadioButton radioButtonMPH = (RadioButton) findViewById(R.id.radioButtonMPH);
		
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    // A missing key yields the "null" default literal, which sends control to the else branch
	    // below.
	    String unit = settings.getString("SpeedUnit", "null");
			    
	    // A stored value that is neither "kmh" nor "mph" leaves both buttons unchecked.
	    if(unit!="null"){	    	
	    	if(unit.equals("kmh")){
	    		radioButtonKMH.setChecked(true);
	    	}else if(unit.equals("mph")){
	    		radioButtonMPH.setChecked(true);
	    	}
	    }else{
	    	// Stores the km/h default in one synchronous commit so later reads find it.
	    	SharedPreferences.Editor editor = settings.edit();
	    	editor.remove("SpeedUnit");
	    	editor.putString("SpeedUnit","kmh");
	    	editor.commit();
	    	radioButtonKMH.setChecked(true);
	    }
	    
	    RadioGroup rg = (RadioGroup) findViewById(R.id.radiogroup_unit);
	    // Writes on every change, so the choice persists even if the dialog is closed without OK.
	    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	          
	    public void onCheckedChanged(RadioGroup group, int checkedId) {
	            	
	    	if(checkedId==R.id.radioButtonKMH){
	    		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    		SharedPreferences.Editor editor = settings.edit();
           
	    		editor.remove("SpeedUnit");
	    		editor.putString("SpeedUnit","kmh");
	    		editor.commit();
         
	    	}else if(checkedId==R.id.radioButtonMPH){
	    		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    		SharedPreferences.Editor editor = settings.edit();
           
	    		editor.remove("SpeedUnit");
	    		editor.putString("SpeedUnit","mph");
	    		editor.commit();
         
	    	}
	    }
	    });
	    
	    
	    Button okButton = (Button) findViewById(R.id.buttonOK);
	    
	    okButton.setOnClickListener(mOkListener);
	}
	
	/**
	 * Only dismisses the dialog; the radio listener has already saved the choice.
	 */
	private class OkListener implements android.view.View.OnClickListener
	{
		public void onClick(View v)
		{	
			mDialog.dismiss();
		}
	}

}
