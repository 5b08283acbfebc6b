package com.zendevan.mapengine;

import timber.log.Timber;

public abstract class CoordinateParser {

  /**
   * Any character other than a digit, capital letter or '.' splits, including lowercase letters.
   * Adjacent separators yield empty tokens, which later fail parsing. A bad startIdx is logged and
   * the whole input returned.
   */
  public static String[] splitCoordinates(String input, int startIdx) {
    // splits the rest of the string at every character that is not a digit, capital letter or point
    try {
      return input.substring(startIdx).split("[^0-9A-Z.]");
    } catch (IndexOutOfBoundsException e) {
      Timber.e(e, "getCoordStrings(%s, %d)", input, startIdx);
    }
    return new String[]{input};
  }

  /**
   * Try to parse an input string into a coordinate in degrees.
   *
   * @param str
   *     The string to try
   * @return
   *     The coordinate if successful, 255 if not
   */

  public static double parseCoordinate(String str) {
    // 255 is the failure value, outside any valid degree range.
    if (str == null || str.length() == 0) {
      return 255;
    }
    final char firstDigit = str.charAt(0);
    if (!Character.valueOf(firstDigit).toString().matches("[0-9NSEWnsew\\+\\-]")) {
      return 255;
    }
    boolean gotDigit = Character.isDigit(firstDigit);
    int startIndex = gotDigit ? 0 : 1;
    try {
      double wholeCoord = 0.0;
      double divisor = 1.0;
      boolean firstToken = true;
      for (String tok : splitCoordinates(str, startIndex)) {
        double value = Double.parseDouble(tok);
        // minutes and seconds may not exceed 60
        if (!firstToken && value > 60) {
          return 255;
        }
        // Each later token is divided by a further 60. "N45 30 36" gives 45 + 30/60 + 36/3600 =
        // 45.51.
        wholeCoord += value / divisor;
        firstToken = false;
        divisor *= 60.0;
      }
      return (startIndex > 0 && (str.charAt(0) == 'S' || str.charAt(0) == 'W' ||
          str.charAt(0) == 's' || str.charAt(0) == 'w' ||
          str.charAt(0) == '-')) ? -wholeCoord : wholeCoord;
    } catch (NumberFormatException e) {
      Timber.e(e, "Error parsing lat/lon (%s)", str);
      return 255;
    }
  }

}
