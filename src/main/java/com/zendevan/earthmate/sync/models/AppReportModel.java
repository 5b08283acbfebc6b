/*
 * Fills a report of application, platform, device firmware and error details from a JSON object.
 * Every key except the three firmware numbers is read with a throwing getter. A missing key
 * therefore aborts parsing with JSONException, and the fields assigned before it keep their
 * values.
 */
package com.zendevan.earthmate.sync.models;

import org.json.JSONException;
import org.json.JSONObject;

public class AppReportModel extends ModelBase {
    public Long ID;
    public String ApplicationName;
    public String ApplicationVersion;
    public String Platform;
    public String OSVersion;
    public Long IMEI;
    public boolean ContainsFirmwareInformation;
    public Integer FirmwareMajor;
    public Integer FirmwareMinor;
    public Integer FirmwareRevision;
    public String DeviceVersion;
    public String EmailAddress;
    public boolean IsErrorReport;
    public String ExceptionMessage;
    public String ExceptionStackTrace;
    public String Logfile;
    public long TimeOfReport;

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // ID and IMEI are boxed Longs but always receive a value here, because getLong throws
        // rather than returning null.
        ID = json.getLong("ID");
        ApplicationName = json.getString("ApplicationName");
        ApplicationVersion = json.getString("ApplicationVersion");
        Platform = json.getString("Platform");
        OSVersion = json.getString("OSVersion");
        IMEI = json.getLong("IMEI");
        ContainsFirmwareInformation = json.getBoolean("ContainsFirmwareInformation");
        // The firmware parts are optional, and an absent key leaves null in the boxed Integer. For
        // example, a report with only FirmwareMajor set to 2 yields 2, null, null.
        FirmwareMajor = json.has("FirmwareMajor") ? json.getInt("FirmwareMajor") : null;
        FirmwareMinor = json.has("FirmwareMinor") ? json.getInt("FirmwareMinor") : null;
        FirmwareRevision = json.has("FirmwareRevision") ? json.getInt("FirmwareRevision") : null;
        DeviceVersion = json.getString("DeviceVersion");
        EmailAddress = json.getString("EmailAddress");
        IsErrorReport = json.getBoolean("IsErrorReport");
        ExceptionMessage = json.getString("ExceptionMessage");
        ExceptionStackTrace = json.getString("ExceptionStackTrace");
        Logfile = json.getString("Logfile");
        TimeOfReport = json.getLong("TimeOfReport");
    }
}
