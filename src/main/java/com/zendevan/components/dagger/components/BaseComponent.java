/*
 * Memberless abstract class that can only be constructed through a subclass.
 */
package com.zendevan.components.dagger.components;

public abstract class BaseComponent {
}
