// Stand-in for the Rajawali 3D engine's renderer (not served by any registry). It keeps the scene
// (children, camera, textures, viewport) and takes the calls a GL thread would make; it draws
// nothing, there is no GL here.
package rajawali.renderer;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import rajawali.BaseObject3D;
import rajawali.Camera;
import rajawali.materials.TextureManager;
import rajawali.util.ColorPickerInfo;

public class RajawaliRenderer implements GLSurfaceView.Renderer {
	protected Context mContext;
	protected SharedPreferences preferences;
	protected WallpaperService.Engine mWallpaperEngine;
	protected Camera mCamera = new Camera();
	protected int mViewportWidth, mViewportHeight;
	protected TextureManager mTextureManager = new TextureManager();
	protected ColorPickerInfo mPickerInfo;
	protected int mFrameRate = 60;
	protected final ArrayList<BaseObject3D> mChildren = new ArrayList<BaseObject3D>();

	public RajawaliRenderer(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void setSharedPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public WallpaperService.Engine getEngine() {
		return mWallpaperEngine;
	}

	public void setEngine(WallpaperService.Engine engine) {
		mWallpaperEngine = engine;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public void setFrameRate(int frameRate) {
		mFrameRate = frameRate;
	}

	public int getFrameRate() {
		return mFrameRate;
	}

	public void addChild(BaseObject3D child) {
		mChildren.add(child);
	}

	public void clearChildren() {
		mChildren.clear();
	}

	/** Builds the scene; the subclass adds its objects here. */
	protected void initScene() {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		clearChildren();
		initScene();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mViewportWidth = width;
		mViewportHeight = height;
	}

	/**
	 * Unlike Rajawali's renderer, which draws the scene with OpenGL ES, this frame issues no GL
	 * call: it only hands each child the camera's matrices, which nothing here computes.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		for (BaseObject3D child : mChildren) {
			child.render(mCamera, mCamera.getProjectionMatrix(), mCamera.getViewMatrix(), mPickerInfo);
		}
	}

	public void onVisibilityChanged(boolean visible) {
	}

	public void onTouchEvent(MotionEvent event) {
	}
}
