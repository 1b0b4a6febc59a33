/*
 * Prints three lines: the app label with the launcher class, the detection state text, and the
 * toggle label in brackets; nothing is asserted, so it passes whenever the screen builds.
 */
package la.woop.android.callspyalert.lite;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: opens the app through the manifest's launcher entry, as a phone's launcher
 * would, and prints what its main screen shows. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is loaded by name from the launch intent; asSubclass throws ClassCastException
		// if the launcher entry is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();

		System.out.println("== " + app.getPackageManager().getApplicationLabel(app.getApplicationInfo()) + ": " + launcher.getSimpleName());
		// These ids belong to the main screen; if the launcher shows another layout, findViewById
		// gives null and this line throws.
		System.out.println(((TextView)screen.findViewById(R.id.textViewDetectState)).getText());
		System.out.println("[" + ((TextView)screen.findViewById(R.id.buttonDetectToggle)).getText() + "]");
	}
}
