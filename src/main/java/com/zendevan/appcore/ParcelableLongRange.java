/*
 * Holds the four values of a long range in final fields and exposes them through LongRange's
 * getters. equals accepts any LongRange with the same start, end and open flags, so instances of
 * different subclasses can be equal. hashCode mixes the same four values, which keeps it
 * consistent with equals for this class.
 */
package com.zendevan.appcore;

public abstract class ParcelableLongRange extends LongRange {

  private final long start;
  private final boolean isStartOpen;
  private final long end;
  private final boolean isEndOpen;

  public ParcelableLongRange(long start, boolean isStartOpen, long end, boolean isEndOpen) {
    this.start = start;
    this.isStartOpen = isStartOpen;
    this.end = end;
    this.isEndOpen = isEndOpen;
  }

  @Override
  public long getStart() {
    return start;
  }

  @Override
  public boolean isStartOpen() {
    return isStartOpen;
  }

  @Override
  public long getEnd() {
    return end;
  }

  @Override
  public boolean isEndOpen() {
    return isEndOpen;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the getters, so any LongRange subclass with equal values matches.
    if (o instanceof LongRange) {
      LongRange that = (LongRange) o;
      return start == that.getStart()
          && isStartOpen == that.isStartOpen()
          && end == that.getEnd()
          && isEndOpen == that.isEndOpen();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Folds the high 32 bits into the low ones, the same way Long.hashCode does.
    h ^= (int) ((start >>> 32) ^ start);
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h ^= isStartOpen ? 1231 : 1237;
    h *= 1000003;
    h ^= (int) ((end >>> 32) ^ end);
    h *= 1000003;
    h ^= isEndOpen ? 1231 : 1237;
    return h;
  }

  @Override
  public String toString() {
    return "ParcelableLongRange{start=" + start + ", isStartOpen=" + isStartOpen + ", end=" + end + ", isEndOpen="
        + isEndOpen + "}";
  }
}
