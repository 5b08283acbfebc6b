/*
 * Declares itself a MessagingDclClient.WeatherSyncDataSource while adding no members of its own.
 */
package com.zendevan.inreachcore;

public class WeatherSyncSource implements MessagingDclClient.WeatherSyncDataSource {
}
