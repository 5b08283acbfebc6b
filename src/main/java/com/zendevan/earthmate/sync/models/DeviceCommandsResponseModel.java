/*
 * Parses a DeviceCommands array into SyncDeviceCommand objects, held in a public final list that
 * is reused across calls.
 */
package com.zendevan.earthmate.sync.models;

import com.zendevan.inreachcore.SyncDeviceCommand;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCommandsResponseModel extends ModelBase {
    public final ArrayList<SyncDeviceCommand> m_cmdList = new ArrayList<>();

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // Clearing first makes a second parse replace the list rather than append to it. If a
        // later element fails, the list keeps only the commands parsed before it.
        m_cmdList.clear();
        JSONArray jsonDeviceCommands = json.getJSONArray("DeviceCommands");
        int numCmds = jsonDeviceCommands.length();
        m_cmdList.ensureCapacity(numCmds);

        for (int i = 0; i < numCmds; i++) {
            JSONObject jsonCmdObj = jsonDeviceCommands.getJSONObject(i);
            // TransactionId defaults to 0 when it is absent or not a number, while StatusCode,
            // DeviceData and ErrorMsg are required.
            long txId = jsonCmdObj.optLong("TransactionId", 0);
            int statusCode = jsonCmdObj.getInt("StatusCode");
            String devID = jsonCmdObj.getString("DeviceData");
            String errorMsg = jsonCmdObj.getString("ErrorMsg");
            SyncDeviceCommand syncCmd = new SyncDeviceCommand(txId, statusCode, devID, errorMsg);
            m_cmdList.add(syncCmd);
        }
    }

}
