/*
 * Creates Recipient objects that all share one RecipientAddressParser, either injected or built by
 * the no-argument constructor around its DefaultAddressLookup.
 */
package com.zendevan.datacore.messaging;

import android.net.Uri;

public class RecipientFactory {
  private final RecipientAddressParser m_recipientAddressParser;
  
  public RecipientFactory() {
    this(new RecipientAddressParser(new RecipientAddressParser.DefaultAddressLookup()));
  }
  
  public RecipientFactory(RecipientAddressParser recipientAddressParser) {
    m_recipientAddressParser = recipientAddressParser;
  }
  
  public Recipient createRecipient(Uri uri, String label, int typeInt, String address) {
    return new Recipient(uri, label, typeInt, address, m_recipientAddressParser);
  }
  
  /**
   * A recipient whose address code is already known, for example one of the reserved codes that
   * RecipientAddressParser.RecipientType.getAddressCode gives.
   */
  public Recipient newRecipient(Uri uri, String address, int typeInt, int addressCode) {
    // No address goes to the constructor here; the caller's code is set right after construction
    // instead.
    Recipient recipient = new Recipient(uri, address, typeInt, null, m_recipientAddressParser);
    recipient.setAddressCode(addressCode);
    return recipient;
  }

  public Recipient createRecipientFromUri(Uri uri, String address) {
    return new Recipient(uri, address, m_recipientAddressParser);
  }
}
