/*
 * Runs games as a player would. One Phone serves every round, so chosen settings and the best
 * score shown carry from round to round. Each round saves the screen mid-play, one frame after
 * game over and back in the menu, and prints the screen texts, sounds, distance, score and menu
 * message.
 */
package elvezo.android.snowballblow;

import android.media.MediaPlayer;
import android.view.MenuItem;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

/**
 * The start command (README): a player chooses the menu items named in -Dchoose, types a name,
 * taps Start, blows into the microphone (or flicks the ball) for a few seconds and waits for
 * the game over, once for each time in -Dblow; the screens go to target/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	@Test
	public void play() throws Exception {
		Phone phone = new Phone();
		// Blank entries are skipped, so an unset property chooses nothing. Titles must match the
		// menu as it shows now: the units and control titles change with their settings.
		for (String title : System.getProperty("choose", "").split(","))
			if (!title.isBlank())
				phone.choose(title.trim());
		RoboMenu options = phone.options();
		for (int i = 0; i < options.size(); i++) {
			MenuItem item = options.getItem(i);
			System.out.println("Menu: " + item.getTitle() + (item.isCheckable() ? (item.isChecked() ? " [on]" : " [off]") : ""));
		}
		phone.save("target/menu.png");

		String[] blows = System.getProperty("blow", "3000").split(",");
		for (int n = 1; n <= blows.length; n++) {
			// For example, -Dblow=3000,1000 saves play-1.png and play-2.png, while a single time
			// saves play.png.
			String suffix = blows.length == 1 ? "" : "-" + n;
			// -Dmicrophone=off makes every microphone read throw, for every round.
			Phone.micBroken = "off".equals(System.getProperty("microphone"));
			GameActivity game = phone.start(System.getProperty("name", "Player"));
			Phone.loudness = 30000;
			// Plays in 300 ms steps until the -Dblow time has passed. With finger control on, each
			// step starts with a flick at the ball's x.
			for (long end = System.currentTimeMillis() + Long.parseLong(blows[n - 1].trim()); System.currentTimeMillis() < end; phone.play(300))
				if (MenuActivity.fingercontrol)
					phone.flick(0);
			phone.save("target/play" + suffix + ".png");
			System.out.println("Music: " + (((MediaPlayer) Phone.field(GameActivity.class, "mpmusic")).isPlaying() ? "playing" : "silent"));
			Phone.loudness = 0;
			// Gives the game up to a minute to pause at its end.
			if (!phone.gameOver(60000))
				System.out.println("The ball has not stopped after 50 m");
			phone.play(200); // the next frame
			phone.save("target/gameover" + suffix + ".png");
			System.out.println("Screen: " + String.join(" | ", phone.screen.texts.stream().map(ShadowScreen.Text::text).toList()));
			String sounds = "";
			for (int sound : new int[] { R.raw.trampoline, R.raw.ice, R.raw.stone, R.raw.log, R.raw.snowman })
				if (phone.played(sound) > 0)
					sounds += " " + game.getResources().getResourceEntryName(sound);
			System.out.println("Sounds played:" + sounds);

			// Touches at game over to end the game, then returns to the menu.
			phone.touch(MotionEvent.ACTION_DOWN, 100, 100);
			phone.back();
			System.out.println("Distance: " + GameActivity.distance / 10f + " m, score: " + MenuActivity.ScoreCandidate);
			// message() also closes the dialog it reports.
			System.out.println("Menu: score " + phone.score() + ", message: " + phone.message());
			phone.save("target/menu-after" + suffix + ".png");
		}
	}
}
