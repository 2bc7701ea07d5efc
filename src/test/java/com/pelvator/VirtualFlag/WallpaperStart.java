/*
 * Hosts the wallpaper in Robolectric at 480x800, runs frames, taps and drags it, and prints
 * texture size, cloth segments, frame rate, vertex positions, preset, wind and orientation instead
 * of asserting anything. It then follows the wallpaper service's meta-data to its settings
 * activity, builds that activity and prints its top-level preference titles.
 */
package com.pelvator.VirtualFlag;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;

import rajawali.math.Number3D;

/**
 * The wallpaper's start (README): Robolectric hosts it as the chooser's preview would, lets
 * frames run, touches it, prints what the renderer did, then opens the wallpaper's settings as the
 * chooser's Settings button does. Its name keeps the plain test run from picking it up.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

	@Test
	public void start() throws Exception {
		WallpaperHost host = new WallpaperHost(true, 480, 800);
		RenderingEngine renderer = host.renderer;
		SharedPreferences settings = host.service.getSharedPreferences("rajawalisharedprefs", 0);
		Bitmap flag = host.cloth().getTextureInfoList().get(0).getTexture();
		System.out.println("Wallpaper preview 480x800: flag picture " + flag.getWidth() + "x" + flag.getHeight()
				+ ", cloth " + renderer.xSegments + "x" + renderer.ySegments + " segments, " + renderer.getFrameRate() + " fps");
		// Five samples, labelled 0 to 1000 ms, each followed by host.frames(250), so the last
		// advance runs after the final print.
		for (int ms = 0; ms <= 1000; ms += 250) {
			// Fetched anew each pass, since a setVertices call puts a new buffer in place of the
			// old one.
			FloatBuffer v = host.cloth().getGeometry().getVertices();
			// Three floats per vertex, so float xSegments*3 starts vertex number xSegments; with
			// 10 segments that is float 30, the eleventh vertex, while vertex 0 is printed as the
			// pole.
			int corner = renderer.xSegments * 3;
			System.out.printf("  %4d ms: free corner at (%.2f, %.2f, %.2f), pole at (%.2f, %.2f, %.2f)%n", ms,
					v.get(corner), v.get(corner + 1), v.get(corner + 2), v.get(0), v.get(1), v.get(2));
			host.frames(250);
		}
		host.touch(ACTION_DOWN, 450, 370);
		host.touch(ACTION_UP, 450, 370);
		host.frames(20);
		Number3D p = host.cloth().getPosition();
		// flagPreset reads 0 when the key is unset; wind prints on only when both blowWind and
		// allowWind are true.
		System.out.printf("Next flag preset button: preset %d, flag at (%.2f, %.2f, %.2f), wind %s%n",
				settings.getInt("flagPreset", 0), p.x, p.y, p.z, renderer.blowWind && renderer.allowWind ? "on" : "off");
		host.touch(ACTION_DOWN, 240, 600);
		host.touch(ACTION_MOVE, 240, 600);
		host.touch(ACTION_MOVE, 300, 560);
		host.touch(ACTION_UP, 300, 560);
		// No frames run between the drag and this print, so the orientation shown is what the
		// touch events alone left.
		System.out.printf("Drag: flag turned to (w %.3f, x %.3f, y %.3f, z %.3f)%n", host.cloth().getOrientation().w,
				host.cloth().getOrientation().x, host.cloth().getOrientation().y, host.cloth().getOrientation().z);

		// The chooser's Settings button: the settings activity that the wallpaper's meta-data names.
		ResolveInfo service = host.service.getPackageManager().queryIntentServices(
				new Intent(android.service.wallpaper.WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		WallpaperInfo info = new WallpaperInfo(host.service, service);
		// setup() runs create, start and resume; asSubclass throws if the named class is not a
		// PreferenceActivity.
		PreferenceActivity settingsActivity = Robolectric.buildActivity(
				Class.forName(info.getSettingsActivity()).asSubclass(PreferenceActivity.class)).setup().get();
		System.out.println("Settings (" + info.getSettingsActivity() + "):");
		PreferenceScreen screen = settingsActivity.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			System.out.println("  " + screen.getPreference(i).getTitle());
		}
	}
}
