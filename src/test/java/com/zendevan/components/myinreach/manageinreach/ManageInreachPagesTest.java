/*
 * Opens the manage screen for a signed-in account and follows two of its rows. For each row it
 * checks that the app's web view activity is started with the right link extra. It then fetches
 * the page the web view loads again over HTTP with the web view's own headers and checks that it
 * is the expected page for this account. The JUnit rule supplies the local server for every test,
 * and assertPage is public and static because the plan screen test reuses it.
 */
package com.zendevan.components.myinreach.manageinreach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zendevan.components.map.MapScreenTestSupport;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.components.webview.EarthmateWebViewActivity;
import com.zendevan.earthmate.AppSignIn;
import com.zendevan.earthmate.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Manage device web settings: each row of the manage screen opens its web page, signed in to the account. */
@RunWith(RobolectricTestRunner.class)
public class ManageInreachPagesTest {
    /**
     * A JUnit rule wraps each test including its Before method, so the server is running before
     * signIn uses it.
     */
    @Rule
    public final MapScreenTestSupport.Server server = new MapScreenTestSupport.Server();

    @Before
    public void signIn() throws Exception {
        AppSignIn.signIn(server.get());
    }

    @Test
    public void eachRowOpensItsPage() throws Exception {
        ManageInreachActivity manage = Robolectric.buildActivity(ManageInreachActivity.class,
                PairingTestSupport.intents().openDevices()).setup().get();
        assertTrue(PairingTestSupport.texts(manage).contains(manage.getString(R.string.feature_manage_inreach__manage_inreach)));

        PairingTestSupport.click(manage, manage.getString(R.string.feature_manage_inreach__sms_message_config));
        assertPage(shadowOf(manage).getNextStartedActivity(), "SMS_MESSAGE_CONFIG", "/Admin/SMSMessageConfiguration");
        PairingTestSupport.click(manage, manage.getString(R.string.feature_manage_inreach__position_reporting));
        // The body is kept to check that no missing setting is rendered as the text null.
        String positionReporting = assertPage(shadowOf(manage).getNextStartedActivity(), "POSITION_REPORTING", "/Admin/PositionReportingMobile");
        // The account never posted tracking settings: the page shows none.
        assertFalse(positionReporting, positionReporting.contains("null"));
    }

    /** The page opens in the app's web view, which loads it with the account's token: the account's page (returned). */
    public static String assertPage(Intent page, String link, String destination) throws Exception {
        assertEquals(EarthmateWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(link, page.getStringExtra(EarthmateWebViewActivity.EARTHMATE_WEB_VIEW_LINK_EXTRA));
        WebView web = Robolectric.buildActivity(EarthmateWebViewActivity.class, page).setup().get().findViewById(R.id.web_view);
        // The web view loads asynchronously, so its last loaded URL is awaited before use.
        PairingTestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Robolectric's web view renders nothing, so the URL is fetched with OkHttp, copying the
        // extra headers the activity attached to the load, to get the page the account would see.
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getLastAdditionalHttpHeaders().forEach(request::header);
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request.build()).execute()) {
            String body = response.body().string();
            // The body serves as the failure message, so a wrong status code shows what the server
            // returned.
            assertEquals(body, 200, response.code());
            // Both the destination path and the login must appear, which shows the page is for the
            // signed-in account.
            assertTrue(body, body.contains(destination) && body.contains(AppSignIn.LOGIN));
            return body;
        }
    }
}
