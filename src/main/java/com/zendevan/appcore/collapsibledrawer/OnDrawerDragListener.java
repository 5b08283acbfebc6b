/*
 * Callback invoked on every drag movement step of the gripper.
 */
package com.zendevan.appcore.collapsibledrawer;

public interface OnDrawerDragListener {

    void onDrawerDrag();
}
