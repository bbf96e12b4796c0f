/*
 * Shows a privacy consent screen and switches between two layouts based on the "Policy" argument.
 * With no arguments, or with "Policy" true, it shows the rules text and an accept button. With
 * false it shows the personal-ads and policy-status checkboxes in a tall scroll view. The host
 * context must implement PolicyListener. PolicyStatusListener later reads the public view fields
 * to switch the screen back to the accept form.
 */
package app.privacy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.ui.AppSettings;

import ad.vast.ActionClickListener;
import ad.vast.ClickActionListener;

import app.analytics.Analytics;

import find.my.phone.by.clapping.R;

public class PolicyFragment extends Fragment {
	public PolicyListener listener;
	/**
	 * This is true while the acceptance form is shown. PolicyStatusListener sets it back to true
	 * when consent is revoked.
	 */
	public boolean consentState;
	public ConstraintLayout rootLayout;
	public CheckBox personalAdsCheck;
	public CheckBox policyStatusCheck;
	public TextView rulesText;
	public ScrollView privacyScroll;
	public TextView privacyPolicyButton;
	public TextView acceptButton;

	public interface PolicyListener {
		void onConsentChanged(boolean accepted);
		void onPolicyRevoked();
	}

	public PolicyFragment() {}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// If the host does not implement PolicyListener, the cast fails and is rethrown with
			// the host's description.
			listener = (PolicyListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_policy, container, false);
		rootLayout = fragmentView.findViewById(R.id.root);
		// Consuming every touch on the root stops taps from reaching views under the fragment.
		rootLayout.setOnTouchListener(ConsumeTouchListener.instance);
		rulesText = fragmentView.findViewById(R.id.textRules);
		privacyScroll = fragmentView.findViewById(R.id.PrivacyView);
		privacyPolicyButton = fragmentView.findViewById(R.id.buttonPrivacyPolicy);
		acceptButton = fragmentView.findViewById(R.id.buttonAccept);
		personalAdsCheck = fragmentView.findViewById(R.id.checkPersonalAds);
		policyStatusCheck = fragmentView.findViewById(R.id.checkPolicyStatus);
		// Personal ads default to checked when no value is stored.
		personalAdsCheck.setChecked(AppSettings.prefs.getBoolean("Personal", true));
		policyStatusCheck.setChecked(true);
		acceptButton.setOnClickListener(new ActionClickListener(this));
		privacyPolicyButton.setOnClickListener(new ClickActionListener(this));
		// Listeners are attached after the setChecked calls, so setting the initial state does not
		// fire them.
		personalAdsCheck.setOnCheckedChangeListener(PersonalAdsListener.instance);
		policyStatusCheck.setOnCheckedChangeListener(new PolicyStatusListener(this));
		Bundle parameters = getArguments();
		// For example, no arguments gives true and the accept form, while "Policy" set to false
		// gives the checkbox layout.
		consentState = parameters == null || parameters.getBoolean("Policy", true);
		if (!consentState) {
			privacyPolicyButton.setVisibility(View.GONE);
			personalAdsCheck.setVisibility(View.VISIBLE);
			policyStatusCheck.setVisibility(View.VISIBLE);
			rulesText.setVisibility(View.GONE);
			acceptButton.setVisibility(View.GONE);
			privacyScroll.setVisibility(View.VISIBLE);
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) privacyScroll.getLayoutParams();
			// The scroll view takes 95% of its constrained height here. PolicyStatusListener
			// shrinks it to 10% on revoke.
			params.matchConstraintPercentHeight = 0.95f;
			privacyScroll.setLayoutParams(params);
		}
		// Records the current screen name for analytics.
		Analytics.currentScreen = "Policy";
		return fragmentView;
	}
}
