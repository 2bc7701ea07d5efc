/*
 * Shows the preferences from R.xml.settings inside the prefadwrapper layout, stored in
 * rajawalisharedprefs. setupPreferences wires the help entry to HelpPopup, the reset entry to a
 * confirmation dialog, and the accelerometer checkbox to a notice shown when it is switched on.
 * Unless hide_help is set, it also opens HelpPopup at once. A confirmed reset wipes the store,
 * sets reset_button and flagTextureChanged, writes the placeholder flag image and closes the
 * screen.
 */
package com.pelvator.VirtualFlag.Settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.pelvator.VirtualFlag.Helpers.HelpPopup;
import com.pelvator.VirtualFlag.Helpers.ImageFSHandler;
import com.pelvator.VirtualFlag.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;

/**
 * The class handling the settings screen
 * 
 */

public class Settings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener
{
	
	Bitmap bmp;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		// Specify a layout
		this.setTheme(android.R.style.Theme_Holo);
		// Must come before addPreferencesFromResource so the loaded preferences use
		// rajawalisharedprefs, the same store PhotoActivity and the reset dialog write.
		this.getPreferenceManager().setSharedPreferencesName(
				"rajawalisharedprefs");
		this.addPreferencesFromResource(R.xml.settings);
		this.setContentView(R.layout.prefadwrapper);
		// Register a onSharedPreferenceChangeListener
		this.getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		// Apply the preferences
		this.setupPreferences();
	}

	public void setupPreferences()
	{
		final Preference helpButtonPreference = this
				.findPreference("help_button");

		helpButtonPreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{

					@Override
					public boolean onPreferenceClick(Preference preference)
					{
						Intent helpPopup = new Intent(Settings.this,
								HelpPopup.class);
						
						Settings.this
								.startActivity(helpPopup);

						return true;
					}
				});

		final AlertDialog.Builder resetDialog = new AlertDialog.Builder(this);
		resetDialog.setIcon(android.R.drawable.ic_dialog_alert);
		resetDialog.setTitle(R.string.reset_b_title);
		resetDialog.setMessage(R.string.reset_b_message);
		resetDialog.setPositiveButton(R.string.reset_b_yes,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1)
					{
						// clear() runs in its own editor and the two flags in later editors; apply
						// calls from one thread take effect in order, so the flags survive the
						// clear.
						Settings.this.getSharedPreferences(
								"rajawalisharedprefs", MODE_PRIVATE).edit().clear()
								.apply();
						Settings.this.getSharedPreferences(
								"rajawalisharedprefs", MODE_PRIVATE).edit()
								.putBoolean("reset_button", true).apply();
						Settings.this.getSharedPreferences(
								"rajawalisharedprefs", MODE_PRIVATE).edit()
								.putBoolean("flagTextureChanged", true)
								.apply();
						
						try {
							// Replaces the saved flag image with the placeholder; if that write
							// fails, the preferences are already reset and the screen still
							// closes.
							ImageFSHandler.writeDefaultImagePlaceHolder(getBaseContext());
						} catch (IOException e) {
							e.printStackTrace();
						}

						Settings.this.finish();
					}

				});
		resetDialog.setNegativeButton(R.string.reset_b_no,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1)
					{
						
					}
				});
		final Preference resetButtonPreference = this
				.findPreference("reset_button");
		resetButtonPreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
				{

					@Override
					public boolean onPreferenceClick(Preference preference)
					{
					resetDialog.show();
						return true;
						
					}
				});


		
// Defaults to false, so the help popup opens on each visit until hide_help is stored as true.
boolean hideHelp = getSharedPreferences("rajawalisharedprefs", MODE_PRIVATE).getBoolean("hide_help", false);
		
if(!hideHelp){
						Intent helpPopup = new Intent(Settings.this,
								HelpPopup.class);
						
						Settings.this
								.startActivity(helpPopup);
}
						
						
		final Preference accelerometerCB = this.findPreference("accelerometer");
		
		final AlertDialog.Builder accelerometerInfoDialog = new AlertDialog.Builder(this);
		// The dialog is configured only after this listener is attached, which works because
		// show() runs on a later change, once setupPreferences has returned.
		accelerometerCB.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue)
				{
					// newValue is the checkbox's new state; the notice appears only when it is
					// turned on, and returning true lets the change be saved either way.
					if(Boolean.parseBoolean(newValue.toString())) accelerometerInfoDialog.show();
					return true;
				}
			});
		
		accelerometerInfoDialog.setIcon(android.R.drawable.ic_dialog_alert);
		accelerometerInfoDialog.setTitle(R.string.accelerometer_notice_title);
		accelerometerInfoDialog.setMessage(R.string.accelerometer_notice_message);
		accelerometerInfoDialog.setNeutralButton(R.string.reset_b_yes,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1)
					{
					}
				});
		
	}

	/**
	 * Same as SelectionList.titleize: capitalizes the first character after each whitespace run,
	 * so "a b" gives "A B".
	 */
	String titleize(String source)
	{
		boolean cap = true;
		char[] out = source.toCharArray();
		int len = source.length();
		for (int i=0; i<len; i++)
		{
			if (Character.isWhitespace(out[i]))
				cap = true;
			else if(cap)
				{
					out[i] = Character.toUpperCase(out[i]);
					cap = false;
				}	
		}
		return new String(out);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with the registration in onCreate.
		this.getPreferenceManager().getSharedPreferences()
			.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key)
	{

	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so EasyTracker sees the span in which this screen is
		// visible.
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}



}
