/*
 * Mutable location record with a setter and getter for each of its nine fields: row id, location
 * UUID, name, premium, marine and aviation flags, coordinates and modified time. A fresh instance
 * has an empty-string UUID and name, zero numbers and false flags, so equals and hashCode work
 * before any setter runs. equals and hashCode cover the same nine fields, so the hash changes
 * whenever a setter changes a value.
 */
package com.zendevan.datacore.weather;

/**
 * Library implementation of the {@link LocationInfo} interface that defines methods for accessing location records
 * within the database.
 */
public final class LocationRecord implements WritableBasicPremRecord
{
	private long m_rowId;
	/**
	 * Empty-string defaults keep equals and hashCode from dereferencing null on a new record;
	 * setLocationUuid and setName must likewise not be given null.
	 */
	private String m_locationUuid = "";
	private String m_name = "";
	private boolean m_isPremium;
	private boolean m_isMarine;
	private boolean m_isAviation;
	private double m_latitude;
	private double m_longitude;
	private long m_modifiedTime;

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || LocationRecord.class != o.getClass()) return false;

		LocationRecord that = (LocationRecord) o;

		if (m_rowId != that.m_rowId) return false;
		if (m_isPremium != that.m_isPremium) return false;
		if (m_isMarine != that.m_isMarine) return false;
		if (m_isAviation != that.m_isAviation) return false;
		// Double.compare counts 0.0 and -0.0 as different, matching the doubleToLongBits bits used
		// in hashCode.
		if (Double.compare(that.m_latitude, m_latitude) != 0) return false;
		if (Double.compare(that.m_longitude, m_longitude) != 0) return false;
		if (m_modifiedTime != that.m_modifiedTime) return false;
		if (!m_locationUuid.equals(that.m_locationUuid)) return false;
		if (!m_name.equals(that.m_name)) return false;

		return true;
	}

	@Override
	public void setLatitude(double latitude)
	{
		m_latitude = latitude;
	}

	public void setRowId(long rowId)
	{
		m_rowId = rowId;
	}

	@Override public String getName()
	{
		return m_name;
	}

	@Override
	public void setName(String name)
	{
		m_name = name;
	}

	/**
	 * Because every field is mutable, a record must not be changed by a setter while it sits in a
	 * HashSet or serves as a HashMap key, or it can no longer be found under its new hash.
	 */
	@Override
	public int hashCode()
	{
		int result;
		long temp;
		result = (int) (m_rowId ^ (m_rowId >>> 32));
		result = 31 * result + m_locationUuid.hashCode();
		// Booleans add 1 or 0, and long fields are folded by XORing their high and low 32 bits
		// before each 31 * result step.
		result = 31 * result + (m_isPremium ? 1 : 0);
		result = 31 * result + (m_isMarine ? 1 : 0);
		result = 31 * result + (m_isAviation ? 1 : 0);
		temp = Double.doubleToLongBits(m_latitude);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m_longitude);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + (int) (m_modifiedTime ^ (m_modifiedTime >>> 32));
		result = 31 * result + m_name.hashCode();
		return result;
	}

	@Override
	public void setLongitude(double longitude)
	{
		m_longitude = longitude;
	}

	@Override
	public void setModifiedTime(long modifiedTime)
	{
		m_modifiedTime = modifiedTime;
	}

	@Override
	public void setLocationUuid(String locationUuid)
	{
		m_locationUuid = locationUuid;
	}

	@Override
	public long getModifiedTime()
	{
		return m_modifiedTime;
	}

	@Override
	public boolean isPremium()
	{
		return m_isPremium;
	}

	@Override
	public void setMarine(boolean isMarine)
	{
		m_isMarine = isMarine;
	}

	@Override
	public double getLatitude()
	{
		return m_latitude;
	}

	@Override
	public boolean isMarine()
	{
		return m_isMarine;
	}

	@Override
	public long getRowId()
	{
		return m_rowId;
	}

	@Override
	public double getLongitude()
	{
		return m_longitude;
	}

	@Override
	public void setAviation(boolean isAviation)
	{
		m_isAviation = isAviation;
	}

	@Override
	public String getLocationUuid()
	{
		return m_locationUuid;
	}

	@Override
	public void setPremium(boolean isPremium)
	{
		m_isPremium = isPremium;
	}

	@Override
	public boolean isAviation()
	{
		return m_isAviation;
	}
}
