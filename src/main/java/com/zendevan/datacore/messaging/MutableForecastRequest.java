/*
 * Holds one address record's five unchanging values (id, type, flags, priority, label) and carries
 * them across an Android Parcel. writeToParcel writes the fields in a fixed order, and CREATOR
 * reads them back in that same order.
 */
package com.zendevan.datacore.messaging;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Address that Address.create builds: one synced address with its five values.
 */
public final class MutableForecastRequest extends Address {
  public static final Parcelable.Creator<MutableForecastRequest> CREATOR =
      new Parcelable.Creator<MutableForecastRequest>() {
        @Override
        public MutableForecastRequest createFromParcel(Parcel in) {
          // Reads must follow writeToParcel's order: a long, then three ints, then a string.
          // Reordering either side silently swaps type, flags and priority.
          return new MutableForecastRequest(in.readLong(), in.readInt(), in.readInt(), in.readInt(),
              in.readString());
        }

        @Override
        public MutableForecastRequest[] newArray(int size) {
          return new MutableForecastRequest[size];
        }
      };

  private final long m_id;
  private final int m_type;
  private final int m_flags;
  private final int m_priority;
  private final String m_label;

  /**
   * Package-private, so outside code gets instances only through CREATOR.
   */
  MutableForecastRequest(long id, int type, int flags, int priority, String label) {
    m_id = id;
    m_type = type;
    m_flags = flags;
    m_priority = priority;
    m_label = label;
  }

  @Override
  public long getId() {
    return m_id;
  }

  @Override
  public int getType() {
    return m_type;
  }

  @Override
  public int getFlags() {
    return m_flags;
  }

  @Override
  public String getLabel() {
    return m_label;
  }

  @Override
  public int getPriority() {
    return m_priority;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeLong(m_id);
    out.writeInt(m_type);
    out.writeInt(m_flags);
    out.writeInt(m_priority);
    // A null label survives the round trip, since Parcel writes and reads null strings.
    out.writeString(m_label);
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are set.
    return 0;
  }
}
