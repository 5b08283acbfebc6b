package com.garmin.android.lib.legal;

import com.zendevan.earthmate.R;

/**
 * The views the legal fragments look up in their layouts.
 */
final class ViewIds {
    static final int network_connection_banner = R.id.legal_network_connection_banner;
    static final int flag_image = R.id.legal_flag_image;
    static final int country_name = R.id.legal_country_name;
    static final int web_view = R.id.legal_web_view;

    private ViewIds() {
    }
}
