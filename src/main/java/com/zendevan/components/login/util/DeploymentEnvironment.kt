package com.zendevan.components.login.util

/**
 * Enum for identifying the target deployment environment of the product application.
 */
enum class DeploymentEnvironment {
    /**
     * Declaration order sets the ordinals: PROD is 0 and TEST is 1.
     */
    PROD,  // Production Servers
    TEST   // Test Servers
}
