/*
 * Opens settings the way the main screen does, by clicking imageButton2 and building
 * SettingsActivity from the started intent. It then checks that spinner choices are stored as
 * positions and preselected on the next open.
 */
package la.woop.android.callspyalert.lite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void choicesAreStoredAndShownOnReopening() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.imageButton2).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
		((Spinner)settings.findViewById(R.id.spinner1)).setSelection(0);
		((Spinner)settings.findViewById(R.id.spinner2)).setSelection(2);
		// Spinner selection callbacks are posted to the main looper, so it is idled before the
		// preferences are read.
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals("0", sp.getString("accuracy", null));
		assertEquals("2", sp.getString("direction", null));

		SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
		assertEquals(0, ((Spinner)reopened.findViewById(R.id.spinner1)).getSelectedItemPosition());
		assertEquals(2, ((Spinner)reopened.findViewById(R.id.spinner2)).getSelectedItemPosition());
		// The direction array has three entries, so the stored "2" is its last one.
		assertEquals(3, ((Spinner)reopened.findViewById(R.id.spinner2)).getCount());
	}
}
