/*
 * Immutable value holding one marine forecast detail (time, visibility, wind, gust, ocean current,
 * waves and three alert flags) together with the header of its request (issued time, location and
 * request UUIDs, coordinates, two time zone offsets and provider). The constructor sets all state
 * once into final fields, and the overriding getters read it back unchanged. equals and hashCode
 * both cover all 23 fields, so two instances built from the same values act as the same key in a
 * map or set.
 */
package com.zendevan.datacore.weather;

/**
 * Forecast detail composition that includes request and location details of the forecast.
 */
public class ComposeButtonHost implements MarineForecastEntry {
    private final long m_forecastRowId;
    private final long m_detailTime;
    /**
     * Detail measurements are boxed Integers and may be null. equals treats two nulls as equal,
     * and hashCode folds a null in as 0.
     */
    private final Integer m_visibilityMeters;
    private final Integer m_windSpeedKph;
    private final Integer m_windDirectionDegrees;
    private final Integer m_gustSpeedKph;
    private final Integer m_oceanCurrentDirectionDegrees;
    private final Integer m_oceanCurrentSpeedKph;
    private final Integer m_waveHeightMm;
    private final Integer m_wavePeriodSeconds;
    private final Integer m_waveDirectionDegrees;
    /**
     * The alert flags are plain booleans that take part in equals and hashCode, hashed as 1 for
     * true and 0 for false.
     */
    private final boolean m_hasHighWindAlert;
    private final boolean m_hasHighWaveAlert;
    private final boolean m_hasLightningAlert;

    private final long m_issuedTime;
    /**
     * Both UUIDs are dereferenced without a null check in equals and hashCode, so they must be
     * non-null for those methods to work.
     */
    private final String m_locationUuid;
    private final String m_requestUuid;
    private final double m_latitude;
    private final double m_longitude;
    private final Integer m_tzOffsetMinutes;
    private final Integer m_tzOffset2Minutes;
    private final long m_tzOffset2StartTime;
    private final int m_provider;
    
    /**
     * Parameter order differs from field order: wind direction comes before wind speed, and wave
     * direction comes before wave height and period. Swapping two Integer arguments still compiles
     * but stores values in the wrong fields. No argument is validated; each is stored as given.
     */
    public ComposeButtonHost(long mForecastRowId, long mDetailTime,Integer mVisibilityMeters,Integer mWindDirectionDegrees, Integer mWindSpeedKph,
					Integer mGustSpeedKph, Integer mOceanCurrentDirectionDegrees, Integer mOceanCurrentSpeedKph,
					Integer mWaveDirectionDegrees, Integer mWaveHeightMm, Integer mWavePeriodSeconds,
					boolean mHasHighWindAlert, boolean mHasHighWaveAlert, boolean mHasLightningAlert,
					long mIssuedTime, String mLocationUuid, String mRequestUuid, double mLatitude,
					double mLongitude, Integer mTzOffsetMinutes, Integer mTzOffset2Minutes,
					long mTzOffset2StartTime, int mProvider) {
		super();
		m_forecastRowId = mForecastRowId;
		m_detailTime = mDetailTime;
		m_visibilityMeters = mVisibilityMeters;
		m_windDirectionDegrees = mWindDirectionDegrees;
		m_windSpeedKph = mWindSpeedKph;
		m_gustSpeedKph = mGustSpeedKph;
		m_oceanCurrentDirectionDegrees = mOceanCurrentDirectionDegrees;
		m_oceanCurrentSpeedKph = mOceanCurrentSpeedKph;
		m_waveDirectionDegrees = mWaveDirectionDegrees;
		m_waveHeightMm = mWaveHeightMm;
		m_wavePeriodSeconds = mWavePeriodSeconds;
		m_hasHighWindAlert = mHasHighWindAlert;
		m_hasHighWaveAlert = mHasHighWaveAlert;
		m_hasLightningAlert = mHasLightningAlert;
		m_issuedTime = mIssuedTime;
		m_locationUuid = mLocationUuid;
		m_requestUuid = mRequestUuid;
		m_latitude = mLatitude;
		m_longitude = mLongitude;
		m_tzOffsetMinutes = mTzOffsetMinutes;
		m_tzOffset2Minutes = mTzOffset2Minutes;
		m_tzOffset2StartTime = mTzOffset2StartTime;
		m_provider = mProvider;
	}

	/**
	 * The getters below return fields exactly as passed to the constructor. The Integer getters
	 * can return null, so a caller that unboxes them must check first.
	 */
	@Override
	public String getRequestUuid() {
		return m_requestUuid;
	}

	@Override
	public Integer getTzOffsetMinutes() {
		return m_tzOffsetMinutes;
	}

	@Override
	public int getProvider() {
		return m_provider;
	}

	@Override
	public Integer getTzOffset2Minutes() {
		return m_tzOffset2Minutes;
	}

	@Override
	public long getTzOffset2StartTime() {
		return m_tzOffset2StartTime;
	}

	@Override
	public Integer getGustSpeedKph() {
		return m_gustSpeedKph;
	}

	@Override
	public Integer getWindDirectionDegrees() {
		return m_windDirectionDegrees;
	}

	@Override
	public boolean hasHighWindAlert() {
		return m_hasHighWindAlert;
	}

	@Override
	public Integer getWaveHeightMm() {
		return m_waveHeightMm;
	}

	@Override
	public Integer getOceanCurrentDirectionDegrees() {
		return m_oceanCurrentDirectionDegrees;
	}

	@Override
	public boolean hasHighWaveAlert() {
		return m_hasHighWaveAlert;
	}

	@Override
	public boolean hasLightningAlert() {
		return m_hasLightningAlert;
	}

	@Override
	public Integer getWindSpeedKph() {
		return m_windSpeedKph;
	}

	@Override
	public Integer getWaveDirectionDegrees() {
		return m_waveDirectionDegrees;
	}

	@Override
	public Integer getOceanCurrentSpeedKph() {
		return m_oceanCurrentSpeedKph;
	}

	@Override
	public Integer getWavePeriodSeconds() {
		return m_wavePeriodSeconds;
	}

	@Override
	public long getForecastRowId() {
		return m_forecastRowId;
	}

	@Override
	public Integer getVisibilityMeters() {
		return m_visibilityMeters;
	}

	@Override
	public long getDetailTime() {
		return m_detailTime;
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
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// plain ComposeButtonHost. This keeps equals symmetric, since the class is not final.
		if (o == null || getClass() != o.getClass()) return false;

		ComposeButtonHost that = (ComposeButtonHost) o;

		// Primitive fields are compared first, before the boxed and String fields.
		if (m_forecastRowId != that.m_forecastRowId) return false;
		if (m_detailTime != that.m_detailTime) return false;
		if (m_hasHighWindAlert != that.m_hasHighWindAlert) return false;
		if (m_hasHighWaveAlert != that.m_hasHighWaveAlert) return false;
		if (m_hasLightningAlert != that.m_hasLightningAlert) return false;
		if (m_issuedTime != that.m_issuedTime) return false;
		if (m_tzOffset2StartTime != that.m_tzOffset2StartTime) return false;
		// Double.compare rather than == makes NaN equal to NaN and 0.0 differ from -0.0. This
		// matches the doubleToLongBits hashing below, so equal objects get equal hashes.
		if (Double.compare(that.m_latitude, m_latitude) != 0) return false;
		if (Double.compare(that.m_longitude, m_longitude) != 0) return false;
		if (m_provider != that.m_provider) return false;
		// Null-safe pattern: the values match when both are null, or when the left one is non-null
		// and equals the right one.
		if (m_visibilityMeters != null ? !m_visibilityMeters.equals(that.m_visibilityMeters) : that.m_visibilityMeters != null)
			return false;
		if (m_tzOffsetMinutes != null ? !m_tzOffsetMinutes.equals(that.m_tzOffsetMinutes) : that.m_tzOffsetMinutes != null)
			return false;
		if (m_tzOffset2Minutes != null ? !m_tzOffset2Minutes.equals(that.m_tzOffset2Minutes) : that.m_tzOffset2Minutes != null)
			return false;
		if (m_windDirectionDegrees != null ? !m_windDirectionDegrees.equals(that.m_windDirectionDegrees) : that.m_windDirectionDegrees != null)
			return false;
		if (m_windSpeedKph != null ? !m_windSpeedKph.equals(that.m_windSpeedKph) : that.m_windSpeedKph != null)
			return false;
		if (m_gustSpeedKph != null ? !m_gustSpeedKph.equals(that.m_gustSpeedKph) : that.m_gustSpeedKph != null)
			return false;
		if (m_oceanCurrentDirectionDegrees != null ? !m_oceanCurrentDirectionDegrees.equals(that.m_oceanCurrentDirectionDegrees) : that.m_oceanCurrentDirectionDegrees != null)
			return false;
		if (m_oceanCurrentSpeedKph != null ? !m_oceanCurrentSpeedKph.equals(that.m_oceanCurrentSpeedKph) : that.m_oceanCurrentSpeedKph != null)
			return false;
		if (m_waveDirectionDegrees != null ? !m_waveDirectionDegrees.equals(that.m_waveDirectionDegrees) : that.m_waveDirectionDegrees != null)
			return false;
		if (m_waveHeightMm != null ? !m_waveHeightMm.equals(that.m_waveHeightMm) : that.m_waveHeightMm != null)
			return false;
		if (m_wavePeriodSeconds != null ? !m_wavePeriodSeconds.equals(that.m_wavePeriodSeconds) : that.m_wavePeriodSeconds != null)
			return false;
		if (!m_locationUuid.equals(that.m_locationUuid)) return false;
		return m_requestUuid.equals(that.m_requestUuid);

	}

	@Override
	public int hashCode() {
		int result;
		long temp;
		// Each long is folded into an int by XORing its high and low 32 bits. For example,
		// 4294967301 (0x100000005) ^ 0x1 gives 0x100000004, which casts to the int 4.
		result = (int) (m_forecastRowId ^ (m_forecastRowId >>> 32));
		// Standard 31-multiplier accumulation. The field order here differs from equals, but the
		// hashCode contract only needs the same set of fields to be used.
		result = 31 * result + (int) (m_detailTime ^ (m_detailTime >>> 32));
		result = 31 * result + (m_visibilityMeters != null ? m_visibilityMeters.hashCode() : 0);
		result = 31 * result + (m_tzOffsetMinutes != null ? m_tzOffsetMinutes.hashCode() : 0);
		result = 31 * result + (m_tzOffset2Minutes != null ? m_tzOffset2Minutes.hashCode() : 0);
		result = 31 * result + (m_windDirectionDegrees != null ? m_windDirectionDegrees.hashCode() : 0);
		result = 31 * result + (m_windSpeedKph != null ? m_windSpeedKph.hashCode() : 0);
		result = 31 * result + (m_gustSpeedKph != null ? m_gustSpeedKph.hashCode() : 0);
		result = 31 * result + (m_oceanCurrentDirectionDegrees != null ? m_oceanCurrentDirectionDegrees.hashCode() : 0);
		result = 31 * result + (m_oceanCurrentSpeedKph != null ? m_oceanCurrentSpeedKph.hashCode() : 0);
		result = 31 * result + (m_waveDirectionDegrees != null ? m_waveDirectionDegrees.hashCode() : 0);
		result = 31 * result + (m_waveHeightMm != null ? m_waveHeightMm.hashCode() : 0);
		result = 31 * result + (m_wavePeriodSeconds != null ? m_wavePeriodSeconds.hashCode() : 0);
		// Booleans contribute 1 or 0.
		result = 31 * result + (m_hasHighWindAlert ? 1 : 0);
		result = 31 * result + (m_hasHighWaveAlert ? 1 : 0);
		result = 31 * result + (m_hasLightningAlert ? 1 : 0);
		result = 31 * result + (int) (m_issuedTime ^ (m_issuedTime >>> 32));
		result = 31 * result + (int) (m_tzOffset2StartTime ^ (m_tzOffset2StartTime >>> 32));
		result = 31 * result + m_locationUuid.hashCode();
		result = 31 * result + m_requestUuid.hashCode();
		// Doubles are hashed through their IEEE bit pattern, then folded like the longs.
		temp = Double.doubleToLongBits(m_latitude);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m_longitude);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		// int arithmetic wraps on overflow, so the result can be any int, including a negative
		// one.
		result = 31 * result + m_provider;
		return result;
	}
}
