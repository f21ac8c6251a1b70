/*
 * Shows the preference screen from the settings XML, whose values are written to the default
 * SharedPreferences.
 */
package com.solnolio.afterglow;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.solnolio.free.afterglow.R;

/**
 * The settings screen; MainMenuActivity reads its values into GameSettings when it resumes.
 */
public class SettingsActivity extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
