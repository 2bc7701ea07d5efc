/*
 * Opens the bundled flag list and checks several things. There must be one row per file in the
 * flags asset folder, and a row must show its display name and the matching thumbnail from
 * flag_thumbs. A click must return the file name as flagpath with RESULT_OK and finish the
 * activity.
 */
package com.pelvator.VirtualFlag.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvator.VirtualFlag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectionListTest {

	@Test
	public void everyBundledFlagIsListedAndAClickReturnsItsPath() throws Exception {
		SelectionList activity = Robolectric.buildActivity(SelectionList.class).setup().get();
		ListView list = activity.findViewById(R.id.SelectionList);
		String[] flags = activity.getAssets().list("flags");
		// The asset folder holds 63 flags, so adding or removing a flag changes this count.
		assertEquals(63, flags.length);
		assertEquals(flags.length, list.getAdapter().getCount());

		int usa = Arrays.asList(flags).indexOf("usa.jpg");
		// The row is built straight from the adapter with no recycled view, so the test checks
		// what the adapter produces.
		View row = list.getAdapter().getView(usa, null, list);
		assertEquals("USA", ((TextView) row.findViewById(R.id.country_name_ls)).getText().toString());
		Bitmap thumb = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.preview_thumb)).getDrawable()).getBitmap();
		// The thumbnail for usa.jpg is expected at flag_thumbs/usa_thumb.jpg.
		Bitmap expected = BitmapFactory.decodeStream(activity.getAssets().open("flag_thumbs/usa_thumb.jpg"));
		assertEquals(expected.getWidth(), thumb.getWidth());
		// Matching width and one sample pixel at (30, 20) are taken as the same thumbnail.
		assertEquals(expected.getPixel(30, 20), thumb.getPixel(30, 20));

		// The position is also passed as the id, and the test expects the result to come from that
		// position.
		list.performItemClick(row, usa, usa);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("usa.jpg", shadowOf(activity).getResultIntent().getStringExtra("flagpath"));
		assertTrue(activity.isFinishing());
	}
}
