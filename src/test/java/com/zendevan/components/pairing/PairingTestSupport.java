package com.zendevan.components.pairing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManagerGlobal;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.LoggedInStatus;
import com.zendevan.earthmate.AppSignIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.jvm.functions.Function0;
import localserver.LocalServiceServer;

/**
 * The tests' shared helper (pairing, plans, messaging, map and the others): the app of the test, its
 * intents and components, Bluetooth, sign-in with a device, waiting on background work, Compose screens.
 */
public final class PairingTestSupport {
    private PairingTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The intents the app's screens build. */
    public static IntentFactory intents() {
        return new IntentFactoryImpl(app(), app().getResources());
    }

    /** Bluetooth on, with the scan, connect and location permissions held. */
    public static BluetoothAdapter bluetoothOn() {
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /**
     * Signs in through the app's screens and makes the device the account's paired device, as the
     * pairing resolver does; returns the main-screen intent the launcher starts.
     */
    public static android.content.Intent signInWithDevice(LocalServiceServer server, long imei) throws Exception {
        android.content.Intent main = AppSignIn.signIn(server);
        LogInManager logInManager = component("logInManagerProvider");
        logInManager.setLoggedInStatus(LoggedInStatus.builder().exploreAccount(logInManager.getLoggedInStatus().exploreAccount())
                .deviceImei(imei).deviceBluetoothAddress("00:11:22:33:44:55").build());
        return main;
    }

    /** A page of the local server, as the web view would load it. */
    public static String page(String url) throws Exception {
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /** An object the app's component holds, by the name of its provider field. */
    public static <T> T component(String providerField) {
        Object component = ((com.zendevan.earthmate.ZendeVanApplication) app()).getApplicationComponent();
        return ReflectionHelpers.<javax.inject.Provider<T>>getField(component, providerField).get();
    }

    /** Runs the main looper (and lets background tasks finish) until the condition holds; whether it does. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper until the condition holds, failing if it never does. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue(idleUntil(condition));
    }

    /** The texts a Compose screen shows or reads out, in order, from its semantics tree. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (SemanticsNode node : nodes(activity)) {
            texts.addAll(ownTexts(node));
        }
        return texts;
    }

    /** Taps the clickable Compose node that holds the given text, as the user's tap would. */
    public static void click(Activity activity, String text) {
        for (SemanticsNode node : nodes(activity)) {
            AccessibilityAction<Function0<Boolean>> click = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
            if (click != null && subtreeTexts(node).contains(text)) {
                click.getAction().invoke();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("nothing clickable shows " + text);
    }

    private static List<String> ownTexts(SemanticsNode node) {
        List<String> texts = new ArrayList<>();
        List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (text != null) {
            for (AnnotatedString part : text) {
                texts.add(part.getText());
            }
        }
        List<String> description = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getContentDescription());
        if (description != null) {
            texts.addAll(description);
        }
        return texts;
    }

    private static List<String> subtreeTexts(SemanticsNode node) {
        List<String> texts = ownTexts(node);
        for (SemanticsNode child : node.getChildren()) {
            texts.addAll(subtreeTexts(child));
        }
        return texts;
    }

    /** The semantics nodes of the Compose roots in the screen's windows (its own, its dialogs' and popups'), each before its children. */
    public static List<SemanticsNode> nodes(Activity activity) {
        ShadowLooper.idleMainLooper();
        List<SemanticsNode> nodes = new ArrayList<>();
        for (ViewRootImpl window : WindowManagerGlobal.getInstance().getRootViews(activity.getActivityToken())) {
            addComposeNodes(window.getView(), nodes);
        }
        return nodes;
    }

    private static void addComposeNodes(View view, List<SemanticsNode> nodes) {
        if (view instanceof RootForTest) {
            addNodes(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), nodes);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addComposeNodes(((ViewGroup) view).getChildAt(i), nodes);
            }
        }
    }

    private static void addNodes(SemanticsNode node, List<SemanticsNode> nodes) {
        nodes.add(node);
        for (SemanticsNode child : node.getChildren()) {
            addNodes(child, nodes);
        }
    }
}
