/*
 * Compares strings so that runs of digits compare by numeric value. compareNatural walks both
 * strings together, skipping leading zeros and whitespace. When both sides reach a digit, it hands
 * off to compareDigitRuns, which reports back through a shared CompareState where scanning should
 * resume. compareIgnoreCase upper-cases both strings and then delegates.
 */
package com.zendevan.appcore;

import java.util.Locale;

public abstract class NaturalStringComparator {

  public NaturalStringComparator() {
  }

  public static int compareIgnoreCase(String a, String b) {
    // Uses the device's default locale, so results can depend on locale. Both arguments must be
    // non-null.
    String upperCaseA = a.toUpperCase(Locale.getDefault());
    String upperCaseB = b.toUpperCase(Locale.getDefault());
    return compareNatural(upperCaseA, upperCaseB);
  }

  /**
   * Compares two strings so that embedded numbers compare by value, e.g. 99 sorts before 100.
   *
   * @param a first string used in the comparison
   * @param b second string used in the comparison
   * @return negative when the first string sorts before the second, positive when the second sorts before the first and zero when they are equal
   */
  public static int compareNatural(String a, String b) {
    int lengthA = a.length();
    int lengthB = b.length();

    int indexA = 0;
    int indexB = 0;

    // Created lazily, at most once per call, and reused for every digit run in the strings.
    CompareState state = null;

    char charA;
    char charB;

    while (true) {

      // A position past the end reads as char 0, so the shorter string acts as if padded with 0.
      if (indexA < lengthA) {
        charA = a.charAt(indexA);
      } else {
        charA = 0;
      }

      if (indexB < lengthB) {
        charB = b.charAt(indexB);
      } else {
        charB = 0;
      }

      // Skips zeros and whitespace before the next significant char. biasA counts only the zeros
      // right before it, and whitespace resets the count. For "007", biasA becomes 2 and charA
      // becomes '7'.
      int biasA = 0;
      while ((charA == '0') || (charA == ' ') || (charA == '\t') || (charA == '\r') || (charA == '\n')) {
        if (charA == '0') {
          ++biasA;
        } else {
          biasA = 0;
        }

        ++indexA;
        if (indexA < lengthA) {
          charA = a.charAt(indexA);
        } else {
          charA = 0;
        }
      }

      int biasB = 0;
      while ((charB == '0') || (charB == ' ') || (charB == '\t') || (charB == '\r') || (charB == '\n')) {
        if (charB == '0') {
          ++biasB;
        } else {
          biasB = 0;
        }

        ++indexB;
        if (indexB < lengthB) {
          charB = b.charAt(indexB);
        } else {
          charB = 0;
        }
      }

      boolean isDigitA = (charA <= '9') && (charA >= '0');
      boolean isDigitB = (charB <= '9') && (charB >= '0');

      // The first digits give the initial diff. compareDigitRuns continues from the digit after
      // each one and decides by run length first, then by the first differing digit.
      if (isDigitA && isDigitB) {
        int diff = 0;
        if (charA < charB) {
          diff = -1;
        } else if (charA > charB) {
          diff = 1;
        }

        if (state == null) {
          state = new CompareState();
        }

        int result = compareDigitRuns(diff, a, indexA + 1, lengthA, b, indexB + 1, lengthB, state);
        if (result != 0) {
          return result;
        }

        // Runs were equal: scanning resumes at the first non-digit after each run, and that char
        // is compared below.
        indexA = state.m_indexA;
        indexB = state.m_indexB;
        charA = state.m_charA;
        charB = state.m_charB;
      }

      // The strings differ only in zero padding: "a01" vs "a1" gives 1 - 0 = 1, so the padded one
      // sorts later.
      if (charA == 0 && charB == 0) {
        return (biasA - biasB);
      } else if (charA < charB) {
        return -1;
      } else if (charA > charB) {
        return 1;
      }

      ++indexA;
      ++indexB;
    }
  }

  /**
   * Walks both digit runs in step. The run that ends first is the smaller number, whatever its
   * digits. If both end together, the first differing digit, carried in result, decides. Example:
   * "x99" vs "x100" starts with result 1 ('9' > '1'), but A's run ends first, so the method
   * returns -1.
   */
  public static int compareDigitRuns(int result, String a, int indexA, int lengthA, String b, int indexB, int lengthB, CompareState state) {

    char charA;
    char charB;

    while (true) {
      if (indexA < lengthA) {
        charA = a.charAt(indexA);
      } else {
        charA = 0;
      }

      if (indexB < lengthB) {
        charB = b.charAt(indexB);
      } else {
        charB = 0;
      }

      boolean isDigitA = (charA <= '9') && (charA >= '0');
      boolean isDigitB = (charB <= '9') && (charB >= '0');

      // Length decides before digit values, which is why a shorter run returns at once.
      if (!isDigitA) {
        if (!isDigitB) {
          break;
        } else {
          return -1;
        }
      } else {
        if (!isDigitB) {
          return 1;
        }
      }

      // Only the first differing digit counts; later digits cannot override it.
      if (result == 0) {
        if (charA < charB) {
          result = -1;
        } else if (charA > charB) {
          result = 1;
        }
      }

      if ((charA == 0) && (charB == 0)) {
        break;
      }

      ++indexA;
      ++indexB;
    }

    // State is written only for equal runs, because the caller resumes scanning only in that case.
    if (result == 0) {
      state.m_indexA = indexA;
      state.m_indexB = indexB;
      state.m_charA = charA;
      state.m_charB = charB;
    }

    return result;
  }

  /**
   * Mutable holder that compareDigitRuns fills with the resume positions and chars.
   */
  public static class CompareState {

    public int m_indexA;
    public int m_indexB;
    public char m_charA;
    public char m_charB;
  }
}
