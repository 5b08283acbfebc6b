package com.zendevan.earthmate.legal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.garmin.android.lib.legal.LocaleEnum;
import com.zendevan.earthmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Legal documents open in the legal host by number and locale (job J2). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "en-rUS")
public class AccountLegalGatewayTest {

    private String shownUrl(int document) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LegalGatewayFragmentActivity.class)
                .putExtra("Document", document);
        LegalGatewayFragmentActivity activity = Robolectric.buildActivity(LegalGatewayFragmentActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.legal_web_view);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void privacyPolicyOpensInTheSystemLocale() {
        assertEquals("http://localhost:53540/legal/privacy/en-US", shownUrl(10));
    }

    @Test
    public void savedLocaleChoosesTheDocumentLanguage() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("mPrefLocalekey", LocaleEnum.BE_fr.name()).commit();

        assertEquals("http://localhost:53540/legal/privacy/fr-BE", shownUrl(10));
    }
}
