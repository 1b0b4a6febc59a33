/*
 * On each broadcast it waits a random 5001 to 35000 ms, then opens AlertActivity if the audio mode
 * still shows a call; no preferences are checked.
 */
package la.woop.android.callspyalert.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

public class _OutgoingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
		// Alert parameters
	    int lower = 1;
	    int higher = 30 * 1000;
	    // The cast gives 1 to 30000 ms before the 5000 ms offset is added.
	    int random = (int)(Math.random() * higher + lower);
	    random += 5 * 1000;
	    

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				if(am.getMode() == AudioManager.MODE_IN_CALL) {					
				     Intent i = new Intent(context, AlertActivity.class);
				     // NEW_TASK lets a non-Activity context start it; SINGLE_TOP and
				     // REORDER_TO_FRONT reuse an existing AlertActivity instead of stacking
				     // another.
				     i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				     i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				     i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				     context.startActivity(i);
				}
			}
		}, random);
        
    }

}
