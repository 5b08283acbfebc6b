/*
 * Holds one immutable preset: a numeric id, its text, a recipient list, and three booleans for
 * extra Facebook, MapShare and Twitter targets. The recipient list is copied on the way in and
 * again on the way out, so neither the caller's list nor a returned list can change the stored
 * one.
 */
package com.zendevan.datacore.messaging;

import java.util.ArrayList;

public final class PresetMessage {
  private final int m_id;
  private final String m_message;
  private final ArrayList<String> m_recipients;
  private final boolean m_facebook;
  private final boolean m_mapShare;
  private final boolean m_twitter;

  public PresetMessage(int id, String message, ArrayList<String> recipients, boolean facebook,
      boolean mapShare, boolean twitter) {
    m_id = id;
    m_message = message;
    m_recipients = new ArrayList<String>(recipients);
    m_facebook = facebook;
    m_mapShare = mapShare;
    m_twitter = twitter;
  }

  public boolean isFacebook() {
    return m_facebook;
  }

  public int getId() {
    return m_id;
  }

  public boolean isMapShare() {
    return m_mapShare;
  }

  public String getMessage() {
    return m_message;
  }

  public ArrayList<String> getRecipients() {
    return new ArrayList<String>(m_recipients);
  }

  public boolean isTwitter() {
    return m_twitter;
  }

  @Override
  public String toString() {
    return "[PresetMessage: ID: " + m_id + ", message: " + m_message + ", facebook: " + m_facebook
        + ", mapShare: " + m_mapShare + ", twitter: " + m_twitter + ", recipients: " + m_recipients
        + "]";
  }
}
