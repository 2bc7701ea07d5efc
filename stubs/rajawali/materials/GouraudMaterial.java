// Stand-in for the Rajawali 3D engine's lit (Gouraud) material (not served by any registry).
package rajawali.materials;

public class GouraudMaterial extends AMaterial {
	/**
	 * The shader sources are empty here, unlike Rajawali's built-in GLSL.
	 */
	public GouraudMaterial() {
		super("", "");
	}
}
