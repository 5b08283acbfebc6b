/*
 * Empty abstract class with no members of any kind.
 */
package com.zendevan.components.myinreach;

public abstract class MyInReachWirelessModule {
}
