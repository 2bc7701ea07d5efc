package com.pelvator.VirtualFlag.Shaders;

import android.opengl.GLES20;

import com.pelvator.VirtualFlag.R;

import rajawali.materials.SimpleMaterial;

/**
 * Fades whatever it draws by overriding the fragment alpha with a value that decrAlpha lowers once
 * per call.
 */
public class BlackoutMaterial extends SimpleMaterial{
	
	protected static final String mCustomVShader =
		"attribute vec4 aPosition;" +
		"attribute vec4 aColor;" +
		"attribute vec4 aNormal;" +
		"uniform mat4 uMVPMatrix;" +
		"varying vec4 vColor;" + 
		"varying vec2 vTextureCoord;" +
		"void main() {" +
		"	gl_Position = uMVPMatrix * aPosition;" +
		"	vColor = aColor;" +
		"}";
	
	protected static final String mFShader =
			"precision mediump float;\n" +
			"varying vec2 vTextureCoord;\n" +
			"uniform sampler2D uDiffuseTexture;\n" +
			"varying vec4 vColor;\n" +
			"uniform float alpha; \n" +
			"void main() {\n" +
			"#ifdef TEXTURED \n" +
			"   vec4 color" +
			"  = texture2D(uDiffuseTexture, vTextureCoord);\n" +
			"   if (color.rgb == vec3(0.0,0.0,0.0))\n" +
			"       discard;\n" +
			"   else\n" +
			"       gl_FragColor = color;\n" +
			"#else\n" +
			"   gl_FragColor = vColor;\n" +
			"#endif\n" +
			"clamp(alpha, 0.000001, 1.0);\n" +
			"gl_FragColor = vec4(gl_FragColor.rgb,alpha); \n" +
			"}\n";
	
	// alpha communication
	protected int alphaHandle;
	private float alpha = 1.0f; 
	private float decrStepSize = 0.0f;
	
	public BlackoutMaterial() {
		super(RawMaterialLoader.fetch(R.raw.simple_material_vertex), mFShader);
	}
	
	@Override
	public void setShaders(String vertexShader, String fragmentShader) {
		super.setShaders(vertexShader, fragmentShader);
		// mProgram only exists once super.setShaders has linked the program, so the lookup has to
		// come after it. A result of -1 means the shader exposes no active "alpha" uniform.
		alphaHandle = GLES20.glGetUniformLocation(mProgram, "alpha");
		if (alphaHandle == -1) {
			throw new RuntimeException("Could not get uniform location for alpha");
        	}
	}
	
	public void decrAlpha() {
		// Nothing bounds alpha here, so every call lowers it by one more step.
		alpha -= decrStepSize;
	}
	
	public void setAlphaDecrStepSize(float currFPS, float decrTime) {
		// currFPS * decrTime is the number of frames we want to spend in decrTime seconds. So
		// the step size s is then defined by such a factor that times the number of 
		// frames we want to spend equals 1.0. It is used with a minus sign to decrease the alpha.
		// Example: 
		// currFPS = 60 ; decrTime = 2.0f; 60 * 2.0 = 120 ; s = 1.0 / 120 
		decrStepSize = (float) (1.0 / (currFPS * decrTime));
	}
	
	
	@Override
	public void useProgram() {
		super.useProgram();
		// glUniform1f writes to the program currently in use, so it has to run after
		// super.useProgram binds this program.
		GLES20.glUniform1f(alphaHandle, alpha);
	}
}
