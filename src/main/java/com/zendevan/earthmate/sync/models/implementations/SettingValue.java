/*
 * A runtime-retained Moshi qualifier that selects SettingValueAdapter for loosely typed setting
 * values.
 */
package com.zendevan.earthmate.sync.models.implementations;

import com.squareup.moshi.JsonQualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@JsonQualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface SettingValue {
}
