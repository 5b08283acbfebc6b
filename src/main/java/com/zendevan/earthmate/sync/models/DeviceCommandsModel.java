/*
 * Wraps a list of device commands in one JSON object under DeviceCommands. Each command becomes
 * one entry carrying its transaction id, status code, Base64 device data and error message.
 */
package com.zendevan.earthmate.sync.models;

import com.zendevan.inreachcore.SyncDeviceCommand;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCommandsModel extends ModelBase {
    private final ArrayList<SyncDeviceCommand> m_cmdList;

    public DeviceCommandsModel(ArrayList<SyncDeviceCommand> cmdList) {
        m_cmdList = cmdList;

    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONArray jsonCmds = new JSONArray();
        // A null list still produces {"DeviceCommands":[]}. If a getter returns null, org.json's
        // put drops that key instead of writing null.
        if (m_cmdList != null) {
            for (SyncDeviceCommand syncCmd : m_cmdList) {
                JSONObject jsonSyncCmd = new JSONObject();
                jsonSyncCmd.put("TransactionId", syncCmd.getTransactionId());
                jsonSyncCmd.put("StatusCode", syncCmd.getStatusCode());
                jsonSyncCmd.put("DeviceData", syncCmd.getDeviceDataBase64());
                jsonSyncCmd.put("ErrorMsg", syncCmd.getErrorMessage());
                jsonCmds.put(jsonSyncCmd);
            }
        }

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("DeviceCommands", jsonCmds);

        return jsonObj;
    }
}
