/*
 * Main screen. It shows whether CallDetectService is running and lets the user start or stop it
 * with one button. It also offers buttons for the dialer, SettingsActivity and a share chooser,
 * with a banner ad under the layout. Running state is not stored: isMyServiceRunning asks
 * ActivityManager in onCreate and again in onResume, and setDetectEnabled changes the service and
 * the UI together. onCreate also seeds the "toggles", "accuracy" and "direction" preferences,
 * using sentinel defaults to tell a missing key from a stored one. The ad view follows the
 * activity through resume, pause and destroy.
 */
package la.woop.android.callspyalert.lite;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {
	private static final String TAG = "CallSpyAlert.Lite.MainActivity";
	/**
	 * Holds whether CallDetectService was running at the last check or request; the toggle button
	 * flips it.
	 */
	private boolean detectEnabled;
	private Button buttonToggleDetect;
	private TextView textViewDetectState;
	private RelativeLayout bframe;
	private ImageButton ibtn1;
	private ImageButton ibtn2;
	private ImageButton ibtn3;
	private AdView adView;
	
	@Override
	public void onStart() {
	   super.onStart();
	   EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	   super.onStop();
	   EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // The AdView is built in code and attached only after setContentView, once its container
	    // exists in the layout.
	    adView = new AdView(this);
	    adView.setAdSize(AdSize.SMART_BANNER);
	    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    
	    // Initiate a generic request to load it with an ad
	    AdRequest adRequest = new AdRequest.Builder()
	    	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

	    adView.loadAd(adRequest);
		
		setContentView(R.layout.activity_main);
		
		LinearLayout avc = findViewById(R.id.adViewContainer);
		avc.addView(adView);
		
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// sp reads and settings writes the same default preferences file; each commit writes
		// synchronously.
		SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
		
		detectEnabled = isMyServiceRunning(getBaseContext());

		
		textViewDetectState = findViewById(R.id.textViewDetectState);
		bframe = findViewById(R.id.btnframe);
		buttonToggleDetect = findViewById(R.id.buttonDetectToggle);
		
		// The "-1" default marks a missing key, so "toggles" is set to "10" only when the key is
		// absent or holds "-1".
		if(sp.getString("toggles", "-1").equals("-1")) {
			settings.putString("toggles", "10");
			settings.commit();
		}
		
		buttonToggleDetect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setDetectEnabled(!detectEnabled);
			}
		});

		// The same three views are set again in onResume and setDetectEnabled, with a different
		// frame drawable for each state.
		if(detectEnabled) {
			buttonToggleDetect.setText(getResources().getString(R.string.disable));
			textViewDetectState.setText(getResources().getString(R.string.detect_yes));
			bframe.setBackgroundResource(R.drawable.buttonframe2);
		}
		else {
			buttonToggleDetect.setText(getResources().getString(R.string.enable));
			textViewDetectState.setText(getResources().getString(R.string.detect_no));
			bframe.setBackgroundResource(R.drawable.buttonframe);
		}

		ibtn1 = findViewById(R.id.imageButton1);
	    ibtn1.setOnClickListener(new View.OnClickListener() {
	       public void onClick(View arg0) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				startActivity(callIntent);
	       }
	    });
	    
		ibtn2 = findViewById(R.id.imageButton2);
	    ibtn2.setOnClickListener(new View.OnClickListener() {
	       public void onClick(View arg0) {
	  				Intent settingsIntent = new Intent(getBaseContext(), SettingsActivity.class);
	  				startActivity(settingsIntent);
	       }
	    });
	    
		ibtn3 = findViewById(R.id.imageButton3);
	    ibtn3.setOnClickListener(new View.OnClickListener() {
	       public void onClick(View arg0) {
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, 
						getResources().getString(R.string.sharesubject));
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
						getResources().getString(R.string.sharecontent));

				startActivity(Intent.createChooser(sharingIntent, 
						getResources().getString(R.string.sharenow)));
	       }
	    });
	    
	    // "3" stands for a missing key, so first-run accuracy becomes "1" (about half the calls
	    // alert) and direction becomes "0", which by CallHelper's tests allows incoming alerts
	    // only.
	    if(sp.getString("accuracy", "3").equals("3")) {
	    	settings.putString("accuracy", "1");
	    	settings.commit();
	    }

	    if(sp.getString("direction", "3").equals("3")) {
	    	settings.putString("direction", "0");
	    	settings.commit();
	    }


	}// void onCreate
	
	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
		// Rechecked because the service may have been started or stopped while this screen was
		// away; bframe is reused from onCreate.
		detectEnabled = isMyServiceRunning(getBaseContext());
		
		textViewDetectState = findViewById(R.id.textViewDetectState);
		buttonToggleDetect = findViewById(R.id.buttonDetectToggle);

		if(detectEnabled) {
			buttonToggleDetect.setText(getResources().getString(R.string.disable));
			textViewDetectState.setText(getResources().getString(R.string.detect_yes));
			bframe.setBackgroundResource(R.drawable.buttonframe2);
		}
		else {
			buttonToggleDetect.setText(getResources().getString(R.string.enable));
			textViewDetectState.setText(getResources().getString(R.string.detect_no));
			bframe.setBackgroundResource(R.drawable.buttonframe);
		}

	}// void onResume() { 

	
	/**
	 * detectEnabled is set from the request before the service call, not from a fresh check, so it
	 * matches the button the user just pressed.
	 */
	private void setDetectEnabled(boolean enable) {
		detectEnabled = enable;
		Intent intent = new Intent(getBaseContext(), CallDetectService.class);

		if(enable) {
			startService(intent);
			buttonToggleDetect.setText(getResources().getString(R.string.disable));
			textViewDetectState.setText(getResources().getString(R.string.detect_yes));
			bframe.setBackgroundResource(R.drawable.buttonframe2);
		}
		else {
			stopService(intent);
			buttonToggleDetect.setText(getResources().getString(R.string.enable));
			textViewDetectState.setText(getResources().getString(R.string.detect_no));
			bframe.setBackgroundResource(R.drawable.buttonframe);
		}
	}// void setDetectEnabled(boolean enable) {
	
	@SuppressWarnings("deprecation")
	private boolean isMyServiceRunning(Context ctx) {
	    ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (CallDetectService.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}// boolean isMyServiceRunning(Context ctx) {
	
	@Override
	public void onPause() {
	    // The ad is paused before the superclass call; onResume resumes it after.
	    adView.pause();
	    super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
	  // Destroy the AdView.
	  adView.destroy();
	  super.onDestroy();
	}
	
}// public class MainActivity extends Activity
