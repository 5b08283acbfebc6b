/*
 * Read-only GPS fix abstraction: the static create factory builds a FixedInReachLocation, and the
 * flags bitmask says which optional values are meaningful (position, elevation, heading, speed,
 * error in cm).
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

@Keep
public abstract class InReachLocation {
	/**
	 * Each flag is a distinct bit, so flags combine with OR: position plus elevation gives 0b11,
	 * which is 3. Test a single flag with (flags() & FLAG_HAS_SPEED) != 0.
	 */
	public static final int FLAG_HAS_ELEVATION = 0b10;
	public static final int FLAG_HAS_ERROR_CM = 0b10000;
	public static final int FLAG_HAS_HEADING = 0b100;
	public static final int FLAG_HAS_POSITION = 0b1;
	public static final int FLAG_HAS_SPEED = 0b1000;

	/**
	 * Fix quality codes rise from 0, meaning no fix, through 2D and 2D plus to 3D plus at 4.
	 */
	public static final int MESSAGE_LIB_GPS_FIX_2D = 1;
	public static final int MESSAGE_LIB_GPS_FIX_2D_PLUS = 2;
	public static final int MESSAGE_LIB_GPS_FIX_3D = 3;
	public static final int MESSAGE_LIB_GPS_FIX_3D_PLUS = 4;
	public static final int MESSAGE_LIB_GPS_FIX_NONE = 0; // Not a fix

	@Keep
	public static final InReachLocation create(
			long timeSeconds,
			int fixType,
			double latitude,
			double longitude,
			float heading,
			float speed,
			float elevation,
			int errorCm,
			int flags) {
		// All nine arguments are forwarded unchanged and in the same order, so create does no
		// validation of its own.
		return new FixedInReachLocation(
				timeSeconds,
				fixType,
				latitude,
				longitude,
				heading,
				speed,
				elevation,
				errorCm,
				flags);
	}

	public abstract float elevation();

	public abstract int errorCm();

	public abstract int fixType();

	public abstract int flags();

	public abstract float heading();

	public abstract double latitude();

	public abstract double longitude();

	public abstract float speed();

	public abstract long timeSeconds();
}
