package elvezo.android.snowballblow;

import android.media.MediaPlayer;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

/**
 * The start command (README): a player chooses the menu items named in -Dchoose, types a name,
 * taps Start, blows into the microphone (or flicks the ball) for a few seconds and waits for
 * the game over; the screens go to target/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	@Test
	public void play() throws Exception {
		Phone phone = new Phone();
		for (String title : System.getProperty("choose", "").split(","))
			if (!title.isBlank())
				phone.choose(title.trim());
		RoboMenu options = phone.options();
		for (int i = 0; i < options.size(); i++) {
			MenuItem item = options.getItem(i);
			System.out.println("Menu: " + item.getTitle() + (item.isCheckable() ? (item.isChecked() ? " [on]" : " [off]") : ""));
		}
		phone.save("target/menu.png");

		GameActivity game = phone.start(System.getProperty("name", "Player"));
		Phone.loudness = 30000;
		for (long end = System.currentTimeMillis() + Long.getLong("blow", 3000); System.currentTimeMillis() < end; phone.play(300))
			phone.flick(); // rolls the ball in finger mode only
		phone.save("target/play.png");
		System.out.println("Music: " + (((MediaPlayer) Phone.field(GameActivity.class, null, "mpmusic")).isPlaying() ? "playing" : "silent"));
		Phone.loudness = 0;
		if (!phone.gameOver(60000))
			System.out.println("The ball has not stopped after 50 m");
		phone.play(200); // the next frame
		phone.save("target/gameover.png");
		System.out.println("Screen: " + String.join(" | ", phone.screen.texts));
		String sounds = "";
		for (int sound : new int[] { R.raw.trampoline, R.raw.ice, R.raw.stone, R.raw.log, R.raw.snowman })
			if (phone.played(sound))
				sounds += " " + game.getResources().getResourceEntryName(sound);
		System.out.println("Sounds played:" + sounds);

		phone.touch(android.view.MotionEvent.ACTION_DOWN, 100, 100);
		phone.back();
		System.out.println("Distance: " + GameActivity.distance / 10f + " m, score: " + MenuActivity.ScoreCandidate);
		phone.save("target/menu-after.png");
	}
}
