/*
 * Contract for stored track logs addressed by integer id: read line data, CSV blocks and bounds,
 * import from CSV, delete, measure length in km, and request refreshed line data for a
 * north/east/south/west box.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public interface ITrackManager {
	TrackLineData getTrackLineData(int trackId);
	String[] getCSVBlocks(int trackId, Date startTime);
	Date getStartTimeOfLastTrackBlock(int trackId);
	void deleteTrack(int trackId);
	boolean isTrackComplete(int trackId);
	boolean insertTracksFromCSV(String csv);
	/**
	 * This overload takes several track ids at once, while the next one takes a single id.
	 */
	double[] getTrackMbr(int[] items);
	double[] getTrackMbr(int trackId);
	double[] getTrackMbrLastSegement(int trackId);
	double getTrackLengthKm(int trackId);
	double[] getFirstTrackPoint(int trackId);
	void sendRequestForUpdatedTrackLineData(int trackId, double north, double east, double south, double west);
	void checkpoint();
}
