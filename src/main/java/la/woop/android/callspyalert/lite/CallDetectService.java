/*
 * Keeps one CallHelper running for exactly the service's life: it is started in onCreate and
 * stopped in onDestroy.
 */
package la.woop.android.callspyalert.lite;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs CallHelper while call detection is on. MainActivity starts and stops it.
 */
public class CallDetectService extends Service {
	private CallHelper callHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		callHelper = new CallHelper(this);
		callHelper.start();
	}

	@Override
	public void onDestroy() {
		// After this, neither outgoing nor answered calls raise an alert, as CallDetectionTest
		// checks.
		callHelper.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bound; it is only started and stopped.
		return null;
	}
}
