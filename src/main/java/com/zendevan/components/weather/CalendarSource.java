/*
 * Single-method supplier of a Calendar instance for its callers.
 */
package com.zendevan.components.weather;

import java.util.Calendar;

public interface CalendarSource
{
    Calendar getCalendar();
}
