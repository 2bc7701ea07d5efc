// Stand-in for the Rajawali 3D engine's geometry store (not served by any registry). It keeps
// the data in Java buffers; nothing is uploaded, there is no GL here.
package rajawali;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class Geometry3D {
	public static class BufferInfo {
		public FloatBuffer buffer;
	}

	protected BufferInfo mVertexBufferInfo = new BufferInfo();
	protected FloatBuffer mNormals, mTextureCoords, mColors;
	protected IntBuffer mIndices;

	public void setData(float[] vertices, float[] normals, float[] textureCoords, float[] colors, int[] indices) {
		mVertexBufferInfo.buffer = floatBuffer(vertices);
		mNormals = floatBuffer(normals);
		mTextureCoords = floatBuffer(textureCoords);
		mColors = floatBuffer(colors);
		mIndices = IntBuffer.wrap(indices.clone());
	}

	private static FloatBuffer floatBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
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
