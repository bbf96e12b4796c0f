/*
 * A single shared checkbox listener that stores the personal-ads choice under "Personal" and bumps
 * AdManager.pendingShows on every toggle.
 */
package app.privacy;

import android.widget.CompoundButton;

import app.ui.AppSettings;

import find.my.phone.by.clapping.AdManager;

public final class PersonalAdsListener implements CompoundButton.OnCheckedChangeListener {
	public static final PersonalAdsListener instance = new PersonalAdsListener();
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AdManager.pendingShows++;
		AppSettings.prefs.edit().putBoolean("Personal", isChecked).apply();
	}
}
