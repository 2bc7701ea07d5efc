// Stand-in for the Rajawali 3D engine's unlit material (not served by any registry).
package rajawali.materials;

public class SimpleMaterial extends AMaterial {
	/**
	 * The shader sources are empty here, unlike Rajawali's built-in GLSL.
	 */
	public SimpleMaterial() {
		this("", "");
	}

	public SimpleMaterial(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}
}
