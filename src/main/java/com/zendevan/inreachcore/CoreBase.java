/*
 * Empty abstract base class; subclasses inherit no fields or methods from it.
 */
package com.zendevan.inreachcore;

public abstract class CoreBase {
}
