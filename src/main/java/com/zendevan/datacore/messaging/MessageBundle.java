package com.zendevan.datacore.messaging;

import java.util.List;

/**
 * The two lists of one sync result: the first holds the synced addresses, the second the synced
 * contacts (see MessagesDatabase.replaceSyncedContacts).
 */
public abstract class MessageBundle extends MessageThread {
  private final List m_first;
  private final List m_second;

  protected MessageBundle(List first, List second) {
    m_first = first;
    m_second = second;
  }

  public List a() {
    return m_first;
  }

  public List b() {
    return m_second;
  }

  @Override
  public List<Address> getParticipants() {
    return m_first;
  }

  @Override
  public List<Contact> getMessages() {
    return m_second;
  }
}
