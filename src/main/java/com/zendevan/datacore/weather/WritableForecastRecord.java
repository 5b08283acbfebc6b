/*
 * Setter contract extending ForecastRequest, letting callers fill one forecast record's timing,
 * slot, flags, motion values, note, name, count and offset.
 */
package com.zendevan.datacore.weather;

/**
 * Defines the world view of a forecast record.
 */
public interface WritableForecastRecord extends ForecastRequest {
  void setPeriodCount(int countPeriods);

  /**
   * Integer parameters here and in setCount accept null; every other setter takes a primitive and
   * so always passes a value.
   */
  void setStartHour(Integer startHour);

  void setEndTime(long endTime);

  void setStartTime(long startTime);

  void setSlot(int slot);

  void setFlagged(boolean isFlagged);

  void setCreatedTime(long timestamp);

  void setNote(String note);

  void setEnabled(boolean isEnabled);

  void setSpeed(double speed);

  void setHeading(double heading);

  void setTimestamp(long timestamp);

  void setName(String uuid);

  void setCount(Integer count);

  void setOffset(int offset);
}
