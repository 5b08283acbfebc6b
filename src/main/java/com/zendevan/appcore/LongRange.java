/*
 * Bridges the library's Range and a Parcelable long range with open or closed ends. fromTransport
 * and toTransport convert between the two forms.
 */
package com.zendevan.appcore;

import android.os.Parcelable;

import com.zendevan.libcore.Range;

public abstract class LongRange implements Parcelable {

  public static LongRange fromTransport(Range source) {
    // The casts throw ClassCastException if the Range holds bounds that are not Long.
    return new TimeRangeParcel((Long) source.getStart(),
            source.isOpenStart(), (Long) source.getEnd(), source.isOpenEnd());
  }

  public final Range toTransport() {
    return new Range(getStart(), isStartOpen(), getEnd(), isEndOpen());
  }

  public abstract long getStart();

  public abstract boolean isStartOpen();

  public abstract long getEnd();

  public abstract boolean isEndOpen();

}
