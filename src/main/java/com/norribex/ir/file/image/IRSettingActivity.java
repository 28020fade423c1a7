package com.norribex.ir.file.image;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ht.ir.file.imagepro.R;

/**
 * Settings screen: temperature unit, Wi-Fi camera, image folder and camera address, stored under
 * the keys that IRPrefsClass reads.
 */
public class IRSettingActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
