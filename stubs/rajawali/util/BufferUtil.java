// Stand-in for the Rajawali 3D engine's buffer helper (not served by any registry).
package rajawali.util;

import java.nio.FloatBuffer;

public class BufferUtil {
	/** Copies the first numElements values of src into dst from dst's index offset on. */
	public static void copy(float[] src, FloatBuffer dst, int numElements, int offset) {
		dst.position(offset);
		dst.put(src, 0, numElements);
		dst.position(0);
	}
}
