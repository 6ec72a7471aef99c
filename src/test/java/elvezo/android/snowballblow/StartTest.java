/*
 * Checks that Start opens GameActivity, which is then held in GameActivity.me, and that loud
 * blowing takes distance past 100 within 5 s.
 */
package elvezo.android.snowballblow;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreen.class)
public class StartTest {
	@Test
	public void startOpensTheGameAndBlowingRollsTheBall() {
		Phone phone = new Phone();
		GameActivity game = phone.start("Anna");
		Phone.loudness = 30000;
		assertTrue(phone.playUntil(() -> GameActivity.distance > 100, 5000));
		assertTrue(GameActivity.me == game);
		phone.back();
	}
}
