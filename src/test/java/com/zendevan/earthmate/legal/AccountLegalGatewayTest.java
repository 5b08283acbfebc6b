/*
 * Runs the sign-in chain under a US English locale and follows onboarding into the legal
 * documents. eulaPage builds the launcher, then the login screen the launcher starts, then the
 * onboarding screen login starts, and presses Continue. It keeps login and the onboarding intent
 * in fields so that a test can return a result to login. legalScreen presses a button on
 * onboarding and builds the legal screen from the intent that button started, and shownUrl reads
 * the last address its web view loaded. Each click idles the main looper so that posted work
 * finishes before the next step.
 */
package com.zendevan.earthmate.legal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.garmin.android.lib.legal.LocaleEnum;
import com.zendevan.components.login.LoginActivity;
import com.zendevan.earthmate.LauncherActivity;
import com.zendevan.earthmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Legal and onboarding from the app's start: the EULA gate, its documents by locale. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class AccountLegalGatewayTest {

    /** The launcher opens sign-in, which opens the onboarding screen; Continue shows the EULA page. */
    private LoginActivity login;
    /**
     * Kept so the onboarding result can be handed back to login together with the intent that
     * started onboarding.
     */
    private Intent onboardingIntent;

    private OnboardingActivity eulaPage() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        onboardingIntent = shadowOf(login).getNextStartedActivity();
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, onboardingIntent).setup().get();
        click(onboarding, R.id.continue_button);
        return onboarding;
    }

    private static void click(OnboardingActivity onboarding, int id) {
        onboarding.findViewById(id).performClick();
        // Clicks may post their work; idling the main looper runs that work before the caller
        // reads started activities or results.
        ShadowLooper.idleMainLooper();
    }

    private static LegalGatewayFragmentActivity legalScreen(OnboardingActivity onboarding, int button) {
        click(onboarding, button);
        // The legal screen is only recorded as started, so it is built here from that intent to
        // make its web view load.
        Intent legal = shadowOf(onboarding).getNextStartedActivity();
        return Robolectric.buildActivity(LegalGatewayFragmentActivity.class, legal).setup().get();
    }

    private static String shownUrl(Activity legal) {
        WebView web = legal.findViewById(R.id.legal_web_view);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static String shownUrl(OnboardingActivity onboarding, int button) {
        return shownUrl(legalScreen(onboarding, button));
    }

    @Test
    public void termsAndPrivacyOpenTheirDocumentsInTheSystemLocale() {
        OnboardingActivity onboarding = eulaPage();

        // en-US comes from the class's en-rUS qualifier, since no locale is saved yet.
        assertEquals("http://localhost:53540/legal/eula/en-US", shownUrl(onboarding, R.id.btn_tracking));
        assertEquals("http://localhost:53540/legal/privacy/en-US", shownUrl(onboarding, R.id.btn_privacy));
    }

    @Test
    public void savedLocaleChoosesTheDocumentLanguage() {
        // commit() writes the preference before the chain is built, so the legal screen takes
        // fr-BE from the saved choice instead of from the system locale.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("mPrefLocalekey", LocaleEnum.BE_fr.name()).commit();

        assertEquals("http://localhost:53540/legal/privacy/fr-BE", shownUrl(eulaPage(), R.id.btn_privacy));
    }

    @Test
    public void localeChosenFromTheListReloadsTheDocumentInIt() {
        LegalGatewayFragmentActivity legal = legalScreen(eulaPage(), R.id.btn_privacy);
        // Menu item 0 opens the locale list on the legal screen, and idling lets the list show.
        shadowOf(legal).clickMenuItem(0);
        ShadowLooper.idleMainLooper();
        ListView locales = legal.findViewById(android.R.id.list);
        shadowOf(locales).populateItems();
        // Picks the last locale in the list; the test then reads which locale was saved instead of
        // naming it.
        shadowOf(locales).performItemClick(locales.getCount() - 1);
        ShadowLooper.idleMainLooper();

        LocaleEnum chosen = LocaleEnum.valueOf(PreferenceManager.getDefaultSharedPreferences(legal).getString("mPrefLocalekey", null));
        // The reloaded address ends with the saved locale's privacy code.
        assertEquals("http://localhost:53540/legal/privacy/" + chosen.getGarminPrivacyCode(), shownUrl(legal));
    }

    @Test
    public void mailLinkInADocumentKeepsItsCopyRecipient() {
        LegalGatewayFragmentActivity legal = legalScreen(eulaPage(), R.id.btn_privacy);
        WebView web = legal.findViewById(R.id.legal_web_view);
        // Hands a mailto link to the web view client the way a tap would; the client is expected
        // to start a mail activity instead of loading the link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:legal@example.com?cc=privacy@example.com");

        Intent mail = shadowOf(legal).getNextStartedActivity();
        // The link's cc parameter must arrive as the mail intent's CC array.
        assertArrayEquals(new String[] {"privacy@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
    }

    @Test
    public void acceptedEulaReturnsAgreeAndIsNotAskedAgain() {
        OnboardingActivity onboarding = eulaPage();
        // Accept starts disabled and is pressed only after the EULA button.
        assertFalse(onboarding.findViewById(R.id.accept_button).isEnabled());
        click(onboarding, R.id.btn_eula);
        click(onboarding, R.id.accept_button);

        assertEquals(OnboardingActivity.RESULT_AGREE, shadowOf(onboarding).getResultCode());
        // Feeds the onboarding result back to login the way the framework would.
        shadowOf(login).receiveResult(onboardingIntent, shadowOf(onboarding).getResultCode(), null);
        assertFalse("not signed in yet: sign-in stays", login.isFinishing());
        // A new login screen built from the same intent starts nothing, so the accepted EULA is
        // not shown again.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, login.getIntent()).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
