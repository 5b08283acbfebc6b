/*
 * Holds one conversation's address id together with its recipient and message lists, and reports
 * whether it has exactly one recipient and that recipient is marked as an emergency contact.
 */
package com.zendevan.datacore.messaging;

import java.io.Serializable;
import java.util.ArrayList;

public class Conversation implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private ArrayList<Message2> m_messages;
	private ArrayList<Recipient> m_recipients;
	private long m_addressId;
	
	@SuppressWarnings("unchecked")
	public Conversation(long addressId, ArrayList recipients, ArrayList messages){
		m_addressId = addressId;
		m_recipients = recipients;
		m_messages = messages;
	}
	
	public long getAddressId() {
		return m_addressId;
	}
	
	public ArrayList<Message2> getMessages() {
		return m_messages;
	}

	public ArrayList<Recipient> getRecipients() {
		return m_recipients;
	}
	
	public boolean isSingleRecipientFlagged() {
		// Returns false for a null list, an empty list and any list of two or more; only a lone
		// recipient's emergency status counts.
		if (m_recipients != null && m_recipients.size() == 1)
			return m_recipients.get(0).isEmergency();
		else
			return false;
	}
}
