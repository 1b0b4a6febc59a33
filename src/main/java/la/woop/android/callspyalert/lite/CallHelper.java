/*
 * Watches call activity once start() runs and, for calls the stored preferences allow, opens
 * AlertActivity after a random delay if the phone is still in a call. Incoming calls are seen
 * through CallStateListener, which reacts to ringing followed by off-hook. Outgoing calls are seen
 * through OutgoingReceiver on the new-outgoing-call broadcast. Both read the default
 * SharedPreferences: "direction" picks which side may alert and "accuracy" drops alerts at random.
 * stop() undoes both registrations and needs start() to have run first, since tm is only set
 * there.
 */
package la.woop.android.callspyalert.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallHelper {
	private Context ctx;
	private TelephonyManager tm;
	private CallStateListener callStateListener;
	private OutgoingReceiver outgoingReceiver;
	
	public CallHelper(Context context) {
		ctx = context;
		callStateListener = new CallStateListener();
		outgoingReceiver = new OutgoingReceiver();
	}
	
	/**
	 * tm is kept in a field so stop() can detach the same listener later.
	 */
	public void start() {
		tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE); 
		tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		IntentFilter intentFilter = new IntentFilter("android.intent.action.NEW_OUTGOING_CALL");
		ctx.registerReceiver(outgoingReceiver, intentFilter);
	}

	public void stop() {
		tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		ctx.unregisterReceiver(outgoingReceiver);
	}
	
	// Outgoing call
	public class OutgoingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
			
			// A direction of "0" turns outgoing alerts off; any other value, including the default
			// "1", lets them through, while the incoming path tests against "1" instead.
			if(!sp.getString("direction", "1").equals("0")) {
			
				// Decide whether to show alert or not
				double randomValue = Math.random();
				// Accuracy "0" keeps about 30% of calls, "1" keeps about 50%, and any other value,
				// such as the default "2", always continues.
				if(sp.getString("accuracy", "2").equals("0") && randomValue > 0.3) return;
				if(sp.getString("accuracy", "2").equals("1") && randomValue < 0.5) return;
			
		        int lower = 1;
		        int higher = 30 * 1000;
		        // The cast gives 1 to 30000 ms, so after adding 30000 the wait is 30001 to 60000
		        // ms; a draw of 0.5 gives 15001 + 30000 = 45001.
		        int random = (int)(Math.random() * higher + lower);
		        random += 30 * 1000;

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						AudioManager am = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
						// The alert opens only if the audio mode still shows a call when the delay
						// ends; NEW_TASK lets startActivity run from a context that is not an
						// Activity.
						if(am.getMode() == AudioManager.MODE_IN_CALL) {					
							Intent i = new Intent(ctx, AlertActivity.class);
						     i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						     ctx.startActivity(i);					
						}
					}
				}, random);

			}
		}
	}// Outgoing call
	
	// Incoming call
	private class CallStateListener extends PhoneStateListener {
	    public Boolean wasRinging = false;
	    private final Handler handler = new Handler();

		
		@Override
		public void onCallStateChanged(int state, String incomingNumber){
			switch (state) {
		        case TelephonyManager.CALL_STATE_RINGING:
		            // Called when someone is ringing
		            wasRinging = true;
		            break;
		        case TelephonyManager.CALL_STATE_OFFHOOK:
		            // Called when an outgoing call is placed. Also called when the user answers an incoming call.
		            if(!wasRinging.equals(false)) {
		            	wasRinging = false;
		    			
		            	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
		    			if (!sp.getString("direction", "1").equals("1")) {
				    		// Decide whether to show alert or not
				    		double randomValue = Math.random();
				    		if(sp.getString("accuracy", "2").equals("0") && randomValue > 0.3) break;
				    		if(sp.getString("accuracy", "2").equals("1") && randomValue < 0.5) break;
				    		
				            int lower = 1;
				            int higher = 30 * 1000;
				            int random = (int)(Math.random() * higher + lower);
				            // Incoming alerts wait 20001 to 50000 ms.
				            random += 20 * 1000;

							handler.postDelayed(new Runnable() {
								public void run() {
									AudioManager am = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
									if(am.getMode() == AudioManager.MODE_IN_CALL) {		
										Intent i = new Intent(ctx, AlertActivity.class);
										i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										ctx.startActivity(i);
									}
								}
							}, random);
		    			}
		            }
		            break;
		        case TelephonyManager.CALL_STATE_IDLE:
				default:
		            // Called when an outgoing call is ended, an incoming call is missed,
		            // or when a voice call has ended.
		            wasRinging = false;
		            // A pending alert belongs to the call that ended.
		            handler.removeCallbacksAndMessages(null);
		            break;
			}
		}
		
	}// Incoming call
}
