package com.zendevan.datacore.weather;

/**
 * Integer results may be null, while the primitive issued-time getters cannot represent a missing
 * request.
 */
public interface WeatherLocationView {
    boolean isBasicPremIncompleteRead();
    boolean isMarineReceivedRead();
    boolean isBasicPremReceivedRead();
    Integer getBasicPremIncompleteRequestStatus();
    Integer getBasicPremReceivedRowId();
    Integer getLocationRowId();
    Integer getMarineIncompleteRequestStatus();
    Integer getMarineReceivedRequestStatus();
    Integer getForecastType();
    String getLocationUuid2();
    Integer getRowId();
    long getExpirationTime();
    long getIssuedTime3();
    Integer getBasicPremIncompleteRowId();
    Integer getMarineReceivedRowId();
}
