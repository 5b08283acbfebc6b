/*
 * Empty abstract class declaring no members, so it serves only as a type.
 */
package com.zendevan.mapengine;

public abstract class RotateAccessToken {
}
