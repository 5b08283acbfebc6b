/*
 * Single-method interface for objects that offer a release() call.
 */
package com.zendevan.appcore;

public interface Releasable
{
    public void release();
}
