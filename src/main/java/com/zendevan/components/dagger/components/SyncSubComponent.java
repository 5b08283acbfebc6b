/*
 * Obtained via AppComponent.createDeploymentEnvironmentComponent; its one method fills a
 * WebServiceHolder.WebServiceData instance.
 */
package com.zendevan.components.dagger.components;

import com.zendevan.earthmate.WebServiceHolder;

public interface SyncSubComponent {
    void injectSyncEntry(WebServiceHolder.WebServiceData webServiceData);
}
