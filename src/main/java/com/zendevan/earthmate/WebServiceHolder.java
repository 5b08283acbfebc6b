package com.zendevan.earthmate;

import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.components.map.netlink.MapDownloadRepository;
import com.zendevan.components.web.SyncInfoService;

import javax.inject.Inject;

/**
 * Holds the web services built for the current deployment environment. initialize() builds a new
 * set through the application's deployment environment component, so the services follow the
 * base URLs the UrlFactory gives at that time.
 */
public class WebServiceHolder {
    private final ZendeVanApplication m_application;
    private final UrlFactory m_urlFactory;
    private WebServiceData m_webServiceData;

    public WebServiceHolder(ZendeVanApplication application, UrlFactory urlFactory) {
        m_application = application;
        m_urlFactory = urlFactory;
    }

    public void initialize() {
        WebServiceData webServiceData = new WebServiceData();
        m_application.getDeploymentEnvironmentComponent().injectSyncEntry(webServiceData);
        m_webServiceData = webServiceData;
    }

    public UrlFactory getUrlFactory() {
        return m_urlFactory;
    }

    public MapDownloadRepository getMapPackageWebService() {
        return m_webServiceData.m_mapPackageWebService;
    }

    public SyncInfoService getSyncInfoService() {
        return m_webServiceData.m_syncInfoService;
    }

    /**
     * The services of one deployment environment, filled by SyncSubComponent.injectSyncEntry.
     */
    public static class WebServiceData {
        @Inject public MapDownloadRepository m_mapPackageWebService;
        @Inject public SyncInfoService m_syncInfoService;
    }
}
