/*
 * Checks where the Explore button on the other-devices help screen leads, with the package manager
 * shadow standing in for the device's installed apps. clickExplore() goes from the
 * supported-devices screen, through its no-device-listed button, to the other-devices screen. It
 * then taps Explore and returns the intent that screen starts. One test registers only an activity
 * that resolves the view intent for the install URL and expects that URL to be opened. The other
 * installs the package with a launcher activity and expects the started intent to target that
 * package.
 */
package com.zendevan.components.pairing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pairing help for other devices: the Explore button opens the app when it is installed, else its install page. */
@RunWith(RobolectricTestRunner.class)
public class PairingOtherDevicesTest {

    /**
     * The package the launched intent is expected to target when the app is installed.
     */
    private static final String EXPLORE = "com.garmin.android.apps.explore";

    private Intent clickExplore() {
        PairingSupportedDevicesActivity models = Robolectric.buildActivity(PairingSupportedDevicesActivity.class,
                PairingTestSupport.intents().openPairingSupportedDevices(false)).setup().get();
        // The other-devices screen is started with a plain startActivity, so it is read from
        // getNextStartedActivity rather than the for-result list.
        models.findViewById(com.zendevan.earthmate.R.id.no_device_listed_button).performClick();
        PairingOtherDevicesActivity activity = Robolectric.buildActivity(PairingOtherDevicesActivity.class,
                shadowOf(models).getNextStartedActivity()).setup().get();
        activity.findViewById(com.zendevan.earthmate.R.id.go_to_explore_app_button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withoutTheAppTheInstallPageOpens() {
        // The URL comes from the app's string resource, so the assertion follows whatever that
        // resource holds.
        String installUrl = RuntimeEnvironment.getApplication().getString(com.zendevan.earthmate.R.string.inre_install_explore_url);
        // A resolver registered for exactly the VIEW intent of that URL, so that the intent has an
        // activity to resolve to.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(installUrl)), browser);

        Intent started = clickExplore();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(installUrl, started.getDataString());
    }

    @Test
    public void anInstalledAppIsLaunched() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = EXPLORE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = EXPLORE;
        // The package is installed and enabled, with no launcher activity yet.
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(EXPLORE);
        // An activity in the package, with a MAIN and LAUNCHER filter, lets a launch intent for
        // the package resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName(EXPLORE, EXPLORE + ".Main"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(new ComponentName(EXPLORE, EXPLORE + ".Main"), filter);

        Intent started = clickExplore();
        // Either form passes: an intent with an explicit component in the package, or one that
        // names only the package.
        assertEquals(EXPLORE, started.getComponent() != null ? started.getComponent().getPackageName() : started.getPackage());
    }
}
