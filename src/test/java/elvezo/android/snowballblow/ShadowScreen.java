package elvezo.android.snowballblow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the phone's screen: Robolectric's SurfaceView holder gives no canvas,
 * this one draws into a bitmap of the screen's size, keeps the texts of the last frame and
 * shows 60 frames a second.
 */
@Implements(SurfaceView.class)
public class ShadowScreen extends ShadowSurfaceView {
	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static class Holder extends FakeSurfaceHolder {
		/**
		 * The bitmap is sized when the holder is built. The menu's onCreate must already have set
		 * the screen sizes by then.
		 */
		final Bitmap bitmap = Bitmap.createBitmap(GameActivity.P_SCREEN_WIDTH, GameActivity.P_SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
		volatile List<Text> texts = new ArrayList<>();
		private List<Text> drawing;

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// Each frame collects its texts into a new list. Posting swaps in the whole list, so
			// readers never see a frame that is half drawn.
			drawing = new ArrayList<>();
			return new Canvas(bitmap) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					drawing.add(new Text(text, paint.getColor()));
					// The text is still drawn, so tests can check its pixels.
					super.drawText(text, x, y, paint);
				}
			};
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			texts = drawing;
			// The sleep paces the drawing thread at about 16 ms a frame.
			Phone.sleep(16); // 60 Hz
		}

		@Override
		public Canvas lockCanvas() {
			// No dirty rect means the whole bitmap.
			return lockCanvas(null);
		}
	}

	record Text(String text, int color) {
	}
}
