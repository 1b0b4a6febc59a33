/*
 * Checks the alert path under Robolectric: the alert screen itself, and the two receivers that
 * schedule it. The receivers are called directly, and no CallDetectService is started. @Before
 * puts the audio manager in call mode, and timing is checked by advancing the paused main looper's
 * clock.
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
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void inACall() {
		((AudioManager)app.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
	}

	/**
	 * Advances 5 s and expects nothing, then 30 s more and expects the alert, so it must fire
	 * after 5 and by 35 seconds; the mask requires all three flags but allows others.
	 */
	private void assertAlertStartedFiveToThirtyFiveSecondsIn() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Intent alert = shadowOf(app).getNextStartedActivity();
		assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
		assertEquals(flags, alert.getFlags() & flags);
	}

	@Test
	public void alertShowsHeadlineAndPlaysUntilDismissed() {
		// Gives every data source a 500 ms duration and no preparation delay, so
		// MediaPlayer.create can prepare the raw sound under the shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ActivityController<AlertActivity> controller = Robolectric.buildActivity(AlertActivity.class).setup();
		AlertActivity activity = controller.get();
		assertEquals(app.getString(R.string.spydetect), ((TextView)activity.findViewById(R.id.headline)).getText().toString());
		// Reads the private field by reflection, so renaming player breaks this test.
		MediaPlayer player = ReflectionHelpers.getField(activity, "player");
		assertTrue(player.isPlaying());

		activity.findViewById(R.id.close_button).performClick();
		assertTrue(activity.isFinishing());
		// Under Robolectric, finishing does not destroy, so the lifecycle is driven to onDestroy
		// by hand before the check that the player was released.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void serviceReceiverAlertsOnceOnAnsweredCall() {
		// Called twice on purpose; the later assertNull shows that the answered call still yields
		// a single alert.
		new _ServiceReceiver().onReceive(app, new Intent());
		new _ServiceReceiver().onReceive(app, new Intent());
		TelephonyManager tm = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
		assertAlertStartedFiveToThirtyFiveSecondsIn();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void outgoingReceiverAlerts() {
		new _OutgoingReceiver().onReceive(app, new Intent("android.intent.action.NEW_OUTGOING_CALL"));
		assertAlertStartedFiveToThirtyFiveSecondsIn();
	}
}
