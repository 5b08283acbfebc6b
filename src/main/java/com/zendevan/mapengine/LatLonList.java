/*
 * Stores a list of points as one int array of interleaved pairs, y at even and x at odd indices,
 * converting to and from latitude and longitude through GeoUtils on each read or write.
 */
package com.zendevan.mapengine;

import java.util.Arrays;

public class LatLonList implements IntArrayProvider{
  private final int[] m_latLonArray;

  public LatLonList(int len) {
    m_latLonArray = new int[len*2];
  }

  @Override
  public int[] getValues() { return m_latLonArray;}

  public GeoPoint getGeoPoint(int index) {
    final double latitude = GeoUtils.yToLatitude(m_latLonArray[index*2]);
    final double longitude = GeoUtils.xToLongitude(m_latLonArray[index*2+1]);
    return new GeoPoint(latitude, longitude);
  }

  public void reverse() {
    // Swaps pair k with pair size-1-k for the first half; for 5 points (length 10) it swaps pairs
    // 0 and 4, then 1 and 3, leaving pair 2 in place.
    for (int i = 0; i < m_latLonArray.length/2 - 1; i += 2) {
      int opposite = m_latLonArray.length-i;
      int y1 = m_latLonArray[i];
      int x1 = m_latLonArray[i+1];
      m_latLonArray[i] = m_latLonArray[opposite-2];
      m_latLonArray[i+1] = m_latLonArray[opposite-1];
      m_latLonArray[opposite-2] = y1;
      m_latLonArray[opposite-1] = x1;
    }
  }

  public void setGeoPoint(int index, double latitude, double longitude) {
    m_latLonArray[index*2] = GeoUtils.latitudeToY(latitude);
    m_latLonArray[index*2+1] = GeoUtils.longitudeToX(longitude);
  }

  public LatLonList(int [] rhs) {
    if (rhs.length%2 != 0) {
      throw new IllegalArgumentException("Array length must be a multiple of two: length = " + rhs.length);
    }
    m_latLonArray = Arrays.copyOf(rhs, rhs.length);
  }

  public LatLonList(LatLonList rhs) {
    this(rhs.m_latLonArray);
  }

  public int size() {
    return m_latLonArray.length/2;
  }
}
