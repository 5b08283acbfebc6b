package com.zendevan.components.pairing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.earthmate.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServiceServer;

/** Set-up shared by the pairing, plan and subscription tests: the app's intents, Bluetooth and the local server. */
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

    /** The local server on the port the app's local_server_url names. */
    public static LocalServiceServer startServer() throws Exception {
        int port = Uri.parse(app().getString(R.string.local_server_url)).getPort();
        return new LocalServiceServer(port).start();
    }

    /** An object the app's component holds, by the name of its provider field. */
    public static <T> T component(String providerField) {
        Object component = ((com.zendevan.earthmate.ZendeVanApplication) app()).getApplicationComponent();
        return ReflectionHelpers.<javax.inject.Provider<T>>getField(component, providerField).get();
    }

    /** The texts a Compose screen shows, in order. */
    public static List<String> texts(android.app.Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(root(activity), texts, null);
        return texts;
    }

    /** Clicks the Compose element that shows the text. */
    public static void click(android.app.Activity activity, String text) {
        SemanticsNode node = collect(root(activity), new ArrayList<>(), text).get(0);
        SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        ShadowLooper.idleMainLooper();
    }

    private static SemanticsNode root(android.app.Activity activity) {
        ShadowLooper.idleMainLooper();
        return findRoot(activity.getWindow().getDecorView()).getSemanticsOwner().getRootSemanticsNode();
    }

    private static ViewRootForTest findRoot(View view) {
        if (view instanceof ViewRootForTest) {
            return (ViewRootForTest) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewRootForTest root = findRoot(((ViewGroup) view).getChildAt(i));
                if (root != null) {
                    return root;
                }
            }
        }
        return null;
    }

    private static List<SemanticsNode> collect(SemanticsNode node, List<String> texts, String clickable) {
        List<SemanticsNode> matches = new ArrayList<>();
        List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (text != null) {
            for (AnnotatedString line : text) {
                texts.add(line.getText());
                if (line.getText().equals(clickable) && node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                    matches.add(node);
                }
            }
        }
        for (SemanticsNode child : node.getChildren()) {
            matches.addAll(collect(child, texts, clickable));
        }
        return matches;
    }
}
