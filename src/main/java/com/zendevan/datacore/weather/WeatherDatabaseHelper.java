/*
 * Opens the weather.db SQLite database at schema version 8 and hands table creation and migration
 * to WeatherDatabaseSchema, one call per table.
 */
package com.zendevan.datacore.weather;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class WeatherDatabaseHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "weather.db";
	private static final int DATABASE_VERSION = 8;

	public WeatherDatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	} // WeatherDatabaseHelper

	/**
	 * SQLiteOpenHelper calls this only when the database does not yet exist; the six tables are
	 * created in the fixed order below.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		WeatherDatabaseSchema.createLocationTable(db);
		WeatherDatabaseSchema.createDeletedLocationsTable(db);
		WeatherDatabaseSchema.createBasicPremForecastRecordTable(db);
		WeatherDatabaseSchema.createMarineForecastRecordTable(db);
		WeatherDatabaseSchema.createWeatherRequestTable(db);
		WeatherDatabaseSchema.createWeatherSyncTable(db);
	} // onCreate

	/**
	 * Runs when the stored version is lower than DATABASE_VERSION. Each table's upgrade receives
	 * the same old and new versions and must handle every step between them itself, so raising
	 * DATABASE_VERSION needs matching code in WeatherDatabaseSchema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		WeatherDatabaseSchema.upgradeLocationTable(db, oldVersion, newVersion);
		WeatherDatabaseSchema.upgradeDeletedLocationsTable(db, oldVersion, newVersion);
		WeatherDatabaseSchema.upgradeBasicPremForecastRecordTable(db, oldVersion, newVersion);
		WeatherDatabaseSchema.upgradeMarineForecastRecordTable(db, oldVersion, newVersion);
		WeatherDatabaseSchema.upgradeWeatherRequestTable(db, oldVersion, newVersion);
		WeatherDatabaseSchema.upgradeWeatherSyncTable(db, oldVersion, newVersion);
	}

} // WeatherDatabaseHelper
