/*
 * Model holding a private string-to-string map and overriding no conversion method.
 */
package com.zendevan.earthmate.sync.models;

import java.util.Map;

public class SettingsModel extends ModelBase {
	private Map<String, String> _settings;
}
