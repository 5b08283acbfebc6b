/*
 * Signs in against a local service server before each test and walks the settings and help screens
 * from the intents the app itself produces. settingsFromTheMainMenu is one routine, run under an
 * upright and a sideways phone layout. It opens settings from the map's menu and opens each
 * header's fragment in turn. It then touches the Map and About rows and follows About's privacy
 * link to the legal screen. rowOf maps a preference to its laid-out row so that touches land on
 * real views. The help test checks which pages load in the help web view and that the license link
 * leaves help for About.
 */
package com.zendevan.earthmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.map.MapActivity;
import com.zendevan.components.map.MapPreferenceFragment;
import com.zendevan.earthmate.legal.LegalGatewayFragmentActivity;

import localserver.LocalServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings and help, signed in, from the screens that open them: each header opens its preference screen, the
 * Map and About rows to a finger on a phone held upright and on its side.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSettingsHelpTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServiceServer server;
    private Intent main;

    /**
     * Runs before each test, so main always holds the intent sign-in ended on, and the server
     * stays up until stop().
     */
    @Before
    public void signIn() throws Exception {
        server = AppSignIn.startServer();
        main = AppSignIn.signIn(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void settingsFromTheMainMenuOpenEachHeadersScreenAndAboutShowsTheVersion() {
        settingsFromTheMainMenu();
    }

    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    public void settingsFromTheMainMenuOnAPhoneOnItsSide() {
        // Same routine as the upright test; only the configured width, height and orientation
        // differ.
        settingsFromTheMainMenu();
    }

    /** The row of the list that shows the given preference, as the list lays it out. */
    private static View rowOf(ListView list, Object item) {
        // Searches the adapter by identity (!=), so item must be the very object the adapter holds
        // and must be present in it.
        int position = 0;
        while (list.getAdapter().getItem(position) != item) {
            position++;
        }
        // ListView keeps children only for laid-out rows, so the adapter position is shifted by
        // the first visible one: item 5 with row 3 at the top is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void settingsFromTheMainMenu() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class, main).setup().get();
        // Clears the starts recorded while the map was set up, so the next started activity read
        // below is the one the settings menu item starts.
        shadowOf(map).clearNextStartedActivities();
        shadowOf(map).clickMenuItem(R.id.action_settings);
        PreferenceWithHeaders settings = Robolectric.buildActivity(PreferenceWithHeaders.class,
                AppSignIn.declared(shadowOf(map).getNextStartedActivity())).setup().get();

        // Header titles are read from the adapter in order, so a title's index is also its
        // header's position.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < settings.getListAdapter().getCount(); i++) {
            titles.add(((PreferenceActivity.Header) settings.getListAdapter().getItem(i)).getTitle(app.getResources()).toString());
        }
        assertTrue(titles.toString(), titles.contains(app.getString(R.string.pref_header_map)));
        // Lays out the list's rows in the shadow so that item clicks reach real positions.
        shadowOf(settings.getListView()).populateItems();
        for (int i = 0; i < titles.size(); i++) {
            // After each header click the looper is idled so the fragment transaction commits; the
            // shown fragment must be the header's fragment class, and popping the back stack
            // returns to the headers before the next click.
            shadowOf(settings.getListView()).performItemClick(i);
            ShadowLooper.idleMainLooper();
            PreferenceActivity.Header header = (PreferenceActivity.Header) settings.getListAdapter().getItem(i);
            assertEquals(header.fragment, settings.getFragmentManager().getFragments().get(0).getClass().getName());
            settings.getFragmentManager().popBackStackImmediate();
        }
        // Back on the headers, a finger on the Map row opens the map settings; on About, its version, and its Privacy
        // policy the privacy page.
        settings.onBackPressed();
        ListView headers = settings.getListView();
        // The touch goes to the row view, so that row must be laid out; the title index serves as
        // the child index while every header row is visible from the top.
        MapmoreScreens.touch(settings, headers.getChildAt(titles.indexOf(app.getString(R.string.pref_header_map))), 0);
        assertEquals(MapPreferenceFragment.class, settings.getFragmentManager().getFragments().get(0).getClass());
        // Back to the headers again before the About row is touched in the same headers list.
        settings.onBackPressed();
        MapmoreScreens.touch(settings, headers.getChildAt(titles.indexOf(app.getString(R.string.pref_header_about))), 0);

        AboutPreferenceFragment about = (AboutPreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        CharSequence version = about.findPreference(app.getString(R.string.pref_about_version)).getSummary();
        // The summary must be the word Version followed by at least two dot-separated numbers:
        // Version 4.12 matches, Version 4 does not.
        assertTrue(String.valueOf(version), String.valueOf(version).matches("Version \\d+(\\.\\d+)+"));
        // The privacy row is looked up in About's own list, not in the headers list.
        MapmoreScreens.touch(settings, rowOf(about.getView().findViewById(android.R.id.list),
                about.findPreference(app.getString(R.string.pref_about_privacy_policy))), 0);
        LegalGatewayFragmentActivity privacy = Robolectric.buildActivity(LegalGatewayFragmentActivity.class,
                AppSignIn.declared(shadowOf(settings).getNextStartedActivity())).setup().get();
        String page = shadowOf((WebView) privacy.findViewById(R.id.legal_web_view)).getLastLoadedUrl();
        // Only the start of the address is fixed; the locale part that follows is not checked
        // here.
        assertTrue(page, page.startsWith("http://localhost:53540/legal/privacy/"));
    }

    @Test
    public void helpShowsTheBundledPagesAndItsLicenseLinkOpensAbout() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                new IntentFactoryImpl(app, app.getResources()).openHelp()).setup().get();
        WebView page = help.findViewById(R.id.webView);
        // Help loads its first page from the app's bundled assets.
        assertEquals("file:///android_asset/help/index_1.html", shadowOf(page).getLastLoadedUrl());

        // A link to another help page loads in the same web view instead of starting an activity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/help/getting_started.html");
        assertEquals("file:///android_asset/help/getting_started.html", shadowOf(page).getLastLoadedUrl());
        // The license link instead starts a settings screen whose fragment extra names About.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/help/license.htm");
        assertEquals(AboutPreferenceFragment.class.getName(),
                shadowOf(help).getNextStartedActivity().getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
    }
}
