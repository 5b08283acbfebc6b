/*
 * Holds one marine forecast row as a mutable bean: setters fill each field and getters return it
 * unchanged, with no validation or conversion. Measurement fields are boxed Integers, so null
 * marks a value that was not supplied, while the time, row id and three alert flags are primitives
 * that default to 0 or false. equals and hashCode cover the same 15 fields, row id included, so
 * two records are equal only when their row ids also match.
 */
package com.zendevan.datacore.weather;

public class MarineForecastRecord implements
		WritableMarineRecord {
	/**
	 * Starts as "" rather than null because equals and hashCode call methods on it without a null
	 * check, so setRequestUuid must not be given null.
	 */
	private String m_requestUuid = "";
	/**
	 * Remains 0 until setRowId is called; because equals compares it, a record not yet given an id
	 * differs from the same data carrying a nonzero id.
	 */
	private long m_rowId;
	/**
	 * Primitive long, so there is no unset state: an unfilled record reports 0.
	 */
	private long m_detailTime;
	/**
	 * Null here means absent; equals treats two nulls as matching but a null and any number as
	 * different.
	 */
	private Integer m_visibilityMeters;
	private Integer m_windDirectionDegrees;
	private Integer m_windSpeedKph;
	private Integer m_gustSpeedKph;
	private Integer m_oceanCurrentDirectionDegrees;
	private Integer m_oceanCurrentSpeedKph;
	private Integer m_waveDirectionDegrees;
	private Integer m_waveHeightMm;
	private Integer m_wavePeriodSeconds;
	/**
	 * Alert flags default to false, so a record whose setters were never called reports no alerts.
	 */
	private boolean m_hasHighWindAlert;
	private boolean m_hasHighWaveAlert;
	private boolean m_hasLightningAlert;

	@Override
	public boolean hasHighWaveAlert() {
		return m_hasHighWaveAlert;
	}

	@Override
	public Integer getWaveDirectionDegrees() {
		return m_waveDirectionDegrees;
	}

	@Override
	public Integer getGustSpeedKph() {
		return m_gustSpeedKph;
	}

	@Override
	public long getDetailTime() {
		return m_detailTime;
	}

	@Override
	public boolean hasHighWindAlert() {
		return m_hasHighWindAlert;
	}

	@Override
	public Integer getWavePeriodSeconds() {
		return m_wavePeriodSeconds;
	}

	@Override
	public Integer getWindDirectionDegrees() {
		return m_windDirectionDegrees;
	}

	@Override
	public Integer getOceanCurrentSpeedKph() {
		return m_oceanCurrentSpeedKph;
	}

	@Override
	public String getRequestUuid() {
		return m_requestUuid;
	}

	@Override
	public Integer getOceanCurrentDirectionDegrees() {
		return m_oceanCurrentDirectionDegrees;
	}

	@Override
	public Integer getWaveHeightMm() {
		return m_waveHeightMm;
	}

	@Override
	public Integer getWindSpeedKph() {
		return m_windSpeedKph;
	}

	@Override
	public long getForecastRowId() {
		return m_rowId;
	}

	@Override
	public Integer getVisibilityMeters() {
		return m_visibilityMeters;
	}

	@Override
	public boolean hasLightningAlert() {
		return m_hasLightningAlert;
	}

	@Override
	public void setWindSpeedKph(Integer windSpeedKph) {
		this.m_windSpeedKph = windSpeedKph;
	}

	@Override
	public void setOceanCurrentSpeedKph(Integer oceanCurrentSpeedKph) {
		this.m_oceanCurrentSpeedKph = oceanCurrentSpeedKph;
	}

	@Override
	public void setVisibilityMeters(Integer visibilityMeters) {
		this.m_visibilityMeters = visibilityMeters;
	}

	@Override
	public void setHighWindAlert(boolean highWindAlert) {
		this.m_hasHighWindAlert = highWindAlert;
	}

	@Override
	public void setWavePeriodSeconds(Integer wavePeriodSeconds) {
		this.m_wavePeriodSeconds = wavePeriodSeconds;
	}

	@Override
	public void setGustSpeedKph(Integer gustSpeedKph) {
		this.m_gustSpeedKph = gustSpeedKph;
	}

	@Override
	public void setWaveHeightMm(Integer waveHeightMm) {
		this.m_waveHeightMm = waveHeightMm;
	}

	@Override
	public void setLightningAlert(boolean lightningAlert) {
		this.m_hasLightningAlert = lightningAlert;
	}

	@Override
	public void setOceanCurrentDirectionDegrees(Integer oceanCurrentDirectionDegrees) {
		this.m_oceanCurrentDirectionDegrees = oceanCurrentDirectionDegrees;
	}

	@Override
	public void setWaveDirectionDegrees(Integer waveDirectionDegrees) {
		this.m_waveDirectionDegrees = waveDirectionDegrees;
	}

	@Override
	public void setDetailTime(long detailTime) {
		this.m_detailTime = detailTime;
	}

	@Override
	public void setWindDirectionDegrees(Integer windDirectionDegrees) {
		this.m_windDirectionDegrees = windDirectionDegrees;
	}

	@Override
	public void setHighWaveAlert(boolean highWaveAlert) {
		this.m_hasHighWaveAlert = highWaveAlert;
	}

	@Override
	public void setRequestUuid(String requestUuid) {
		this.m_requestUuid = requestUuid;
	}
	
	/**
	 * Sole writer of m_rowId, the value getForecastRowId returns.
	 */
	public void setRowId(long rowId)
	{
		this.m_rowId = rowId;
	}

	@SuppressWarnings({"RedundantIfStatement", "SimplifiableIfStatement"})
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		// The strict class check means an instance of a subclass never equals a
		// MarineForecastRecord, even with identical fields.
		if (o == null || getClass() != o.getClass()) return false;

		MarineForecastRecord record = (MarineForecastRecord) o;

		if (m_rowId != record.m_rowId) return false;
		if (m_detailTime != record.m_detailTime) return false;
		if (m_hasHighWindAlert != record.m_hasHighWindAlert) return false;
		if (m_hasHighWaveAlert != record.m_hasHighWaveAlert) return false;
		if (m_hasLightningAlert != record.m_hasLightningAlert) return false;
		if (!m_requestUuid.equals(record.m_requestUuid)) return false;
		// Boxed fields are compared with equals rather than ==, because == on Integer objects
		// compares references and can report equal values such as 1000 as different.
		if (m_visibilityMeters != null ? !m_visibilityMeters.equals(record.m_visibilityMeters) : record.m_visibilityMeters != null)
			return false;
		if (m_windDirectionDegrees != null ? !m_windDirectionDegrees.equals(record.m_windDirectionDegrees) : record.m_windDirectionDegrees != null)
			return false;
		if (m_windSpeedKph != null ? !m_windSpeedKph.equals(record.m_windSpeedKph) : record.m_windSpeedKph != null)
			return false;
		if (m_gustSpeedKph != null ? !m_gustSpeedKph.equals(record.m_gustSpeedKph) : record.m_gustSpeedKph != null)
			return false;
		if (m_oceanCurrentDirectionDegrees != null ? !m_oceanCurrentDirectionDegrees.equals(record.m_oceanCurrentDirectionDegrees) : record.m_oceanCurrentDirectionDegrees != null)
			return false;
		if (m_oceanCurrentSpeedKph != null ? !m_oceanCurrentSpeedKph.equals(record.m_oceanCurrentSpeedKph) : record.m_oceanCurrentSpeedKph != null)
			return false;
		if (m_waveDirectionDegrees != null ? !m_waveDirectionDegrees.equals(record.m_waveDirectionDegrees) : record.m_waveDirectionDegrees != null)
			return false;
		if (m_waveHeightMm != null ? !m_waveHeightMm.equals(record.m_waveHeightMm) : record.m_waveHeightMm != null)
			return false;
		if (m_wavePeriodSeconds != null ? !m_wavePeriodSeconds.equals(record.m_wavePeriodSeconds) : record.m_wavePeriodSeconds != null)
			return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		// Folds the 64-bit id into an int by XORing its high and low halves; an id of 2^32 + 1
		// becomes 0x100000001 ^ 1 = 0x100000000, whose low 32 bits are all zero, so it contributes
		// 0, the same as id 0.
		int result = (int) (m_rowId ^ (m_rowId >>> 32));
		// Each further field is mixed in by multiplying the running value by 31 and adding that
		// field's hash, so the same values placed in different fields still tend to hash
		// differently.
		result = 31 * result + m_requestUuid.hashCode();
		result = 31 * result + (int) (m_detailTime ^ (m_detailTime >>> 32));
		// Null boxed fields contribute 0, matching equals, where two nulls count as equal.
		result = 31 * result + (m_visibilityMeters != null ? m_visibilityMeters.hashCode() : 0);
		result = 31 * result + (m_windDirectionDegrees != null ? m_windDirectionDegrees.hashCode() : 0);
		result = 31 * result + (m_windSpeedKph != null ? m_windSpeedKph.hashCode() : 0);
		result = 31 * result + (m_gustSpeedKph != null ? m_gustSpeedKph.hashCode() : 0);
		result = 31 * result + (m_oceanCurrentDirectionDegrees != null ? m_oceanCurrentDirectionDegrees.hashCode() : 0);
		result = 31 * result + (m_oceanCurrentSpeedKph != null ? m_oceanCurrentSpeedKph.hashCode() : 0);
		result = 31 * result + (m_waveDirectionDegrees != null ? m_waveDirectionDegrees.hashCode() : 0);
		result = 31 * result + (m_waveHeightMm != null ? m_waveHeightMm.hashCode() : 0);
		result = 31 * result + (m_wavePeriodSeconds != null ? m_wavePeriodSeconds.hashCode() : 0);
		// Booleans contribute 1 or 0; together with the fields above this is exactly the set
		// equals checks, so equal records always get equal hashes.
		result = 31 * result + (m_hasHighWindAlert ? 1 : 0);
		result = 31 * result + (m_hasHighWaveAlert ? 1 : 0);
		result = 31 * result + (m_hasLightningAlert ? 1 : 0);
		return result;
	}
}
