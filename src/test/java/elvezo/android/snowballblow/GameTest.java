/*
 * Plays whole games on a Phone to check how the ball answers flicks and tilt, what each frame
 * draws, when the game ends and how the music follows the game and its setting. Private fields of
 * the game thread and of GameActivity are read through Phone.field. Native graphics lets the test
 * read back pixels drawn into the screen bitmap.
 */
package elvezo.android.snowballblow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	private final Phone phone = new Phone();

	@Test
	public void flickFarFromTheBallDoesNothing() {
		// This title shows while fingercontrol is false, and choosing it sets fingercontrol, so
		// touches move the ball instead of blowing.
		phone.choose(R.string.mm_control_blowing);
		phone.start("Anna");
		phone.play(600);
		// Starts 60 px right of the ball's point, which is half the screen wide and 160 px above
		// the bottom.
		phone.flick(60);
		phone.play(1000);
		assertEquals(0, GameActivity.distance);
		phone.back();
	}

	@Test
	public void tiltMovesTheBallAndTheTrackTheOtherWayUpToTheScreensEdge() {
		phone.start("Anna");
		Object thread = phone.view.getThread();
		phone.tilt(40);
		// The tilt moves the ball sideways until sbX equals its radius. The track's offset is then
		// checked to have stayed above minus half a screen, and to move no further while the ball
		// rests there.
		assertTrue(phone.playUntil(() -> (float) Phone.field(thread, "sbX") == phone.ball().getRadius(), 2000));
		float offset = (float) Phone.field(thread, "mXOffset");
		assertTrue(offset > -GameActivity.P_SCREEN_WIDTH / 2);
		phone.play(200);
		assertEquals(offset, (float) Phone.field(thread, "mXOffset"), 0);
		phone.back();
	}

	@Test
	public void screenShowsTheBallDistanceAndMassWarmingAndAFadingHint() {
		GameActivity game = phone.start("Anna");
		String hint = game.getString(R.string.blow);
		assertTrue(phone.playUntil(() -> phone.shows(hint) != 0, 2000));
		assertTrue(phone.shows("0 m") != 0);
		int cold = phone.shows(" kg");
		assertTrue(phone.playUntil(() -> phone.shows(hint) == 0, 3000));
		// Adds 30 to the mass. The mass text must reach 31 kg, and its colour must turn redder and
		// less blue than at the start.
		phone.ball().gettingFat(30);
		assertTrue(phone.playUntil(() -> phone.shows("31 kg") != 0, 1000));
		int warm = phone.shows(" kg");
		assertTrue(Color.red(warm) > Color.red(cold) && Color.blue(warm) < Color.blue(cold));
		synchronized (phone.screen) {
			// The ball's centre lies at half the screen width, 160 px above the bottom. A point
			// three quarters of its radius, plus one pixel, right of and below it falls in the
			// darker shadow.
			int x = GameActivity.P_SCREEN_WIDTH / 2, y = GameActivity.P_SCREEN_HEIGHT - 160, side = (int) (phone.ball().getRadius() * 0.75f) + 1;
			assertEquals(0xFFBFBFBF, phone.screen.bitmap.getPixel(x, y)); // the ball
			assertTrue(Color.red(phone.screen.bitmap.getPixel(x + side, y + side)) < 160); // its shadow
		}
		phone.back();
	}

	@Test
	public void gameEndsOnceTheBallStopsAfter50mAndATouchEndsIt() {
		GameActivity game = phone.start("Anna");
		Phone.loudness = 30000;
		phone.play(300);
		Phone.loudness = 0;
		// A short blow lets the ball stop before 500 distance units, which is 50 m. The game must
		// not be over yet.
		assertTrue(phone.playUntil(() -> phone.ball().getSpeed() == 0, 5000));
		phone.play(300);
		assertTrue(GameActivity.distance <= 500);
		assertFalse(phone.view.getThread().getPaused());

		Phone.loudness = 30000;
		phone.play(1500);
		Phone.loudness = 0;
		assertTrue(phone.gameOver(10000));
		// distance is kept in tenths of a metre, so the score is whole metres, e.g. 523 gives 52.
		int score = GameActivity.distance / 10;
		assertTrue(phone.playUntil(() -> phone.shows("Score: " + score) != 0, 1000));
		assertTrue(phone.shows("Anna") != 0 && phone.shows(game.getString(R.string.game_touch)) != 0);
		// A touch at game over finishes the activity, and the menu then holds the same score as
		// its candidate.
		phone.touch(MotionEvent.ACTION_DOWN, 100, 100);
		assertTrue(game.isFinishing());
		phone.back();
		assertEquals(score, MenuActivity.ScoreCandidate);
	}

	@Test
	public void losingFocusEndsTheGame() {
		GameActivity game = phone.start("Anna");
		// Losing window focus alone finishes the game activity.
		phone.view.dispatchWindowFocusChanged(false);
		assertTrue(game.isFinishing());
		phone.back();
	}

	@Test
	public void aGamePausedAndResumedStillPlaysAndPausesAgain() {
		phone.start("Anna");
		// a phone's player throws when it is used in a state that it can't be in
		shadowOf((MediaPlayer) Phone.field(GameActivity.class, "mpmusic")).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// The player now throws on calls illegal in its state. A pause and resume followed by
		// playMusic therefore fail unless they leave the player startable.
		phone.game.pause().resume();
		GameActivity.playMusic();
		assertTrue(((MediaPlayer) Phone.field(GameActivity.class, "mpmusic")).isPlaying());
		phone.back(); // pauses again
	}

	@Test
	public void musicLoopsFromJustAfterTheStartPausesAtGameOverAndObeysItsSetting() {
		phone.start("Anna");
		MediaPlayer music = (MediaPlayer) Phone.field(GameActivity.class, "mpmusic");
		// The music is silent right after start, begins within 2 s, loops, and stops once the game
		// is over.
		assertFalse(music.isPlaying());
		assertTrue(phone.playUntil(music::isPlaying, 2000));
		assertTrue(music.isLooping());
		Phone.loudness = 30000;
		phone.play(1500);
		Phone.loudness = 0;
		assertTrue(phone.gameOver(10000));
		assertFalse(music.isPlaying());
		phone.back();

		// Turns MusicON off, so the next game stays silent.
		phone.choose(R.string.mm_music);
		phone.start("Anna");
		phone.play(1000);
		assertFalse(((MediaPlayer) Phone.field(GameActivity.class, "mpmusic")).isPlaying());
		phone.back();
	}
}
