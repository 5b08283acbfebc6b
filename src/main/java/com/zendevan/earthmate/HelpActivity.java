/*
 * Shows bundled HTML help in a WebView and decides where every link goes: mailto links go to an
 * email app, asset links load in place (except a license page, which opens the About preferences),
 * and other URLs open in a Custom Tab. Back walks the WebView history before closing the activity.
 * The WebView's page history is saved and restored across recreation through a nested bundle.
 */
package com.zendevan.earthmate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.InflateException;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;

import androidx.core.content.ContextCompat;
import androidx.browser.customtabs.CustomTabsIntent;
import timber.log.Timber;

public class HelpActivity extends BaseNavDrawerActivity {

    private static final String KEY_WEB_VIEW_STATE = "webviewState";

    private WebView m_webView;
    private final HelpWebViewClient m_webViewClient = new HelpWebViewClient();

    @Override
    public void onBackPressed() {
        // Back moves one page back in the WebView; the activity closes only when no earlier page
        // remains.
        if((m_webView != null) && m_webView.canGoBack()) {
            m_webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_2);
        setTitle(R.string.title_help);

        m_webView = (WebView) findViewById(R.id.webView);
        // Fails fast if the layout has no WebView with this id, so later code can rely on the
        // field being set.
        if(m_webView == null) {
            throw new InflateException("Unable to inflate webview");
        }
        m_webView.setWebViewClient(m_webViewClient);
        m_webView.getSettings().setJavaScriptEnabled(true);

        // A fresh start loads the help index from the APK assets; on recreation the saved history
        // and page come back instead.
        if(savedInstanceState == null) {
            m_webView.loadUrl("file:///android_asset/help/index_1.html");
        } else {
            Bundle viewBundle = savedInstanceState.getBundle(KEY_WEB_VIEW_STATE);
            m_webView.restoreState(viewBundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the client stops link callbacks into the destroyed activity; clearCache(false)
        // drops only the in-memory cache.
        if(m_webView != null) {
            m_webView.setWebViewClient(null);
            // Clear resources.
            m_webView.clearCache(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle viewBundle = new Bundle();
        if(m_webView != null) {
            m_webView.saveState(viewBundle);
            outState.putBundle(KEY_WEB_VIEW_STATE, viewBundle);
        }
    }

    public class HelpWebViewClient extends WebViewClient {
        public final boolean handleMailto(String url) {
            // Non-mailto URLs return false so the caller handles them; otherwise the link's
            // address, subject, body and cc become ACTION_SEND extras.
            if(!url.startsWith("mailto:")) {
                return false;
            }
            MailTo mailTo = MailTo.parse(url);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {mailTo.getTo()});
            intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
            intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
            intent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
            intent.setType("message/rfc822");
            try {
                startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                // When no email app is installed, the error is logged and false reports the link
                // as not handled.
                Timber.e(e, "Unable to find email client");
                return false;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(!handleMailto(url)) {
                if (URLUtil.isAssetUrl(url)) {
                    if (url.endsWith("license.htm")) {
                        Intent licensesIntent = m_activityIntents.openAboutPreferences();
                        startActivity(licensesIntent);
                    } else {
                        view.loadUrl(url);
                    }
                } else {
                    // launch custom tab for external urls
                    CustomTabsIntent customTabsIntent =
                            new CustomTabsIntent.Builder()
                                    .setToolbarColor(ContextCompat.getColor(HelpActivity.this, R.color.colorPrimary))
                                    .build();
                    customTabsIntent.launchUrl(HelpActivity.this, Uri.parse(url));
                }
            }
            // Always true, so the WebView never navigates by itself; asset pages load only through
            // the explicit loadUrl above.
            return true;
        }
    }


}
