package app.pairing;

import com.zendevan.inreachcore.ParcelableRouteItem;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Roles of the devices paired to this Android device: one optional main device, unidentified
 * devices, and identified devices that were ignored.
 */
public abstract class InReachRoles {
  /**
   * Shared instance with immutable empty sets and no main device, so isEmpty() is true.
   */
  public static final InReachRoles NONE = create(null, Collections.emptySet(), Collections.emptySet());

  public static InReachRoles create(ParcelableRouteItem mainDevice,
                                    Set unidentifiedDevices,
                                    Set identifiedIgnoredDevices) {
    return new PairedInReachRoles(mainDevice, unidentifiedDevices, identifiedIgnoredDevices);
  }

  /**
   * Gets unidentified wireless devices paired to this android device.
   * Unknown if these are InReach devices.
   *
   * @return A Set of Routable Route items which are unidentified wireless devices.  May be empty,
   * but not null.
   */
  public abstract Set getUnidentifiedDevices();

  /**
   * Returns the master wireless device which is an InReach based on known Wireless Identity.
   *
   * @return The master wireless device which is an InReach based on known Wireless identity.
   */
  public abstract ParcelableRouteItem getMainDevice();

  /**
   * Gets a set of IdentifiedDevices which have imeis, but are not the main device
   *
   * @return the set of ignored devices which have previously been identified.
   */
  public abstract Set getIdentifiedIgnoredDevices();


  /**
   * Covers unidentified devices plus the main device. Ignored devices are IdentifiedDevice pairs
   * and are not added. A new set is returned on each call.
   */
  public final Set getAllDevices() {
    HashSet<ParcelableRouteItem> allDevices = new HashSet<>();
    allDevices.addAll(getUnidentifiedDevices());

    if (getMainDevice() != null) {
      allDevices.add(getMainDevice());
    }

    return allDevices;
  }

  /**
   * @return true if this data set contains no devices in any roles.
   */
  public final boolean isEmpty() {
    // All three roles must be empty. A main device alone makes this false.
    return (getUnidentifiedDevices().isEmpty()
        && getIdentifiedIgnoredDevices().isEmpty()
        && getMainDevice() == null);
  }
}
