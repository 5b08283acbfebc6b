package com.zendevan.components.map.netlink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.map.downloads.MapDownloadSelectionActivity;
import com.zendevan.earthmate.AppSignIn;
import com.zendevan.earthmate.R;
import com.zendevan.mapengine.GeoRect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServiceServer;

@RunWith(RobolectricTestRunner.class)
public class MapmoreMapDownloadJobTest {

    private LocalServiceServer m_server;

    @Before
    public void startServer() throws Exception {
        m_server = AppSignIn.startServer();
    }

    @After
    public void stopServer() {
        m_server.stop();
    }

    @Test
    public void downloadScreenOpensOnTheMapsRegionWithItsRegionPicker() {
        MapmoreScreens.locationOn();
        MapDownloadActivity screen = MapmoreScreens.open(MapDownloadActivity.class,
                MapmoreScreens.intents().openMapAt(new GeoRect(45.0, -123.0, 44.0, -122.0)));

        screen.findViewById(R.id.btn_add_region).performClick();
        assertEquals(MapDownloadSelectionActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
