/*
 * Drives CallDetectService under Robolectric. Preferences and the audio call mode are set first,
 * and then the service is created so that its CallHelper listens. Outgoing calls are simulated
 * with a broadcast and incoming ones with telephony call states, and time advances on the paused
 * main looper. With accuracy and direction both "2", outgoing calls alert between 30 and 60
 * seconds and answered ones between 20 and 50.
 */
package la.woop.android.callspyalert.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CallDetectionTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<CallDetectService> service;

	@Before
	public void startDetectionInACall() {
		setPreferences("2", "2");
		((AudioManager)app.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
		// startCommand(0, 1) passes no flags and start id 1, as a started service would get.
		service = Robolectric.buildService(CallDetectService.class).create().startCommand(0, 1);
	}

	private void setPreferences(String accuracy, String direction) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
			.putString("accuracy", accuracy).putString("direction", direction).commit();
	}

	/**
	 * idleSeconds(0) runs the posted broadcast delivery before any clock advance, so the delays
	 * are measured from the call.
	 */
	private void outgoingCall() {
		app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL"));
		idleSeconds(0);
	}

	private void callState(int state) {
		TelephonyManager tm = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(state, "5550100");
	}

	private static void idleSeconds(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Only NEW_TASK is required here, because the alert is started from the service's context,
	 * which is not an activity.
	 */
	private void assertAlertStarted() {
		Intent alert = nextStarted();
		assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
		assertTrue((alert.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void outgoingCallAlertsThirtyToSixtySecondsIn() {
		outgoingCall();
		idleSeconds(30);
		assertNull(nextStarted());
		idleSeconds(30);
		assertAlertStarted();
	}

	@Test
	public void answeredIncomingCallAlertsTwentyToFiftySecondsIn() {
		callState(TelephonyManager.CALL_STATE_RINGING);
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		idleSeconds(20);
		assertNull(nextStarted());
		idleSeconds(30);
		assertAlertStarted();
	}

	@Test
	public void directionPicksWhichCallsAlert() {
		// The preferences change after the service has started and still take effect, so they are
		// read per call: "0" suppresses the outgoing alert and "1" the answered incoming one.
		setPreferences("2", "0");
		outgoingCall();
		idleSeconds(60);
		assertNull(nextStarted());

		setPreferences("2", "1");
		callState(TelephonyManager.CALL_STATE_RINGING);
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		idleSeconds(50);
		assertNull(nextStarted());
	}

	@Test
	public void noAlertOnceTheCallHasEnded() {
		// With the audio mode back to normal before the delay runs out, no alert comes.
		outgoingCall();
		((AudioManager)app.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
		idleSeconds(60);
		assertNull(nextStarted());
	}

	@Test
	public void offHookWithoutRingingIsNoIncomingCall() {
		// Idle clears the ringing, so the later off-hook is not taken as an answered call and no
		// alert follows.
		callState(TelephonyManager.CALL_STATE_RINGING);
		callState(TelephonyManager.CALL_STATE_IDLE);
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		idleSeconds(50);
		assertNull(nextStarted());
	}

	@Test
	public void stoppedServiceGivesNoAlert() {
		service.destroy();
		outgoingCall();
		callState(TelephonyManager.CALL_STATE_RINGING);
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		idleSeconds(60);
		assertNull(nextStarted());
	}
}
