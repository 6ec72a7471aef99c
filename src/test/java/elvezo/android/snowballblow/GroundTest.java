/*
 * Lays each kind of object under the rolling ball and checks its effect on speed, flight, size and
 * mass. It also checks that the object's sound plays when the ball first meets it.
 */
package elvezo.android.snowballblow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreen.class)
public class GroundTest {
	private final Phone phone = new Phone();

	/** Lays the object under the ball rolling at the speed; returns once its sound plays */
	private Renderer.SnowObject meet(int type, float speed, int sound) {
		Snowball ball = phone.ball();
		int played = phone.played(sound);
		// Pushes with no friction and a force of (target − speed) × mass, which sets the speed to
		// the target. For example, at speed 5 and mass 100, a target of 34 needs a force of 2900.
		ball.push((speed - ball.getSpeed()) * ball.getMass(), 0, false);
		Renderer.SnowObject object = phone.place(type);
		// Counts the plays before the object is laid, so only a new play of the sound ends the
		// wait.
		assertTrue(phone.playUntil(() -> phone.played(sound) > played, 1000));
		return object;
	}

	@Test
	public void eachObjectActsOnTheBallAndPlaysItsSoundWhenFirstMet() {
		phone.start("Anna");
		assertTrue(phone.playUntil(() -> !phone.screen.texts.isEmpty(), 2000)); // the game runs
		Snowball ball = phone.ball();

		meet(Renderer.SnowObject.SO_T_TRAMPOLINE, 34, R.raw.trampoline);
		// At 34, above the jump threshold of 30, the trampoline launches the ball, which lands
		// below 30.
		assertTrue(phone.playUntil(ball::inFlight, 1000));
		assertTrue(phone.playUntil(() -> !ball.inFlight() && ball.getSpeed() < 30, 3000));

		meet(Renderer.SnowObject.SO_T_ICETRACKLONG, 20, R.raw.ice);
		float speed = ball.getSpeed(), radius = ball.getRadius();
		phone.play(200);
		// Over ice for 200 ms, both speed and radius stay exactly the same.
		assertEquals(speed, ball.getSpeed(), 0); // no friction
		assertEquals(radius, ball.getRadius(), 0); // no growth

		int mass = ball.getMass();
		assertFalse(meet(Renderer.SnowObject.SO_T_SNOWMAN, 20, R.raw.snowman).isEnabled());
		assertTrue(ball.getMass() >= mass + 5);

		for (int[] rough : new int[][] { { Renderer.SnowObject.SO_T_STONE, R.raw.stone }, { Renderer.SnowObject.SO_T_LOG, R.raw.log } }) {
			// Adds mass first, so the loss on a stone or log can show above the minimum weight.
			ball.gettingFat(20);
			int heavier = ball.getMass();
			meet(rough[0], 20, rough[1]);
			assertTrue(phone.playUntil(() -> ball.getSpeed() == 0, 300));
			assertTrue(ball.getMass() < heavier);
			assertEquals(1, phone.played(rough[1])); // once, though the ball stays on it
		}

		// A wall stops the ball even at speed 100.
		meet(Renderer.SnowObject.SO_T_WALL, 100, R.raw.stone);
		assertTrue(phone.playUntil(() -> ball.getSpeed() == 0, 200));
		phone.back();
	}
}
