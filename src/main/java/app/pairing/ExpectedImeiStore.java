/*
 * Reads and writes one expected imei, where null means none is stored.
 */
package app.pairing;

public interface ExpectedImeiStore {
  void setExpectedImei(Long imei);

  Long getExpectedImei();
}
