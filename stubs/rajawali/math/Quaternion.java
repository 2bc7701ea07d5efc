// Stand-in for the Rajawali 3D engine's quaternion (not served by any registry). The math is
// real: the cloth turns its forces into its own frame with it.
package rajawali.math;

public class Quaternion {
	public float w, x, y, z;

	public Quaternion() {
		setIdentity();
	}

	public Quaternion(float w, float x, float y, float z) {
		this.w = w;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Quaternion setIdentity() {
		w = 1;
		x = y = z = 0;
		return this;
	}

	/** This becomes this * q (Hamilton product). */
	public void multiply(Quaternion q) {
		float nw = w * q.w - x * q.x - y * q.y - z * q.z;
		float nx = w * q.x + x * q.w + y * q.z - z * q.y;
		float ny = w * q.y - x * q.z + y * q.w + z * q.x;
		float nz = w * q.z + x * q.y - y * q.x + z * q.w;
		w = nw;
		x = nx;
		y = ny;
		z = nz;
	}

	/** Returns v rotated by this quaternion (q * v * q^-1); v is left unchanged. */
	public Number3D multiply(Number3D v) {
		Quaternion p = new Quaternion(w, x, y, z);
		p.multiply(new Quaternion(0, v.x, v.y, v.z));
		p.multiply(inverse());
		return new Number3D(p.x, p.y, p.z);
	}

	/** Returns a new quaternion, the inverse of this one, which stays unchanged. */
	public Quaternion inverse() {
		float norm = w * w + x * x + y * y + z * z;
		return new Quaternion(w / norm, -x / norm, -y / norm, -z / norm);
	}
}
