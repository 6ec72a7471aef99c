/*
 * Checks what the menu shows after a game that ends, a game left early and a game whose microphone
 * fails. The checks read MenuActivity's statics, the score text and the alert dialog; each Phone
 * resets those statics first.
 */
package elvezo.android.snowballblow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreen.class)
public class BackInMenuTest {
	private final Phone phone = new Phone();

	/**
	 * Blows at full loudness for the given time, then gives the game up to 30 s to pause at its
	 * end before going back.
	 */
	private void playToTheEnd(long blow) {
		phone.start("Anna");
		Phone.loudness = 30000;
		phone.play(blow);
		Phone.loudness = 0;
		assertTrue(phone.gameOver(30000));
		phone.back();
	}

	@Test
	public void finishedGameShowsItsScoreUntilABetterOne() {
		playToTheEnd(3000);
		int best = MenuActivity.ScoreCandidate;
		assertTrue(best > 0);
		assertEquals(Integer.toString(best), phone.score());
		// A shorter blow scores lower, and onResume replaces the shown score only when the new one
		// is greater.
		playToTheEnd(1000);
		assertTrue(MenuActivity.ScoreCandidate < best);
		assertEquals(Integer.toString(best), phone.score());
	}

	@Test
	public void gameLeftEarlyChangesNothing() {
		phone.start("Anna");
		Phone.loudness = 30000;
		assertTrue(phone.playUntil(() -> GameActivity.distance > 100, 5000));
		phone.back();
		// The game still hands back a candidate, but onResume shows it only when correctfinish is
		// set, so the text stays "0".
		assertTrue(MenuActivity.ScoreCandidate > 0);
		assertEquals("0", phone.score());
	}

	@Test
	public void failedMicrophoneShowsSorryThenTheMenuMessageOnce() {
		Phone.micBroken = true;
		GameActivity game = phone.start("Anna");
		assertTrue(phone.gameOver(3000));
		assertTrue(MenuActivity.micerror && GameActivity.micerror);
		assertTrue(phone.playUntil(() -> phone.shows(game.getString(R.string.sorry)) != 0 && phone.shows(game.getString(R.string.micerror)) != 0, 2000));
		phone.back();
		assertEquals(game.getString(R.string.alertdialog_mic), phone.message());
		// onResume clears micerror when it shows the dialog, so a second resume shows none.
		phone.menu.pause().resume();
		assertNull(phone.message());
	}
}
