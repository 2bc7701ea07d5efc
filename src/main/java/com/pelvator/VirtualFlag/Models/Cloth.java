/*
 * Simulates a rectangular cloth as a grid of particles joined by distance constraints, and exposes
 * the grid as a Rajawali mesh whose vertex positions change over time. The particles, every
 * Constraint and the mesh all work on the same posV, oldPosV and acceleration arrays, so relaxing
 * constraints or stepping particles moves the rendered vertices directly. A caller applies forces
 * with addForce or addWindForcesForTriangle, advances with timeStep, then calls refreshData to
 * copy posV into the vertex buffer. hasRotated must follow any orientation change so that forces
 * are rotated into the cloth's own frame.
 */
package com.pelvator.VirtualFlag.Models;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

import android.opengl.GLES20;

import rajawali.BaseObject3D;
import rajawali.math.Number3D;
import rajawali.math.Quaternion;
import rajawali.util.BufferUtil;

public class Cloth extends BaseObject3D
{
    float[] textureCoords, normals, colors;
    /**
     * Flat xyz triples: particle i sits at offsets 3i to 3i+2. These arrays are shared by
     * reference with every Particle and Constraint.
     */
    float[] oldPosV, posV, acceleration;
    Particle[] particles;
    Constraint[] constraints;
    int[] triangles;
    int xParticles, yParticles, numberOfConstraints, numberOfParticles, numberOfTriangles;
    float xSegSize, ySegSize;
    boolean[] movable;
    boolean flipx, flipy;
    /**
     * Inverse of the orientation captured by the last hasRotated call; identity until then.
     */
    Quaternion rotationCompensation;

    /**
     * Relaxation sweeps per timeStep; more sweeps make the cloth stiffer, at a linear extra cost.
     */
    int CONSTRAINT_ITERATIONS = 3;
    float particleMass = 1.f;

    /**
     * Scratch coordinates that addWindForcesForTriangle overwrites for each triangle.
     */
    float _p1x, _p1y, _p1z, _p2x, _p2y, _p2z, _p3x, _p3y, _p3z;

    public Cloth(int xSegments, int ySegments, boolean flipx, boolean flipy)
    {
        super();

        // Segments count cells, so each axis has one more particle than segments. Each axis needs
        // at least one segment, because init divides by xParticles-1 and yParticles-1.
        this.xParticles = xSegments + 1;
        this.yParticles = ySegments + 1;

        // The cell size keeps the cloth near 100 units wide: 9 segments give 10 particles 10 units
        // apart, spanning 90 units. Rows use the same size, so cells are square and the height
        // follows the y count.
        xSegSize = 100f/xParticles;
        ySegSize = xSegSize;

        this.flipx = flipx;
        this.flipy = flipy;

        init();
    }

    protected void init()
    {
        setDoubleSided(true);
        setTransparent(false);

        rotationCompensation = new Quaternion().setIdentity();
        
        numberOfParticles = xParticles * yParticles;

        particles = new Particle[numberOfParticles];
        posV = new float[numberOfParticles * 3];
        oldPosV = new float[numberOfParticles * 3];
        acceleration = new float[numberOfParticles * 3];
        
        textureCoords = new float[numberOfParticles * 2];
        normals = new float[numberOfParticles * 3];
        colors = new float[numberOfParticles *4];
        
        numberOfTriangles = (xParticles-1) * (yParticles-1) * 2;
        this.triangles = new int[numberOfTriangles*3];
        
        numberOfConstraints = xParticles*yParticles*4 - (xParticles*2+yParticles*2);
        
        numberOfConstraints += (xParticles*2 + yParticles*2);

        int idx = 0;

        float xLenAdjust, yLenAdjust;

        // Half the total width and height, used to center the grid on the origin. With 10
        // particles 10 units apart, x runs from -45 to 45.
        xLenAdjust = xSegSize*(xParticles-1);
        yLenAdjust = ySegSize*(yParticles-1);

        xLenAdjust /= 2;
        yLenAdjust /= 2;
        
        // --- create points (Particles), assign them to list
        for(int y = 0; y < yParticles; y++)
        {
            for(int x = 0; x < xParticles; x++)
            {
            	int idx3 = idx*3;
                // Each Particle receives its offset idx*3 together with the shared arrays, rather
                // than its own copy of the coordinates.
                particles[idx] = new Particle(idx3, posV, oldPosV, acceleration);
                posV[idx3 + 0] = -xLenAdjust + (x*xSegSize);
                posV[idx3 + 1] = -yLenAdjust + (y*ySegSize);
                // Each row sits 0.1 further along z, so the initial sheet is slightly tilted
                // rather than exactly flat. Old and current positions start out identical.
                posV[idx3 + 2] = (float)(y*0.1);
                oldPosV[idx3 + 0] = -xLenAdjust + (x*xSegSize);
                oldPosV[idx3 + 1] = -yLenAdjust + (y*ySegSize);
                oldPosV[idx3 + 2] = (float)(y*0.1);
                acceleration[idx3 + 0] = 0;
                acceleration[idx3 + 1] = 0;
                acceleration[idx3 + 2] = 0;
                
                normals[idx3 + 0] = 0.f;
    			normals[idx3 + 1] = 0.f;
    			normals[idx3 + 2] = -1.f;
    			
    			float xx;
    			// Texture u runs with x but is reversed when flipx is set. v is reversed by
    			// default (row 0 gets v = 1) and runs with y only when flipy is set. For example,
    			// with 10 columns and flipx, column 0 gets u = 9/9 = 1.
    			if (flipx) {
    				xx = (xParticles-1) - x;
    			} else {
    				xx = x;
    			}
    			
    			float yy;
    			if (flipy) {
    				yy = y;
    			} else {
    				yy = (yParticles-1) - y;
    			}

				textureCoords[idx*2 + 0] = 1.f / (xParticles-1) * (xx);
				textureCoords[idx*2 + 1] = 1.f / (yParticles-1) * (yy);
				
				int idx4 = idx * 4;
				
				// Particle 1 is colored green; every other particle, including particle 0, is red.
				if (idx == 0) {
					colors[idx4 + 0] = 1.f;
					colors[idx4 + 1] = 0.f;
					colors[idx4 + 2] = 0.f;
					colors[idx4 + 3] = 1.f;
				} else if (idx == 1) {
					colors[idx4 + 0] = 0.f;
					colors[idx4 + 1] = 1.f;
					colors[idx4 + 2] = 0.f;
					colors[idx4 + 3] = 1.f;
				} else {
					colors[idx4 + 0] = 1.f;
					colors[idx4 + 1] = 0.f;
					colors[idx4 + 2] = 0.f;
					colors[idx4 + 3] = 1.f;
				}
				
                idx++;
            }
        }
        
        // --- build triangle indices, two triangles per grid cell
        idx = 0;
        
        // Each cell (x, y) has corners a = y*xParticles+x, b = a+xParticles, c = b+1 and d = a+1,
        // and yields the triangles (a, b, c) and (a, c, d). With 10 columns, cell (0, 0) gives 0,
        // 10, 11 and 0, 11, 1. The inner loop visits the last column but writes nothing there, so
        // idx counts cells only.
        for(int y = 0; y < yParticles-1; y++)
        {
            for(int x = 0; x < xParticles; x++)
            {
            	int idx2 = idx * 6;
                if(x < xParticles-1)
                {
                	// first triangle
                	triangles[idx2 + 0] = y * xParticles + x;
                	triangles[idx2 + 1] = (y + 1) * xParticles + x;
                	triangles[idx2 + 2] = (y + 1) * xParticles + x + 1;

                	// second triangle
                	triangles[idx2 + 3] = y * xParticles + x;
                	triangles[idx2 + 4] = (y + 1) * xParticles + x + 1;
                	triangles[idx2 + 5] = y * xParticles + x + 1;
                	idx++;
                }
            }
        }
        
        // For each particle, this links the neighbours one step right, down, down-right and
        // down-left, plus the particle two steps away in each of those directions where it exists.
        // Every Constraint reads its rest length from posV when it is constructed, so this must
        // run after the positions above are set.
        Vector<Constraint> tempConstVector = new Vector<Constraint>();
        // --- assign constraints
        for(int y = 0; y < yParticles; y++)
        {
            for(int x = 0; x < xParticles; x++)
            {
                if(x < xParticles-1)
                {
                    tempConstVector.add(new Constraint(y*xParticles + x, y*xParticles + (x+1), posV, oldPosV, acceleration, particles));
                    if(x < xParticles-2)
                        tempConstVector.add(new Constraint(y*xParticles + x, y*xParticles + (x+2), posV, oldPosV, acceleration, particles));
                }

                if(y < yParticles-1)
                {
                    tempConstVector.add(new Constraint(y*xParticles + x, (y+1)*xParticles + x, posV, oldPosV, acceleration, particles));
                    if(y < yParticles-2)
                        tempConstVector.add(new Constraint(y*xParticles + x, (y+2)*xParticles + x, posV, oldPosV, acceleration, particles));
                }

                if(x < xParticles-1 && y < yParticles-1)
                {
                    tempConstVector.add(new Constraint(y*xParticles + x, (y+1)*xParticles + x+1, posV, oldPosV, acceleration, particles));
                    if(x < xParticles-2 && y < yParticles-2)
                        tempConstVector.add(new Constraint(y*xParticles + x, (y+2)*xParticles + x+2, posV, oldPosV, acceleration,particles));
                }

                if(x > 0 && y < yParticles-1)
                {
                    tempConstVector.add(new Constraint(y*xParticles + x, (y+1)*xParticles + x-1, posV, oldPosV, acceleration,particles));
                    if(x > 1 && y < yParticles-2)
                        tempConstVector.add(new Constraint(y*xParticles + x, (y+2)*xParticles + x-2, posV, oldPosV, acceleration,particles));
                }
            }
        }
        
        int constraintIdx = 0;
        
        // The vector's size replaces the earlier count, so the array matches the constraints
        // actually built.
        numberOfConstraints = tempConstVector.size();
        
        constraints = new Constraint[numberOfConstraints];
        
        for (Constraint c : tempConstVector) {
        	constraints[constraintIdx++] = c;
        }
        
        tempConstVector.clear();
        
        // Pins the first particle of the first two and last two rows; with 10 rows, that is column
        // 0 of rows 0, 1, 8 and 9. With four rows or fewer, the first particle of every row is
        // pinned.
        for(int y = 0; y < yParticles; y++) {
        	if (y < 2 || y > yParticles - 3) {
                particles[y*xParticles].makeUnmovable();
        	}
        }

        // Only positions are marked dynamic, which matches refreshData replacing the vertex buffer
        // alone.
        setData(posV,      GLES20.GL_DYNAMIC_DRAW, normals, GLES20.GL_STATIC_DRAW, 
        		textureCoords, GLES20.GL_STATIC_DRAW, colors, GLES20.GL_STATIC_DRAW, triangles,
				GLES20.GL_STATIC_DRAW);
    }
    
    /**
     * Stores the inverse of the current orientation, so the force methods turn a world-space
     * direction into the cloth's local frame, where posV lives. Call this after every orientation
     * change, or forces keep using the old rotation.
     */
    public void hasRotated() {
    	rotationCompensation.setIdentity();
    	rotationCompensation.multiply(getOrientation().inverse());
    }
    
    public void refreshData() {
    	// Allocates a new direct buffer in native byte order on each call (four bytes per float),
    	// copies all of posV into it, and replaces the vertex buffer from offset 0.
    	FloatBuffer vbb = ByteBuffer.allocateDirect(posV.length * 4).order(
				ByteOrder.nativeOrder()).asFloatBuffer();
    	BufferUtil.copy(posV, vbb, posV.length, 0);
    	this.mGeometry.changeBufferData(mGeometry.getVertexBufferInfo(), vbb, 0);
    }

    public void timeStep()
    {
        // Constraints are relaxed in place one after another, so later ones see the corrections
        // made by earlier ones. Repeating the sweep brings lengths closer to rest before the
        // particles integrate.
        for(int j = 0; j < CONSTRAINT_ITERATIONS; j++)
        {
            for(int i = 0; i < constraints.length; i++)
            {
                constraints[i].satisfyConstraint();
            }
        }
        
        for(int i = 0; i < particles.length; i++)
        {
            particles[i].timeStep();
        }
    }

    public void addForce(Number3D direction)
    {
    	// The same rotated force is passed to every particle.
    	Number3D d = rotationCompensation.multiply(direction);
        for(int i = 0; i < particles.length; i++)
        {
            particles[i].addForce(d);
        }
    }

    public void addWindForcesForTriangle(Number3D direction)
    {
    	Number3D d = rotationCompensation.multiply(direction);
        for(int vertex = 0; vertex < triangles.length; vertex+=3)
        {
        	_p1x = particles[triangles[vertex]].getXPos();
        	_p1y = particles[triangles[vertex]].getYPos();
        	_p1z = particles[triangles[vertex]].getZPos();
            
        	_p2x = particles[triangles[vertex + 1]].getXPos();
        	_p2y = particles[triangles[vertex + 1]].getYPos();
        	_p2z = particles[triangles[vertex + 1]].getZPos();
        	
        	_p3x = particles[triangles[vertex+2]].getXPos();
        	_p3y = particles[triangles[vertex+2]].getYPos();
        	_p3z = particles[triangles[vertex+2]].getZPos();
            
        	_p2x -= _p1x;
        	_p2y -= _p1y;
        	_p2z -= _p1z;
            
        	_p3x -= _p1x;
        	_p3y -= _p1y;
        	_p3z -= _p1z;
            
            // Cross product (p3-p1) x (p2-p1); its length is twice the triangle's area.
            Number3D normal = new Number3D((_p3y*_p2z - _p3z*_p2y),
            							 (_p3z*_p2x - _p3x*_p2z), 
            							 (_p3x*_p2y - _p3y*_p2x));
            
            Number3D n2 = normal.clone();
            n2.normalize();
            
            // Scaling the unnormalized normal by the dot product of the unit normal with d gives a
            // force along the normal, sized twice the area times the wind's normal component.
            // Reversing the winding flips the sign of both factors, so the force points the same
            // way either way. Wind parallel to the surface gives zero.
            normal = normal.multiply(n2.dot(d));
            
            // All three corners receive the full force, so particles shared by several triangles
            // accumulate several contributions.
            particles[triangles[vertex]].addForce(normal);
            particles[triangles[vertex + 1]].addForce(normal);
            particles[triangles[vertex + 2]].addForce(normal);
        }
    }
}
