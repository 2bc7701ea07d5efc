/*
 * Builds a flat, double-sided rectangle in the z = 0 plane from four edge coordinates and hands it
 * to the Rajawali engine as a two-triangle mesh. The constructor stores the bounds and then calls
 * init, which fills the vertex, normal, texture-coordinate, color and index arrays and passes them
 * all to setData.
 */
package com.pelvator.VirtualFlag.Models;

import android.graphics.Color;
import android.opengl.GLES20;

import rajawali.BaseObject3D;

public class BackgroundPlane extends BaseObject3D
{
	float[] vertices, textureCoords, normals, colors;
	int[] triangles;
	int numberOfTriangles;
	float top, bottom, left, right;

	public BackgroundPlane(float top, float bottom, float left, float right)
	{
		super();
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;

		// init reads the four bounds, so they must be assigned before this call.
		init();
	}

	protected void init()
	{
		setDoubleSided(true);

		vertices = new float[12];
		textureCoords = new float[8];
		normals = new float[12];
		colors = new float[16];
		
		numberOfTriangles = 2;
		triangles = new int[numberOfTriangles*3];
		
		// Every vertex gets the normal (0, 0, -1) and the texture coordinate (0, 0), so the whole
		// quad maps to a single texture coordinate.
		for (int i = 0; i < 4; i++) {
			normals[i*3 + 0] = 0.f;
			normals[i*3 + 1] = 0.f;
			normals[i*3 + 2] = -1.f;
			
			textureCoords[i*2 + 0] = 0.f;
			textureCoords[i*2 + 1] = 0.f;
		}
		
		// Corners in index order: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left.
		vertices[0] = left;
		vertices[1] = top;
		vertices[2] = 0.f;
		
		vertices[3] = right;
		vertices[4] = top;
		vertices[5] = 0.f;
		
		vertices[6] = right;
		vertices[7] = bottom;
		vertices[8] = 0.f;
		
		vertices[9] = left;
		vertices[10] = bottom;
		vertices[11] = 0.f;
		
		// Each vertex takes four color slots (red, green, blue, alpha) starting at offset 4*i.
		for (int i = 0; i < 4; i++) {
			if (i > 3) {
                colors[4 * i] = Color.red(Color.GREEN);
                colors[4 * i + 1] = Color.green(Color.GREEN);
                colors[4 * i + 2] = Color.blue(Color.GREEN);
                colors[4 * i + 3] = 1.f;
        	} else {
                colors[4 * i] = Color.red(Color.YELLOW);
                colors[4 * i + 1] = Color.green(Color.YELLOW);
                colors[4 * i + 2] = Color.blue(Color.YELLOW);
                colors[4 * i + 3] = 1.f;
        	}
		}

		// Triangles (0, 2, 3) and (0, 1, 2) split the quad along its top-left to bottom-right
		// diagonal. setDoubleSided keeps both faces visible whichever way they wind.
		triangles[0] = 0;
		triangles[1] = 2;
		triangles[2] = 3;
		triangles[3] = 0;
		triangles[4] = 1;
		triangles[5] = 2;
		
		setData(vertices, GLES20.GL_DYNAMIC_DRAW, normals, GLES20.GL_DYNAMIC_DRAW, 
				textureCoords, GLES20.GL_DYNAMIC_DRAW, colors, GLES20.GL_DYNAMIC_DRAW, triangles,
				GLES20.GL_DYNAMIC_DRAW);
	}
}
