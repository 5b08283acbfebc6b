package app.network;

import android.net.ConnectivityManager;

/**
 * Static network helpers. The constants match ConnectivityManager's background restriction status
 * codes.
 */
public abstract class NetworkUtils
{
  /**
   * @see ConnectivityManager#RESTRICT_BACKGROUND_STATUS_DISABLED
   */
  public static final int RESTRICT_BACKGROUND_STATUS_DISABLED = 1;

  /**
   * @see ConnectivityManager#RESTRICT_BACKGROUND_STATUS_WHITELISTED
   */
  public static final int RESTRICT_BACKGROUND_STATUS_WHITELISTED = 2;

  /**
   * @see ConnectivityManager#RESTRICT_BACKGROUND_STATUS_ENABLED
   */
  public static final int RESTRICT_BACKGROUND_STATUS_ENABLED = 3;

  /**
   * Dereferences the manager directly, so it must be non-null.
   */
  public static abstract class MeteredChecker
  {
    public static boolean isMetered(ConnectivityManager connectivityManager) {
      return connectivityManager.isActiveNetworkMetered();
    }
  }

  /**
   * Invokes {@link ConnectivityManager#isActiveNetworkMetered()}.
   *
   * @param cm
   *          The {@link ConnectivityManager}. This argument must not be null.
   * @return True if the active network connection is metered.
   */
  public static boolean isMetered(ConnectivityManager cm)
  {
    // Delegates to the nested checker.
    return MeteredChecker.isMetered(cm);
  }
}
