/*
 * Checks Snowball's push, jump and weight rules on their own, without an activity.
 */
package elvezo.android.snowballblow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SnowballTest {
	@Test
	public void pushGainsTheForceLessFrictionAndNeverRollsBack() {
		Snowball snowball = new Snowball();
		snowball.push(2000, 0.01f, false);
		// At mass 100, speed = (force − mass × friction × 9.80665) / mass, about 19.99 here.
		assertEquals((2000 - 100 * 0.01f * 9.80665f) / 100, snowball.getSpeed(), 1e-4);
		// A friction far above the force leaves the speed at 0, never negative.
		snowball.push(0, 1000, false);
		assertEquals(0, snowball.getSpeed(), 0);
	}

	@Test
	public void jumpsOnlyAtSpeed30OrMore() {
		Snowball snowball = new Snowball();
		snowball.push(2990, 0, true);
		assertFalse(snowball.inFlight());
		// The two pushes add up to 3000 at mass 100, which is speed 30, the least that jumps. The
		// jump keeps 0.9 of that speed.
		snowball.push(10, 0, true);
		assertTrue(snowball.inFlight());
		assertEquals(30 * 0.9f, snowball.getSpeed(), 1e-4);
	}

	@Test
	public void weightNeverFallsBelowItsMinimum() {
		Snowball snowball = new Snowball();
		// A loss that would go below 100 is not applied at all, so 102 less 3 stays 102.
		snowball.loseWeight(3);
		assertEquals(100, snowball.getMass());
		snowball.gettingFat(2);
		snowball.loseWeight(3);
		assertEquals(102, snowball.getMass());
	}
}
