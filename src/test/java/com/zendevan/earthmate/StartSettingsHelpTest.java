package com.zendevan.earthmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.webkit.WebView;

import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.components.map.MapActivity;

import localserver.LocalServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Settings and help (job J5), signed in, from the screens that open them: each header opens its preference screen. */
@RunWith(RobolectricTestRunner.class)
public class StartSettingsHelpTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServiceServer server;
    private Intent main;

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
    public void settingsFromTheMainMenuOpenEachHeadersScreenAndAboutShowsTheVersion() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class, main).setup().get();
        shadowOf(map).clearNextStartedActivities();
        shadowOf(map).clickMenuItem(R.id.action_settings);
        PreferenceWithHeaders settings = Robolectric.buildActivity(PreferenceWithHeaders.class,
                AppSignIn.declared(shadowOf(map).getNextStartedActivity())).setup().get();

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < settings.getListAdapter().getCount(); i++) {
            titles.add(((PreferenceActivity.Header) settings.getListAdapter().getItem(i)).getTitle(app.getResources()).toString());
        }
        assertTrue(titles.toString(), titles.contains(app.getString(R.string.pref_header_map)));
        shadowOf(settings.getListView()).populateItems();
        for (int i = 0; i < titles.size(); i++) {
            shadowOf(settings.getListView()).performItemClick(i);
            ShadowLooper.idleMainLooper();
            PreferenceActivity.Header header = (PreferenceActivity.Header) settings.getListAdapter().getItem(i);
            assertEquals(header.fragment, settings.getFragmentManager().getFragments().get(0).getClass().getName());
            settings.getFragmentManager().popBackStackImmediate();
        }
        shadowOf(settings.getListView()).performItemClick(titles.indexOf(app.getString(R.string.pref_header_about)));
        ShadowLooper.idleMainLooper();

        AboutPreferenceFragment about = (AboutPreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        CharSequence version = about.findPreference(app.getString(R.string.pref_about_version)).getSummary();
        assertTrue(String.valueOf(version), String.valueOf(version).matches("Version \\d+(\\.\\d+)+"));
    }

    @Test
    public void helpShowsTheBundledPagesAndItsLicenseLinkOpensAbout() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                new IntentFactoryImpl(app, app.getResources()).openSplash()).setup().get();
        WebView page = help.findViewById(R.id.webView);
        assertEquals("file:///android_asset/help/index_1.html", shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/help/getting_started.html");
        assertEquals("file:///android_asset/help/getting_started.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/help/license.htm");
        assertEquals(AboutPreferenceFragment.class.getName(),
                shadowOf(help).getNextStartedActivity().getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
    }
}
