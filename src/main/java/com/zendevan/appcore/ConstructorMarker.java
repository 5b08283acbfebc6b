package com.zendevan.appcore;

/**
 * Marker type passed as a placeholder constructor argument.
 */
public abstract class ConstructorMarker {

  public ConstructorMarker() {}
}
