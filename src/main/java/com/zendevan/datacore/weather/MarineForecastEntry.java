/*
 * Joins the location view and forecast header contracts, adding no members.
 */
package com.zendevan.datacore.weather;

public interface MarineForecastEntry extends
		WeatherLocationView,
		ForecastHeader {
}
