// Stand-in for the Rajawali 3D engine's material base (not served by any registry). It keeps the
// shader sources and counts a program for each set of them; nothing is compiled, there is no GL
// here.
package rajawali.materials;

import java.util.ArrayList;

import rajawali.lights.PointLight;

public abstract class AMaterial {
	private static int sProgramCount;
	protected String mVertexShader, mFragmentShader;
	protected int mProgram;
	protected boolean mUseColor;
	protected ArrayList<PointLight> mLights = new ArrayList<PointLight>();

	public AMaterial(String vertexShader, String fragmentShader) {
		mVertexShader = vertexShader;
		mFragmentShader = fragmentShader;
	}

	public void setShaders() {
		setShaders(mVertexShader, mFragmentShader);
	}

	public void setShaders(String vertexShader, String fragmentShader) {
		mVertexShader = vertexShader;
		mFragmentShader = fragmentShader;
		mProgram = ++sProgramCount;
	}

	/** Sets the shaders up first when they have not been. */
	public void useProgram() {
		if (mProgram == 0) {
			setShaders();
		}
	}

	public void reload() {
		setShaders();
	}

	public void setUseColor(boolean useColor) {
		mUseColor = useColor;
	}

	public ArrayList<PointLight> getLights() {
		return mLights;
	}

	public void setLights(ArrayList<PointLight> lights) {
		mLights = lights;
	}
}
