// Stand-in for the Rajawali 3D engine's geometry store (not served by any registry). It keeps
// the vertex data, the one buffer that changes per frame, in a Java buffer; nothing is uploaded,
// there is no GL here.
package rajawali;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Geometry3D {
	public static class BufferInfo {
		public FloatBuffer buffer;
	}

	protected BufferInfo mVertexBufferInfo = new BufferInfo();

	public void setVertices(float[] vertices) {
		mVertexBufferInfo.buffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mVertexBufferInfo.buffer.put(vertices).position(0);
	}

	public BufferInfo getVertexBufferInfo() {
		return mVertexBufferInfo;
	}

	public FloatBuffer getVertices() {
		return mVertexBufferInfo.buffer;
	}

	/** Writes buffer's data into the buffer of info, from index on. */
	public void changeBufferData(BufferInfo info, FloatBuffer buffer, int index) {
		buffer.position(0);
		info.buffer.position(index);
		info.buffer.put(buffer);
		info.buffer.position(0);
		buffer.position(0);
	}
}
