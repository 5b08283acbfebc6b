/*
 * Value key naming one block of a stored track by track id, block index and segment, for
 * MissingBlockTracker lookups. Equality and hashing use only those three numbers.
 */
package com.zendevan.inreachcore;

public final class TrackBlockKey extends MissingBlockTracker.TrackBlockKey {
  private final int trackID;
  private final int level;
  private final int fragmentID;

  public TrackBlockKey(int trackID, int level, int fragmentID) {
    this.trackID = trackID;
    this.level = level;
    this.fragmentID = fragmentID;
  }

  @Override
  public int getSegment() {
    // The constructor's third argument, fragmentID, is reported as the segment, and its second
    // argument, level, as the block index.
    return fragmentID;
  }

  @Override
  public int getBlockIndex() {
    return level;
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
    // Accepts any MissingBlockTracker.TrackBlockKey and compares the three numbers through its
    // getters, so the other key's field names need not match.
    if (o instanceof MissingBlockTracker.TrackBlockKey) {
      MissingBlockTracker.TrackBlockKey that = (MissingBlockTracker.TrackBlockKey) o;
      return (this.trackID == that.getTrackId())
          && (this.level == that.getBlockIndex())
          && (this.fragmentID == that.getSegment());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For (1, 2, 3), h becomes 1000003, and XOR with 1 gives 1000002. That value is multiplied by
    // 1000003 before 2 is folded in, and the same is repeated for 3, with int wraparound.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= trackID;
    h$ *= 1000003;
    h$ ^= level;
    h$ *= 1000003;
    h$ ^= fragmentID;
    return h$;
  }

  @Override
  public String toString() {
    return "TrackBlockKey{"
        + "trackID=" + trackID + ", "
        + "level=" + level + ", "
        + "fragmentID=" + fragmentID
        + "}";
  }

}
