/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.zendevan.components.messaging;

public abstract class MessagingBase {

}
