/*
 * Exercises the cloth simulation directly, in the per-frame order the tests use: add gravity, add
 * wind, take a time step, then copy the particle positions into the vertex buffer with
 * refreshData. It also checks that a force is applied in the cloth's own frame after the cloth
 * turns, and that the texture coordinates cover the whole picture with or without mirroring.
 */
package com.pelvator.VirtualFlag.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;

import rajawali.math.Number3D;

@RunWith(RobolectricTestRunner.class)
public class ClothTest {

	/** Shape 2 at performance 4, gravity 20 and wind 58 from direction 1, as the renderer sets them. */
	@Test
	public void gravityAndWindMoveTheFreeParticlesWhileThePoleHolds() {
		Cloth cloth = new Cloth(36, 26, false, false);
		int xp = cloth.xParticles, yp = cloth.yParticles;
		// These are the four pinned pole particles: the left ends of the first two rows and of the
		// last two rows. With 37 particles a row and 27 rows, their indices are 0, 37, 925 and
		// 962.
		int[] pole = {0, xp, (yp - 2) * xp, (yp - 1) * xp};
		Number3D[] poleStart = new Number3D[pole.length];
		for (int i = 0; i < pole.length; i++) {
			poleStart[i] = cloth.particles[pole[i]].getPos();
		}
		Number3D corner = cloth.particles[xp - 1].getPos();

		for (int frame = 0; frame < 100; frame++) {
			// Gravity is -0.035 per unit, so -0.7 at gravity 20. Wind is 0.00128 per unit, so
			// 0.07424 on x at speed 58, plus a small z part.
			cloth.addForce(new Number3D(0, -0.035f * 20, 0));
			cloth.addWindForcesForTriangle(new Number3D(0.00128f * 58, 0, 0.001f));
			cloth.timeStep();
			cloth.refreshData();
		}

		Number3D cornerNow = cloth.particles[xp - 1].getPos();
		// Index xp-1 is the far end of the first row, which is unpinned. After 100 steps its y
		// must have dropped by more than one unit.
		assertTrue("the free corner falls", cornerNow.y < corner.y - 1);
		for (int i = 0; i < pole.length; i++) {
			Number3D p = cloth.particles[pole[i]].getPos();
			// The tolerance is zero, so a pole particle must not move at all.
			assertEquals(poleStart[i].x, p.x, 0f);
			assertEquals(poleStart[i].y, p.y, 0f);
			assertEquals(poleStart[i].z, p.z, 0f);
		}
		float sum = 0;
		int n = 0;
		for (int y = 0; y < yp; y++) {
			for (int x = 0; x < xp - 1; x++) {
				Number3D a = cloth.particles[y * xp + x].getPos(), b = cloth.particles[y * xp + x + 1].getPos();
				sum += new Number3D(b.x - a.x, b.y - a.y, b.z - a.z).length();
				n++;
			}
		}
		// The mean length of all yp*(xp-1) horizontal neighbour pairs may differ from xSegSize by
		// at most 15%.
		assertEquals("neighbours stay near their rest distance", cloth.xSegSize, sum / n, cloth.xSegSize * 0.15f);
		FloatBuffer vertices = cloth.getGeometry().getVertices();
		// The buffer holds three floats per particle, so the corner's y is at (37-1)*3+1 = 109.
		assertEquals("the vertex data follows the particles", cornerNow.y, vertices.get((xp - 1) * 3 + 1), 0f);
	}

	@Test
	public void forcesActInTheClothsOwnFrameAfterItTurned() {
		Cloth cloth = new Cloth(4, 4, false, false);
		// After a 90-degree turn about y, a force along world x must appear wholly in the third
		// acceleration component.
		cloth.rotateAround(new Number3D(0, 1, 0), 90, false);
		cloth.hasRotated();
		cloth.addForce(new Number3D(1, 0, 0));
		assertEquals(0f, cloth.acceleration[0], 1e-5f);
		assertEquals(0f, cloth.acceleration[1], 1e-5f);
		assertEquals(1f, cloth.acceleration[2], 1e-5f);
	}

	@Test
	public void textureCoordinatesSpanThePictureMirroredOrNot() {
		for (int flips = 0; flips < 4; flips++) {
			// Bit 0 and bit 1 of flips drive the two mirror flags, so the loop covers all four
			// combinations.
			Cloth cloth = new Cloth(36, 26, (flips & 1) != 0, (flips & 2) != 0);
			for (int axis = 0; axis < 2; axis++) {
				float min = 1, max = 0;
				// The coordinates are interleaved u,v pairs, so axis 0 walks the u values and axis
				// 1 walks the v values.
				for (int i = axis; i < cloth.textureCoords.length; i += 2) {
					min = Math.min(min, cloth.textureCoords[i]);
					max = Math.max(max, cloth.textureCoords[i]);
				}
				assertEquals(0f, min, 1e-6f);
				assertEquals(1f, max, 1e-6f);
			}
		}
	}
}
