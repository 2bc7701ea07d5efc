/*
 * Tests the preference screens under Robolectric. Settings opens the help popup at start unless
 * hide_help is set, shows 17 rows and stores performance_preset "4". It starts HelpPopup and
 * PhotoActivity from their rows, shows a notice only when the accelerometer is switched on, and
 * asks before a reset. PresetSettings stores the tapped preset and closes itself.
 */
package com.pelvator.VirtualFlag.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.pelvator.VirtualFlag.Helpers.HelpPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE);
	}

	/** Clicks the preference with this key in the activity's list, as a tap on its row does. */
	static void click(PreferenceActivity activity, String key) {
		// click finds the row by identity with the Preference that findPreference returns, so it
		// needs the preference to be visible in the list.
		ListView list = activity.getListView();
		Preference preference = activity.findPreference(key);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) {
				// A null view is passed to performItemClick. Idling the main looper then runs any
				// posted work before the caller asserts.
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// The helper fails loudly when the key has no visible row.
		throw new AssertionError(key + " is not shown");
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets the dialog's button handler and its dismissal finish before the caller
		// checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsShowThePreferencesTheHelpAndTheAccelerometerNotice() {
		Settings activity = Robolectric.buildActivity(Settings.class).setup().get();
		// On a fresh store hide_help is unset, so setup starts the help popup.
		assertEquals(HelpPopup.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(17, activity.getListView().getAdapter().getCount());
		// The performance preset is "4" after the first start.
		assertEquals("4", settings().getString("performance_preset", null));

		click(activity, "help_button");
		assertEquals(HelpPopup.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(activity, "flag_graphics");
		assertEquals(PhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The first click turns the accelerometer on and opens a notice with its own title. The
		// neutral button closes the notice.
		click(activity, "accelerometer");
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals(activity.getString(com.pelvator.VirtualFlag.R.string.accelerometer_notice_title), shadowOf(notice).getTitle());
		assertTrue(settings().getBoolean("accelerometer", false));
		press(notice, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(notice.isShowing());

		// The second click turns the setting off. assertSame shows that no newer dialog was
		// created.
		click(activity, "accelerometer");
		assertFalse(settings().getBoolean("accelerometer", true));
		assertSame("no notice when switched off", notice, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(notice.isShowing());
	}

	@Test
	public void theHelpStaysHiddenWhenAskedTo() {
		settings().edit().putBoolean("hide_help", true).commit();
		Settings activity = Robolectric.buildActivity(Settings.class).setup().get();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void resetYesClearsTheSettingsAndWritesThePlaceholderFlag() {
		Settings activity = Robolectric.buildActivity(Settings.class).setup().get();
		settings().edit().putString("shape_preset", "1").commit();
		click(activity, "reset_button");
		// The negative button means no: the stored shape_preset survives and the screen stays
		// open.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("no changes nothing", "1", settings().getString("shape_preset", null));
		assertFalse(activity.isFinishing());

		click(activity, "reset_button");
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Map<String, ?> left = settings().getAll();
		// After yes, only two keys remain: reset_button and flagTextureChanged, both true. The
		// placeholder flag file is written and the screen finishes.
		assertEquals(2, left.size());
		assertEquals(true, left.get("reset_button"));
		assertEquals(true, left.get("flagTextureChanged"));
		assertTrue(new File(activity.getFilesDir(), "current_flag.jpg").exists());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aPresetClickIsStoredAndClosesThePresetScreen() {
		PresetSettings activity = Robolectric.buildActivity(PresetSettings.class).setup().get();
		// The preset screen holds one preference. Tapping item 0 sets preset_pressed and stores
		// presetPressedID 0.
		assertEquals(1, activity.getPreferenceScreen().getPreferenceCount());
		activity.getListView().performItemClick(null, 0, 0);
		assertTrue(settings().getBoolean("preset_pressed", false));
		assertEquals(0, settings().getInt("presetPressedID", -1));
		assertTrue(activity.isFinishing());
	}
}
