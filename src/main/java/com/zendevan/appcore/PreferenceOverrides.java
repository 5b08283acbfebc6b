/*
 * Holds developer overrides read from the text file inreach.cfg in the app's files directory.
 * getInstance lazily builds one shared instance. The constructor records the directory and calls
 * loadConfig. loadConfig first calls resetDefaults, so each load starts from the defaults, and
 * then applies each recognized line. Lines with two tokens set simple options. Lines with more
 * tokens that start with AccountApiServer map IMEIs, or the word default, to a server string. A
 * missing or unreadable file leaves the defaults in place.
 */
package com.zendevan.appcore;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zendevan.libcore.NumberParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class PreferenceOverrides {

  /**
   * Unknown is the default, and it is also the result of any unrecognized trackingIntervalScheme
   * value.
   */
  public enum TrackingIntervalScheme {
    Unknown,
    Normal,
    Alternate1,
    Alternate2;

    /**
     * Returns a new array on each call, in declaration order.
     */
    public static TrackingIntervalScheme[] allSchemes() {
      return new TrackingIntervalScheme[] {
        TrackingIntervalScheme.Unknown,
        TrackingIntervalScheme.Normal,
        TrackingIntervalScheme.Alternate1,
        TrackingIntervalScheme.Alternate2,
      };
    }
  }

  /**
   * volatile lets the double-checked locking in getInstance see a fully built instance.
   */
  private static volatile PreferenceOverrides ms_instance = null;
  private static final String CONFIG_FILENAME = "inreach.cfg";

  private TrackingIntervalScheme m_trackingIntervalScheme;
  private boolean m_trackingRestingIntervalEnabled;
  private boolean m_loggingEnabled;
  private boolean m_isDigitalGlobeDataEnabled;
  @SuppressLint("UseSparseArrays")
  private final Map<Long, String> m_apiServerForImei;
  private String m_defaultApiServer;
  private final File m_configDir;

  /**
   * The first caller's context builds the instance; contexts passed later are ignored.
   */
  public static PreferenceOverrides getInstance(Context context) {
    if (ms_instance == null) {
      synchronized (PreferenceOverrides.class) {
        if (ms_instance == null) {
          ms_instance = new PreferenceOverrides(context);
        }
      }
    }
    return ms_instance;
  }

  /**
   * Building directly reads the file again and gives an object separate from the shared instance.
   */
  public PreferenceOverrides(Context context) {
    m_trackingIntervalScheme = TrackingIntervalScheme.Unknown;
    m_trackingRestingIntervalEnabled = true;
    m_loggingEnabled = false;
    m_isDigitalGlobeDataEnabled = false;
    m_apiServerForImei = new HashMap<>(0);
    m_configDir = context.getFilesDir();

    loadConfig();
  }

  public boolean isLoggingEnabled() {
    return m_loggingEnabled;
  }

  public boolean isTrackingRestingIntervalEnabled() {
    return m_trackingRestingIntervalEnabled;
  }

  /**
   * Restores the same values the constructor sets, and also clears the server mappings.
   */
  public final void resetDefaults() {
    m_trackingIntervalScheme = TrackingIntervalScheme.Unknown;
    m_trackingRestingIntervalEnabled = true;
    m_loggingEnabled = false;
    m_isDigitalGlobeDataEnabled = false;
    m_apiServerForImei.clear();
    m_defaultApiServer = null;
  }

  public final void loadConfig() {
    resetDefaults();
    try {
      File configFile = new File(m_configDir, CONFIG_FILENAME);
      // No file means the defaults just set stay in effect.
      if (!configFile.exists()) {
        return;
      }
      // if we have a config file try to read it
      BufferedReader in = null;
      try {
        in = new BufferedReader(new InputStreamReader(new FileInputStream(configFile)));
        String line;

        // Each line holds a key and its values, separated by whitespace or '='.
        while ((line = in.readLine()) != null) {
          // Runs of whitespace and '=' separate tokens, so "logging = on" gives ["logging", "on"].
          // A value cannot contain either separator. A line with leading whitespace yields an
          // empty first token and matches no key.
          String[] splitStr = line.split("[\\s=]+");

          // A known token and value configuration option.
          if (splitStr.length == 2) {
            try {
              if (splitStr[0].compareToIgnoreCase("restingIntervalEnabled") == 0) {
                // parseBoolean gives true only for "true" in any case; any other text gives false.
                m_trackingRestingIntervalEnabled = Boolean.parseBoolean(splitStr[1]);
              } else if (splitStr[0].compareToIgnoreCase("trackingIntervalScheme") == 0) {
                // Reset first, so an unrecognized value overrides an earlier line with Unknown.
                m_trackingIntervalScheme = TrackingIntervalScheme.Unknown;
                if (splitStr[1].equalsIgnoreCase("alt1")) {
                  m_trackingIntervalScheme = TrackingIntervalScheme.Alternate1;
                } else if (splitStr[1].equalsIgnoreCase("alt2")) {
                  m_trackingIntervalScheme = TrackingIntervalScheme.Alternate2;
                } else if (splitStr[1].equalsIgnoreCase("normal")) {
                  m_trackingIntervalScheme = TrackingIntervalScheme.Normal;
                }
              } else if (splitStr[0].compareToIgnoreCase("logging") == 0) {
                // Only "on", in any case, enables logging.
                if (splitStr[1].equalsIgnoreCase("on")) {
                  m_loggingEnabled = true;
                } else {
                  m_loggingEnabled = false;
                }
              } else if (splitStr[0].compareToIgnoreCase("enabledDGD") == 0) {
                m_isDigitalGlobeDataEnabled = Boolean.parseBoolean(splitStr[1]);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else if (splitStr.length > 2) {
            // Example: "AccountApiServer srv 123 default" maps IMEI 123 to srv and makes srv the
            // default. A later line naming the same IMEI replaces its mapping.
            if (splitStr[0].equalsIgnoreCase("AccountApiServer")) {
              String serverUrl = splitStr[1];
              for (int i = 2; i < splitStr.length; i++) {
                String imeiString = splitStr[i];
                if (imeiString.equalsIgnoreCase("default")) {
                  Timber.i("%s will be the default api server", serverUrl);
                  m_defaultApiServer = serverUrl;
                } else {
                  // Tokens that do not parse as a long are logged and skipped; the other tokens on
                  // the line still apply.
                  Long imei = NumberParser.tryParseLong(imeiString);
                  if (imei != null) {
                    m_apiServerForImei.put(imei, serverUrl);
                    Timber.i("%s will be used for %d", serverUrl, imei);
                  } else {
                    Timber.w("Invalid string where imei expected (%s)", imeiString);
                  }
                }
              }
            }
          }
        }
      } finally {
        // Closed in finally, so the reader is released even when reading throws.
        if (in != null) {
          in.close();
        }
      }
    } catch (IOException ex) {
      // An unreadable config file is ignored.
    }
  }
}
