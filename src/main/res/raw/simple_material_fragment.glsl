precision mediump float;
varying vec2 vTextureCoord;
varying vec4 vColor;
uniform sampler2D uDiffuseTexture;

void main() {
#ifdef TEXTURED
	gl_FragColor = texture2D(uDiffuseTexture, vTextureCoord);
#else
	gl_FragColor = vColor;
#endif
}
