/*
 * Before each test, signs in against a local service server, and stops the server afterwards. Each
 * test then opens one of the app's web-view screens and checks the URL and headers it loads. The
 * screens fetch a token before loading, so loadedUrl polls the main looper until a load is
 * recorded. The delete-data tests replay what the WebView would do: they fetch the SSO login page
 * with OkHttp, hand its cookie to CookieManager and pass the ticket URL to the page's
 * WebViewClient. The screen's result code then shows whether the session's customer matched the
 * one it was opened for.
 */
package com.zendevan.components.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.earthmate.AppSignIn;
import com.zendevan.earthmate.R;

import localserver.LocalServiceServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Web pages, signed in: site pages with auto-login, the delete-account page and its finish check. */
@RunWith(RobolectricTestRunner.class)
public class AccountWebPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final IntentFactoryImpl intents = new IntentFactoryImpl(app, app.getResources());
    /**
     * Created in signIn before each test, and stop() relies on that.
     */
    private LocalServiceServer server;

    @Before
    public void signIn() throws Exception {
        server = AppSignIn.startServer();
        AppSignIn.signIn(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Waits for the page the screen loads once its token call is done. */
    private static String loadedUrl(WebView page) {
        // Up to ten seconds of wall-clock time. It returns null if nothing loads, and the caller's
        // parse or assertion then fails.
        for (long end = System.currentTimeMillis() + 10_000; shadowOf(page).getLastLoadedUrl() == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(page).getLastLoadedUrl();
    }

    private static Response get(String url, String authorization) throws Exception {
        Request.Builder request = new Request.Builder().url(url);
        // A null authorization sends no header, as when fetching the SSO login page.
        if (authorization != null) {
            request.header("Authorization", authorization);
        }
        // A new client on every call. The caller must close the Response, which the tests do with
        // try-with-resources.
        return new OkHttpClient().newCall(request.build()).execute();
    }

    @Test
    public void sitePageOpensSignedInWithTheAccountsToken() throws Exception {
        EarthmateWebViewActivity screen = Robolectric.buildActivity(EarthmateWebViewActivity.class,
                intents.openWebPage(ExploreDomainWebSiteLink.LIVETRACK_SETTINGS.name())).setup().get();
        WebView page = screen.findViewById(R.id.web_view);

        Uri url = Uri.parse(loadedUrl(page));
        // Only scheme and authority are compared, because the path and query carry the auto-login
        // redirect.
        assertEquals(server.baseUrl(), url.getScheme() + "://" + url.getAuthority());
        assertEquals("/Social/MapShareAndLiveTrackSettings", url.getQueryParameter("destination"));
        // The header the WebView was given is replayed against the user endpoint. Getting the
        // signed-in login back shows it holds that account's token.
        String authorization = shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization");
        try (Response user = get(server.baseUrl() + "/V1/Sync/User", authorization)) {
            assertEquals(AppSignIn.LOGIN, new JSONObject(user.body().string()).getString("Login"));
        }
    }

    /** Opens the delete-data page, loads its SSO login page as the WebView would and reports the ticket redirect. */
    private DeleteAccountWebviewActivity deletePage(String customerGuid) throws Exception {
        DeleteAccountWebviewActivity screen = Robolectric.buildActivity(DeleteAccountWebviewActivity.class,
                intents.openDeleteAccount(customerGuid)).setup().get();
        WebView page = screen.findViewById(R.id.simpleWeb);
        String ssoLogin = loadedUrl(page);
        assertTrue(ssoLogin, ssoLogin.startsWith(server.baseUrl() + "/sso/login?logintoken="));
        // The service parameter is the delete-data page, which the SSO flow returns to with a
        // ticket.
        String service = Uri.parse(ssoLogin).getQueryParameter("service");
        assertEquals(server.baseUrl() + "/account/datamanagement/deletedata/", service);
        try (Response login = get(ssoLogin, null)) {
            // The login response's cookie is stored so the WebView session matches the one the
            // ticket came from.
            CookieManager.getInstance().setCookie(ssoLogin, login.header("Set-Cookie"));
            // Captures the quoted value after serviceTicket: in the login page's body.
            Matcher ticket = Pattern.compile("serviceTicket:\"([^\"]+)\"").matcher(login.body().string());
            assertTrue(ticket.find());
            // A load of the service URL with the ticket is how the screen learns of the redirect;
            // it finishes from this callback.
            shadowOf(page).getWebViewClient().onLoadResource(page, service + "?ticket=" + ticket.group(1));
        }
        return screen;
    }

    @Test
    public void deletePageFinishesOkWhenTheSessionIsTheAccounts() throws Exception {
        // The signed-in account's own customer id, so the session matches.
        DeleteAccountWebviewActivity screen = deletePage(server.account(AppSignIn.LOGIN).customerId);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void deletePageFinishesWithThreeWhenTheSessionIsAnotherAccounts() throws Exception {
        // An id that is not the signed-in account's, so the session belongs to someone else.
        DeleteAccountWebviewActivity screen = deletePage("another-customer");

        assertTrue(screen.isFinishing());
        // The mismatch finishes with result code 3 rather than RESULT_OK.
        assertEquals(3, shadowOf(screen).getResultCode());
    }
}
