package elvezo.android.snowballblow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The menu - starts the game and holds the settings the game reads.
 */
public class MenuActivity extends Activity {

	/**
	 * Settings read by the game
	 */
	public static boolean SoundsON = true, System_SoundsON = true, MusicON = true;
	public static boolean fingercontrol = false, metric = true;

	/**
	 * What the game hands back
	 */
	public static boolean correctfinish = false, micerror = false;
	public static int ScoreCandidate = 0;

	/**
	 * The flip canvases' bitmaps, the player and the screen scale (1 on HVGA)
	 */
	public static Bitmap bmp1, bmp2;
	public static String OwnerName = "";
	public static float sw = 1;

	/**
	 * Options menu items, one a setting
	 */
	private static final int MENU_SOUND = 0;
	private static final int MENU_MUSIC = 1;
	private static final int MENU_METRIC = 2;
	private static final int MENU_CONTROL = 3;

	private EditText editTextName;
	private TextView textPlayerScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Display display = getWindowManager().getDefaultDisplay();
		// The sizes go into GameActivity's statics before anything is built from them. The flip
		// bitmaps below and the game screen are sized from these values.
		GameActivity.P_SCREEN_WIDTH = display.getWidth();
		GameActivity.P_SCREEN_HEIGHT = display.getHeight();
		// The scale is the screen height over the 480 px the game was drawn for; an 800 px high
		// screen gives 1.6667. The float literal keeps the division from dropping the fraction.
		sw = GameActivity.P_SCREEN_HEIGHT / 480f;

		// Twice the screen wide (tilting scrolls half a screen either way), the screen high
		bmp1 = Bitmap.createBitmap(GameActivity.P_SCREEN_WIDTH*2, GameActivity.P_SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
		bmp2 = Bitmap.createBitmap(GameActivity.P_SCREEN_WIDTH*2, GameActivity.P_SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);

		setContentView(R.layout.menu);
		editTextName = (EditText) findViewById(R.id.editTextName);
		textPlayerScore = (TextView) findViewById(R.id.TextPlayerScore);
		findViewById(R.id.ButtonStartSingle).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The name is read when Start is tapped and placed in a static before the game
				// starts, so the game reads what was typed at that moment.
				OwnerName = editTextName.getText().toString();
				startActivity(new Intent(MenuActivity.this, GameActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is read again on every resume because the ringer can change while the game runs.
		// Only normal mode counts; vibrate and silent both turn the system sounds off.
		System_SoundsON = ((AudioManager) getSystemService(AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;

		// A finished game's score, when it beats the one shown
		if (correctfinish && ScoreCandidate > Integer.parseInt(textPlayerScore.getText().toString()))
			textPlayerScore.setText(Integer.toString(ScoreCandidate));

		if (micerror) {
			// The flag is cleared before the dialog shows, so the message appears on one resume
			// only.
			micerror = false;
			new AlertDialog.Builder(this).setMessage(R.string.alertdialog_mic).setPositiveButton(android.R.string.ok, null).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SOUND, 0, R.string.mm_sound).setCheckable(true);
		menu.add(0, MENU_MUSIC, 0, R.string.mm_music).setCheckable(true);
		// The units and control items are not checkable. Their titles carry the state instead, and
		// onPrepareOptionsMenu sets them.
		menu.add(0, MENU_METRIC, 0, R.string.mm_metric_on);
		menu.add(0, MENU_CONTROL, 0, R.string.mm_control_blowing);
		return true;
	}

	/** Shows each setting as it is now */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(MENU_SOUND).setChecked(SoundsON);
		menu.findItem(MENU_MUSIC).setChecked(MusicON);
		menu.findItem(MENU_METRIC).setTitle(metric ? R.string.mm_metric_on : R.string.mm_metric_off);
		menu.findItem(MENU_CONTROL).setTitle(fingercontrol ? R.string.mm_control_rolling : R.string.mm_control_blowing);
		return true;
	}

	/** Toggles the chosen setting; the next game follows it */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// An unknown id toggles nothing and is still reported as handled.
		switch (item.getItemId()) {
			case MENU_SOUND:
				SoundsON = !SoundsON;
				break;
			case MENU_MUSIC:
				MusicON = !MusicON;
				break;
			case MENU_METRIC:
				metric = !metric;
				break;
			case MENU_CONTROL:
				fingercontrol = !fingercontrol;
				break;
		}
		return true;
	}
}
