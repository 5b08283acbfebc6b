package com.zendevan.datacore.weather;

/**
 * Integer results may be null, while the primitive issued-time getters cannot represent a missing
 * request.
 */
public interface WeatherLocationView {
    boolean isBasicPremIncompleteShowAlert();
    boolean isBasicPremIncompleteReadStatus();
    boolean isBasicPremReceivedReadStatus();
    Integer getBasicPremIncompleteRequestStatus();
    Integer getBasicPremReceivedRequestStatus();
    Integer getBasicPremReceivedRowId();
    Integer getLocationRowId();
    Integer getMarineIncompleteRequestStatus();
    Integer getMarineReceivedRequestStatus();
    Integer getForecastType();
    String getLocationUuid();
    Integer getRowId();
    long getBasicPremIncompleteIssuedTime();
    long getMarineIncompleteIssuedTime();
    Integer getBasicPremIncompleteRowId();
}
