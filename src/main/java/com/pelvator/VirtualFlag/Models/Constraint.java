/*
 * Keeps two cloth particles at the distance they had when the constraint was built, by nudging
 * their positions in the shared posV array. Cloth builds many of these and calls satisfyConstraint
 * on each one several times per step. This class never changes the position of a particle that is
 * not moveable.
 */
package com.pelvator.VirtualFlag.Models;

import rajawali.math.Number3D;

public class Constraint
{
    int particle1IDX, particle2IDX;
    float[] posV, oldPosV, acceleration;
    float rest_distance;
    Particle[] particles;

    public Constraint(int p1IDX, int p2IDX, float[] posV, float[] oldPosV, float[] acceleration, 
    		Particle[] particles)
    {
        // Indices are stored premultiplied by 3 so they address posV directly; particles[index/3]
        // recovers the particle.
        particle1IDX = p1IDX*3;
        particle2IDX = p2IDX*3;

        // The arrays are held by reference, so edits made here are seen by Cloth and by every
        // Particle that shares them.
        this.particles = particles;
        this.posV = posV; 
        this.oldPosV = oldPosV;
        this.acceleration = acceleration;

        // The rest length is taken from the positions at construction time.
        Number3D restVector = new Number3D(posV[particle2IDX + 0] - posV[particle1IDX + 0], 
        							posV[particle2IDX + 1] - posV[particle1IDX + 1], 
        							posV[particle2IDX + 2] - posV[particle1IDX + 2]);
        rest_distance = restVector.length();
    }

    public void satisfyConstraint()
    {
        double x = posV[particle2IDX + 0] - posV[particle1IDX + 0];
        double y = posV[particle2IDX + 1] - posV[particle1IDX + 1];
        double z = posV[particle2IDX + 2] - posV[particle1IDX + 2];

        double current_distance = Math.sqrt(x*x + y*y + z*z);
        // Relative error: with rest 10 and current 12, multip = 1/6, so the 12-unit difference
        // scales to 2 and each end moves 1, restoring a distance of 10. A compressed pair gets a
        // negative factor and is pushed apart. If the particles coincide, current_distance is 0
        // and the correction becomes NaN.
        double multip = 1 - rest_distance / current_distance;
        x *= multip*0.5;
        y *= multip*0.5;
        z *= multip*0.5;

        // If one end is pinned, only the other end moves, and by half the error, so repeated
        // sweeps are needed to close the gap.
        if(particles[particle1IDX/3].moveable) {
        	posV[particle1IDX + 0] += x;
        	posV[particle1IDX + 1] += y;
        	posV[particle1IDX + 2] += z;
        }
        
        if(particles[particle2IDX/3].moveable) {
        	posV[particle2IDX + 0] -= x;
        	posV[particle2IDX + 1] -= y;
        	posV[particle2IDX + 2] -= z;
        }
    }
}
