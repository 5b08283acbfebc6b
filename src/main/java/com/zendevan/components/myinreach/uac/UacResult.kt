/*
 * Holds either a success string value or an error tagged with a UacAction.
 */
package com.zendevan.components.myinreach.uac

import com.zendevan.components.myinreach.uac.webview.UacAction

sealed class UacResult {
    data class Success(val value: String) : UacResult()
    data class Error(val uacFlow: UacAction) : UacResult()
}
