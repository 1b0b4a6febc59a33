/*
 * Starts R.raw.soundfile as the screen is created; the close button only finishes the activity,
 * and onDestroy then ends the sound.
 */
package la.woop.android.callspyalert.lite;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Warns that the current call may be listened to, with a sound, until it is dismissed.
 */
public class AlertActivity extends Activity {
	private MediaPlayer player;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert);

		player = MediaPlayer.create(this, R.raw.soundfile);
		player.start();

		Button closeButton = findViewById(R.id.close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}// void onCreate

	@Override
	public void onDestroy() {
		// Runs on every destroy, including the one after the close button's finish, so the sound
		// ends with the screen; after release the player cannot be used again.
		player.stop();
		player.release();
		super.onDestroy();
	}
}
