/*
 * Offers one static method whose body is empty and has no effect.
 */
package com.zendevan.components.iridium;

public abstract class IridiumStubs
{
    public static void doNothing()
    {
    }
}
