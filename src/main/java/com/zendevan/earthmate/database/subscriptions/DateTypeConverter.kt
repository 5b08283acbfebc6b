/*
 * Lets Room read and write Date fields through DateConverter; each annotated method only
 * delegates, one direction each.
 */
package com.zendevan.earthmate.database.subscriptions

import androidx.room.TypeConverter
import app.date.DateConverter
import java.util.Date

/**
 * Dates are stored as epoch milliseconds.
 */
class DateTypeConverter {
    @TypeConverter
    fun toDate(value: Long?): Date? = DateConverter.toDate(value)

    @TypeConverter
    fun toLong(date: Date?): Long? = DateConverter.toLong(date)
}
