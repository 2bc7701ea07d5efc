/*
 * Builds a flat textured rectangle in the z = 0 plane, either from a given height and width or
 * from a text string drawn into a bitmap. The text constructor draws the string with Paint and
 * Canvas, registers the bitmap with the rendering engine's texture manager, places the rectangle's
 * edges according to the alignment, and then lets init build four vertices and two triangles from
 * those edges. The text version is drawn with alpha blending through a BlackoutMaterial, and
 * decrAlpha forwards to that material.
 */
package com.pelvator.VirtualFlag.Models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;

import com.pelvator.VirtualFlag.RenderingEngine;
import com.pelvator.VirtualFlag.Shaders.BlackoutMaterial;

import rajawali.BaseObject3D;
import rajawali.materials.TextureInfo;

public class TextPlane extends BaseObject3D
{
    float[]         vertices;
    float[]         normals;
    float[]         colors;
    int[]           triangles;
    Bitmap          textTexture;
    int             numberOfTriangles;
    float[]         textureCoords;
    
    TextureInfo     textTextureTextureInfo;
    RenderingEngine renderingEngine;
    BlackoutMaterial blackoutMaterial;
  
    /**
     * Edges of the rectangle in object space. init copies them straight into the vertex array, so
     * every constructor must set them before it calls init.
     */
    float
        halfHeight,
        halfWidth,
        top,
        bottom,
        left,
        right;
  
    /**
     * The height is halved into halfHeight and the width into halfWidth, which gives a plane
     * centred on the origin.
     */
    public TextPlane(float height, float width)
    {
        this.halfHeight = height/2;
        this.halfWidth = width/2;
        top    =  0 + this.halfHeight;
        bottom =  0 - this.halfHeight;
        left   =  0 - this.halfWidth;
        right  =  0 + this.halfWidth;
        init();
    } 
  
    /**
     * disappearTime and the engine's frame rate go to the material. align chooses which edge of
     * the text sits at x = 0.
     */
    public TextPlane(RenderingEngine parentRE, String text, int textSize, int color, boolean bold, boolean underline, int disappearTime, String align)
    {
        renderingEngine = parentRE;
        
        // This must run first because generateText sets halfHeight and halfWidth, which the
        // alignment below reads.
        textTexture = generateText(text, textSize, color, bold, underline);
        textTextureTextureInfo = renderingEngine.getTextureManager().addTexture(textTexture);
        
        // For example, a 100-pixel-wide bitmap gives halfWidth 50. Then "right" spans -100 to 0,
        // which puts the text's right edge at the origin, and "left" spans 0 to 100. Calling
        // equals on the literal means a null align ends up centred.
        if("right".equals(align))
        {
            this.top    =  0 + this.halfHeight;
            this.bottom =  0 - this.halfHeight;
            this.left   =  -2 * this.halfWidth;
            this.right  =  0;
        }
        else if("left".equals(align))
        {
            this.top    =  0 + this.halfHeight;
            this.bottom =  0 - this.halfHeight;
            this.left   =  0;
            this.right  =  2 * this.halfWidth;
        }
        else // any other alignment is centered
        {
            this.top    =  0 + this.halfHeight;
            this.bottom =  0 - this.halfHeight;
            this.left   =  0 - this.halfWidth;
            this.right  =  0 + this.halfWidth;
        }
        
        // init runs only after an edge layout is chosen, because it reads those edges.
        init();
        blackoutMaterial = new BlackoutMaterial();
        setMaterial(blackoutMaterial);
        blackoutMaterial.setAlphaDecrStepSize(renderingEngine.getFrameRate(), disappearTime);
        
        addTexture(textTextureTextureInfo);
        
        // Standard alpha blending lets transparent bitmap pixels and the material's alpha show the
        // scene behind the plane.
        setBlendingEnabled(true);
        setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        setDepthTestEnabled(true);
        setDepthMaskEnabled(true);
    }
  
    /**
     * Relies on blackoutMaterial, which only the text constructor creates.
     */
    public void decrAlpha()
    {
        blackoutMaterial.decrAlpha();
    }
    
    protected void init()
    {
        setDoubleSided(true);
        vertices = new float[12];
        textureCoords = new float[8];
        normals = new float[12];
        colors  = new float[16];
        numberOfTriangles = 2;
        triangles = new int[3 * numberOfTriangles];
        
        // all normals point along the negative z axis
        for (int i = 0; i < 4; ++i) {
            final int idx = 3 * i;
            normals[idx    ] =  0;
            normals[idx + 1] =  0;
            normals[idx + 2] = -1;
        }

        // Corners are ordered left-top, right-top, right-bottom, left-bottom, as indices 0 to 3.
        vertices[0 ] = left; vertices[1 ] = top;    vertices[2 ] = 0;
        vertices[3 ] = right; vertices[4 ] = top;    vertices[5 ] = 0;
        vertices[6 ] = right;	vertices[7 ] = bottom; vertices[8 ] = 0;
        vertices[9 ] = left;	vertices[10] = bottom; vertices[11] = 0;

        // The left-top vertex samples u = 1, v = 0 and the right-top vertex samples u = 0, so u
        // runs opposite to x.
        textureCoords[4] = 0;	textureCoords[5] = 1;
        textureCoords[6] = 1;   textureCoords[7] = 1;
        textureCoords[0] = 1;	textureCoords[1] = 0;
        textureCoords[2] = 0;	textureCoords[3] = 0;

        for ( int i = 0; i < 4; ++i )
        {
            final int idx = 4 * i;
            if ( i > 3 )	{
                colors[idx    ] = Color.red(Color.GREEN);
                colors[idx + 1] = Color.green(Color.GREEN);
                colors[idx + 2] = Color.blue(Color.GREEN);
                colors[idx + 3] = 1;
            }
            else {
                colors[idx    ] = Color.red(Color.YELLOW);
                colors[idx + 1] = Color.green(Color.YELLOW);
                colors[idx + 2] = Color.blue(Color.YELLOW);
                colors[idx + 3] = 1;
            }
        }

        // Both triangles share the diagonal from vertex 0 to vertex 2.
        triangles[0] = 0; triangles[1] = 2; triangles[2] = 3;
        triangles[3] = 0; triangles[4] = 1; triangles[5] = 2;
        
        setData(vertices, GLES20.GL_DYNAMIC_DRAW, normals,
                GLES20.GL_DYNAMIC_DRAW, textureCoords,
                GLES20.GL_DYNAMIC_DRAW,  colors,
                GLES20.GL_DYNAMIC_DRAW, triangles, GLES20.GL_DYNAMIC_DRAW);  
    }

    public Bitmap generateText(String text, int textSize, int color, boolean bold, boolean underline)
    {
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(bold);
        textPaint.setUnderlineText(underline);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // Worked example: measureText 99.6 gives Width 100. An ascent of -18.2 becomes
        // (int)(-17.7) = -17, so Base is 17. A descent of 4.3 gives Height (int)(21.8) = 21.
        int Width  = Math.abs((int) (textPaint.measureText(text) + 0.5f));
        float Base = Math.abs((int) (textPaint.ascent() + 0.5f));
        int Height = Math.abs((int) (textPaint.descent() + Base + 0.5f));
        // Bitmap pixels become object-space units one to one, and the text constructor's alignment
        // reads these halves.
        this.halfHeight = Height/2.0f;
        this.halfWidth = Width/2.0f;

        Bitmap texte = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
        Canvas canvasText = new Canvas(texte);
        // Drawing at y = Base places the baseline one ascent below the top, so ascenders fit
        // inside the bitmap and descenders use the rest of Height.
        canvasText.drawText(text, 0, Base, textPaint);
        return texte;
    }
}
