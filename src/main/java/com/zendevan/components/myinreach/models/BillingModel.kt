/*
 * Declares the two billing models, RISK and BYTE, as enum constants.
 */
package com.zendevan.components.myinreach.models

enum class BillingModel {
    RISK, BYTE
}
