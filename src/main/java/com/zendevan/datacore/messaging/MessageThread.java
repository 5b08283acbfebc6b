/*
 * Abstract parcelable thread exposing participants and messages; create builds one by handing both
 * lists to ParcelableMessageBundle.
 */
package com.zendevan.datacore.messaging;

import android.os.Parcelable;

import java.util.List;

public abstract class MessageThread implements Parcelable {
	public abstract List<Address> getParticipants();
	public abstract List<Contact> getMessages();
	public static MessageThread create (List messages, List participants) {
		return new ParcelableMessageBundle(messages, participants);
	}    
}
