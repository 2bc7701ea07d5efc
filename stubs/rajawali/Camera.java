// Stand-in for the Rajawali 3D engine's camera (not served by any registry): it keeps its
// settings; nothing is projected, there is no GL here.
package rajawali;

import rajawali.math.Number3D;

public class Camera {
	protected final Number3D mPosition = new Number3D();
	protected final Number3D mLookAt = new Number3D();
	protected float mNearPlane = 1, mFarPlane = 120, mFieldOfView = 45;
	protected final float[] mProjMatrix = new float[16];
	protected final float[] mVMatrix = new float[16];

	public void setPosition(float x, float y, float z) {
		mPosition.x = x;
		mPosition.y = y;
		mPosition.z = z;
	}

	public void setLookAt(float x, float y, float z) {
		mLookAt.x = x;
		mLookAt.y = y;
		mLookAt.z = z;
	}

	public void setNearPlane(float nearPlane) {
		mNearPlane = nearPlane;
	}

	public void setFarPlane(float farPlane) {
		mFarPlane = farPlane;
	}

	public void setFieldOfView(float fieldOfView) {
		mFieldOfView = fieldOfView;
	}

	public float getFieldOfView() {
		return mFieldOfView;
	}

	/**
	 * This matrix is never filled here, whereas Rajawali computes it from the viewport.
	 */
	public float[] getProjectionMatrix() {
		return mProjMatrix;
	}

	public float[] getViewMatrix() {
		return mVMatrix;
	}
}
