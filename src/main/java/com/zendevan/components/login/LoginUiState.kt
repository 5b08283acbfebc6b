package com.zendevan.components.login

/**
 * Screen the login component shows; only SIGN_IN_OPTIONS is documented as making no network call.
 */
internal enum class LoginUiState {
    SIGN_IN_OPTIONS,    /** Starting state for app component, no network call. Sign in or Create account */
    CONTINUE_AS,        /** Continue with account UI component */
    LOGIN,              /** Email and Password UI sign in component */
    CREATE_ACCOUNT,     /** Email and Name UI create account component */
    LOADING,            /** Network Calls */
    ERROR               /** Error message */
}
