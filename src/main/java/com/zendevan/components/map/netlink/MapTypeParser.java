/*
 * Splits a package type string into a non-digit prefix and trailing digits, maps the prefix to an
 * int code, and wraps both in a ParsedMapType. The pattern must match the whole string: for "TP2"
 * the prefix "TP" gives code 1, and "2" goes to NumberParser.parseInteger as the revision.
 */
package com.zendevan.components.map.netlink;

import com.zendevan.libcore.NumberParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapTypeParser {
	private static final String PATTERN = "^(\\D+)(\\d*)$";

	private final Pattern m_pattern;


	public MapTypeParser() {
		this.m_pattern = Pattern.compile(PATTERN);
	}

	public ParsedMapType parse(final CharSequence type) {
		String mapType = null;
		String mapRev = null;

		if (type != null) {
			final Matcher m_matcher = m_pattern.matcher(type);
			// A null type, or one that doesn't match, such as "2TP" or "TP2a", leaves both parts
			// null, so the code comes out as 17.
			if (m_matcher.find()) {
				mapType = (m_matcher.groupCount() >= 1 ? m_matcher.group(1) : null);
				mapRev = (m_matcher.groupCount() >= 2 ? m_matcher.group(2) : null);
			}
		}

		return ParsedMapType.create(toTypeCode(mapType),
									NumberParser.parseInteger(mapRev));
	}

	/**
	 * Converts a package type string to its int type value (case-insensitive).
	 *
	 * @param type The package type string.
	 * @return int type of the package.
	 */
	public final int toTypeCode(final String type) {
		// Names must match exactly, ignoring case, so "noaahd" gives 10 while "NOAAX" or "TP "
		// falls through to 17.
		if ("BASE".equalsIgnoreCase(type)) {
			return 0;
		} else if ("TP".equalsIgnoreCase(type)) {
			return 1;
		} else if ("OSM".equalsIgnoreCase(type)) {
			return 2;
		} else if ("DAE".equalsIgnoreCase(type)) {
			return 8;
		} else if ("PUB".equalsIgnoreCase(type)) {
			return 9;
		} else if ("QUAD".equalsIgnoreCase(type)) {
			return 7;
		} else if ("CDOQQ".equalsIgnoreCase(type)) {
			return 6;
		} else if ("GMU".equalsIgnoreCase(type)) {
			return 3;
		} else if ("PRCLS".equalsIgnoreCase(type)) {
			return 4;
		} else if ("PLSS".equalsIgnoreCase(type)) {
			return 5;
		} else if ("NOAAHD".equalsIgnoreCase(type)) {
			return 10;
		} else if ("NOAAHI".equalsIgnoreCase(type)) {
			return 11;
		} else if ("NOAAH".equalsIgnoreCase(type)) {
			return 12;
		} else if ("NOAAC".equalsIgnoreCase(type)) {
			return 13;
		} else if ("NOAAG".equalsIgnoreCase(type)) {
			return 14;
		} else if ("NOAAOS".equalsIgnoreCase(type)) {
			return 15;
		} else if ("HERE".equalsIgnoreCase(type)) {
			return 16;
		}

		// Unrecognized types.
		return 17;
	}
}
