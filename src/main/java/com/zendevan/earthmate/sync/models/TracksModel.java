/*
 * Packs an array of string track blocks with a device imei and a table version into a model whose
 * toJSON output carries all three. Callers get instances from create, for one block array, or from
 * createAll, which splits a large array into fixed-size batches with one model each. The public
 * no-argument constructor gives an empty model.
 */
package com.zendevan.earthmate.sync.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TracksModel extends ModelBase
{
	public static TracksModel create(String[] trackBlocks, long imei, int tableVersion)
	{
		// A null or empty array yields null rather than an empty model; createAll instead returns
		// an empty list for such input.
		if (trackBlocks == null || trackBlocks.length == 0)
			return null;
		return new TracksModel(trackBlocks, imei, tableVersion);
	}

	public static List<TracksModel> createAll(String[] allTrackBlocks, long imei, int tableVersion, int batchSize)
	{
		// batchSize must be positive, because zero throws ArithmeticException in this capacity
		// division. For 5 blocks and batchSize 2 the capacity is 5/2+1 = 3, and the loop copies
		// the ranges [0,2), [2,4) and [4,5).
		List<TracksModel> results = new ArrayList<>(allTrackBlocks == null ? 0 : (allTrackBlocks.length / batchSize) + 1);
		if (allTrackBlocks != null)
		{
			int start = 0;
			while (start < allTrackBlocks.length)
			{
				int end = start + batchSize;
				int n = Math.min(end, allTrackBlocks.length);
				String[] batch = Arrays.copyOfRange(allTrackBlocks, start, n);
				TracksModel model = new TracksModel(batch, imei, tableVersion);
				results.add(model);
				start = end;
			}
		}
		return results;
	}

	private TracksModel(String[] trackBlocks, long imei, int tableVersion)
	{
		// The array is kept by reference, so later changes the caller makes to it appear in
		// toJSON.
		this.trackBlocks = trackBlocks;
		this.imei = imei;
		this.tableVersion = tableVersion;
	}

	public TracksModel()
	{
		this(new String[]{}, 0, 0);
	}

	@Override
	public JSONObject toJSON() throws JSONException
	{
		JSONObject obj = new JSONObject();
		obj.put("imei", imei);
		obj.put("tableVersion", tableVersion);
		JSONArray trackBlocks = new JSONArray();
		for (String base64 : this.trackBlocks)
			trackBlocks.put(base64);
		obj.put("trackBlocks", trackBlocks);
		return obj;
	}

	public final String[] trackBlocks;
	public final long imei;
	public final int tableVersion;
}
