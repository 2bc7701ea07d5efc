/*
 * Draws geometry with a vertex shader that passes the per-vertex color on, paired with the
 * fragment shader loaded from the raw resource simple_material_fragment. The inline mCustomFShader
 * string is not handed to the base constructor.
 */
package com.pelvator.VirtualFlag.Shaders;

import com.pelvator.VirtualFlag.R;

import rajawali.materials.SimpleMaterial;

public class ShowNormalsMaterial extends SimpleMaterial {


	/**
	 * Outputs only position and vColor; vTextureCoord is declared but never assigned here.
	 */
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
	
	
	protected static final String mCustomFShader =
			"precision mediump float;" +
			"void main() {" +
			"   vec4 newColor = vec4(1.0, 1.0, 1.0, 1.0);" +
			"	gl_FragColor = newColor;" +
			"}";
	
	
	public ShowNormalsMaterial() {
		super(mCustomVShader, RawMaterialLoader.fetch(R.raw.simple_material_fragment));
	}
	
	/**
	 * Adds no behavior: it passes both sources straight to the base class.
	 */
	@Override
	public void setShaders(String vertexShader, String fragmentShader) {
		super.setShaders(vertexShader, fragmentShader);
	}

}
