/*
 * Declares no members at all; it is an empty abstract class.
 */
package com.zendevan.earthmate.util;

public abstract class EarthmateConstants
{
}
