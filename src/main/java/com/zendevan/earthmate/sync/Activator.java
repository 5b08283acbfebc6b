/*
 * Declares one operation that maps a phone number to a string result.
 */
package com.zendevan.earthmate.sync;

public interface Activator {
    String activate(String phoneNumber);
}
