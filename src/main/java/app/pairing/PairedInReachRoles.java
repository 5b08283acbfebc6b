/*
 * Holds the value that InReachRoles.create returns, NONE included: an optional main device plus
 * two required sets. The getters hand these back as stored, and the base class's getAllDevices and
 * isEmpty are built on them. Equality and hashing are by value over all three fields, so two runs
 * of PairingResolver.resolvePairedRoles that find the same devices give equal results.
 */
package app.pairing;

import app.wireless.IdentifiedDevice;

import com.zendevan.inreachcore.ParcelableRouteItem;

import java.util.Set;

public final class PairedInReachRoles extends InReachRoles {
  private final ParcelableRouteItem mainDevice;
  private final Set<ParcelableRouteItem> unidentifiedDevices;
  private final Set<IdentifiedDevice> identifiedIgnoredDevices;

  public PairedInReachRoles(ParcelableRouteItem mainDevice,
                            Set unidentifiedDevices,
                            Set identifiedIgnoredDevices) {
    // A null mainDevice is allowed and means no main device; only the two sets are checked.
    this.mainDevice = mainDevice;
    if (unidentifiedDevices == null) {
      throw new NullPointerException("Null unidentifiedDevices");
    }
    // The sets are stored as passed, not copied, so later changes by the caller show through the
    // getters and change equals and hashCode.
    this.unidentifiedDevices = unidentifiedDevices;
    if (identifiedIgnoredDevices == null) {
      throw new NullPointerException("Null identifiedIgnoredDevices");
    }
    this.identifiedIgnoredDevices = identifiedIgnoredDevices;
  }

  @Override
  public Set getIdentifiedIgnoredDevices() {
    return identifiedIgnoredDevices;
  }

  @Override
  public ParcelableRouteItem getMainDevice() {
    return mainDevice;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any InReachRoles is accepted and compared through its getters, not only another
    // PairedInReachRoles.
    if (o instanceof InReachRoles) {
      InReachRoles that = (InReachRoles) o;
      return (this.mainDevice == null ? that.getMainDevice() == null : this.mainDevice.equals(that.getMainDevice()))
          && this.unidentifiedDevices.equals(that.getUnidentifiedDevices())
          && this.identifiedIgnoredDevices.equals(that.getIdentifiedIgnoredDevices());
    }
    return false;
  }

  @Override
  public Set getUnidentifiedDevices() {
    return unidentifiedDevices;
  }

  @Override
  public int hashCode() {
    // Mixes the three fields in turn by multiplying by 1000003 and then XOR-ing the next hash in.
    // These are the same fields equals compares, and a null main device adds 0.
    int h = 1;
    h *= 1000003;
    h ^= (mainDevice == null) ? 0 : mainDevice.hashCode();
    h *= 1000003;
    h ^= unidentifiedDevices.hashCode();
    h *= 1000003;
    h ^= identifiedIgnoredDevices.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "PairedInReachRoles{"
        + "mainDevice=" + mainDevice + ", "
        + "unidentifiedDevices=" + unidentifiedDevices + ", "
        + "identifiedIgnoredDevices=" + identifiedIgnoredDevices
        + "}";
  }
}
