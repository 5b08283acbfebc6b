package com.zendevan.earthmate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.login.LoginActivity;
import com.zendevan.earthmate.legal.OnboardingActivity;
import com.zendevan.earthmate.setup.DownloadMapsSetupActivity;
import com.zendevan.earthmate.setup.MapSetupDialog;

import localserver.LocalServiceServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.BindException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared test helper: accepts the EULA and signs in through the app's own screens, against the
 * local server stand-in, leaving the app as it is after a sign-in (legal accepted, system
 * account, logged-in status saved), so LauncherActivity goes on to the main screen.
 */
public final class AppSignIn {
    /** The login the local server's SSO page signs in when the page names no address. */
    public static final String LOGIN = "user@localhost";
    private static final long TIMEOUT_MILLIS = 20_000;

    private AppSignIn() {
    }

    /**
     * Starts the local server on the port of the app's {@code local_server_url} setting, waiting
     * while another test run on this machine holds the port.
     */
    public static LocalServiceServer startServer() throws IOException {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.local_server_url)).getPort();
        for (long end = System.currentTimeMillis() + 300_000; ; ) {
            try {
                return new LocalServiceServer(port).start();
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
    }

    /**
     * From the app's start: LauncherActivity opens the sign-in screen, whose onboarding screen
     * takes the EULA; Sign in loads the SSO page, whose ticket redirect goes to the page's web view
     * client as the WebView would hand it; the launcher then offers the map setup, answered "no" by a finger.
     * Returns the main-screen intent the launcher starts. Each screen's intent must resolve in the manifest.
     */
    public static Intent signIn(LocalServiceServer server) throws IOException {
        // The device's id, which a real device always has: the sign-in activates it as a device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent loginIntent = declared(shadowOf(launcher).getNextStartedActivity());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        Intent eula = shadowOf(login).getNextStartedActivity();
        if (eula != null) {
            shadowOf(login).receiveResult(eula, acceptEula(declared(eula)), null);
        }
        login.findViewById(R.id.sign_in_external_button).performClick();
        ShadowLooper.idleMainLooper();

        WebView page = login.findViewById(R.id.web_page);
        String ssoPage = shadowOf(page).getLastLoadedUrl();
        String redirect;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(ssoPage).build()).execute()) {
            Matcher refresh = Pattern.compile("url=([^\"]+)\"").matcher(response.body().string());
            refresh.find();
            redirect = refresh.group(1);
        }
        page.getWebViewClient().shouldOverrideUrlLoading(page, new Redirect(Uri.parse(redirect)));
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!login.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        if (shadowOf(login).getResultCode() != Activity.RESULT_OK) {
            throw new AssertionError("Sign-in did not finish with RESULT_OK");
        }
        shadowOf(launcher).receiveResult(loginIntent, Activity.RESULT_OK, null);

        Intent mapSetup = declared(shadowOf(launcher).getNextStartedActivity());
        DownloadMapsSetupActivity setup = Robolectric.buildActivity(DownloadMapsSetupActivity.class, mapSetup).setup().get();
        ShadowLooper.idleMainLooper();
        MapSetupDialog prompt = (MapSetupDialog) setup.getSupportFragmentManager().getFragments().get(0);
        MapmoreScreens.touch(setup, prompt.getDialog().findViewById(R.id.negative_button), 0);
        if (!setup.isFinishing()) {
            throw new AssertionError("The map setup prompt's No took no finger");
        }
        shadowOf(launcher).receiveResult(mapSetup, shadowOf(setup).getResultCode(), null);
        return declared(shadowOf(launcher).getNextStartedActivity());
    }

    /** The intent, once the package manager resolves it from the manifest as a phone's would before starting it. */
    public static Intent declared(Intent intent) {
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
            throw new AssertionError("no activity in the manifest for " + intent);
        }
        return intent;
    }

    /** Continue, tick the EULA switch, Accept: the onboarding screen's result. */
    private static int acceptEula(Intent eula) {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, eula).setup().get();
        onboarding.findViewById(R.id.continue_button).performClick();
        ShadowLooper.idleMainLooper();
        onboarding.findViewById(R.id.btn_eula).performClick();
        ShadowLooper.idleMainLooper();
        onboarding.findViewById(R.id.accept_button).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(onboarding).getResultCode();
    }

    /** The SSO page's redirect to its service URL with the ticket, as the WebView reports it. */
    private static final class Redirect implements WebResourceRequest {
        private final Uri url;

        Redirect(Uri url) {
            this.url = url;
        }

        @Override public Uri getUrl() { return url; }
        @Override public boolean isForMainFrame() { return true; }
        @Override public boolean isRedirect() { return true; }
        @Override public boolean hasGesture() { return false; }
        @Override public String getMethod() { return "GET"; }
        @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
    }
}
