/*
 * Checks MainActivity through its views and the intents it starts, using Robolectric shadows. It
 * covers the on/off display, the preference defaults written at launch, the three image buttons,
 * and the toggle that starts and stops CallDetectService. The shown state follows the activity
 * manager's list of running services, which the shadow lets the test fill.
 */
package la.woop.android.callspyalert.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Off shows detect_no, enable and buttonframe; on shows detect_yes, disable and buttonframe2.
	 * The frame is compared by the resource id its background drawable was created from.
	 */
	private static void assertShows(MainActivity activity, boolean on) {
		assertEquals(activity.getString(on ? R.string.detect_yes : R.string.detect_no),
				((TextView)activity.findViewById(R.id.textViewDetectState)).getText().toString());
		assertEquals(activity.getString(on ? R.string.disable : R.string.enable),
				((Button)activity.findViewById(R.id.buttonDetectToggle)).getText().toString());
		assertEquals(on ? R.drawable.buttonframe2 : R.drawable.buttonframe,
				shadowOf(activity.findViewById(R.id.btnframe).getBackground()).getCreatedFromResId());
	}

	@Test
	public void opensOffWithTheAdInItsContainer() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertShows(activity, false);
		// Only the first child is checked, so extra views after the ad would not fail this.
		assertTrue(((LinearLayout)activity.findViewById(R.id.adViewContainer)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void firstLaunchWritesDefaultsAndLaterLaunchesKeepValues() {
		Robolectric.setupActivity(MainActivity.class);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals("10", sp.getString("toggles", null));
		assertEquals("1", sp.getString("accuracy", null));
		assertEquals("0", sp.getString("direction", null));

		sp.edit().putString("toggles", "4").putString("accuracy", "2").putString("direction", "1").commit();
		Robolectric.setupActivity(MainActivity.class);
		assertEquals("4", sp.getString("toggles", null));
		assertEquals("2", sp.getString("accuracy", null));
		assertEquals("1", sp.getString("direction", null));
	}

	@Test
	public void imageButtonsOpenDiallerSettingsAndShare() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.imageButton1).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());

		activity.findViewById(R.id.imageButton2).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.imageButton3).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(app.getString(R.string.sharesubject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(app.getString(R.string.sharecontent), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void toggleStartsAndStopsTheServiceAndTheScreenFollowsIt() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Button toggle = activity.findViewById(R.id.buttonDetectToggle);
		toggle.performClick();
		// Robolectric only records the start and stop intents, so the screen's flip here comes
		// from the click itself.
		assertEquals(CallDetectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertShows(activity, true);
		toggle.performClick();
		assertEquals(CallDetectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertShows(activity, false);

		// Opening or returning to the screen shows whether the service runs.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, CallDetectService.class);
		ActivityManager am = (ActivityManager)app.getSystemService(Application.ACTIVITY_SERVICE);
		// setServices fills what getRunningServices returns. A fresh activity then reads on, and
		// after pause and resume with an empty list it reads off, so the check runs on resume.
		shadowOf(am).setServices(Collections.singletonList(running));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertShows(controller.get(), true);
		shadowOf(am).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
		controller.pause().resume();
		assertShows(controller.get(), false);
	}
}
