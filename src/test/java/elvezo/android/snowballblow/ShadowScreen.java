package elvezo.android.snowballblow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the phone's screen: Robolectric's SurfaceView holder gives no canvas,
 * this one draws into a bitmap of the screen's size.
 */
@Implements(SurfaceView.class)
public class ShadowScreen extends ShadowSurfaceView {
	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static class Holder extends FakeSurfaceHolder {
		final Bitmap bitmap = Bitmap.createBitmap(GameActivity.P_SCREEN_WIDTH, GameActivity.P_SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}
	}
}
