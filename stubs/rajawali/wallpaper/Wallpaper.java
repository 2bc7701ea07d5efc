// Stand-in for the Rajawali 3D engine's wallpaper service (not served by any registry). Its engine
// hands the preferences and itself to the renderer, forwards the system's calls to it and, while
// visible, draws a frame at the renderer's frame rate on the main thread (there is no GL thread,
// no GL here).
package rajawali.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import rajawali.renderer.RajawaliRenderer;

public abstract class Wallpaper extends WallpaperService {

	public class WallpaperEngine extends Engine {
		protected RajawaliRenderer mRenderer;
		private final Handler mFrameHandler = new Handler(Looper.getMainLooper());
		private boolean mVisible;
		private final Runnable mDrawFrame = new Runnable() {
			@Override
			public void run() {
				mRenderer.onDrawFrame(null);
				if (mVisible) {
					mFrameHandler.postDelayed(this, 1000 / mRenderer.getFrameRate());
				}
			}
		};

		/**
		 * The usesCoverageAa argument is ignored here, while Rajawali uses it to choose a
		 * coverage-antialiased GL config.
		 */
		public WallpaperEngine(SharedPreferences preferences, Context context, RajawaliRenderer renderer, boolean usesCoverageAa) {
			mRenderer = renderer;
			renderer.setSharedPreferences(preferences);
			renderer.setEngine(this);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			mRenderer.onSurfaceCreated(null, null);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mRenderer.onSurfaceChanged(null, width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			mRenderer.onVisibilityChanged(visible);
			mFrameHandler.removeCallbacks(mDrawFrame);
			if (visible) {
				mFrameHandler.post(mDrawFrame);
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			mRenderer.onTouchEvent(event);
		}
	}
}
