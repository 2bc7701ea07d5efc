// Stand-in for the Rajawali 3D engine's vector class (not served by any registry). The math is
// real: the cloth physics of the wallpaper computes with it.
package rajawali.math;

public class Number3D {
	public float x, y, z;

	public Number3D() {
	}

	public Number3D(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Number3D clone() {
		return new Number3D(x, y, z);
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	/** Scales this vector to length 1 and returns its former length; a zero vector stays zero. */
	public float normalize() {
		float length = length();
		if (length != 0) {
			x /= length;
			y /= length;
			z /= length;
		}
		return length;
	}

	public float dot(Number3D other) {
		return x * other.x + y * other.y + z * other.z;
	}

	/** Scales this vector in place and returns it. */
	public Number3D multiply(float factor) {
		x *= factor;
		y *= factor;
		z *= factor;
		return this;
	}

	public void add(float dx, float dy, float dz) {
		x += dx;
		y += dy;
		z += dz;
	}
}
