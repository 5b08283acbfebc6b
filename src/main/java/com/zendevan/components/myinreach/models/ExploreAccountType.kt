/*
 * Declares the two Explore account types, CONSUMER and PROFESSIONAL, as enum constants.
 */
package com.zendevan.components.myinreach.models

enum class ExploreAccountType {
    CONSUMER, PROFESSIONAL
}
