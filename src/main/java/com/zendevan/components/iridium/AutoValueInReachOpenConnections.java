/*
 * Immutable value holding two optional PipeBridge connections and a required set of bridges, built
 * through the nested Builder. The Builder's setters store each value, and build() checks that the
 * set was supplied before passing all three to the constructor. The getters return the stored
 * references unchanged, and equals and hashCode use the same three fields.
 */
package com.zendevan.components.iridium;

import com.zendevan.inreachcore.PipeBridge;

import java.util.Set;

public final class AutoValueInReachOpenConnections extends IridiumConnectionState {
  private final PipeBridge messagingClient;

  private final PipeBridge firmwareUpdateClient;

  private final Set<PipeBridge> identifyClient;

  public static final class Builder extends IridiumConnectionState.Builder {
    private PipeBridge messagingClient;

    private PipeBridge firmwareUpdateClient;

    private Set<PipeBridge> identifyClient;

    public Builder() {
    }

    @Override
    public IridiumConnectionState.Builder setSecondary(PipeBridge messagingClient) {
      this.messagingClient = messagingClient;
      return this;
    }

    @Override
    public IridiumConnectionState.Builder setPrimary(PipeBridge firmwareUpdateClient) {
      this.firmwareUpdateClient = firmwareUpdateClient;
      return this;
    }

    @Override
    public IridiumConnectionState.Builder setAllConnections(Set<PipeBridge> identifyClient) {
      // The set is rejected here as soon as a null arrives, so build() reports it missing only
      // when setAllConnections was never called.
      if (identifyClient == null) {
        throw new NullPointerException("Null identifyClient");
      }
      this.identifyClient = identifyClient;
      return this;
    }

    @Override
    public IridiumConnectionState build() {
      // Names of unset required properties are appended to this string; with only the set
      // required, a failure reads "Missing required properties: identifyClient".
      String missing = "";
      if (this.identifyClient == null) {
        missing += " identifyClient";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValueInReachOpenConnections(
          this.messagingClient,
          this.firmwareUpdateClient,
          this.identifyClient);
    }
  }

  /**
   * References are stored as given and the set is not copied, so later changes to the caller's set
   * show through getAllConnections.
   */
  public AutoValueInReachOpenConnections(
      PipeBridge messagingClient,
      PipeBridge firmwareUpdateClient,
      Set<PipeBridge> identifyClient) {
    this.messagingClient = messagingClient;
    this.firmwareUpdateClient = firmwareUpdateClient;
    this.identifyClient = identifyClient;
  }

  @Override
  public PipeBridge getSecondary() {
    return messagingClient;
  }

  @Override
  public PipeBridge getPrimary() {
    return firmwareUpdateClient;
  }

  @Override
  public Set<PipeBridge> getAllConnections() {
    return identifyClient;
  }

  @Override
  public String toString() {
    return "InReachOpenConnections{"
        + "messagingClient=" + messagingClient + ", "
        + "firmwareUpdateClient=" + firmwareUpdateClient + ", "
        + "identifyClient=" + identifyClient
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IridiumConnectionState) {
      IridiumConnectionState that = (IridiumConnectionState) o;
      // Any IridiumConnectionState is compared through its getters, so another implementation with
      // equal values counts as equal; each bridge matches when both sides are null or equals()
      // agrees.
      return ((this.messagingClient == null) ? (that.getSecondary() == null) : this.messagingClient.equals(that.getSecondary()))
          && ((this.firmwareUpdateClient == null) ? (that.getPrimary() == null) : this.firmwareUpdateClient.equals(that.getPrimary()))
          && (this.identifyClient.equals(that.getAllConnections()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and then XOR-ing its hash, with int
    // overflow wrapping; a null bridge adds 0, which keeps equal objects hashing equally.
    int h = 1;
    h *= 1000003;
    h ^= (messagingClient == null) ? 0 : this.messagingClient.hashCode();
    h *= 1000003;
    h ^= (firmwareUpdateClient == null) ? 0 : this.firmwareUpdateClient.hashCode();
    h *= 1000003;
    h ^= this.identifyClient.hashCode();
    return h;
  }
}
