package com.zendevan.components.messaging;

/**
 * Interface to represent the "availability" or readiness of some component or controller to be
 * used.
 *
 */

public interface Availability {
  /**
   * Is the associated manager currently available for use?
   * @return True if available; otherwise false.
   */
  boolean isAvailable();
}
