/*
 * On its first broadcast it builds one _MyPhoneStateListener bound to that broadcast's context and
 * subscribes it to call-state changes. The static field makes every later broadcast return at
 * once.
 */
package la.woop.android.callspyalert.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class _ServiceReceiver extends BroadcastReceiver {
	// Registered by the first broadcast and kept, so each call state is handled once.
	private static _MyPhoneStateListener phoneListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (phoneListener != null) return;
		phoneListener = new _MyPhoneStateListener(context);
	    TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE ));

	    telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
 		
	}
}
