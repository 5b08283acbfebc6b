package com.zendevan.earthmate;

import com.zendevan.components.dagger.components.SyncSubComponent;
import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.components.map.netlink.MapDownloadRepository;
import com.zendevan.components.web.SyncInfoService;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Holds the web services built for the current deployment environment. initialize() builds a new
 * set through the application's current deployment environment component, so the services follow
 * the base URLs the UrlFactory gives at that time.
 */
public class WebServiceHolder {
    private final Provider<SyncSubComponent> m_deploymentEnvironmentComponent;
    private final UrlFactory m_urlFactory;
    private WebServiceData m_webServiceData;

    public WebServiceHolder(Provider<SyncSubComponent> deploymentEnvironmentComponent, UrlFactory urlFactory) {
        m_deploymentEnvironmentComponent = deploymentEnvironmentComponent;
        m_urlFactory = urlFactory;
    }

    public void initialize() {
        WebServiceData webServiceData = new WebServiceData();
        m_deploymentEnvironmentComponent.get().injectSyncEntry(webServiceData);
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
