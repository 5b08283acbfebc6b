package com.garmin.android.lib.legal;

import com.zendevan.earthmate.R;

/**
 * The strings the legal fragments read.
 */
final class StringIds {
    static final int document_enum = R.string.legal_document_enum;
    static final int txt_loading = R.string.legal_txt_loading;

    private StringIds() {
    }
}
