/*
 * Value key naming one transient track block by track id, block index and sequence number. The
 * sequence number is reported through getSegment, so MissingBlockTracker can read it like the
 * segment of a stored block.
 */
package com.zendevan.inreachcore;

public final class TransientTrackBlockKey extends MissingBlockTracker.TransientTrackBlockKey {
  private final int trackID;
  private final int level;
  private final int sequenceNumber;

  public TransientTrackBlockKey(int trackID, int level, int sequenceNumber) {
    this.trackID = trackID;
    this.level = level;
    this.sequenceNumber = sequenceNumber;
  }

  @Override
  public int getBlockIndex() {
    return level;
  }

  @Override
  public int getSegment() {
    // The constructor's third argument, sequenceNumber, is what getSegment returns.
    return sequenceNumber;
  }

  @Override
  public int getTrackId() {
    return trackID;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any MissingBlockTracker.TransientTrackBlockKey and compares the track id, block
    // index and segment through its getters.
    if (o instanceof MissingBlockTracker.TransientTrackBlockKey) {
      MissingBlockTracker.TransientTrackBlockKey that = (MissingBlockTracker.TransientTrackBlockKey) o;
      return (this.trackID == that.getTrackId())
          && (this.level == that.getBlockIndex())
          && (this.sequenceNumber == that.getSegment());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same formula as TrackBlockKey. A transient key and a stored key with equal numbers
    // hash alike, but each equals accepts only its own base type.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= trackID;
    h$ *= 1000003;
    h$ ^= level;
    h$ *= 1000003;
    h$ ^= sequenceNumber;
    return h$;
  }

  @Override
  public String toString() {
    return "TransientTrackBlockKey{"
        + "trackID=" + trackID + ", "
        + "level=" + level + ", "
        + "sequenceNumber=" + sequenceNumber
        + "}";
  }

}
