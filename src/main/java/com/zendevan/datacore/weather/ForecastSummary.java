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
	 * Fetch the location UUID.
	 *
	 * @return The UUID of the location.
	 */
	String getLocationUuid();

	/**
	 * Check whether the latest received marine request has been read.
	 *
	 * @return {@code true} if the received marine request is read.
	 */
	boolean isMarineReceivedRead();

	/**
	 * Check whether the location is a marine location.
	 *
	 * @return {@code true} if this is a marine location.
	 */
	boolean isMarine();

	/**
	 * Check whether the latest received basic/premium request has been read.
	 *
	 * @return {@code true} if the received basic/premium request is read.
	 */
	boolean isBasicPremReceivedRead();

	/**
	 * Check whether the incomplete marine request has been read.
	 *
	 * @return {@code true} if the incomplete marine request is read.
	 */
	boolean isMarineIncompleteRead();

	/**
	 * Check whether the location is a premium location.
	 *
	 * @return {@code true} if this is a premium location.
	 */
	boolean isPremium();

	/**
	 * Check whether the incomplete basic/premium request shows an alert.
	 *
	 * @return {@code true} when it shows an alert.
	 */
	boolean isBasicPremIncompleteShowAlert();

	/**
	 * Check whether this is the my-location row.
	 *
	 * @return {@code true} if this is the my-location row.
	 */
	boolean isMyLocation();

	/**
	 * Check whether the incomplete basic/premium request has been read.
	 *
	 * @return {@code true} if the incomplete basic/premium request is read.
	 */
	boolean isBasicPremIncompleteRead();

	/**
	 * Check whether the incomplete marine request shows an alert.
	 *
	 * @return {@code true} when it shows an alert.
	 */
	boolean isMarineIncompleteShowAlert();

	/**
	 * Fetch the location name.
	 *
	 * @return The name of the location.
	 */
	String getName();

	/**
	 * Fetch the UUID of the incomplete marine request.
	 *
	 * @return The request UUID.
	 */
	String getMarineIncompleteRequestUuid();

	/**
	 * Fetch the UUID of the incomplete basic/premium request.
	 *
	 * @return The request UUID.
	 */
	String getBasicPremIncompleteRequestUuid();

	/**
	 * Fetch the UUID of the received marine request.
	 *
	 * @return The request UUID.
	 */
	String getMarineReceivedRequestUuid();

	/**
	 * Fetch the location longitude.
	 *
	 * @return The longitude.
	 */
	double getLongitude();

	/**
	 * Fetch the status of the incomplete marine request.
	 *
	 * @return The request status.
	 */
	int getMarineIncompleteRequestStatus();

	/**
	 * Fetch the status of the received marine request.
	 *
	 * @return The request status.
	 */
	int getMarineReceivedRequestStatus();

	/**
	 * Fetch the status of the incomplete basic/premium request.
	 *
	 * @return The request status.
	 */
	int getBasicPremIncompleteRequestStatus();

	/**
	 * Fetch the status of the received basic/premium request.
	 *
	 * @return The request status.
	 */
	int getBasicPremReceivedRequestStatus();

	/**
	 * Fetch the expiration time of the received marine request.
	 *
	 * @return The expiration time.
	 */
	Long getMarineReceivedExpirationTime();

	/**
	 * Fetch the issued time of the received marine request.
	 *
	 * @return The issued time.
	 */
	Long getMarineReceivedIssuedTime();

	/**
	 * Fetch the location latitude.
	 *
	 * @return The latitude.
	 */
	double getLatitude();

	/**
	 * Fetch the issued time of the incomplete basic/premium request. <br />
	 *
	 * @return The issued time.
	 */
	Long getBasicPremIncompleteIssuedTime();

	/**
	 * Fetch the issued time of the received basic/premium request. <br />
	 *
	 * @return The issued time.
	 */
	Long getBasicPremReceivedIssuedTime();

	/**
	 * Fetch the latitude of the received marine request. <br />
	 *
	 * @return The latitude.
	 */
	Double getMarineReceivedLatitude();

	/**
	 * Fetch the longitude of the received basic/premium request. <br />
	 *
	 * @return The longitude.
	 */
	Double getBasicPremReceivedLongitude();

	/**
	 * Fetch the latitude of the received basic/premium request. <br />
	 *
	 * @return The latitude.
	 */
	Double getBasicPremReceivedLatitude();

	/**
	 * Fetch the longitude of the received marine request. <br />
	 *
	 * @return The longitude.
	 */
	Double getMarineReceivedLongitude();

	/**
	 * Fetch the expiration time of the received basic/premium request.
	 *
	 * @return The expiration time.
	 */
	Long getBasicPremReceivedExpirationTime();

	/**
	 * Fetch the issued time of the incomplete marine request.
	 *
	 * @return The issued time.
	 */
	Long getMarineIncompleteIssuedTime();

	/**
	 * Fetch the UUID of the received basic/premium request.
	 *
	 * @return The request UUID.
	 */
	String getBasicPremReceivedRequestUuid();
}// ForecastSummary
