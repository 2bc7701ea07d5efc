package com.pelvator.VirtualFlag.Models;

import rajawali.math.Number3D;

/**
 * Particle
 *
 * Accesses its position, previous position and acceleration in shared data arrays
 * at {@code arrayIndex} and provides accessor functions for this data.
 *
 * Implements the verlet integration.
 *
 */
public class Particle{
    /**
     * Multiplies the acceleration in timeStep, so it acts as the squared step size of the
     * integration.
     */
    float    TIME_STEPSIZE2  = 0.25f;
    /**
     * Fraction of the velocity lost each step: (1 - 0.05) keeps 95% of the previous displacement.
     */
    float    DAMPING         = 0.05f;
    /**
     * Offset of this particle's x value in the shared arrays; y and z follow at +1 and +2, so
     * every array needs at least arrayIndex + 3 entries.
     */
    int      arrayIndex;
    /**
     * These arrays are shared with other particles and are written in place, never copied.
     */
    float[]  posV;
    float[]  oldPosV;
    float[]  acceleration;
    public   boolean moveable;
    float    mass;
    float    savedX, savedY, savedZ;

    /**
     * Creates a new {@link Particle} with access to the shared data arrays.
     * Sets the mass of the particles to 1f and the moveable flag to true
     */
    public Particle(int _arrayIndex,
                    float[] _posV,
                    float[] _oldPosV,
                    float[] _acceleration)
    {
        arrayIndex   = _arrayIndex;
        posV         = _posV;
        oldPosV      = _oldPosV;
        acceleration = _acceleration;
        moveable     = true;
        mass         = 1;
    }

    /**
     * Returns a new {@link rajawali.math.Number3D Number3D}-Object at the position of the {@link Particle}
     *
     * @return new Number3D-object at particle position
     */
    public Number3D getPos() {
        return new Number3D(posV[arrayIndex], posV[arrayIndex + 1], posV[arrayIndex + 2]);
    }

    public float getXPos() {
        return posV[arrayIndex];
    }

    public float getYPos() {
        return posV[arrayIndex + 1];
    }

    public float getZPos() {
        return posV[arrayIndex + 2];
    }

    /**
     * Integrating the movement of the {@link Particle} by using Verlet Integration.
     */
    public void timeStep() {
        // Unmovable particles keep their position, and their acceleration is not reset here, so
        // forces added to them keep adding up.
        if (moveable) {
            // The current position must be saved before it is overwritten, because it becomes the
            // old position for the next step.
            savedX                        = posV[arrayIndex];
            savedY                        = posV[arrayIndex + 1];
            savedZ                        = posV[arrayIndex + 2];
            // Verlet step: x + (x - old) * (1 - DAMPING) + a * TIME_STEPSIZE2. With x=1, old=0.8
            // and a=0.4: 1 + 0.2*0.95 + 0.1 = 1.29.
            posV[arrayIndex]              = (float) (posV[arrayIndex] + (posV[arrayIndex]     - oldPosV[arrayIndex]) * (1.0 - DAMPING) 
                                             + acceleration[arrayIndex ] * TIME_STEPSIZE2);
            posV[arrayIndex + 1]          = (float) (posV[arrayIndex + 1] + (posV[arrayIndex + 1] - oldPosV[arrayIndex + 1]) * (1.0 - DAMPING)
                                             + acceleration[arrayIndex + 1] * TIME_STEPSIZE2);
            posV[arrayIndex + 2]          = (float) (posV[arrayIndex + 2] + (posV[arrayIndex + 2] - oldPosV[arrayIndex + 2]) * (1.0 - DAMPING)
                                             + acceleration[arrayIndex + 2] * TIME_STEPSIZE2);
            oldPosV[arrayIndex]           = savedX;
            oldPosV[arrayIndex + 1]       = savedY;
            oldPosV[arrayIndex + 2]       = savedZ;
            // Forces build up between steps through addForce, so the acceleration is cleared once
            // it has been used.
            resetAcceleration();
        }
    }

    /**
     * Sets the acceleration of the particle to zero.
     */
    public void resetAcceleration() {
        acceleration[arrayIndex]     = 0;
        acceleration[arrayIndex + 1] = 0;
        acceleration[arrayIndex + 2] = 0;
    }

    /**
     * Moves the {@link Particle} by the given offset if it is moveable.
     *
     * @param offset {@link rajawali.math.Number3D Number3D}-Object containing the offset
     */
    public void offsetPos(Number3D offset) {
        // Offsets are ignored for unmovable particles, which keeps pinned points in place.
        if (moveable) {
            posV[arrayIndex]        += offset.x;
            posV[arrayIndex + 1]    += offset.y;
            posV[arrayIndex + 2]    += offset.z;
        }
    }

    /**
     * Adds the given force vector, divided by the mass, to the current acceleration.
     *
     * @param force Number3D-Object containing the forcevector
     */
    public void addForce(Number3D force) {
        // Mass is 1 unless changed, so by default the force is added to the acceleration
        // unchanged.
        acceleration[arrayIndex]     += force.x/mass;
        acceleration[arrayIndex + 1] += force.y/mass;
        acceleration[arrayIndex + 2] += force.z/mass;
    }

    public void makeUnmovable() {
        moveable = false;
    }
}
