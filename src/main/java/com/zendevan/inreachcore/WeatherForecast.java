package com.zendevan.inreachcore;

import java.util.Date;
import java.util.UUID;

/**
 * Abstract, so only subclasses can be created. All three values are fixed at construction and none
 * is null-checked.
 */
public abstract class WeatherForecast
{
   private final int m_forecastType;

   private final Date m_detailDate;

   private final UUID m_forecastUUID;

   /**
    * Constructor
    *
    * @param forecastType
    * @param forecastUUID
    * @param detailDate
    */
   public WeatherForecast(final int forecastType, final UUID forecastUUID, final Date detailDate)
   {
      m_forecastType = forecastType;
      m_forecastUUID = forecastUUID;
      // Stores the caller's Date object itself, so changing it later changes what getDetailDate
      // returns.
      m_detailDate = detailDate;
   }

   /**
    * <p>Getter method for the <tt>detailDate</tt> property.</p>
    *
    * @return The property value.
    */
   public Date getDetailDate()
   {
      return m_detailDate;
   }

   /**
    * <p>Getter method for the <tt>forecastType</tt> property.</p>
    *
    * @return The property value.
    */
   public int getForecastType()
   {
      return m_forecastType;
   }

   /**
    * <p>Getter method for the <tt>forecastUUID</tt> property.</p>
    *
    * @return The property value.
    */
   public UUID getForecastUUID()
   {
      return m_forecastUUID;
   }
}
