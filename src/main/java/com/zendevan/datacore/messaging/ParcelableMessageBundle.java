/*
 * Makes a MessageBundle parcelable by writing the lists from a() and b() in that order.
 * createFromParcel reads them back with MessageThread's class loader as the constructor's first
 * and second arguments, so the write order and the read order must stay in step.
 */
package com.zendevan.datacore.messaging;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ParcelableMessageBundle extends MessageBundle {
  public static final Parcelable.Creator<ParcelableMessageBundle> CREATOR
    = new Parcelable.Creator<ParcelableMessageBundle>() {
    @Override
    public ParcelableMessageBundle createFromParcel(Parcel in) {
      return new ParcelableMessageBundle(
        in.readArrayList(MessageThread.class.getClassLoader()),
        in.readArrayList(MessageThread.class.getClassLoader()));
    }

    @Override
    public ParcelableMessageBundle[] newArray(int size) {
      return new ParcelableMessageBundle[size];
    }
  };

  public ParcelableMessageBundle(List<MessageThread> messagesThreads,
                                 List<Address> addresses) {
    super(messagesThreads, addresses);
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeList(a());
    out.writeList(b());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
