/*
 * Combines the readable record and forecast header contracts into one type, adding nothing.
 */
package com.zendevan.datacore.weather;

public interface ForecastRecordView extends ReadableWeatherRecord, ForecastHeader {


}//interface ForecastRecordView
