package com.zendevan.datacore.weather;

/**
 * Interface for fetching summary-level weather data.
 */
public interface ForecastSummary
{

	// ------------------------------------------------------------------------
	// Public Methods
	// ------------------------------------------------------------------------

	/**
	 * Get the location name.
	 *
	 * @return The name of the specified location.
	 */
	String getLocationName();

	/**
	 * Check whether the specified location is a favorite.
	 *
	 * @return {@code true} if this is a favorite location
	 */
	boolean isFavorite();

	/**
	 * Check whether the specified location is currently during the daytime.
	 *
	 * @return {@code true} if this is during the daytime.
	 */
	boolean isDaytime();

	/**
	 * Check if the current weather contains raining.
	 *
	 * @return {@code true} when it is raining.
	 */
	boolean isRaining();

	/**
	 * Check if the current weather contains snowing.
	 *
	 * @return {@code true} when it is snowing.
	 */
	boolean isSnowing();

	/**
	 * Check if the current weather contains stormy.
	 *
	 * @return {@code true} when it is stormy.
	 */
	boolean isStormy();

	/**
	 * Check if the current weather contains cloudy.
	 *
	 * @return {@code true} when it is cloudy.
	 */
	boolean isCloudy();

	/**
	 * Check if the current weather contains windy.
	 *
	 * @return {@code true} when it is windy.
	 */
	boolean isWindy();

	/**
	 * Check if the current weather contains visible.
	 *
	 * @return {@code true} when it is visible.
	 */
	boolean isVisible();

	/**
	 * Check if the current weather contains foggy.
	 *
	 * @return {@code true} when it is foggy.
	 */
	boolean isFoggy();

	/**
	 * Fetch the short weather text string.
	 *
	 * @return The weather summary.
	 */
	String getSummaryText();

	/**
	 * Fetch the longer weather text string.
	 *
	 * @return The weather description.
	 */
	String getDescriptionText();

	/**
	 * Fetch the icon code.
	 *
	 * @return The icon code.
	 */
	String getIconCode();

	/**
	 * Fetch the country code string.
	 *
	 * @return The country code string.
	 */
	String getCountryCode();

	/**
	 * Fetch the pressure trend.
	 *
	 * @return The pressure trend.
	 */
	double getPressureTrend();

	/**
	 * Fetch the humidity level.
	 *
	 * @return The humidity level.
	 */
	int getHumidityLevel();

	/**
	 * Fetch the wind gust level.
	 *
	 * @return The wind gust level.
	 */
	int getWindGustLevel();

	/**
	 * Fetch the UV index.
	 *
	 * @return The UV index.
	 */
	int getUvIndex();

	/**
	 * Fetch the moon phase.
	 *
	 * @return The moon phase.
	 */
	int getMoonPhase();

	/**
	 * Fetch the sunset time.
	 *
	 * @return The sunset time.
	 */
	Long getSunsetTime();

	/**
	 * Fetch the sunrise time.
	 *
	 * @return The sunrise time.
	 */
	Long getSunriseTime();

	/**
	 * Fetch the precipitation amount.
	 *
	 * @return The precipitation amount.
	 */
	double getPrecipAmount();

	/**
	 * Fetch the valid end time. <br />
	 *
	 * @return The valid end time.
	 */
	Long getValidEndTime();

	/**
	 * Fetch the valid start time. <br />
	 *
	 * @return The valid start time.
	 */
	Long getValidStartTime();

	/**
	 * Fetch the low temperature in degrees Celsius. <br />
	 *
	 * @return The low temperature.
	 */
	Double getLowTemperatureC();

	/**
	 * Fetch the high temperature in degrees Celsius. <br />
	 *
	 * @return The high temperature.
	 */
	Double getHighTemperatureC();

	/**
	 * Fetch the dew point in degrees Celsius. <br />
	 *
	 * @return The dew point.
	 */
	Double getDewPointC();

	/**
	 * Fetch the feels like temperature in degrees Celsius. <br />
	 *
	 * @return The feels like temperature.
	 */
	Double getFeelsLikeC();

	/**
	 * Fetch the updated time.
	 *
	 * @return The updated time.
	 */
	Long getUpdatedTime();

	/**
	 * Fetch the issued time start.
	 *
	 * @return The issued time start.
	 */
	Long getIssuedTimeStart();

	/**
	 * Fetch the weather provider name.
	 *
	 * @return The weather provider name.
	 */
	String getProviderName();
}// ForecastSummary
