// Stand-in for the Rajawali 3D engine's point light (not served by any registry).
package rajawali.lights;

import rajawali.math.Number3D;

public class PointLight {
	protected final Number3D mPosition = new Number3D();
	protected float mPower = 0.5f;

	public void setPosition(float x, float y, float z) {
		mPosition.x = x;
		mPosition.y = y;
		mPosition.z = z;
	}

	/** The light's own position: changing the returned vector moves the light. */
	public Number3D getPosition() {
		return mPosition;
	}

	public void setPower(float power) {
		mPower = power;
	}
}
