package com.zendevan.datacore.weather;

/**
 * Mutable record for one forecast detail time. Equality and hash cover every field, so changing a
 * field while the record sits in a hash-based collection loses it there.
 */
public final class ForecastRecord implements WritableWeatherRecord {

  /* Row id of the forecast record. */
  private long m_forecastRowId;
  private long m_detailTime;
  private int m_forecastId;
  private Double m_temperatureC;
  private Integer m_pressureMb;
  private Integer m_windSpeedKph;
  private Integer m_gustSpeedKph;
  /**
   * Only the Integer and Double fields below use null for "not set". These int code fields start
   * at -1, 0 or Integer.MIN_VALUE instead, so an unset value reads the same as one explicitly set
   * to that number.
   */
  private int m_windDirection = -1;
  private int m_precipType = 0;
  private int m_conditions = Integer.MIN_VALUE;
  private int m_intensity = 0;
  private Integer m_precipPercentChance;
  private Integer m_precipAmountMm;
  private Integer m_snowfallAmountMinMm;
  private Integer m_snowfallAmountMaxMm;
  private Integer m_cloudCoverPercent;
  private Integer m_humidityPercent;
  /**
   * Starts as "" rather than null because equals and hashCode call methods on it directly. Setting
   * it to null makes both throw NullPointerException.
   */
  private String m_requestUuid = "";

  @Override
  public void setPrecipType(final int type) { m_precipType = type; }
  @Override
  public int getPrecipType() { return m_precipType; }

  @Override
  public long getForecastRowId() { return m_forecastRowId; }

  @Override
  public String getRequestUuid() { return m_requestUuid; }
  @Override
  public void setRequestUuid(final String type) { m_requestUuid = type; }

  public void setForecastRowId(long rowId) {
    m_forecastRowId = rowId;
  }//setForecastRowId

  @Override
  public void setDetailTime(long detailTime) {
    m_detailTime = detailTime;
  }//setDetailTime

  @Override
  public long getDetailTime() {
    return m_detailTime;
  }//getDetailTime

  public void setForecastId(int forecastId) {
    m_forecastId = forecastId;
  }//setForecastId

  @Override
  public int getForecastId() {
    return m_forecastId;
  }//getForecastId

  /**
   *@param degreesC is the temperatureC to set.
   */
  @Override
  public void setTemperatureC(Double degreesC) {
    m_temperatureC = degreesC;
  }//setTemperature

  /** @return the temperatureC.*/
  @Override
  public Double getTemperatureC() {
    return m_temperatureC;
  }//getTemperature

  /** @param pressureMillibars is the pressureMillibars to set.*/
  @Override
  public void setPressureMb(final Integer pressureMillibars) {
    m_pressureMb = pressureMillibars;
  }//setPressure

  /** @return the pressureMb.*/
  @Override
  public Integer getPressureMb() {
    return m_pressureMb;
  }//getPressure

  /** @param windSpeedKph is the windSpeedKph to set.*/
  @Override
  public void setWindSpeedKph(final Integer windSpeedKph) {
    m_windSpeedKph = windSpeedKph;
  }//setWindSpeedKph

  /** @return the windSpeedKph.*/
  @Override
  public Integer getWindSpeedKph() {
    return m_windSpeedKph;
  }//getWindSpeedKph

  /** @param gustSpeedKph is the gustSpeedKph to set.*/
  @Override
  public void setGustSpeedKph(final Integer gustSpeedKph) {
    m_gustSpeedKph = gustSpeedKph;
  }//setGustSpeedKph

  /** @return the gustSpeedKph.*/
  @Override
  public Integer getGustSpeedKph() {
    return m_gustSpeedKph;
  }//getGustSpeedKph

  /**
   * @param windDirGeoBearing is the windDirGeoBearing to set.
   */
  @Override
  public void setWindDirGeoBearing(int windDirGeoBearing) {
    m_windDirection = windDirGeoBearing;
  }//setWindDirection

  /** @return the windDirGeoBearing.*/
  @Override
  public int getWindDirGeoBearing() {
    return m_windDirection;
  }//getWindDirection

  /**
   * @param conditions is the condition code to set.
   */
  @Override
  public void setConditions(int conditions) {
    m_conditions = conditions;
  }//setConditions

  /**
   * @param intensity is the intensity code to set.
   */
  @Override
  public void setIntensity(int intensity) {
    m_intensity = intensity;
  }//setIntensity

  /** @return the conditions.*/
  @Override public int getConditions() { return m_conditions; }//getConditions
  /** @return the intensity.*/
  @Override public int getIntensity() { return m_intensity; }//getIntensity


    /**
     * @param precipPercent is the precipPercentChance to set.
     */
  @Override
  public void setPrecipPercentChance(Integer precipPercent) {
    m_precipPercentChance = precipPercent;
  }//setPrecipPercentChance

  /** @return the precipPercentChance.*/
  @Override
  public Integer getPrecipPercentChance() {
    return m_precipPercentChance;
  }//getPrecipPercentChance

  /** @return the precipAmountMm.*/
  @Override
  public Integer getPrecipAmountMm() { return m_precipAmountMm; }
  /**
   * @param precipAmountMillimeters is the precipAmountMm to set.
   */
  @Override
  public void setPrecipAmountMm(final Integer precipAmountMillimeters) {
    m_precipAmountMm = precipAmountMillimeters;
  }//setPrecipAmountMm

  /**
   * @param snowfallMinMillimeters is the snowfallAmountMinMm to set.
   */
  @Override
  public void setSnowfallAmountMinMm(final Integer snowfallMinMillimeters) {
    m_snowfallAmountMinMm = snowfallMinMillimeters;
  }//setSnowfallAmountMinMm

  /** @return the snowfallAmountMinMm.*/
  @Override
  public Integer getSnowfallAmountMinMm() {
    return m_snowfallAmountMinMm;
  }//getSnowfallAmountMinMm

  /**
   * @param snowfallMaxMillimeters is the snowfallAmountMaxMm to set.
   */
  @Override
  public void setSnowfallAmountMaxMm(final Integer snowfallMaxMillimeters) {
    m_snowfallAmountMaxMm = snowfallMaxMillimeters;
  }//setSnowfallAmountMaxMm

  /** @return the snowfallAmountMaxMm.*/
  @Override
  public Integer getSnowfallAmountMaxMm() {
    return m_snowfallAmountMaxMm;
  }//getSnowfallAmountMaxMm

  /**
   * @param cloudCoverPercent is the cloudCoverPercent to set.
   */
  @Override
  public void setCloudCoverPercent(final Integer cloudCoverPercent) {
    m_cloudCoverPercent = cloudCoverPercent;
  }//setCloudCoverPercent

  /** @return the cloudCoverPercent.*/
  @Override
  public Integer getCloudCoverPercent() {
    return m_cloudCoverPercent;
  }//getCloudCoverPercent

  /** @return the humidityPercent.*/
  @Override
  public Integer getHumidityPercent() {
    return m_humidityPercent;
  }//getHumidityPercent

  /**
   * @param humidityPercent is the humidityPercent to set.
   */
  @Override
  public void setHumidityPercent(final Integer humidityPercent) {
    m_humidityPercent = humidityPercent;
  }//setHumidityPercent

  @Override
  public boolean equals(final Object obj) {
    if(this == obj) return true;

    // The class is final, so this exact-class test equals an instanceof test. Any other
    // WritableWeatherRecord implementation is unequal even with identical values.
    if(obj == null || obj.getClass() != ForecastRecord.class) return false;
    
    ForecastRecord rec = (ForecastRecord) obj;
    
    // The cheap primitive comparisons run first so mismatches return before any boxed equals call.
    if(m_forecastRowId != rec.m_forecastRowId) return false;
    if(m_detailTime != rec.m_detailTime) return false;
    if(m_forecastId != rec.m_forecastId) return false;
    if(m_windDirection != rec.m_windDirection) return false;
    if(m_precipType != rec.m_precipType) return false;
    if(m_conditions != rec.m_conditions) return false;
    if(m_intensity != rec.m_intensity) return false;
    // Two nulls count as equal. Double.equals compares bit patterns, so NaN equals NaN and 0.0
    // differs from -0.0, unlike the == operator.
    if(m_temperatureC == null ? rec.m_temperatureC != null : !m_temperatureC.equals(rec.m_temperatureC)) return false;
    if(m_pressureMb == null ? rec.m_pressureMb != null : !m_pressureMb.equals(rec.m_pressureMb)) return false;
    if(m_windSpeedKph == null ? rec.m_windSpeedKph != null : !m_windSpeedKph.equals(rec.m_windSpeedKph)) return false;
    if(m_gustSpeedKph == null ? rec.m_gustSpeedKph != null : !m_gustSpeedKph.equals(rec.m_gustSpeedKph)) return false;
    if(m_precipPercentChance == null ? rec.m_precipPercentChance != null : !m_precipPercentChance.equals(rec.m_precipPercentChance)) return false;
    if(m_precipAmountMm == null ? rec.m_precipAmountMm != null : !m_precipAmountMm.equals(rec.m_precipAmountMm)) return false;
    if(m_snowfallAmountMinMm == null ? rec.m_snowfallAmountMinMm != null : !m_snowfallAmountMinMm.equals(rec.m_snowfallAmountMinMm)) return false;
    if(m_snowfallAmountMaxMm == null ? rec.m_snowfallAmountMaxMm != null : !m_snowfallAmountMaxMm.equals(rec.m_snowfallAmountMaxMm)) return false;
    if(m_cloudCoverPercent == null ? rec.m_cloudCoverPercent != null : !m_cloudCoverPercent.equals(rec.m_cloudCoverPercent)) return false;
    if(m_humidityPercent == null ? rec.m_humidityPercent != null : !m_humidityPercent.equals(rec.m_humidityPercent)) return false;
    // No null guard, so this relies on the request uuid never being null.
    if(!m_requestUuid.equals(rec.m_requestUuid)) return false;

    return true;
  }//equals

  @Override
  public int hashCode() {
    // Folds the 64-bit id into an int the same way Long.hashCode does, by XORing the high half
    // onto the low half. For example, 0x1_00000002 gives 1 ^ 2 = 3.
    int result = (int) (m_forecastRowId ^ (m_forecastRowId >>> 32));
    result = 31 * result + (int) (m_detailTime ^ (m_detailTime >>> 32));
    result = 31 * result + m_forecastId;
    // A null field adds 0, matching how equals treats two nulls as equal. Any field added to
    // equals must also be added here, or equal records may hash differently.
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
    // These fields are combined in a different order than equals checks them. That is harmless,
    // because only the set of fields has to match.
    result = 31 * result + m_windDirection;
    result = 31 * result + m_precipType;
    result = 31 * result + m_conditions;
    result = 31 * result + m_intensity;
    result = 31 * result + m_requestUuid.hashCode();
    return result;
  }//hashCode

}//class ForecastRecord
