package la.woop.android.callspyalert.lite;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Alerts only after an answered incoming call, with no preference checks and a shorter delay than
 * CallHelper.
 */
public class _MyPhoneStateListener extends PhoneStateListener {
    public Boolean wasRinging = false;
	private Context extContext;
	private final Handler handler = new Handler();

	public _MyPhoneStateListener() {
	}
	
	/**
	 * The delayed alert uses extContext, so a listener meant to alert must be built with this
	 * constructor.
	 */
	public _MyPhoneStateListener(Context myContext) {
		this.extContext = myContext;
	}

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                // Called when someone is ringing
                wasRinging = true;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Called when an outgoing call is placed. Also called when the user answers an incoming call.
            	if(!wasRinging.equals(false)) {
	            	wasRinging = false;
	    	        int lower = 1;
	    	        int higher = 30 * 1000;
	    	        int random = (int)(Math.random() * higher + lower);
	    	        // 1..30000 plus 5000 gives a delay of 5001..35000 ms.
	    	        random += 5 * 1000;

    				handler.postDelayed(new Runnable() {
    					public void run() {
    						AudioManager am = (AudioManager)extContext.getSystemService(Context.AUDIO_SERVICE);
    						if(am.getMode() == AudioManager.MODE_IN_CALL) {					
    						     Intent i = new Intent(extContext, AlertActivity.class);
    						     i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    						     // SINGLE_TOP and REORDER_TO_FRONT bring an existing AlertActivity
    						     // forward instead of stacking another.
    						     i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    						     i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    						     extContext.startActivity(i);
    	        			}
    	        		}
    	        	}, random);
            	}
		 	       break;
            case TelephonyManager.CALL_STATE_IDLE:
            default:
					// Called when an outgoing call is ended, an incoming call is missed, or when a voice call has ended.
             wasRinging = false;
             // A pending alert belongs to the call that ended.
             handler.removeCallbacksAndMessages(null);
             break;
        }
    }

}// END - class _MyPhoneStateListener extends PhoneStateListener
