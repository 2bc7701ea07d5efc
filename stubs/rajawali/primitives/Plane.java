// Stand-in for the Rajawali 3D engine's plane primitive (not served by any registry). It keeps its
// size; nothing draws it, there is no GL here.
package rajawali.primitives;

import rajawali.BaseObject3D;

public class Plane extends BaseObject3D {
	protected float mWidth, mHeight;
	protected int mSegmentsW, mSegmentsH;

	/**
	 * This builds no vertices, unlike Rajawali's Plane.
	 */
	public Plane(float width, float height, int segmentsW, int segmentsH) {
		mWidth = width;
		mHeight = height;
		mSegmentsW = segmentsW;
		mSegmentsH = segmentsH;
	}
}
