/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.zendevan.components.login;

public abstract class LoginModule {
}
