package com.zendevan.components.pairing;

/** Checks and requests system permissions and settings needed for pairing. */
public interface SystemPermissionRequester {
  /**
   * The int is one of the presenter's request codes, not an Android permission name.
   */
  boolean hasPermission(int permission);

  void requestPermission(int permission);
}
