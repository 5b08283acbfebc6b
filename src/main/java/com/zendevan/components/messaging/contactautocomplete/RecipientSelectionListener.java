/*
 * Callback interface that is handed the Recipient once one is chosen.
 */
package com.zendevan.components.messaging.contactautocomplete;

import com.zendevan.datacore.messaging.Recipient;

public interface RecipientSelectionListener {
    void onRecipientSelected(Recipient recipient);
}
