/*
 * Records, withdraws and reports whether the user has accepted the terms.
 */
package com.zendevan.earthmate.legal;

public interface LegalPreferences {
    void accept();

    void revoke();

    boolean isAccepted();
}
