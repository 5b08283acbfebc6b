package com.zendevan.datacore.messaging;

import android.os.Parcelable;

import java.util.List;

/**
 * Raw Lists of messages and participants; create is the only factory and returns a
 * ParcelableMessageBundle behind this type.
 */
public abstract class MessageThread implements Parcelable {
	public abstract List getParticipants();
	public abstract List getMessages();
	public static MessageThread create (List messages, List participants) {
		return new ParcelableMessageBundle(messages, participants);
	}    
}
