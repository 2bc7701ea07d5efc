/*
 * Drives the flag picture chooser under Robolectric. Most tests first store the placeholder flag,
 * then feed the chooser a result from the bundled flag list or from the gallery. They then check
 * the bitmap on screen, the colours saved to the shared settings, the stored current_flag.jpg and
 * the return to Settings. A small provider registered under the media store authority answers the
 * chooser's path query.
 */
package com.pelvator.VirtualFlag.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelvator.VirtualFlag.Helpers.ImageFSHandler;
import com.pelvator.VirtualFlag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

	/** The device's media store, as far as the gallery pick uses it: the picture's file path. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * The test sets this before registering the provider. Null gives a row without a file
		 * path, which forces the chooser to read the picture through its content Uri.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Every query gets a single row, with the path in the first requested column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static PhotoActivity start() throws Exception {
		// The placeholder is written first, so the chooser opens on a known stored picture that is
		// 300 px wide.
		ImageFSHandler.writeDefaultImagePlaceHolder(context());
		return Robolectric.buildActivity(PhotoActivity.class).setup().get();
	}

	private static void release(View row) {
		// The chooser rows are driven by raw touch events rather than performClick: a down and an
		// up at (5, 5) with the same timestamp.
		long now = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static Bitmap shown(PhotoActivity activity) {
		// This assumes the image view holds a BitmapDrawable; any other drawable fails the cast.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgDisplayImage)).getDrawable()).getBitmap();
	}

	private static int setting(String key) {
		// -1 means the key is absent.
		return context().getSharedPreferences("rajawalisharedprefs", 0).getInt(key, -1);
	}

	private static void assertBackToSettings(ShadowActivity shadow) {
		Intent next = shadow.getNextStartedActivity();
		assertEquals(Settings.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void aBundledFlagIsShownWithItsColoursAndCancelKeepsTheStoredOne() throws Exception {
		PhotoActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(300, shown(activity).getWidth());
		// OK stays disabled until a new picture has been chosen.
		assertFalse(activity.findViewById(R.id.btnOk).isEnabled());

		release(activity.findViewById(R.id.county_s_ll));
		ShadowActivity.IntentForResult list = shadow.getNextStartedActivityForResult();
		// The flag row starts the list for result with request code 3, and the intent must resolve
		// to SelectionList.
		assertEquals(3, list.requestCode);
		assertEquals(SelectionList.class.getName(),
				activity.getPackageManager().resolveActivity(list.intent, 0).activityInfo.name);

		// The list returns the asset name in the flagpath extra, relative to the flags folder.
		shadow.receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra("flagpath", "austria.png"));
		int flag = BitmapFactory.decodeStream(activity.getAssets().open("flags/austria.png")).getPixel(0, 0);
		assertEquals(flag, shown(activity).getPixel(150, 100));
		// The main colour is the flag's top-left pixel with each channel floored to a multiple of
		// 64 and alpha 0. For example, a channel of 237 becomes 237/64*64 = 192.
		assertEquals(Color.argb(0, Color.red(flag) / 64 * 64, Color.green(flag) / 64 * 64, Color.blue(flag) / 64 * 64),
				setting("mCommonColor"));
		assertTrue(activity.findViewById(R.id.btnOk).isEnabled());

		File stored = new File(activity.getFilesDir(), "current_flag.jpg");
		long before = stored.length();
		// Cancel returns to Settings without rewriting the stored file: its length is unchanged
		// and it still reads back as the 300 px placeholder.
		activity.findViewById(R.id.btnCancel).performClick();
		assertBackToSettings(shadow);
		assertTrue(activity.isFinishing());
		assertEquals(before, stored.length());
		assertEquals(300, ImageFSHandler.readImageFile(context()).getWidth());
	}

	@Test
	public void anUnreadableStoredFlagGivesWayToThePlaceholderThatTurns() throws Exception {
		// No placeholder is written here; the stored file holds bytes that cannot decode as an
		// image.
		try (FileOutputStream out = new FileOutputStream(new File(context().getFilesDir(), "current_flag.jpg"))) {
			out.write("not a picture".getBytes());
		}
		PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		activity.findViewById(R.id.rotate_right_button_id).performClick();
		// After one right turn the width becomes the former height. So the picture that replaced
		// the broken file is 200 px high.
		assertEquals(200, shown(activity).getWidth());
	}

	@Test
	public void aPictureFromAProviderWithoutAFilePathIsReadThroughItsUri() throws Exception {
		File picture = new File(context().getFilesDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// With no file path in the provider row, the chooser has to read the bytes from the stream
		// registered for the Uri below.
		MediaStoreProvider.path = null;
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		PhotoActivity activity = start();
		Uri uri = Uri.parse("content://media/external/images/media/8");
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
		release(activity.findViewById(R.id.c_flag_ll));
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(uri));
		// The 100 x 60 picture is shown at its own 100 px width.
		assertEquals(100, shown(activity).getWidth());

		File copy = new File(context().getFilesDir(), "copy.png");
		// copy writes the Uri's content to the target file, and the sizes must match.
		ImageFSHandler.copy(Uri.fromFile(picture), copy);
		assertEquals(picture.length(), copy.length());
	}

	@Test
	public void aGalleryPictureIsScaledRotatedAndSaved() throws Exception {
		// 1000 x 900: red on the left 60%, blue on the right; blue's bucket comes first in scan order.
		Bitmap picture = Bitmap.createBitmap(1000, 900, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		Canvas left = new Canvas(picture);
		// The clip limits the red fill to x < 600, the left 60% of the picture.
		left.clipRect(0, 0, 600, 900);
		left.drawColor(Color.RED);
		File file = new File(context().getFilesDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MediaStoreProvider.path = file.getPath();
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

		PhotoActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		release(activity.findViewById(R.id.c_flag_ll));
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		shadow.receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Bitmap shown = shown(activity);
		// The 1000 x 900 picture is shown halved, at 500 x 450.
		assertEquals(500, shown.getWidth());
		assertEquals(450, shown.getHeight());
		// Red 255 floors to 255/64*64 = 192 with alpha 0 as the main colour. The blue part gives
		// the second colour in the same way.
		assertEquals(Color.argb(0, 192, 0, 0), setting("mCommonColor"));
		assertEquals(Color.argb(0, 0, 0, 192), setting("smCommonColor"));

		activity.findViewById(R.id.rotate_right_button_id).performClick();
		activity.findViewById(R.id.rotate_right_button_id).performClick();
		// Right, right, left nets one right turn. The shown 500 x 450 becomes 450 x 500, with red
		// at the top and blue at the bottom.
		activity.findViewById(R.id.rotate_left_button_id).performClick();
		shown = shown(activity);
		assertEquals(450, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(225, 10));
		assertEquals(Color.BLUE, shown.getPixel(225, 490));

		activity.findViewById(R.id.btnOk).performClick();
		Bitmap saved = ImageFSHandler.readImageFile(context());
		assertEquals(450, saved.getWidth());
		assertEquals(500, saved.getHeight());
		// The saved picture is checked with margins, unlike the shown bitmap, which is compared
		// exactly.
		assertTrue(Color.red(saved.getPixel(225, 10)) > 240 && Color.blue(saved.getPixel(225, 10)) < 15);
		assertTrue(Color.blue(saved.getPixel(225, 490)) > 240 && Color.red(saved.getPixel(225, 490)) < 15);
		// This is the flag the wallpaper tests set to make the running renderer reload its
		// texture.
		assertTrue(context().getSharedPreferences("rajawalisharedprefs", 0).getBoolean("flagTextureChanged", false));
		assertBackToSettings(shadow);
		assertTrue(activity.isFinishing());
	}
}
