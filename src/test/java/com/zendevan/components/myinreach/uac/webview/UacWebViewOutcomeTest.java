package com.zendevan.components.myinreach.uac.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Subscription flows: the web view reads the flow's end from the subscriptions:// URLs and the wizard pages it reaches. */
@RunWith(RobolectricTestRunner.class)
public class UacWebViewOutcomeTest {

    /**
     * Filled in call order by the listener in webView(). JUnit builds a new test instance for each
     * test method, so the list starts empty in each test.
     */
    private final List<String> calls = new ArrayList<>();

    private UACWebView webView() {
        // The attribute set is null because the view is built from code, not inflated.
        UACWebView view = new UACWebView(RuntimeEnvironment.getApplication(), null);
        view.setUacWebViewListener(new UACWebViewCallback() {
            @Override public void onAction(ActivationJobEntity.UACAction action) { calls.add("action " + action); }
            // Recorded as "finished success confirmExit cancelled", so "finished true false true"
            // means success and cancelled, with no exit confirmation.
            @Override public void finished(boolean success, boolean confirmExit, boolean cancelled) {
                calls.add("finished " + success + " " + confirmExit + " " + cancelled);
            }
            @Override public void onCancel() { calls.add("first page"); }
            @Override public void onLoadingChanged(boolean timedOut) { calls.add("loading " + timedOut); }
        });
        return view;
    }

    private static WebResourceRequest request(String url) {
        // Only the URL varies. The other members return fixed values: main frame, no redirect, no
        // gesture, GET and no headers.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void cancelAfterThePreSuccessPageCountsAsSuccess() {
        UACWebView view = webView();
        WebViewClient client = shadowOf(view).getWebViewClient();

        // The query string is kept in the URL, which shows that the page is still recognised with
        // extra parameters after its path.
        client.doUpdateVisitedHistory(view, "http://localhost/uac/wizard/submitSOSActivation?flow=1", false);
        assertTrue(view.getWasPreSuccessPageReachedAlready());
        assertTrue(calls.contains("action " + ActivationJobEntity.UACAction.Finished));

        // Cleared so that the next assertion sees only the callbacks caused by the cancel URL.
        calls.clear();
        assertTrue(client.shouldOverrideUrlLoading(view, request("subscriptions://cancelled")));
        // A single callback follows, with success true and cancelled true. Unlike the cancel in
        // the next test, there is no Exited action and no exit confirmation.
        assertEquals(Collections.singletonList("finished true false true"), calls);
    }

    @Test
    public void eachEndUrlReportsItsOutcome() {
        UACWebView view = webView();
        WebViewClient client = shadowOf(view).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(view, request("subscriptions://subscription_success")));
        assertTrue(client.shouldOverrideUrlLoading(view, request("subscriptions://subscription_failure")));
        assertTrue(client.shouldOverrideUrlLoading(view, request("subscriptions://cancelled")));

        // In each case the finished callback comes before any action. Success adds no action,
        // failure adds Failed, and a cancel on a view that never reached the pre-success page asks
        // to confirm exit and adds Exited.
        assertEquals(java.util.Arrays.asList(
                "finished true false false",
                "finished false false false", "action " + ActivationJobEntity.UACAction.Failed,
                "finished false true true", "action " + ActivationJobEntity.UACAction.Exited), calls);
    }
}
