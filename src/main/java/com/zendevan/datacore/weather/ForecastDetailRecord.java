/*
 * Immutable value object carrying one forecast detail entry: the readings for a single detail time
 * (temperature, pressure, wind, precipitation, snowfall, cloud cover, humidity and coded condition
 * values) together with the forecast's id, issue time, location and request UUIDs, coordinates,
 * time-zone offsets and provider. Every field is final and set once by the constructor, and the
 * ForecastRecordView getters return the stored values unchanged. Measurements held as Integer or
 * Double may be null, while the primitive fields always carry a value. equals and hashCode cover
 * exactly the same 26 fields, so two records built from identical arguments are interchangeable as
 * map keys or set members.
 */
package com.zendevan.datacore.weather;

public final class ForecastDetailRecord implements ForecastRecordView
{
	private final long m_forecastRowId;
	private final int m_forecastId;
	private final long m_detailTime;
	/**
	 * Boxed Double and Integer fields can hold null; equals treats two nulls as equal and hashCode
	 * adds 0 for a null.
	 */
	private final Double m_temperatureC;
	private final Integer m_pressureMb;
	private final Integer m_windSpeedKph;
	private final Integer m_gustSpeedKph;
	private final Integer m_precipPercentChance;
	private final Integer m_precipAmountMm;
	private final Integer m_snowfallAmountMinMm;
	private final Integer m_snowfallAmountMaxMm;
	private final Integer m_cloudCoverPercent;
	private final Integer m_humidityPercent;
	private final int m_windDirection;
	private final int m_precipType;
	private final int m_conditions;
	private final int m_intensity;
	private final long m_issuedTime;
	private final String m_locationUuid;
	private final String m_requestUuid;
	private final double m_latitude;
	private final double m_longitude;
	private final Integer m_tzOffsetMinutes;
	private final Integer m_tzOffset2Minutes;
	private final long m_tzOffset2StartTime;
	private final int m_provider;

	/**
	 * Arguments are stored positionally with no checks. Many adjacent parameters share the type
	 * Integer, so passing, say, precipAmountMm and snowfallAmountMinMm in swapped order still
	 * compiles and silently yields a different record. locationUuid and requestUuid must be
	 * non-null, since equals and hashCode call methods on them.
	 */
	public ForecastDetailRecord(long forecastRowId, int forecastId, long detailTime, Double temperatureC,
								Integer pressureMb, Integer windSpeedKph, Integer gustSpeedKph,
								Integer precipPercentChance, Integer precipAmountMm, Integer snowfallAmountMinMm,
								Integer snowfallAmountMaxMm, Integer cloudCoverPercent,
								Integer humidityPercent, int windDirection, int precipType, int conditions,
								int intensity, long issuedTime, String locationUuid, String requestUuid, double latitude,
								double longitude, Integer tzOffsetMinutes, Integer tzOffset2Minutes,
								long tzOffset2StartTime, int provider)
	{
		m_forecastRowId = forecastRowId;
		m_forecastId = forecastId;
		m_detailTime = detailTime;
		m_temperatureC = temperatureC;
		m_pressureMb = pressureMb;
		m_windSpeedKph = windSpeedKph;
		m_gustSpeedKph = gustSpeedKph;
		m_precipPercentChance = precipPercentChance;
		m_precipAmountMm = precipAmountMm;
		m_snowfallAmountMinMm = snowfallAmountMinMm;
		m_snowfallAmountMaxMm = snowfallAmountMaxMm;
		m_cloudCoverPercent = cloudCoverPercent;
		m_humidityPercent = humidityPercent;
		m_windDirection = windDirection;
		m_precipType = precipType;
		m_conditions = conditions;
		m_intensity = intensity;
		m_issuedTime = issuedTime;
		m_locationUuid = locationUuid;
		m_requestUuid = requestUuid;
		m_latitude = latitude;
		m_longitude = longitude;
		m_tzOffsetMinutes = tzOffsetMinutes;
		m_tzOffset2Minutes = tzOffset2Minutes;
		m_tzOffset2StartTime = tzOffset2StartTime;
		m_provider = provider;
	}

	@Override public Integer getPrecipAmountMm()
	{
		return m_precipAmountMm;
	}

	@Override public Integer getCloudCoverPercent()
	{
		return m_cloudCoverPercent;
	}

	@Override public long getTzOffset2StartTime()
	{
		return m_tzOffset2StartTime;
	}

	@Override public Integer getSnowfallAmountMaxMm()
	{
		return m_snowfallAmountMaxMm;
	}

	@Override public Integer getPrecipPercentChance()
	{
		return m_precipPercentChance;
	}

	@Override public Double getTemperatureC()
	{
		return m_temperatureC;
	}

	@Override public int getForecastId()
	{
		return m_forecastId;
	}

	@Override public String getRequestUuid()
	{
		return m_requestUuid;
	}

	@Override public Integer getGustSpeedKph()
	{
		return m_gustSpeedKph;
	}

	@Override public Integer getHumidityPercent()
	{
		return m_humidityPercent;
	}

	/**
	 * Backs the interface's geographic bearing accessor with the field filled from the
	 * constructor's windDirection argument.
	 */
	@Override public int getWindDirGeoBearing()
	{
		return m_windDirection;
	}

	@Override public int getPrecipType()
	{
		return m_precipType;
	}

	@Override public long getDetailTime()
	{
		return m_detailTime;
	}

	@Override public int getConditions()
	{
		return m_conditions;
	}

	@Override public Integer getPressureMb()
	{
		return m_pressureMb;
	}

	@Override public int getIntensity()
	{
		return m_intensity;
	}

	@Override public Integer getWindSpeedKph()
	{
		return m_windSpeedKph;
	}

	@Override public Integer getTzOffsetMinutes()
	{
		return m_tzOffsetMinutes;
	}

	@Override public int getProvider()
	{
		return m_provider;
	}

	@Override public long getForecastRowId()
	{
		return m_forecastRowId;
	}

	@Override public Integer getSnowfallAmountMinMm()
	{
		return m_snowfallAmountMinMm;
	}

	@Override public Integer getTzOffset2Minutes()
	{
		return m_tzOffset2Minutes;
	}

	@Override
	public long getIssuedTime() {
		return m_issuedTime;
	}

	@Override
	public String getLocationUuid() {
		return m_locationUuid;
	}

	@Override
	public double getLatitude() {
		return m_latitude;
	}

	@Override
	public double getLongitude() {
		return m_longitude;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		// Comparing exact classes rather than using instanceof means only a ForecastDetailRecord
		// can be equal, and a null argument returns false before any field is read.
		if (o == null || ForecastDetailRecord.class != o.getClass()) return false;

		ForecastDetailRecord that = (ForecastDetailRecord) o;

		// Primitive fields are checked first, so a mismatch there returns before any boxed field
		// or string is compared.
		if (m_forecastRowId != that.m_forecastRowId) return false;
		if (m_detailTime != that.m_detailTime) return false;
		if (m_forecastId != that.m_forecastId) return false;
		if (m_windDirection != that.m_windDirection) return false;
		if (m_precipType != that.m_precipType) return false;
		if (m_conditions != that.m_conditions) return false;
		if (m_intensity != that.m_intensity) return false;
		if (m_issuedTime != that.m_issuedTime) return false;
		if (m_tzOffset2StartTime != that.m_tzOffset2StartTime) return false;
		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
		// the doubleToLongBits step in hashCode, so equal records always hash alike.
		if (Double.compare(that.m_latitude, m_latitude) != 0) return false;
		if (Double.compare(that.m_longitude, m_longitude) != 0) return false;
		if (m_provider != that.m_provider) return false;
		// Null-safe pattern used for every boxed field: both null counts as equal, exactly one
		// null as unequal, otherwise the values' own equals decides.
		if (m_temperatureC != null ? !m_temperatureC.equals(that.m_temperatureC) : that.m_temperatureC != null)
			return false;
		if (m_pressureMb != null ? !m_pressureMb.equals(that.m_pressureMb) : that.m_pressureMb != null) return false;
		if (m_windSpeedKph != null ? !m_windSpeedKph.equals(that.m_windSpeedKph) : that.m_windSpeedKph != null)
			return false;
		if (m_gustSpeedKph != null ? !m_gustSpeedKph.equals(that.m_gustSpeedKph) : that.m_gustSpeedKph != null)
			return false;
		if (m_precipPercentChance != null ? !m_precipPercentChance.equals(that.m_precipPercentChance) : that.m_precipPercentChance != null)
			return false;
		if (m_precipAmountMm != null ? !m_precipAmountMm.equals(that.m_precipAmountMm) : that.m_precipAmountMm != null)
			return false;
		if (m_snowfallAmountMinMm != null ? !m_snowfallAmountMinMm.equals(that.m_snowfallAmountMinMm) : that.m_snowfallAmountMinMm != null)
			return false;
		if (m_snowfallAmountMaxMm != null ? !m_snowfallAmountMaxMm.equals(that.m_snowfallAmountMaxMm) : that.m_snowfallAmountMaxMm != null)
			return false;
		if (m_cloudCoverPercent != null ? !m_cloudCoverPercent.equals(that.m_cloudCoverPercent) : that.m_cloudCoverPercent != null)
			return false;
		if (m_humidityPercent != null ? !m_humidityPercent.equals(that.m_humidityPercent) : that.m_humidityPercent != null)
			return false;
		// Throws NullPointerException if this record's locationUuid is null; a null in the other
		// record just makes the result false.
		if (!m_locationUuid.equals(that.m_locationUuid)) return false;
		if (!m_requestUuid.equals(that.m_requestUuid)) return false;
		if (m_tzOffsetMinutes != null ? !m_tzOffsetMinutes.equals(that.m_tzOffsetMinutes) : that.m_tzOffsetMinutes != null)
			return false;
		if (m_tzOffset2Minutes != null ? !m_tzOffset2Minutes.equals(that.m_tzOffset2Minutes) : that.m_tzOffset2Minutes != null)
			return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		int result;
		long temp;
		// Folds the 64-bit row id into 32 bits by XORing its high and low halves; for example
		// 4294967297 (0x100000001) gives 1 ^ 1 = 0, the same hash as row id 0.
		result = (int) (m_forecastRowId ^ (m_forecastRowId >>> 32));
		// Each later field is mixed in as 31 * result + fieldHash, so the field order here fixes
		// the hash value; any field added to equals must also be added here to keep equal records
		// hashing the same.
		result = 31 * result + (int) (m_detailTime ^ (m_detailTime >>> 32));
		result = 31 * result + m_forecastId;
		// A null boxed value contributes 0, mirroring the null-equals-null rule in equals.
		result = 31 * result + (m_temperatureC != null ? m_temperatureC.hashCode() : 0);
		result = 31 * result + (m_pressureMb != null ? m_pressureMb.hashCode() : 0);
		result = 31 * result + (m_windSpeedKph != null ? m_windSpeedKph.hashCode() : 0);
		result = 31 * result + (m_gustSpeedKph != null ? m_gustSpeedKph.hashCode() : 0);
		result = 31 * result + (m_precipPercentChance != null ? m_precipPercentChance.hashCode() : 0);
		result = 31 * result + (m_precipAmountMm != null ? m_precipAmountMm.hashCode() : 0);
		result = 31 * result + (m_snowfallAmountMinMm != null ? m_snowfallAmountMinMm.hashCode() : 0);
		result = 31 * result + (m_snowfallAmountMaxMm != null ? m_snowfallAmountMaxMm.hashCode() : 0);
		result = 31 * result + (m_cloudCoverPercent != null ? m_cloudCoverPercent.hashCode() : 0);
		result = 31 * result + (m_humidityPercent != null ? m_humidityPercent.hashCode() : 0);
		result = 31 * result + m_windDirection;
		result = 31 * result + m_precipType;
		result = 31 * result + m_conditions;
		result = 31 * result + m_intensity;
		result = 31 * result + (int) (m_issuedTime ^ (m_issuedTime >>> 32));
		result = 31 * result + (int) (m_tzOffset2StartTime ^ (m_tzOffset2StartTime >>> 32));
		// Like equals, throws NullPointerException when either UUID field is null.
		result = 31 * result + m_locationUuid.hashCode();
		result = 31 * result + m_requestUuid.hashCode();
		// doubleToLongBits gives the raw bit pattern, which is then folded the same way as the
		// long fields; 0.0 and -0.0 have different bits and so hash differently, just as
		// Double.compare separates them in equals.
		temp = Double.doubleToLongBits(m_latitude);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m_longitude);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + (m_tzOffsetMinutes != null ? m_tzOffsetMinutes.hashCode() : 0);
		result = 31 * result + (m_tzOffset2Minutes != null ? m_tzOffset2Minutes.hashCode() : 0);
		result = 31 * result + m_provider;
		return result;
	}
}
