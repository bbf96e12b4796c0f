/*
 * Reacts only when the policy-status checkbox is unchecked, since checking it does nothing. It
 * then bumps AdManager.pendingShows, tells the host, and clears the stored
 * "PrivacyPoliticsApplied" flag. It also turns the PolicyFragment back into its acceptance form,
 * undoing the checkbox layout that onCreateView set.
 */
package app.privacy;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.AppSettings;

import find.my.phone.by.clapping.AdManager;

public final class PolicyStatusListener implements CompoundButton.OnCheckedChangeListener {
	public final PolicyFragment fragment;

	public PolicyStatusListener(PolicyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			AdManager.pendingShows++;
			// The host listener is only called when it is set.
			if (fragment.listener != null)
				fragment.listener.onPolicyRevoked();
			AppSettings.prefs.edit().remove("PrivacyPoliticsApplied").apply();
			PolicyFragment policyFragment = fragment;
			policyFragment.privacyPolicyButton.setVisibility(View.VISIBLE);
			policyFragment.personalAdsCheck.setVisibility(View.GONE);
			policyFragment.policyStatusCheck.setVisibility(View.GONE);
			TextView policyText = policyFragment.rulesText;
			policyText.setVisibility(View.VISIBLE);
			TextView acceptButton = policyFragment.acceptButton;
			acceptButton.setVisibility(View.VISIBLE);
			ScrollView privacyScroll = policyFragment.privacyScroll;
			// INVISIBLE rather than GONE keeps the scroll view in the layout while its height
			// share drops to 10%.
			privacyScroll.setVisibility(View.INVISIBLE);
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) policyFragment.privacyScroll.getLayoutParams();
			params.matchConstraintPercentHeight = 0.1f;
			policyFragment.privacyScroll.setLayoutParams(params);
			// The view is scrolled to the top so the policy text starts from its beginning when
			// shown again.
			policyFragment.privacyScroll.fullScroll(View.FOCUS_UP);
			// This matches the default accept-form state that onCreateView uses.
			policyFragment.consentState = true;
		}
	}

}
