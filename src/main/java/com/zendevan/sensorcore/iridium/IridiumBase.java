/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.zendevan.sensorcore.iridium;

public abstract class IridiumBase {

}
