/*
 * Collects layout resource IDs under short names so the legal fragments refer to them through one
 * class that cannot be instantiated.
 */
package com.garmin.android.lib.legal;

import com.zendevan.earthmate.R;

/**
 * The layouts the legal fragments inflate.
 */
final class LayoutIds {
    static final int locale_list = R.layout.legal_locale_list;
    static final int locale_row_item = R.layout.legal_locale_row_item;
    static final int web_view = R.layout.legal_web_view;

    private LayoutIds() {
    }
}
