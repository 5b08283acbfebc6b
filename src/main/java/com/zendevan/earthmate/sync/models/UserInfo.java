/*
 * Wraps a User, keeping it for the delegating getters, together with DeviceRow and FeatureRow
 * collections derived from it. processUser is the entry point: it converts the user's features and
 * both device sets into rows and passes them, with the user, to AutoValue_UserInfo. The device
 * queries then read deviceRows(). assignedDevice picks the newest device whose type passes
 * ExploreAccountUtils.isRecoverableSyncError, and the other two queries look for devices of type
 * 10.
 */
package com.zendevan.earthmate.sync.models;

import com.zendevan.datacore.web.DeviceRow;
import com.zendevan.datacore.web.FeatureRow;
import com.zendevan.earthmate.sync.ExploreAccountUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

@SuppressWarnings("unused")
public abstract class UserInfo implements User
{
	/**
	 * Sorts a copy, so deviceRows itself is never reordered. Rows are ordered newest activation
	 * first, and the first row whose type passes the check is returned; if none passes or the
	 * collection is empty, the result is null.
	 */
	public DeviceRow assignedDevice()
	{
		List<DeviceRow> deviceRowList = new ArrayList<>(deviceRows());
		Collections.sort(deviceRowList, Comparator.comparing(DeviceRow::getActivationDate).reversed());
		for (DeviceRow deviceRow : deviceRowList)
		{
			if (ExploreAccountUtils.isRecoverableSyncError(deviceRow.getDeviceType()))
				return deviceRow;
		}
		return null;
	}


	/**
	 * @return the IMEI of the assigned device, or null.
	 */
	public final Long assignedDeviceImei()
	{
		// Each call reruns the full copy and sort in assignedDevice.
		DeviceRow assignedDevice = assignedDevice();
		return assignedDevice == null ? null : assignedDevice.getImei();
	}


	/**
	 * @return the device type of the assigned device, or -1.
	 */
	public final int assignedDeviceType()
	{
		DeviceRow assignedDevice = assignedDevice();
		return assignedDevice == null ? -1 : assignedDevice.getDeviceType();
	}


	public boolean hasAnyAssignedDeviceOnAccount()
	{
		// any device whose type is not the standalone identity type (10)
		for (DeviceRow device : deviceRows())
			if (device.getDeviceType() != 10)
				return true;
		// An empty device collection returns false.
		return false;
	}


	/**
	 * @return IMEI of the standalone device whose display name matches the given identity, or null.
	 */
	public final Long existingImeiForStandaloneIdentity(String id)
	{
		// A null id returns null at once. If several type-10 rows share the display name,
		// whichever the collection yields first wins.
		if (null != id)
		{
			for (DeviceRow device : deviceRows())
			{
				if (10 == device.getDeviceType())
				{
					if (id.equals(device.getDisplayName()))
					{
						return device.getImei();
					}
				}
			}
		}
		return null; // not found
	}


	public static UserInfo processUser(User user)
	{
		return new AutoValue_UserInfo(user, convertToFeatureRows(user.features()),
				convertToDeviceRows(user.devices()), convertToDeviceRows(user.activatedDevices()));
	}
	/**
	 * A null set is treated as empty. Devices with a null imei are dropped, and a missing
	 * activation date becomes Date(0), so the newest-first comparator never sees null and such
	 * devices rank as oldest.
	 */
	private static Set<DeviceRow> convertToDeviceRows(Set<? extends Device> devices)
	{
		if (devices == null)
		{
			devices = Collections.emptySet();
		}
		Set<DeviceRow> rows = new HashSet<>(devices.size());
		for (Device device : devices)
		{
			Long imei = device.imei();
			if (imei != null)
			{
				Date activationDate = device.activationDate() == null ? new Date(0) : device.activationDate();
				rows.add(DeviceRow.create(imei, device.deviceType(), device.displayName(), activationDate));
			}
		}
		return rows;
	}
	/**
	 * Produces one row per setting, not per feature, so a feature with no settings adds no row.
	 * The value goes to the typed setter that matches its runtime class. A null value, or a value
	 * of any other type (which is logged), leaves every value setter unset.
	 */
	private static Set<FeatureRow> convertToFeatureRows(Set<? extends Feature> features)
	{
		if (features == null)
		{
			features = Collections.emptySet();
		}
		Set<FeatureRow> rows = new HashSet<>(features.size());
		for (Feature feature : features)
		{
			Set<? extends Feature.Setting> settings = feature.settings();
			if (settings == null)
			{
				settings = Collections.emptySet();
			}
			for (Feature.Setting setting : settings)
			{
				FeatureRow.Builder row = FeatureRow.builder()
						.setFeatureId(feature.featureId())
						.setSettingId(setting.id());
				Object value = setting.value();
				if (value instanceof Date)
				{
					row.setSettingValueDate((Date) value);
				}
				else if (value instanceof Long)
				{
					row.setSettingValueLong((Long) value);
				}
				else if (value instanceof Boolean)
				{
					row.setSettingValueBoolean((Boolean) value);
				}
				else if (value instanceof String)
				{
					row.setSettingValueString((String) value);
				}
				else if (value != null)
				{
					Timber.d("Unexpected type %s", value.getClass());
				}
				rows.add(row.build());
			}
		}
		return rows;
	}
	/**
	 * Each User getter below reads straight from the wrapped user(), not from the converted rows.
	 */
	@Override
	public Set<? extends User.Device> activatedDevices()
	{
		return user().activatedDevices();
	}
	@Override
	public Date dateActivated()
	{
		return user().dateActivated();
	}
	@Override
	public Set<? extends Device> devices()
	{
		return user().devices();
	}
	@Override
	public String displayName()
	{
		return user().displayName();
	}

	@Override
	public Set<? extends Feature> features()
	{
		return user().features();
	}
	@Override
	public String firstName()
	{
		return user().firstName();
	}
	@Override
	public String lastName()
	{
		return user().lastName();
	}
	@Override
	public String login()
	{
		return user().login();
	}
	public abstract Collection<DeviceRow> activatedDeviceRows();
	public abstract Collection<DeviceRow> deviceRows();
	public abstract Collection<FeatureRow> featureRows();
	public abstract User user();

}
