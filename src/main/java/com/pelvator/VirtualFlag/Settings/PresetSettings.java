/*
 * Builds a preference screen in code, backed by the virtual_flag_presets_pref store, holding
 * entries made by createNewPreset. Clicking an entry records in rajawalisharedprefs that a preset
 * was pressed and which ID, then closes the screen. The activity registers as a change listener on
 * create and unregisters on destroy; its change handler does nothing.
 */
package com.pelvator.VirtualFlag.Settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class PresetSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setTheme(android.R.style.Theme_Holo);
		// Set before getSharedPreferences is called next, so the listener is registered on the
		// presets store rather than the default one.
		this.getPreferenceManager().setSharedPreferencesName("virtual_flag_presets_pref");
		this.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		PreferenceScreen screen = this.getPreferenceManager().createPreferenceScreen(this);
		screen.setKey("virtual_flag_presets_pref");
		this.setPreferenceScreen(screen);
		
		// Looked up by the key just set, so ps is the same screen object as screen.
		final PreferenceScreen ps = (PreferenceScreen) this.findPreference("virtual_flag_presets_pref");
		
		Preference p = createNewPreset("TESTPREF", "testsummar y blablab", 0);
		
		ps.addPreference(p);
		
	}
	
	/**
	 * presetID is captured by the click listener; each commit writes synchronously in its own
	 * editor, so preset_pressed is stored before presetPressedID and both are saved before finish.
	 */
	public Preference createNewPreset(String title, String summary, final int presetID)
	{
		Preference p = new Preference(this);
		p.setEnabled(true);
		p.setTitle(title);
		p.setSummary(summary);
		
		p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				getSharedPreferences("rajawalisharedprefs", MODE_PRIVATE).edit().putBoolean("preset_pressed", true).commit();
				getSharedPreferences("rajawalisharedprefs", MODE_PRIVATE).edit().putInt("presetPressedID", presetID).commit();
				PresetSettings.this.finish();
				return true;
			}
		});
		
		
		return p;		
	}


	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onDestroy(){
		this.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		
	}
}
