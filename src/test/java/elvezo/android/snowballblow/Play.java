package elvezo.android.snowballblow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): a player types a name, taps Start, blows into the microphone
 * for a few seconds and waits for the game over; the screens go to target/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	@Test
	public void play() throws Exception {
		Phone phone = new Phone();
		phone.save("target/menu.png");
		phone.start(System.getProperty("name", "Player"));
		Phone.loudness = 30000;
		phone.play(Long.getLong("blow", 3000));
		phone.save("target/play.png");
		Phone.loudness = 0;
		if (!phone.gameOver(60000))
			System.out.println("The ball has not stopped after 50 m");
		phone.play(200); // the next frame
		phone.save("target/gameover.png");
		phone.touch(android.view.MotionEvent.ACTION_DOWN, 100, 100);
		phone.back();
		System.out.println("Distance: " + GameActivity.distance / 10f + " m, score: " + MenuActivity.ScoreCandidate);
		phone.save("target/menu-after.png");
	}
}
