/*
 * Declares an abstract class with no members, methods or bindings.
 */
package com.zendevan.components.iridium;

public abstract class IridiumServiceModule
{
}
