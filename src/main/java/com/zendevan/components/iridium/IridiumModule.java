/*
 * Abstract class with no members, so it declares nothing to bind.
 */
package com.zendevan.components.iridium;

public abstract class IridiumModule {
}
