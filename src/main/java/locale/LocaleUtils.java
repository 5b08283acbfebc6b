package locale;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

/**
 * The locale the app's resources are shown in.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    /**
     * The first locale of the context's configuration, or the default locale when it has none.
     */
    public static Locale currentLocale(Context context) {
        Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        return locale != null ? locale : Locale.getDefault();
    }
}
