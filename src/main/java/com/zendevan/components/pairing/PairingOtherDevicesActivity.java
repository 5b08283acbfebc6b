/*
 * Pairing help screen: two text views whose text holds <link>…</link> markers become clickable
 * spans that open URLs from string resources, and a button opens the app named by
 * EXPLORE_PACKAGE_NAME or, if it is not installed and enabled, its install URL. Each URL is opened
 * only when some activity can handle it.
 */
package com.zendevan.components.pairing;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zendevan.earthmate.R;

public class PairingOtherDevicesActivity extends AppCompatActivity {

    private PairingHelpViews m_viewHolder;

    /**
     * Package looked up by isExploreAppInstalled and launched by launchExploreAppIntent.
     */
    private final String EXPLORE_PACKAGE_NAME = "com.garmin.android.apps.explore";
    private final View.OnClickListener m_onGoToExploreAppClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isExploreAppInstalled()) {
                launchExploreAppIntent();
            } else {
                openInstallExploreUrl();
            }
        }
    };

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing_other_devices);

        m_viewHolder = new PairingHelpViews(this);

        setupLinks();
    }

    /**
     * Each text view gets its span text and then enableLinks; without LinkMovementMethod the spans
     * would draw but not react to taps.
     */
    private void setupLinks() {
        m_viewHolder.compatibleDevicesTextView.setText(
            createCompatibleDevicesSpan(m_viewHolder.compatibleDevicesTextView));
        enableLinks(m_viewHolder.compatibleDevicesTextView);

        m_viewHolder.garminSupportTextView.setText(
            createGarminSupportSpan(m_viewHolder.garminSupportTextView));
        enableLinks(m_viewHolder.garminSupportTextView);

        m_viewHolder.goToExploreAppButton.setOnClickListener(m_onGoToExploreAppClicked);
    }

    public final SpannableString createCompatibleDevicesSpan(TextView textView) {
        String originalText = textView.getText().toString();
        // Assumes one <link>…</link> pair in that order. Worked example: "See <link>devices</link>
        // here" gives linkStart 4 and "</link>" at 17, so linkEnd is 11, and chars 4..11 of "See
        // devices here" are "devices".
        int linkStart = originalText.indexOf("<link>");
        // end in the stripped text: the "<link>" tag before it is removed
        int linkEnd = originalText.indexOf("</link>", linkStart) - ("<link>").length();
        String text = originalText.replace("<link>", "").replace("</link>", "");
        SpannableString ss = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openCompatibleDevicesUrl();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super keeps the default link styling; only the colour is replaced with
                // zendevan_blue.
                ds.setColor(ContextCompat.getColor(getApplicationContext(), R.color.zendevan_blue));
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the link.
        ss.setSpan(clickableSpan, linkStart, linkEnd,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Same tag parsing and styling as createCompatibleDevicesSpan; only the click target differs,
     * opening the support URL.
     */
    public final SpannableString createGarminSupportSpan(TextView textView) {
        String originalText = textView.getText().toString();
        int linkStart = originalText.indexOf("<link>");
        // end in the stripped text: the "<link>" tag before it is removed
        int linkEnd = originalText.indexOf("</link>", linkStart) - ("<link>").length();
        String text = originalText.replace("<link>", "").replace("</link>", "");
        SpannableString ss = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openGarminSupportUrl();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(getApplicationContext(), R.color.zendevan_blue));
            }
        };
        ss.setSpan(clickableSpan, linkStart, linkEnd,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a missing package, caught here as false;
     * a disabled app also gives false, so the button falls back to the install URL.
     */
    public final boolean isExploreAppInstalled() {
        PackageManager packageManager = getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(EXPLORE_PACKAGE_NAME, 0);
            if (applicationInfo == null) {
                return false;
            }
            return applicationInfo.enabled;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight hides
     * the colour flash on a tapped link.
     */
    public final void enableLinks(TextView test){
        test.setMovementMethod(LinkMovementMethod.getInstance());
        test.setHighlightColor(Color.TRANSPARENT);
        test.setLinksClickable(true);
    }

    public final void openCompatibleDevicesUrl() {
        Uri uri = Uri.parse(getString(R.string.inre_compatible_devices_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity is null when no app handles the URL; the tap then does nothing instead
        // of throwing ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public final void openInstallExploreUrl() {
        Uri uri = Uri.parse(getString(R.string.inre_install_explore_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Same guard as openCompatibleDevicesUrl.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public final void openGarminSupportUrl() {
        Uri uri = Uri.parse(getString(R.string.inre_garmin_support_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public final void launchExploreAppIntent() {
        // Only reached from the click listener after isExploreAppInstalled returned true.
        Intent launchExploreIntent =
            getPackageManager().getLaunchIntentForPackage(EXPLORE_PACKAGE_NAME);
        startActivity(launchExploreIntent);
    }
}
