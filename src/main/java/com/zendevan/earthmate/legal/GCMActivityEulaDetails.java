/*
 * Shows a license agreement screen with links to the privacy policy and the license, a switch to
 * accept, and a next button. The links launch intents built by the injected NavigationIntents,
 * while the switch records accept or decline in the injected SessionManager and enables next only
 * while that state reports accepted. Next closes the screen with result 1 and back closes it with
 * result 0. The listeners are built in the constructor but read fields that are only set in
 * onCreate, so none of them may run before onCreate has completed.
 */
package com.zendevan.earthmate.legal;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import navigation.NavigationIntents;
import ui.BaseActivity;

import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;

import session.SessionManager;

public class GCMActivityEulaDetails extends BaseActivity
{
	public final View.OnClickListener privacyPolicyClickListener;
	public final View.OnClickListener licenseClickListener;
	public final CompoundButton.OnCheckedChangeListener agreeCheckedListener;
	/**
	 * Set, together with legalLinkProvider, by the app component's inject call in onCreate; both
	 * are null until then.
	 */
	public SessionManager agreementState;
	public final View.OnClickListener nextClickListener;
	public View nextButton;
	public NavigationIntents legalLinkProvider;

	public GCMActivityEulaDetails()
	{
		privacyPolicyClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				startActivity(legalLinkProvider.getPrivacyPolicyIntent());
			}
		};
		licenseClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				startActivity(legalLinkProvider.getLicenseAgreementIntent());
			}
		};
		agreeCheckedListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked) {
					agreementState.accept();
				}
				else {
					agreementState.decline();
				}
				// The button follows the stored state from isAccepted rather than the switch value
				// itself.
				nextButton.setEnabled(agreementState.isAccepted());
			}
		};
		nextClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Leaving through next sets result 1, unlike a back press, which sets 0, so the
				// caller can tell the two exits apart.
				setResult(1);
				finish();
			}
		};
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false tells Android not to show an options menu for this screen.
		return false;
	}

	@Override
	public void onBackPressed()
	{
		setResult(0);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Injection must come before the line that reads agreementState to set the next button's
		// initial state.
		super.onCreate(savedInstanceState);

		((ZendeVanApplication)getApplication()).getAppComponent().inject(this);

		setContentView(R.layout.gcm_signin_eula);

		setDisplayMode(1);
		setupToolbar();

		View privacyPolicyLink = findViewById(R.id.privacy_policy_link);
		View eulaLink = findViewById(R.id.eula_link);
		// Each link layout has its own text_title view, so the lookup is made inside each link
		// rather than across the whole activity.
		TextView privacyPolicyTextView = (TextView)privacyPolicyLink.findViewById(R.id.text_title);
		TextView eulaTextView = (TextView)eulaLink.findViewById(R.id.text_title);
		privacyPolicyTextView.setText(R.string.privacy_policy_label);
		eulaTextView.setText(R.string.label_license_agreement);
		privacyPolicyLink.setOnClickListener(privacyPolicyClickListener);
		eulaLink.setOnClickListener(licenseClickListener);

		Switch agreeToEula = (Switch)findViewById(R.id.eula_agree_switch);
		agreeToEula.setText(R.string.label_agree_to_eula);
		agreeToEula.setOnCheckedChangeListener(agreeCheckedListener);

		nextButton = findViewById(R.id.next_button);
		// Gives the button its starting state from the stored acceptance before the switch has
		// been touched.
		nextButton.setEnabled(agreementState.isAccepted());
		nextButton.setOnClickListener(nextClickListener);
	}
}
