/*
 * Empty interface implemented by the shared-preferences deployment environment store.
 */
package com.zendevan.earthmate.sync;

public interface DeploymentEnvironmentStore {
}
