/*
 * Gives the legal code short names for the URL string resources of the legal and help documents,
 * all in one class with only static constants. Each value is an int resource ID, not the URL
 * itself, so a caller must resolve it through a Context's resources to get the address text.
 */
package com.garmin.android.lib.legal;

import com.zendevan.earthmate.R;

/**
 * The string resources holding each legal document's URL; each takes the document's locale as
 * its one format argument.
 */
final class LegalUrlResources {
    /**
     * Each constant repeats its R.string entry under the same name, so renaming or removing a
     * string resource means changing the matching line here too.
     */
    static final int url_legal_document_app_eula = R.string.url_legal_document_app_eula;
    static final int url_legal_document_garmin_privacy_policy = R.string.url_legal_document_garmin_privacy_policy;
    static final int url_legal_document_garmin_security_policy = R.string.url_legal_document_garmin_security_policy;
    static final int url_legal_document_livetrack_eula = R.string.url_legal_document_livetrack_eula;
    static final int url_legal_document_livetrack_privacy_policy = R.string.url_legal_document_livetrack_privacy_policy;
    static final int url_legal_document_activity_tracking_accuracy_disclaimer = R.string.url_legal_document_activity_tracking_accuracy_disclaimer;
    static final int url_legal_document_heart_rate_zones_help = R.string.url_legal_document_heart_rate_zones_help;
    static final int url_legal_document_heart_rate_zones_training_methods_help = R.string.url_legal_document_heart_rate_zones_training_methods_help;
    static final int url_legal_document_heart_rate_zones_additional_info_help = R.string.url_legal_document_heart_rate_zones_additional_info_help;
    static final int url_legal_document_earthmate_eula = R.string.url_legal_document_earthmate_eula;
    static final int url_legal_document_earthmate_privacy_policy = R.string.url_legal_document_earthmate_privacy_policy;

    /**
     * The private constructor keeps anyone from creating an instance, since the class holds only
     * constants.
     */
    private LegalUrlResources() {
    }
}
