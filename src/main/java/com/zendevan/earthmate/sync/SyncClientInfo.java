package com.zendevan.earthmate.sync;

/**
 * Contains all the information about this client app and its user that data clients need
 * when syncing with Explore.
 */
public final class SyncClientInfo {
    /** The IMEI of the stand alone device, or null. */
    public final Long m_imei;

    /** The username for the user's Explore account. */
    public final String m_userLogin;

    /** The name of this application. */
    public final String m_appName;

    /** The version of this application. */
    public final String m_appVersion;

    /** The name of this client's platform. */
    public final String m_platform;

    /** The name of this device's operating system. */
    public final String m_osName;

    /** The version of this device's operating system. */
    public final String m_osVersion;

    /** Extra information about the user. */
    public final String m_userInfo;

    /**
     * @param imei the IMEI of the stand alone device.
     * @param userLogin the username.
     * @param appName the name of the application.
     * @param appVersion the version of the application.
     * @param platform the platform that the application is running.
     * @param osName the name of the operating system the application is running.
     * @param osVersion the version of the operating system the application is running.
     * @param userInfo information about the user.
     */
    public SyncClientInfo(Long imei,
                          String userLogin,
                          String appName,
                          String appVersion,
                          String platform,
                          String osName,
                          String osVersion,
                          String userInfo) {
        // No argument is checked, so any field may be null; createClientInfo passes null for
        // userInfo and fills imei from standAloneImei only, never assignedImei. The fields are
        // final, so an instance cannot change after construction.
        m_imei = imei;
        m_userLogin = userLogin;
        m_appName = appName;
        m_appVersion = appVersion;
        m_platform = platform;
        m_osName = osName;
        m_osVersion = osVersion;
        m_userInfo = userInfo;
    }
}
