/*
 * Renders flip canvases and rolls the ball over them to check the snow background and object
 * placement and pictures. It also checks the trace the ball leaves and the object lookup on each
 * canvas. A picture counts as drawn when the canvas pixel at the object's centre matches the
 * drawable's top-left pixel.
 */
package elvezo.android.snowballblow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackTest {
	/**
	 * Indexed by object type, so position i must hold the picture of type i.
	 */
	private static final int[] PICTURES = { R.drawable.trampoline, R.drawable.icetracklong, R.drawable.stone, R.drawable.log,
			R.drawable.snowman, R.drawable.icetrackshort, R.drawable.wall };

	private final Phone phone = new Phone();

	private int color(GameActivity game, int picture) {
		return BitmapFactory.decodeResource(game.getResources(), picture).getPixel(0, 0);
	}

	@Test
	public void flipCanvasShowsTheSnowAndUpToFourObjectsApartWithinIt() {
		GameActivity game = phone.start("Anna");
		Rect canvas = new Rect(0, 0, MenuActivity.bmp2.getWidth(), MenuActivity.bmp2.getHeight());
		int objects = 0;
		for (int i = 0; i < 30; i++) {
			// Each render message then draws flip 1, whose pixels the checks read from bmp2.
			GameActivity.fliptorender = 1; // the ball rolls over flip 0
			phone.renderer().handlerListener.sendEmptyMessage(Renderer.MESSAGE_RENDER);
			// Runs the queued render message on the main looper before the checks.
			Phone.idle();
			List<Rect> placed = new ArrayList<>();
			for (Renderer.SnowObject object : phone.objects())
				if (object.isEnabled() && object.getFlip() == 1) {
					Rect bounds = (Rect) Phone.field(object, "bounds");
					assertTrue(canvas.contains(bounds));
					for (Rect other : placed)
						assertFalse(Rect.intersects(bounds, other));
					placed.add(bounds);
					assertEquals(color(game, PICTURES[object.getType()]), MenuActivity.bmp2.getPixel(bounds.centerX(), bounds.centerY()));
				}
			// Every enabled object on flip 1 must lie inside the canvas and overlap no other, with
			// at most four of them per render.
			assertTrue(placed.size() <= 4);
			// Where no object covers (1, 1), the canvas shows the snow picture there.
			if (placed.stream().noneMatch(bounds -> bounds.contains(1, 1)))
				assertEquals(color(game, R.drawable.snow), MenuActivity.bmp2.getPixel(1, 1));
			objects += placed.size();
		}
		assertTrue(objects > 0);
		phone.back();
	}

	@Test
	public void ballLeavesATraceFromItsRadiusButNoneOnObjects() {
		GameActivity game = phone.start("Anna");
		int[] start = phone.ballOnTrack();
		Phone.loudness = 30000;
		assertTrue(phone.playUntil(() -> phone.ballOnTrack()[1] < start[1] - 40, 3000));
		// half is 0.95 of the radius over two. The track colour shows 2 px inside half from the
		// start x, and snow 3 px beyond it, 20 px up the track.
		int half = (int) (phone.ball().getRadius() * 0.95f / 2);
		assertEquals(Renderer.PATH_COLOR_TRACK, MenuActivity.bmp1.getPixel(start[0] + half - 2, start[1] - 20));
		assertEquals(color(game, R.drawable.snow), MenuActivity.bmp1.getPixel(start[0] + half + 3, start[1] - 20));

		phone.place(Renderer.SnowObject.SO_T_ICETRACKLONG);
		int[] ice = phone.ballOnTrack();
		assertTrue(phone.playUntil(() -> phone.ballOnTrack()[1] < ice[1] - 40, 3000));
		// The ball rolls over ice, yet the snow stays unmarked.
		assertEquals(color(game, R.drawable.snow), MenuActivity.bmp1.getPixel(ice[0], ice[1] - 20));
		phone.back();
	}

	@Test
	public void objectIsFoundOnItsOwnCanvasOnlyAndASnowmanIsGoneOnceHit() {
		phone.start("Anna");
		phone.place(Renderer.SnowObject.SO_T_STONE);
		// A snowman on flip 1 from (100, 100) to (140, 148).
		phone.objects()[1].set(100, 100, 140, 148, (byte) 1, Renderer.SnowObject.SO_T_SNOWMAN);
		Renderer renderer = phone.renderer();
		// The same point finds nothing on flip 0. It finds the snowman on flip 1 once, and nothing
		// after that. The stone under the ball is found on every lookup.
		assertEquals(Renderer.SnowObject.SO_T_NOTHING, renderer.getSnowObjectAtPoint(120, 120, (byte) 0));
		assertEquals(Renderer.SnowObject.SO_T_SNOWMAN, renderer.getSnowObjectAtPoint(120, 120, (byte) 1));
		assertEquals(Renderer.SnowObject.SO_T_NOTHING, renderer.getSnowObjectAtPoint(120, 120, (byte) 1));
		int[] ball = phone.ballOnTrack();
		assertEquals(Renderer.SnowObject.SO_T_STONE, renderer.getSnowObjectAtPoint(ball[0], ball[1], (byte) 0));
		assertEquals(Renderer.SnowObject.SO_T_STONE, renderer.getSnowObjectAtPoint(ball[0], ball[1], (byte) 0));
		phone.back();
	}
}
