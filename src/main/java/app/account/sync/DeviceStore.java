package app.account.sync;

import com.zendevan.datacore.web.DeviceRow;

import java.util.Collection;

/** Manages devices for an account. */
public interface DeviceStore
{

    /**
     Sets the account whose devices are current.
     @param account name being set as the active account; may be null.
     */
    void setAccount(String account);

    /**
     Reports if the account has a device whose type is not 10.
     @param account to be tested
     @return true if the account has such a device.
     */
    boolean hasNonStandardDevice(String account);

    /**
     Updates the list of devices associated with the account
     @param account to be set
     @param devices to be set
     */
    void setDevices(String account, Collection<DeviceRow> devices);

    /**
     Returns true if any of the account's devices or any of the account's activated devices have
     the specified imei.
     @param accountName to be tested.
     @param imei to be tested.
     @return true if found.
     */
    boolean hasDevice(String accountName, Long imei);

    /**
     Returns the active device of the current account. If there is no active device then it returns
     null.
     @return the active device for the current account.
     */
    DeviceRow getActiveDevice();

    /**
     Updates the collection of user activated devices for the account.
     @param account to be set.
     @param devices to be set.
     */
    void setActivatedDevices(String account, Collection<DeviceRow> devices);
}
