package com.zendevan.components.myinreach.manageinreach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.components.webview.EarthmateWebViewActivity;
import com.zendevan.earthmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Manage device web settings (J16): each row of the manage screen opens its web page. */
@RunWith(RobolectricTestRunner.class)
public class ManageInreachPagesTest {

    @Test
    public void eachRowOpensItsPage() {
        ManageInreachActivity manage = Robolectric.buildActivity(ManageInreachActivity.class,
                PairingTestSupport.intents().openDevices()).setup().get();
        assertTrue(PairingTestSupport.texts(manage).contains(manage.getString(R.string.feature_manage_inreach__manage_inreach)));

        PairingTestSupport.click(manage, manage.getString(R.string.feature_manage_inreach__sms_message_config));
        assertPage(shadowOf(manage).getNextStartedActivity(), "SMS_MESSAGE_CONFIG");
        PairingTestSupport.click(manage, manage.getString(R.string.feature_manage_inreach__position_reporting));
        assertPage(shadowOf(manage).getNextStartedActivity(), "POSITION_REPORTING");
    }

    private static void assertPage(Intent page, String link) {
        assertEquals(EarthmateWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(link, page.getStringExtra(EarthmateWebViewActivity.EARTHMATE_WEB_VIEW_LINK_EXTRA));
    }
}
