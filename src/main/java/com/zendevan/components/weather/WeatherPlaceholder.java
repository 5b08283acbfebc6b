package com.zendevan.components.weather;

// Marker type taken only by the ConditionSummary constructor
public abstract class WeatherPlaceholder
{
}
