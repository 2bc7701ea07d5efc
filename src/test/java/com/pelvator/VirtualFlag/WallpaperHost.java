package com.pelvator.VirtualFlag;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.pelvator.VirtualFlag.Models.Cloth;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;

import sun.misc.Unsafe;

/**
 * Does the system's part for the wallpaper under Robolectric: binds the service, creates its
 * engine, attaches it (as the chooser's preview when asked), gives it a surface, makes it visible,
 * lets frames run and delivers touches.
 */
final class WallpaperHost {
	final WallpaperService service;
	final Engine engine;
	final RenderingEngine renderer;

	WallpaperHost(boolean preview, int width, int height) throws Exception {
		service = Robolectric.setupService(WallpaperService.class);
		engine = service.onCreateEngine();
		// The system's attach record, which holds the preview flag that isPreview() reads.
		Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Object attachRecord = ((Unsafe) unsafe.get(null)).allocateInstance(
				Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
		ReflectionHelpers.setField(attachRecord, "mIsPreview", preview);
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", attachRecord);
		SurfaceHolder holder = engine.getSurfaceHolder();
		// The calls follow the system's order: create, surface created, surface sized, then
		// visible.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
		engine.onVisibilityChanged(true);
		// The renderer is read only after the engine is attached and has a surface.
		renderer = ReflectionHelpers.getField(service, "mRenderer");
		// One millisecond of idle lets the first frame run before a test looks.
		frames(1);
	}

	/** Lets the main thread, and with it the frames, run for ms milliseconds. */
	void frames(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Delivers a touch with one pointer for each x, y pair. */
	void touch(int action, float... xy) {
		// A trailing odd value has no partner and is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// The action is passed as given, so a multi-pointer MOVE carries no pointer index.
		// Precision is 1 on both axes, and down time equals event time.
		engine.onTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	Cloth cloth() {
		return ReflectionHelpers.getField(renderer, "cloth");
	}
}
