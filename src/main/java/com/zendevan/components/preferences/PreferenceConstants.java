/*
 * Abstract class with no members, so it cannot be instantiated and declares nothing.
 */
package com.zendevan.components.preferences;

public abstract class PreferenceConstants {
}
