/*
 * Converts between DeploymentEnvironment values and the localized names held in string resources,
 * so the same names are used when the environment is stored and when it is read back. Both
 * directions look the names up through the context given at construction.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.earthmate.R;

import android.content.Context;

import com.zendevan.components.login.util.DeploymentEnvironment;

public class DeploymentEnvironmentStringUtils {

    private final Context m_context;


    public DeploymentEnvironmentStringUtils(final Context context) {
        m_context = context;
    }

    /**
     * Only PROD and TEST have names, and any other constant leaves the result as the empty string.
     * A null argument throws when the switch reads it.
     */
    public String environmentToString(final DeploymentEnvironment deploymentEnvironment) {
        String environmentName = "";

        switch(deploymentEnvironment) {
            case PROD:
                environmentName = m_context.getString(R.string.environment_prod);
                break;

            case TEST:
                environmentName = m_context.getString(R.string.environment_test);
                break;
        }

        return environmentName;
    }


    public DeploymentEnvironment environmentFromString(final String environmentName) {
        // PROD is the fallback, so a null, empty or unknown name yields PROD. Matching ignores
        // case against each resource string, so a stored name that differs only in case still maps
        // back.
        DeploymentEnvironment deploymentEnvironment = DeploymentEnvironment.PROD;

        if(m_context.getString(R.string.environment_prod).equalsIgnoreCase(environmentName)) {
            deploymentEnvironment = DeploymentEnvironment.PROD;
        } else if(m_context.getString(R.string.environment_test).equalsIgnoreCase(environmentName)) {
            deploymentEnvironment = DeploymentEnvironment.TEST;
        }

        return deploymentEnvironment;
    }
}
