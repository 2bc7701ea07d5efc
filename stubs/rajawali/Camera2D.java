// Stand-in for the Rajawali 3D engine's 2D overlay camera (not served by any registry).
package rajawali;

public class Camera2D extends Camera {
	protected int mWidth, mHeight;

	/**
	 * This keeps only the size, unlike Rajawali, which builds an orthographic matrix from it.
	 */
	public void setProjectionMatrix(int width, int height) {
		mWidth = width;
		mHeight = height;
	}
}
