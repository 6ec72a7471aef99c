package elvezo.android.snowballblow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.EditText;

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

	private EditText editTextName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Display display = getWindowManager().getDefaultDisplay();
		GameActivity.P_SCREEN_WIDTH = display.getWidth();
		GameActivity.P_SCREEN_HEIGHT = display.getHeight();
		sw = GameActivity.P_SCREEN_HEIGHT / 480f;

		// Twice the screen wide (tilting scrolls half a screen either way), the screen high
		bmp1 = Bitmap.createBitmap(GameActivity.P_SCREEN_WIDTH*2, GameActivity.P_SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
		bmp2 = Bitmap.createBitmap(GameActivity.P_SCREEN_WIDTH*2, GameActivity.P_SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);

		setContentView(R.layout.menu);
		editTextName = (EditText) findViewById(R.id.editTextName);
		findViewById(R.id.ButtonStartSingle).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OwnerName = editTextName.getText().toString();
				startActivity(new Intent(MenuActivity.this, GameActivity.class));
			}
		});
	}
}
