/*
 * Single-method contract for objects that can be told to refresh.
 */
package com.zendevan.appcore;

public interface Refreshable {

  void refresh();

}
