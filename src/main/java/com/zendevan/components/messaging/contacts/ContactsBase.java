/*
 * Abstract class with no members, so it contributes no state or behavior to subclasses.
 */
package com.zendevan.components.messaging.contacts;

public abstract class ContactsBase {

}
