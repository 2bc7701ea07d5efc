// Stand-in for the Rajawali 3D engine's scene object (not served by any registry). It keeps the
// object's geometry, pose, material, textures, lights and draw flags; it draws nothing, there is
// no GL here.
package rajawali;

import java.util.ArrayList;

import android.opengl.GLES20;

import rajawali.lights.PointLight;
import rajawali.materials.AMaterial;
import rajawali.materials.TextureInfo;
import rajawali.math.Number3D;
import rajawali.math.Quaternion;
import rajawali.util.ColorPickerInfo;

public class BaseObject3D {
	protected Geometry3D mGeometry = new Geometry3D();
	protected final Number3D mPosition = new Number3D();
	protected final Quaternion mOrientation = new Quaternion();
	protected float mScale = 1;
	protected AMaterial mMaterial;
	protected ArrayList<PointLight> mLights = new ArrayList<PointLight>();
	protected ArrayList<TextureInfo> mTextures = new ArrayList<TextureInfo>();
	protected boolean mDoubleSided, mTransparent, mDepthTestEnabled, mDepthMaskEnabled, mBlendingEnabled;
	protected int mBlendFuncSFactor, mBlendFuncDFactor;
	protected int mDrawingMode = GLES20.GL_TRIANGLES;

	/**
	 * This keeps only the vertices and ignores the normals, texture coordinates, colours, indices
	 * and all usage flags, while Rajawali stores and uploads every one of these buffers.
	 */
	public void setData(float[] vertices, int verticesUsage, float[] normals, int normalsUsage,
			float[] textureCoords, int textureCoordsUsage, float[] colors, int colorsUsage,
			int[] indices, int indicesUsage) {
		mGeometry.setVertices(vertices);
	}

	public Geometry3D getGeometry() {
		return mGeometry;
	}

	/** The object's own position: changing the returned vector moves the object. */
	public Number3D getPosition() {
		return mPosition;
	}

	public void setPosition(Number3D position) {
		setPosition(position.x, position.y, position.z);
	}

	public void setPosition(float x, float y, float z) {
		mPosition.x = x;
		mPosition.y = y;
		mPosition.z = z;
	}

	public void setX(float x) {
		mPosition.x = x;
	}

	public void setY(float y) {
		mPosition.y = y;
	}

	public void setZ(float z) {
		mPosition.z = z;
	}

	public float getZ() {
		return mPosition.z;
	}

	/** The object's own orientation: changing the returned quaternion turns the object. */
	public Quaternion getOrientation() {
		return mOrientation;
	}

	public void setOrientation(Quaternion orientation) {
		mOrientation.w = orientation.w;
		mOrientation.x = orientation.x;
		mOrientation.y = orientation.y;
		mOrientation.z = orientation.z;
	}

	/** Turns the object by angle degrees around axis, after its current orientation when append. */
	public void rotateAround(Number3D axis, float angle, boolean append) {
		Number3D a = axis.clone();
		a.normalize();
		double half = Math.toRadians(angle) / 2;
		float s = (float) Math.sin(half);
		Quaternion q = new Quaternion((float) Math.cos(half), a.x * s, a.y * s, a.z * s);
		if (!append) {
			mOrientation.setIdentity();
		}
		mOrientation.multiply(q);
	}

	public void setRotY(float angle) {
		rotateAround(new Number3D(0, 1, 0), angle, false);
	}

	public void setScale(float scale) {
		mScale = scale;
	}

	public AMaterial getMaterial() {
		return mMaterial;
	}

	/** The material shares this object's lights. */
	public void setMaterial(AMaterial material) {
		mMaterial = material;
		material.setLights(mLights);
	}

	public void addLight(PointLight light) {
		mLights.add(light);
	}

	public PointLight getLight(int index) {
		return mLights.get(index);
	}

	public void addTexture(TextureInfo textureInfo) {
		mTextures.add(textureInfo);
	}

	public void removeTexture(TextureInfo textureInfo) {
		mTextures.remove(textureInfo);
	}

	public ArrayList<TextureInfo> getTextureInfoList() {
		return mTextures;
	}

	public void setDoubleSided(boolean doubleSided) {
		mDoubleSided = doubleSided;
	}

	public void setTransparent(boolean transparent) {
		mTransparent = transparent;
	}

	public void setDepthTestEnabled(boolean enabled) {
		mDepthTestEnabled = enabled;
	}

	public void setDepthMaskEnabled(boolean enabled) {
		mDepthMaskEnabled = enabled;
	}

	public void setBlendingEnabled(boolean enabled) {
		mBlendingEnabled = enabled;
	}

	public void setBlendFunc(int sFactor, int dFactor) {
		mBlendFuncSFactor = sFactor;
		mBlendFuncDFactor = dFactor;
	}

	public void setDrawingMode(int drawingMode) {
		mDrawingMode = drawingMode;
	}

	/** Makes the material's program current, as a draw would; nothing is drawn. */
	public void render(Camera camera, float[] projMatrix, float[] vMatrix, ColorPickerInfo pickerInfo) {
		if (mMaterial != null) {
			mMaterial.useProgram();
		}
	}
}
