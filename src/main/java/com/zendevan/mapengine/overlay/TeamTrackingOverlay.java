package com.zendevan.mapengine.overlay;

import androidx.annotation.Keep;

import com.zendevan.mapengine.GLTextureLoadingDataReader;
import com.zendevan.mapengine.MapApi;

@Keep
public class TeamTrackingOverlay extends MapOverlay {
	static {
		// The library must be loaded before initNativeLayer or any other native method here can
		// run.
		MapApi.loadNativeLibrary();
		// A failure is thrown from class initialization. The first use of the class then fails
		// with ExceptionInInitializerError, and later uses fail with NoClassDefFoundError.
		if (!initNativeLayer())
			throw new RuntimeException("Failed to initialize native TeamTrackingOverlay.");
	}

	/**
	 * @param teamTrackingPriority The priority of the overlay when it's attached to a map view.
	 * @param spriteSupplier The reader that supplies sprite textures.
	 * @param textureLoader The reader that supplies the TeamMember marker textures.
	 */
	public TeamTrackingOverlay(
			int teamTrackingPriority,
			float isRenderingLabels,
			GLTextureLoadingDataReader spriteSupplier,
			GLTextureLoadingDataReader textureLoader)
	{
		m_handle = createNativeObject(
			teamTrackingPriority, isRenderingLabels, spriteSupplier, textureLoader);
	}

	/**
	 * Releases the native overlay object.
	 */
	public void dispose() {
		// The zero check and reset make dispose idempotent, so finalize cannot destroy the native
		// object a second time.
		if (m_handle != 0) {
			destroyNativeObject(m_handle);
			m_handle = 0;
		}
	}

	@Override
	public void finalize() throws Throwable {
		try {
			dispose();
		}
		finally {
			super.finalize();
		}
	}

	/**
	 * Sets a single team member marker.
	 *
	 * @param teamMember The team member to show.
	 */
	public void setTeamMember(TeamMember teamMember) {
		// Goes through the array form, so this replaces the whole set with a single member.
		setTeamMembers(new TeamMember[] { teamMember });
	}

	/**
	 * Sets all team members on the overlay at once.
	 *
	 * @param teamMembers The team members.
	 */
	public void setTeamMembers(TeamMember[] teamMembers) {
		setTeamMembers(m_handle, teamMembers);
	}

	private static native long createNativeObject(
			int teamTrackingPriority,
			float isRenderingLabels,
			GLTextureLoadingDataReader spriteSupplier,
			GLTextureLoadingDataReader textureLoader);

	private static native void destroyNativeObject(long nativeHandle);

	private static native void setTeamMembers(long nativeHandle, TeamMember[] teamMember);

	private static native boolean initNativeLayer();

	/** Encapsulates the data for a single team member */
	@Keep
	public static class TeamMember {

		public TeamMember(double latitude, double longitude, double rotationInDegrees, boolean isStationary,
						  int colorRGB, String label) {
			m_latitude = latitude;
			m_longitude = longitude;
			// Stored in radians and narrowed to float: 90 degrees becomes about 1.5708.
			m_rotRadians = (float)Math.toRadians(rotationInDegrees);
			m_isStationary = isStationary;
			m_rgbColor = colorRGB;
			m_label = label;
		}

		public int getColorRGB() {
			return m_rgbColor;
		}

		public boolean getIsStationary() {
			return m_isStationary;
		}

		public String getLabel() {
			return m_label;
		}

		public double getLatitude() {
			return m_latitude;
		}

		public double getLongitude() {
			return m_longitude;
		}

		public float getRotationInRadians() {
			return m_rotRadians;
		}

		private final double m_latitude;
		private final double m_longitude;
		private final float m_rotRadians;
		private final boolean m_isStationary;
		private final int m_rgbColor;
		private final String m_label;
	}
}
