/*
 * Immutable value holder for a user account: login, names, activation date, and sets of feature
 * and device records. The constructor rejects null for every field except displayName, and equals,
 * hashCode and toString rely on that by calling methods on the non-null fields directly. Each
 * accessor's Moshi @Json name gives its JSON key.
 */
package com.zendevan.earthmate.sync.models.implementations;

import com.squareup.moshi.Json;

import java.util.Date;
import java.util.Set;

@SuppressWarnings("unused, unsed")
abstract class $AutoValue_UserImpl extends UserImpl {

  private final String login;
  private final String firstName;
  private final String lastName;
  private final String displayName;
  private final Date dateActivated;
  private final Set<UserImpl.UserFeatureImpl> features;
  private final Set<UserImpl.UserDeviceImpl> devices;
  private final Set<UserImpl.UserDeviceImpl> activatedDevices;

  public $AutoValue_UserImpl(
      String login,
      String firstName,
      String lastName,
      String displayName,
      Date dateActivated,
      Set<UserImpl.UserFeatureImpl> features,
      Set<UserImpl.UserDeviceImpl> devices,
      Set<UserImpl.UserDeviceImpl> activatedDevices) {
    // Checks run in parameter order, so the exception names the first null argument. For example,
    // when login is set but firstName is null, the message is "Null firstName".
    if (login == null) {
      throw new NullPointerException("Null login");
    }
    this.login = login;
    if (firstName == null) {
      throw new NullPointerException("Null firstName");
    }
    this.firstName = firstName;
    if (lastName == null) {
      throw new NullPointerException("Null lastName");
    }
    this.lastName = lastName;
    // displayName is the only field that may be null, so it alone gets null-aware handling in
    // equals and hashCode.
    this.displayName = displayName;
    if (dateActivated == null) {
      throw new NullPointerException("Null dateActivated");
    }
    this.dateActivated = dateActivated;
    // The sets are stored by reference. An empty set passes; only null is refused.
    if (features == null) {
      throw new NullPointerException("Null features");
    }
    this.features = features;
    if (devices == null) {
      throw new NullPointerException("Null devices");
    }
    this.devices = devices;
    if (activatedDevices == null) {
      throw new NullPointerException("Null activatedDevices");
    }
    this.activatedDevices = activatedDevices;
  }

  @Override
  @Json(name = "Login")
  public String login() {
    return login;
  }

  @Override
  @Json(name = "FirstName")
  public String firstName() {
    return firstName;
  }

  @Override
  @Json(name = "LastName")
  public String lastName() {
    return lastName;
  }

  @Override
  @Json(name = "DisplayName")
  public String displayName() {
    return displayName;
  }

  @Override
  @Json(name = "DateActivated")
  public Date dateActivated() {
    return dateActivated;
  }

  @Override
  @Json(name = "Features")
  public Set<UserImpl.UserFeatureImpl> features() {
    return features;
  }

  @Override
  @Json(name = "Devices")
  public Set<UserImpl.UserDeviceImpl> devices() {
    return devices;
  }

  @Override
  @Json(name = "ActivatedDevices")
  public Set<UserImpl.UserDeviceImpl> activatedDevices() {
    return activatedDevices;
  }

  @Override
  public String toString() {
    // Each set prints through its own toString, so its elements appear in full.
    return "UserImpl{"
        + "login=" + login + ", "
        + "firstName=" + firstName + ", "
        + "lastName=" + lastName + ", "
        + "displayName=" + displayName + ", "
        + "dateActivated=" + dateActivated + ", "
        + "features=" + features + ", "
        + "devices=" + devices + ", "
        + "activatedDevices=" + activatedDevices
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UserImpl) {
      UserImpl that = (UserImpl) o;
      // The set fields compare by Set.equals, which ignores element order and checks only for
      // equal elements. Any UserImpl is accepted, and the other side is read through its
      // accessors.
      return (this.login.equals(that.login()))
           && (this.firstName.equals(that.firstName()))
           && (this.lastName.equals(that.lastName()))
           && ((this.displayName == null) ? (that.displayName() == null) : this.displayName.equals(that.displayName()))
           && (this.dateActivated.equals(that.dateActivated()))
           && (this.features.equals(that.features()))
           && (this.devices.equals(that.devices()))
           && (this.activatedDevices.equals(that.activatedDevices()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003 then XOR mix as equals' fields require. A set's hashCode is the sum
    // of its element hashes, so the order of elements does not change the result either.
    int h = 1;
    h *= 1000003;
    h ^= this.login.hashCode();
    h *= 1000003;
    h ^= this.firstName.hashCode();
    h *= 1000003;
    h ^= this.lastName.hashCode();
    h *= 1000003;
    h ^= (displayName == null) ? 0 : this.displayName.hashCode();
    h *= 1000003;
    h ^= this.dateActivated.hashCode();
    h *= 1000003;
    h ^= this.features.hashCode();
    h *= 1000003;
    h ^= this.devices.hashCode();
    h *= 1000003;
    h ^= this.activatedDevices.hashCode();
    return h;
  }

}
