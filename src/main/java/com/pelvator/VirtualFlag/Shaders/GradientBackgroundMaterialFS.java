/*
 * Draws a full-screen two-color gradient: the vertex shader is loaded from the raw resource
 * simple_material_vertex and the fragment shader is the inline mCustomFShader. setShaders looks up
 * six uniform handles, the setters only store plain Java fields, and useProgram pushes every
 * stored value to the GPU each time it runs. Setters therefore take effect at the next useProgram
 * call. Colors are passed in as 0–255 values and scaled to [0,1] on entry.
 */
package com.pelvator.VirtualFlag.Shaders;

import android.opengl.GLES20;

import com.pelvator.VirtualFlag.R;

import rajawali.materials.SimpleMaterial;

public class GradientBackgroundMaterialFS extends SimpleMaterial{
	
	// mCustomFShader implements a quad gradient whose inner size is set by the size uniform
	protected static final String mCustomFShader =
			 "	#ifdef GL_ES \n" +
		        "    precision mediump float; \n" +
		        "#endif \n" +
		        "    uniform float size; \n" +
		        "    uniform int gradientType; \n" + 
		        " 	uniform vec2 resolution;\n" +
		        " uniform float gSize;\n" +
		        "uniform vec3 innerColor; \n" +
		        "uniform vec3 outerColor; \n" +
		        "void main()                 \n" +
		        "{ \n" +
		        "	vec2 position = ( gl_FragCoord.xy / resolution.xy ); \n" +
		        "	float glow = 0.; \n" +
		        "	float oneMinusSize = 1. - size; \n" +
		        "	float invSize = 1./size+gSize; \n" +
		        "    if(gradientType != 1){ \n" +
		        "    	glow += clamp(position.x - oneMinusSize, 0., 1.) * invSize; \n" +
		        "    	glow += clamp((1. - position.x) - oneMinusSize, 0., 1.) * invSize; \n" +
		        "    } \n" +
		        "    if(gradientType != 2){ \n" +
		        "    	glow += clamp(position.y - oneMinusSize, 0., 1.) * invSize; \n" +
		        "    	glow += clamp((1. - position.y) - oneMinusSize, 0., 1.) * invSize; \n" +
		        "    } \n" +
		        "	gl_FragColor = vec4( mix(innerColor,outerColor, glow), 1.0 ); \n" +
		        "}";
	
	// handlers
	protected int sizeHandle;		
	/**
	 * Each handle is filled by setShaders; GL reports -1 for a uniform that the compiled shader
	 * does not actively use, so removing a uniform's use from the shader makes setShaders throw.
	 */
	protected int gSizeHandle;
	protected int gradientTypeHandle;
	protected int resHandle;
	protected int innerColorHandle;
	protected int outerColorHandle;
	
	// variables
	private float size = 0.5f; 		// 0.5 is a centered quad
	/**
	 * Added to 1/size in the shader (1./size+gSize), so it raises the slope of every edge ramp
	 * without moving where the ramp starts.
	 */
	private float gSize = 0.0f;
	private float ir = 1.0f	;			// default: red inner color 
	private float ig = 0.0f;
	private float ib = 0.0f;

	private float or = 0.0f;			// default: green outer color
	private float og = 1.0f;
	private float ob = 0.0f;
	
	/**
	 * Shader branches: 1 keeps only the top/bottom (y) terms, 2 keeps only the left/right (x)
	 * terms, and any other value keeps both.
	 */
	private int gradientType = 0; 
	/**
	 * gl_FragCoord is in pixels, so these must match the surface size in pixels for position to
	 * span 0..1 across the screen.
	 */
	private float xResolution = 0.0f;
	private float yResolution = 0.0f;
	
	/**
	 * Calls the inherited no-argument setShaders so that the overriding two-argument setShaders
	 * runs and the handles are resolved right after construction.
	 */
	public GradientBackgroundMaterialFS() {
		super(RawMaterialLoader.fetch(R.raw.simple_material_vertex), mCustomFShader);
		setShaders();
	}
	
	@Override
	public void setShaders(String vertexShader, String fragmentShader) {
		super.setShaders(vertexShader, fragmentShader);
		// Handles must be read from mProgram after super.setShaders has built it, hence the order.
		sizeHandle = GLES20.glGetUniformLocation(mProgram, "size");
		if (sizeHandle == -1) {
			throw new RuntimeException("Could not get uniform location for size");
        }
		gSizeHandle = GLES20.glGetUniformLocation(mProgram, "gSize");
		if (gSizeHandle == -1) {
			throw new RuntimeException("Could not get uniform location for gSize");
        }
		gradientTypeHandle = GLES20.glGetUniformLocation(mProgram, "gradientType");
		if (gradientTypeHandle == -1) {
			throw new RuntimeException("Could not get uniform location for gradientType");
        }
		resHandle = GLES20.glGetUniformLocation(mProgram, "resolution");
		if (resHandle == -1) {
			throw new RuntimeException("could not get uniform location for resolution");
		}
		innerColorHandle = GLES20.glGetUniformLocation(mProgram, "innerColor");
		if (innerColorHandle == -1) {
			throw new RuntimeException("could not get uniform location for innerColor");
		}
		outerColorHandle = GLES20.glGetUniformLocation(mProgram, "outerColor");
		if (outerColorHandle == -1) {
			throw new RuntimeException("could not get uniform location for outerColor");
		}
		
	}	
	
	/**
	 * All six uniforms are re-sent on every call, so the Java fields are the single source of
	 * truth.
	 */
	@Override
	public void useProgram() {
		super.useProgram();
		GLES20.glUniform1f(sizeHandle, size);
		GLES20.glUniform1f(gSizeHandle, gSize);
		GLES20.glUniform1i(gradientTypeHandle, gradientType);
		GLES20.glUniform2f(resHandle, xResolution, yResolution);
		GLES20.glUniform3f(innerColorHandle, ir,ig,ib );
		GLES20.glUniform3f(outerColorHandle, or,og,ob );
	}
	
	// Reminder: the color in the fragment shader has to be given as float in [0,1] 
	public float toShaderColor(float in) {		
		// Maps 0–255 to 0–1, e.g. 255 gives 1.0 and 128 gives about 0.502.
		return (float) (in * (1/255.0));
	}
	
	/**
	 * Example with size 0.5, gradientSize 0: invSize is 2, and a pixel at x = 0.75 of the width
	 * adds clamp(0.75-0.5)*2 = 0.5 to glow, while the center pixel adds 0.
	 */
	public void setGradient(float size, float gradientSize, int gradientType, int xres, int yres, 
				 			float ir, float ig, float ib, float or, float og, float ob	) {
		this.size = size;			// offset
		this.gSize = gradientSize;	// size
		this.gradientType = gradientType;
		this.xResolution = xres;
		this.yResolution = yres;
		this.ir = toShaderColor(ir);	// inner color
		this.ig = toShaderColor(ig);
		this.ib = toShaderColor(ib);
		this.or = toShaderColor(or);	// outer color
		this.og = toShaderColor(og);
		this.ob = toShaderColor(ob);
	}
	
	/**
	 * Takes 0–255 components and stores them already scaled by toShaderColor.
	 */
	public void setInnerColor(float r, float g, float b) {
		this.ir = toShaderColor(r);
		this.ig = toShaderColor(g);
		this.ib = toShaderColor(b);
	}
	
	public void setOuterColor(float r, float g, float b) {
		this.or = toShaderColor(r);
		this.og = toShaderColor(g);
		this.ob = toShaderColor(b);
	}
	
	/**
	 * Stored as size: smaller values push the ramp start (1 - size) toward the screen edges.
	 */
	public void setGradientOffset(float size) {
		this.size = size;
	}
	
	public void setGradientSize(float gsize) {
		this.gSize = gsize;
	}
	
	public void setGradientType(int gradientType) {
		this.gradientType = gradientType;
	}
}
