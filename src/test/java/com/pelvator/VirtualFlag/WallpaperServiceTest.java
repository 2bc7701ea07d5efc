/*
 * Runs the live wallpaper through WallpaperHost, which binds the service, attaches an engine with
 * a surface and advances the main looper to run frames. The tests then check the renderer against
 * the shared settings file: the first texture and cloth, rebuilds after settings change, the
 * preview buttons, touch gestures, accelerometer mode and reset. The flag's pose is also checked
 * in a second preferences file named after the package.
 */
package com.pelvator.VirtualFlag;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.pelvator.VirtualFlag.Models.Cloth;
import com.pelvator.VirtualFlag.Presets.FlagPreset;
import com.pelvator.VirtualFlag.Presets.Presets;
import com.pelvator.VirtualFlag.Settings.PhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.FloatBuffer;

import rajawali.materials.GouraudMaterial;
import rajawali.materials.SimpleMaterial;
import rajawali.math.Number3D;
import rajawali.math.Quaternion;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {

	private static SharedPreferences settings(WallpaperHost host) {
		// This is the same file the settings screens write, so edits here reach the running
		// wallpaper.
		return host.service.getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE);
	}

	private static void assertPosition(float x, float y, float z, Number3D p) {
		assertEquals(x, p.x, 1e-4f);
		assertEquals(y, p.y, 1e-4f);
		assertEquals(z, p.z, 1e-4f);
	}

	/** Hue within 20 degrees, saturation and value within 0.1 of the given colour's, plus 8-bit rounding. */
	private static void assertNear(int given, int color) {
		float[] expected = new float[3], hsv = new float[3];
		Color.colorToHSV(given, expected);
		Color.colorToHSV(color, hsv);
		// A hue tolerance of 21 degrees and a tolerance of 0.11 elsewhere allow the stated spread
		// plus 8-bit rounding.
		assertEquals(expected[0], hsv[0], 21f);
		assertEquals(expected[1], hsv[1], 0.11f);
		assertEquals(expected[2], hsv[2], 0.11f);
	}

	@Test
	public void theFlagWavesWithTheLocalesFlagAsTexture() throws Exception {
		WallpaperHost host = new WallpaperHost(false, 480, 800);
		// Starting the wallpaper writes current_flag.jpg, and on this default setup the texture
		// matches flags/usa.jpg.
		assertTrue(new File(host.service.getFilesDir(), "current_flag.jpg").exists());
		Cloth cloth = host.cloth();
		Bitmap texture = cloth.getTextureInfoList().get(0).getTexture();
		Bitmap usa = BitmapFactory.decodeStream(host.service.getAssets().open("flags/usa.jpg"));
		assertEquals(usa.getWidth(), texture.getWidth());
		int expected = usa.getPixel(150, 100), actual = texture.getPixel(150, 100);
		// Red and blue only need to be within 3 levels of the asset's pixel.
		assertEquals(Color.red(expected), Color.red(actual), 3);
		assertEquals(Color.blue(expected), Color.blue(actual), 3);
		assertTrue(cloth.getMaterial() instanceof GouraudMaterial);
		assertEquals(1, cloth.getMaterial().getLights().size());

		// Shape 2 at performance 4: 36 x 26 segments, so 37 particles a row.
		FloatBuffer vertices = cloth.getGeometry().getVertices();
		// 37 x 27 particles at three floats each gives 2997 floats.
		assertEquals(37 * 27 * 3, vertices.capacity());
		// Index 36*3+1 is the y of particle 36, the free end of the first row. Index 1 is the y of
		// particle 0, which sits on the pole.
		float cornerY = vertices.get(36 * 3 + 1), poleY = vertices.get(1);
		host.frames(500);
		// With a delta of 0.5, the corner must move more than 0.5 during 500 ms of frames while
		// the pole particle stays exactly put.
		assertNotEquals(cornerY, vertices.get(36 * 3 + 1), 0.5f);
		assertEquals(poleY, vertices.get(1), 0f);
	}

	@Test
	public void aFlagPictureThatCannotBeDecodedGivesWayToThePlaceholder() throws Exception {
		WallpaperHost host = new WallpaperHost(false, 480, 800);
		try (FileOutputStream out = new FileOutputStream(new File(host.service.getFilesDir(), "current_flag.jpg"))) {
			out.write("not a picture".getBytes());
		}
		// Setting flagTextureChanged makes the next frame reload the file. The file cannot be
		// decoded, so the 300 px placeholder is used instead.
		settings(host).edit().putBoolean("flagTextureChanged", true).commit();
		host.frames(20);
		assertEquals(300, host.cloth().getTextureInfoList().get(0).getTexture().getWidth());
	}

	@Test
	public void settingsChangesReachTheRunningWallpaper() throws Exception {
		WallpaperHost host = new WallpaperHost(false, 480, 800);
		settings(host).edit().putString("shape_preset", "1").putString("performance_preset", "2")
				.putBoolean("lighting_onoff", false).putString("wind_direction", "2").putInt("windspeed_value", 100)
				.commit();
		// Wind direction 2 at speed 100 gives 0.00128*100 = 0.128 on x and 0.001 on z. Both are
		// negative, the opposite signs of the direction-1 values in ClothTest.
		assertEquals(-0.128f, host.renderer.windForce.x, 1e-6f);
		assertEquals(-0.001f, host.renderer.windForce.z, 1e-6f);

		host.frames(20);
		Cloth cloth = host.cloth();
		// Shape 1 at performance 2 gives 17 x 17 particles, that is 16 x 16 segments.
		assertEquals(17 * 17 * 3, cloth.getGeometry().getVertices().capacity());
		// With lighting off the material is a SimpleMaterial with no lights, unlike the Gouraud
		// material with one light at start.
		assertTrue(cloth.getMaterial() instanceof SimpleMaterial);
		assertTrue(cloth.getMaterial().getLights().isEmpty());

		// Two pictures saved from the chooser in a row, each turned a quarter.
		Bitmap texture = host.cloth().getTextureInfoList().get(0).getTexture();
		// Each save turns the stored picture a quarter, so the expected widths alternate: the
		// current height first, then the current width.
		int[] widths = {texture.getHeight(), texture.getWidth()};
		for (int width : widths) {
			PhotoActivity chooser = Robolectric.buildActivity(PhotoActivity.class).setup().get();
			chooser.findViewById(R.id.rotate_right_button_id).performClick();
			chooser.findViewById(R.id.btnOk).performClick();
			// The chooser's save reaches the wallpaper within 20 ms of frames.
			host.frames(20);
			assertEquals(width, host.cloth().getTextureInfoList().get(0).getTexture().getWidth());
		}
	}

	@Test
	public void previewButtonsApplyPresets() throws Exception {
		WallpaperHost host = new WallpaperHost(true, 480, 800);
		SharedPreferences pose = host.service.getSharedPreferences("com.pelvator.VirtualFlag", Context.MODE_PRIVATE);
		// Buttons are 480 / 8 = 60 px wide, beside the middle row at y = 400.
		host.touch(ACTION_DOWN, 450, 370);
		host.touch(ACTION_UP, 450, 370);
		assertEquals(1, settings(host).getInt("flagPreset", -1));
		// The preset moves the flag, and the pose file records the new x as posX.
		assertPosition(-84.24987f, 0.16666014f, -64.74228f, host.cloth().getPosition());
		assertEquals(-84.24987f, pose.getFloat("posX", 0), 1e-4f);
		assertEquals(100, settings(host).getInt("windspeed_value", 0));
		FlagPreset preset = new Presets().getFlagPreset(1);
		// The renderer's wind variation is the preset's own values times these factors.
		assertEquals(0.0006399995f * preset._WindVarSize(), host.renderer.windVariationSize, 1e-9f);
		assertEquals(0.000002133333f * preset._WindVarDiff(), host.renderer.windVariationDifference, 1e-9f);

		// The left column at the same height selects flag preset 0.
		host.touch(ACTION_DOWN, 30, 370);
		host.touch(ACTION_UP, 30, 370);
		assertEquals(0, settings(host).getInt("flagPreset", -1));

		// The left column below the middle row selects gradient preset 14.
		host.touch(ACTION_DOWN, 30, 430);
		host.touch(ACTION_UP, 30, 430);
		assertEquals(14, settings(host).getInt("gradientPreset", -1));
		assertEquals(-1179396, settings(host).getInt("gradient_inner", 0));

		int main = Color.argb(0, 192, 0, 0), second = Color.argb(0, 0, 0, 192);
		// These are the main and second flag colours, quantised as the chooser stores them.
		settings(host).edit().putInt("mCommonColor", main).putInt("smCommonColor", second).commit();
		// Each press draws a new gradient near the flag's colours, with an offset and size in the
		// coded ranges.
		for (int press = 0; press < 300; press++) {
			// The left button at y = 200 draws a random gradient. It is pressed 300 times so the
			// ranges are checked over many draws.
			host.touch(ACTION_DOWN, 30, 200);
			host.touch(ACTION_UP, 30, 200);
			assertNear(second, settings(host).getInt("gradient_inner", 0));
			assertNear(main, settings(host).getInt("gradient_outer", 0));
			int offset = settings(host).getInt("gradient_offset", 0), size = settings(host).getInt("gradient_size", 0);
			// The offset must lie in [40, 80) and the size in [70, 100).
			assertTrue(offset >= 40 && offset < 80 && size >= 70 && size < 100);
		}
	}

	@Test
	public void gesturesTurnMoveAndZoomTheFlagAndDoubleTapTogglesTheWind() throws Exception {
		WallpaperHost host = new WallpaperHost(true, 480, 800);
		// double_tap enables the wind toggle tested at the end.
		settings(host).edit().putBoolean("double_tap", true).commit();
		Quaternion now = host.cloth().getOrientation();
		Quaternion start = new Quaternion(now.w, now.x, now.y, now.z);
		host.touch(ACTION_DOWN, 240, 600);
		// The first move at the down point gives the reference. Dragging 40 px right from it must
		// turn the cloth about y.
		host.touch(ACTION_MOVE, 240, 600);
		host.touch(ACTION_MOVE, 280, 600);
		Quaternion turned = host.cloth().getOrientation();
		assertNotEquals(start.y, turned.y, 1e-3f);
		host.touch(ACTION_UP, 280, 600);
		SharedPreferences pose = host.service.getSharedPreferences("com.pelvator.VirtualFlag", Context.MODE_PRIVATE);
		// The release stores the turned y component as rY in the pose file.
		assertEquals(turned.y, pose.getFloat("rY", 0), 0f);

		Number3D p = host.cloth().getPosition().clone();
		host.touch(ACTION_DOWN, 200, 500);
		// Two pointers 100 px apart at y = 500 move to 140 px apart at y = 440. The cloth ends
		// with y up 10 and z up 40.
		host.touch(ACTION_MOVE, 200, 500, 300, 500);
		host.touch(ACTION_MOVE, 180, 440, 320, 440);
		assertPosition(p.x, p.y + 10, p.z + 40, host.cloth().getPosition());
		// A 1000 px spread would push depth past the bound. The whole move is ignored, so z keeps
		// its previous value.
		host.touch(ACTION_MOVE, 0, 440, 1000, 440);
		assertEquals("a zoom past the depth bound is dropped", p.z + 40, host.cloth().getPosition().z, 1e-4f);

		assertTrue(host.renderer.blowWind);
		// No frames run between the two releases, so they fall inside the 200 ms window and the
		// wind turns off.
		host.touch(ACTION_UP, 340, 440);
		assertFalse("two releases within 200 ms toggle the wind", host.renderer.blowWind);
	}

	@Test
	public void shakesDriveWindAndSidewaysMotionInAccelerometerMode() throws Exception {
		WallpaperHost host = new WallpaperHost(false, 480, 800);
		ShadowSensorManager sensors = shadowOf((SensorManager) host.service.getSystemService(Context.SENSOR_SERVICE));
		// A fake accelerometer is registered so the wallpaper has a sensor to listen to once the
		// setting is on.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		settings(host).edit().putBoolean("accelerometer", true).commit();
		host.frames(20);
		// Accelerometer mode moves the flag to this pose, and after the rebuilds exactly one
		// listener is registered.
		assertPosition(-82.4999f, 1.7499915f, -47f, host.cloth().getPosition());
		assertEquals("one listener after the rebuilds", 1, sensors.getListeners().size());

		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {60f, 9.82f, 9.82f}).setTimestamp(1).build());
		// An x reading of 60 is stored as _accLastX = 0.128.
		assertEquals(0.12799999f, host.renderer._accLastX, 0f);
		host.frames(200);
		// 200 ms of frames move the flag sideways from x = -82.5 to -100, with y and z unchanged.
		assertPosition(-100f, 1.7499915f, -47f, host.cloth().getPosition());

		settings(host).edit().putBoolean("accelerometer", false).commit();
		host.frames(20);
		// Hiding the engine removes the listener. Showing it registers one again, even with
		// accelerometer mode off.
		host.engine.onVisibilityChanged(false);
		assertTrue("hidden, the sensor rests", sensors.getListeners().isEmpty());
		host.engine.onVisibilityChanged(true);
		assertEquals(1, sensors.getListeners().size());
	}

	@Test
	public void resetRestoresTheDefaultPoseAndSettingsAtTheNextFrame() throws Exception {
		WallpaperHost host = new WallpaperHost(false, 480, 800);
		// apply updates the in-memory store at once. After the clear, only the two keys that a
		// Settings reset leaves are present.
		settings(host).edit().clear().apply();
		settings(host).edit().putBoolean("reset_button", true).apply();
		settings(host).edit().putBoolean("flagTextureChanged", true).apply();
		host.frames(20);
		// At the next frame the renderer removes both keys, restores the default pose and rebuilds
		// the cloth.
		assertTrue("the settings are cleared", settings(host).getAll().isEmpty());
		assertPosition(-23.25f, 3f, -29.511139f, host.cloth().getPosition());
		assertEquals(0.8651227f, host.cloth().getOrientation().w, 1e-6f);
		// The defaults' 16 x 12 segments.
		assertEquals(17 * 13 * 3, host.cloth().getGeometry().getVertices().capacity());
	}
}
