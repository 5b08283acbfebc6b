/*
 * Keeps the selected deployment environment in shared preferences as its localized name, under a
 * key read from string resources. Reads go through getStoredEnvironmentName, which tolerates a
 * value of the wrong type, and DeploymentEnvironmentStringUtils then turns the name back into an
 * environment, falling back to PROD when the name is missing or unrecognised. Writes store the
 * name produced by the same utility, so both directions stay in step as long as they use the same
 * resources.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendevan.components.login.util.DeploymentEnvironment;

public final class SharedPreferencesDeploymentEnvironmentStore implements DeploymentEnvironmentStore {


    private final Context m_context;
    private final SharedPreferences m_sharedPreferences;
    private final DeploymentEnvironmentStringUtils m_deploymentEnvironmentStringUtils;


    public SharedPreferencesDeploymentEnvironmentStore(final Context context, final SharedPreferences sharedPreferences, final DeploymentEnvironmentStringUtils deploymentEnvironmentStringUtils) {
        m_sharedPreferences = sharedPreferences;
        m_context = context;
        m_deploymentEnvironmentStringUtils = deploymentEnvironmentStringUtils;
    }


    public DeploymentEnvironment getDeploymentEnvironment() {
        final String environmentKey = m_context.getString(R.string.pref_key_deployment_environment);

        if(m_sharedPreferences.contains(environmentKey)==false) {
            m_sharedPreferences.edit().putString(environmentKey, null).apply();
        }

        // A missing key gives a null name, which maps to PROD.
        return m_deploymentEnvironmentStringUtils.environmentFromString(getStoredEnvironmentName());
    }


    // A value of the wrong type is removed and treated as missing.
    public String getStoredEnvironmentName() {
        String environmentName = null;

        try {
            environmentName = m_sharedPreferences.getString(m_context.getString(R.string.pref_key_deployment_environment), null);
        } catch(final ClassCastException e) {
            m_sharedPreferences.edit().remove(m_context.getString(R.string.pref_key_deployment_environment)).apply();
        }

        return environmentName;
    }


    /**
     * An environment without a name is stored as the empty string, which reads back as PROD.
     */
    public void setDeploymentEnvironment(DeploymentEnvironment deploymentEnvironment) {
        m_sharedPreferences.edit().putString(m_context.getString(R.string.pref_key_deployment_environment), m_deploymentEnvironmentStringUtils.environmentToString(deploymentEnvironment)).apply();
    }
}
