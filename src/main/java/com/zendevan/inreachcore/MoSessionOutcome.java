/*
 * Immutable session result holding a guid, a response value, an origin server value, an attempt
 * count and the first-attempt time in seconds. equals accepts any MoSessionResult through its
 * accessors. hashCode mixes the same five values in declaration order, and toString labels its
 * output MoSessionResult.
 */
package com.zendevan.inreachcore;

public final class MoSessionOutcome extends MoSessionResult {

  private final long guid;
  private final int response;
  private final int originServer;
  private final int nAttempts;
  private final long timeFirstAttemptSeconds;

  public MoSessionOutcome(
      long guid,
      int response,
      int originServer,
      int nAttempts,
      long timeFirstAttemptSeconds) {
    this.guid = guid;
    this.response = response;
    this.originServer = originServer;
    this.nAttempts = nAttempts;
    this.timeFirstAttemptSeconds = timeFirstAttemptSeconds;
  }

  @Override
  public long guid() {
    return guid;
  }

  @Override
  public int response() {
    return response;
  }

  @Override
  public int originServer() {
    return originServer;
  }

  @Override
  public int nAttempts() {
    return nAttempts;
  }

  @Override
  public long timeFirstAttemptSeconds() {
    return timeFirstAttemptSeconds;
  }

  @Override
  public String toString() {
    return "MoSessionResult{"
        + "guid=" + guid
        + ", "
        + "response=" + response
        + ", "
        + "originServer=" + originServer
        + ", "
        + "nAttempts=" + nAttempts
        + ", "
        + "timeFirstAttemptSeconds=" + timeFirstAttemptSeconds
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MoSessionResult) {
      MoSessionResult that = (MoSessionResult) o;
      // All fields are primitives, so plain == comparisons are enough and no value here can be
      // null.
      return (this.guid == that.guid())
          && (this.response == that.response())
          && (this.originServer == that.originServer())
          && (this.nAttempts == that.nAttempts())
          && (this.timeFirstAttemptSeconds == that.timeFirstAttemptSeconds());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Each long is folded into an int by XORing its high and low 32-bit halves. For example, guid
    // 0x100000001 contributes 0, the same as guid 0.
    h ^= (int) ((guid >>> 32) ^ guid);
    h *= 1000003;
    h ^= response;
    h *= 1000003;
    h ^= originServer;
    h *= 1000003;
    h ^= nAttempts;
    h *= 1000003;
    // Same fold as guid; being last, it is XORed in with no further multiply.
    h ^= (int) ((timeFirstAttemptSeconds >>> 32) ^ timeFirstAttemptSeconds);
    return h;
  }

}
