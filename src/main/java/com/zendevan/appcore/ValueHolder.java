package com.zendevan.appcore;

/**
 * Holds an int value and accepts ValueSelector.OnItemClickListener listeners.
 */
public interface ValueHolder
{
  void addListener(ValueSelector.OnItemClickListener listener);

  void setValue(int value);

  int getValue();
}
