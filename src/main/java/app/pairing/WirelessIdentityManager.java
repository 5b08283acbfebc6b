/*
 * Keeps an in-memory map from wireless address to identity row, filled by loadFromDatabase and
 * register. PairingResolver reads it both ways: address to imei when classifying paired devices,
 * and imei to address when switching. Lookups read only the map, so stored rows are unseen until
 * loadFromDatabase runs.
 */
package app.pairing;

import com.zendevan.datacore.devices.DeviceStore;
import com.zendevan.datacore.devices.WirelessIdentity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches wireless identities by address and stores them in the device database.
 */
public class WirelessIdentityManager {

  private final Map<String, WirelessIdentity> m_wirelessIdentityRowByAddress;
  private final DeviceStore m_deviceDb;

  public WirelessIdentityManager(DeviceStore deviceDb) {
    m_wirelessIdentityRowByAddress = new HashMap<>(1);
    m_deviceDb = deviceDb;
  }

  public void register(WirelessIdentity row) {
    // A later row for the same address replaces the earlier one in the map.
    m_wirelessIdentityRowByAddress.put(row.getWirelessAddress(), row);
    m_deviceDb.saveWirelessIdentity(row);
  }

  public Long getImeiForAddress(String address) {
    WirelessIdentity row = m_wirelessIdentityRowByAddress.get(address);
    return row == null ? null : row.getImei();
  }

  public void loadFromDatabase() {
    List<WirelessIdentity> rows = m_deviceDb.getWirelessIdentities();
    for (WirelessIdentity row : rows) {
      m_wirelessIdentityRowByAddress.put(row.getWirelessAddress(), row);
    }
  }

  public String getAddressForImei(Long imei) {
    if (imei != null) {
      // Scans every row. If several addresses share the imei, which one is returned depends on
      // HashMap iteration order.
      for (WirelessIdentity row : m_wirelessIdentityRowByAddress.values()) {
        if (imei.equals(row.getImei())) {
          return row.getWirelessAddress();
        }
      }
    }
    return null;
  }
}
