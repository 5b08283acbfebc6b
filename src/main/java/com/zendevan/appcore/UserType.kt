/*
 * Enumerates the two user kinds the app core distinguishes: NORMAL and OTHER.
 */
package com.zendevan.appcore

enum class UserType {
    NORMAL,

    OTHER
}
