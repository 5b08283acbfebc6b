/*
 * Sealed set of singleton click events, so a when over them can be exhaustive.
 */
package com.zendevan.components.login

sealed class LoginClicks {
    object SignIn: LoginClicks()
    object ContinueAs: LoginClicks()
    object SwitchAccount: LoginClicks()
    object CreateAccount: LoginClicks()
    object PairADevice: LoginClicks()
}
