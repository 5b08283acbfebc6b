/*
 * Serializes a list of download packages plus the client's identity into one JSON object. The
 * constructor keeps the info and list it is given, and toJSON walks them only when called, so
 * changes made to either in between show up in the output. Each package becomes an object holding
 * a Files array built from its items, and any client field that is null is left out rather than
 * written.
 */
package com.zendevan.earthmate.sync.models;

import app.account.sync.DateParser;

import com.zendevan.components.map.netlink.DownloadItem;
import com.zendevan.components.map.netlink.DownloadPackage;
import com.zendevan.earthmate.sync.SyncClientInfo;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadModel extends ModelBase {
    private final SyncClientInfo m_info;
    private final List<DownloadPackage> m_pkgs;

    public DownloadModel (SyncClientInfo info, List<DownloadPackage> pkgs) {
        m_info = info;
        m_pkgs = pkgs;
    }

    @Override
    public JSONObject toJSON () throws JSONException {
        // Created per call, so no DateFormat instance, which is not thread-safe, is shared between
        // callers; both timestamps of every file use it.
        DateFormat dateFormatter = DateParser.createMillisecondFormat();
        JSONArray pkgArray = new JSONArray();

        for (DownloadPackage pkgInfo : m_pkgs) {
            JSONArray fileArray = new JSONArray();
            for (DownloadItem fileInfo : pkgInfo.m_items) {
                JSONObject jsFile = new JSONObject();
                jsFile.put("Bytes", fileInfo.m_size);
                Date started = fileInfo.m_dateStarted;
                // Start and finish times are optional, so an item with no start time simply has no
                // UTCDownloadStartTime key.
                if (started != null) {
                    jsFile.put("UTCDownloadStartTime", dateFormatter.format(started));
                }
                Date finished = fileInfo.m_dateFinished;
                if (finished != null) {
                    jsFile.put("UTCDownloadFinishTime", dateFormatter.format(finished));
                }
                jsFile.put("FullPath", fileInfo.m_url);
                fileArray.put(jsFile);
            }
            // The package object is built after its files, so Files holds every item of that
            // package in list order.
            JSONObject jsPkg = new JSONObject();
            jsPkg.put("PackageIdentifier", pkgInfo.m_pkgId);
            jsPkg.put("PackageVersion", pkgInfo.m_version);
            jsPkg.put("PackageType", pkgInfo.m_type);
            jsPkg.put("PackageName", pkgInfo.m_name);
            jsPkg.put("Files", fileArray);
            pkgArray.put(jsPkg);
        }

        JSONObject containerObj = new JSONObject();
        // Each client field is written only when set; for example, info with only an app name and
        // version yields just AppName, AppVersion and Packages.
        Long imei = m_info.m_imei;
        if (imei != null) {
            containerObj.put("IMEI", imei);
        }
        String userId = m_info.m_userLogin;
        if (userId != null) {
            containerObj.put("UserLogin", userId);
        }
        String appName = m_info.m_appName;
        if (appName != null) {
            containerObj.put("AppName", appName);
        }
        String appVer = m_info.m_appVersion;
        if (appVer != null) {
            containerObj.put("AppVersion", appVer);
        }
        String platform = m_info.m_platform;
        if (platform != null) {
            containerObj.put("Platform", platform);
        }
        String osName = m_info.m_osName;
        if (osName != null) {
            containerObj.put("OSName", osName);
        }
        String osVer = m_info.m_osVersion;
        if (osVer != null) {
            containerObj.put("OSVersion", osVer);
        }
        String userInfo = m_info.m_userInfo;
        if (userInfo != null) {
            containerObj.put("UserInfo", userInfo);
        }
        containerObj.put("Packages", pkgArray);

        return containerObj;
    }
}
