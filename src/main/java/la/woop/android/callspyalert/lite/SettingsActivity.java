/*
 * onCreate binds each spinner through bindSpinner, which reads the saved position to preselect it
 * and writes every later choice straight back, so both keys are handled the same way.
 */
package la.woop.android.callspyalert.lite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Picks "accuracy" and "direction" for CallHelper. Each is stored as the position of the chosen
 * entry ("0", "1" or "2") as soon as it is chosen.
 */
public class SettingsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		bindSpinner(findViewById(R.id.spinner1), R.array.accarray, "accuracy", "2");
		bindSpinner(findViewById(R.id.spinner2), R.array.dirarray, "direction", "1");
	}// void onCreate

	/**
	 * entries names the string-array that fills the spinner, and unset is the position shown for a
	 * missing key; a stored value that is not a number makes parseInt throw.
	 */
	private void bindSpinner(Spinner spinner, int entries, final String key, String unset) {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, entries, R.layout.spinner_item);
		spinner.setAdapter(adapter);
		// An unset key shows what CallHelper does without it.
		spinner.setSelection(Integer.parseInt(sp.getString(key, unset)));

		// A Spinner reports selections after layout, so this listener can also fire for the
		// initial position and store it.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				sp.edit().putString(key, String.valueOf(position)).commit();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}// void bindSpinner
}
