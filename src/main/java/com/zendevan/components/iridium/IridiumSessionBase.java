/*
 * Empty abstract base, so subclasses share only the type.
 */
package com.zendevan.components.iridium;

public abstract class IridiumSessionBase {
}
