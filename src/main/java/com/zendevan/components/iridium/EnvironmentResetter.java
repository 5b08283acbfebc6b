/*
 * Rebuilds the application's deployment-environment component and then initializes the web service
 * holder. release and resetApplication both force the rebuild with bit 1, while
 * resetApplicationWithFlags without that bit rebuilds only when no component exists yet.
 */
package com.zendevan.components.iridium;

import com.zendevan.appcore.Releasable;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.WebServiceHolder;

public class EnvironmentResetter implements Releasable {
    private final ZendeVanApplication m_zendeVanApplication;
    private final WebServiceHolder m_deploymentEnvironmentManager;

    public EnvironmentResetter(ZendeVanApplication zendeVanApplication, WebServiceHolder deploymentEnvironmentManager) {
        m_zendeVanApplication = zendeVanApplication;
        m_deploymentEnvironmentManager = deploymentEnvironmentManager;
    }

    @Override
    public void release() {
        resetApplication();
    }

    public void resetApplication() {
        resetApplicationWithFlags(1);
    }

    // Bit 1 forces a reset even when the component already exists.
    public final void resetApplicationWithFlags(int bitmask) {
        // For example, bitmask 0 with an existing component does nothing, while 1 or 3 always
        // rebuilds.
        if (
                m_zendeVanApplication.getDeploymentEnvironmentComponent() == null
                || (bitmask & 1) != 0
        ) {
            m_zendeVanApplication.initDeploymentEnvironmentComponent();
            m_deploymentEnvironmentManager.initialize();
        }
    }
}
