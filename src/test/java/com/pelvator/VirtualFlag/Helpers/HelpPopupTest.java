/*
 * Checks the help popup under Robolectric: each click on its checkbox writes hide_help to the
 * shared settings file, and the OK button finishes the activity.
 */
package com.pelvator.VirtualFlag.Helpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.pelvator.VirtualFlag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpPopupTest {

	@Test
	public void theCheckBoxStoresHideHelpAndOkCloses() {
		HelpPopup popup = Robolectric.buildActivity(HelpPopup.class).setup().get();
		SharedPreferences settings = popup.getSharedPreferences("rajawalisharedprefs", 0);
		CheckBox hide = popup.findViewById(R.id.help_show_cb);
		// On a fresh store the box starts unchecked, and two clicks show the flag being written
		// both ways: true, then false.
		assertFalse(hide.isChecked());
		hide.performClick();
		assertTrue(settings.getBoolean("hide_help", false));
		hide.performClick();
		assertFalse(settings.getBoolean("hide_help", true));

		popup.findViewById(R.id.help_ok_button).performClick();
		assertTrue(popup.isFinishing());
	}
}
