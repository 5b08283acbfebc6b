package com.zendevan.appcore;

/**
 * Holds an int value and accepts ItemClickListener.OnItemClickListener listeners.
 */
public interface ValueHolder
{
  void addListener(ItemClickListener.OnItemClickListener listener);

  void setValue(int value);

  int getValue();
}
