package locale;

/**
 * Supplies a LocaleTranslator for a named locale and a LocaleInfo.
 */
public interface LocaleDelegate {
    LocaleTranslator getTranslator(String locale);
    LocaleInfo getLocaleInfo();
}
