/*
 * Immutable PipeBridge that bundles a duplex channel with the okio Source and Sink used to read
 * from it and write to it. All three parts are required. equals and hashCode are value-based over
 * the three parts.
 */
package com.zendevan.inreachcore;

import okio.Sink;
import okio.Source;

public final class SppWirelessConnection extends PipeBridge {
  private final DuplexChannel socket;
  private final Source inputSource;
  private final Sink outputSink;

  public SppWirelessConnection(DuplexChannel socket, Source inputSource, Sink outputSink) {
    // Each argument is checked before it is stored. A null throws a NullPointerException naming
    // that argument, and no instance is ever built with a null part.
    if (socket == null) {
      throw new NullPointerException("Null socket");
    }
    this.socket = socket;
    if (inputSource == null) {
      throw new NullPointerException("Null inputSource");
    }
    this.inputSource = inputSource;
    if (outputSink == null) {
      throw new NullPointerException("Null outputSink");
    }
    this.outputSink = outputSink;
  }

  @Override
  public Source getSource() {
    return inputSource;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any PipeBridge and compares it through its getters. A different PipeBridge subclass
    // holding the same three objects therefore counts as equal.
    if (o instanceof PipeBridge) {
      PipeBridge that = (PipeBridge) o;
      return (this.socket.equals(that.getChannel()))
          && (this.inputSource.equals(that.getSource()))
          && (this.outputSink.equals(that.getSink()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in each part's hash, in the same order that equals compares
    // them. int overflow simply wraps around.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= socket.hashCode();
    h$ *= 1000003;
    h$ ^= inputSource.hashCode();
    h$ *= 1000003;
    h$ ^= outputSink.hashCode();
    return h$;
  }

  @Override
  public DuplexChannel getChannel() {
    return socket;
  }

  @Override
  public Sink getSink() {
    return outputSink;
  }

  @Override
  public String toString() {
    return "SppWirelessConnection{"
        + "socket=" + socket + ", "
        + "inputSource=" + inputSource + ", "
        + "outputSink=" + outputSink
        + "}";
  }

}
