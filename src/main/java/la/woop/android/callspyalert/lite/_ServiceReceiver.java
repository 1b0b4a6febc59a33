package la.woop.android.callspyalert.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class _ServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each broadcast builds and registers a new listener. Earlier ones are not removed here,
		// so they keep receiving call states.
		_MyPhoneStateListener phoneListener = new _MyPhoneStateListener(context);
	    TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE ));

	    telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
 		
	}
}
