/*
 * Empty abstract class with no members, state or behavior to maintain.
 */
package com.zendevan.components.messaging;

public abstract class MessagingAbstractHolder {
}
