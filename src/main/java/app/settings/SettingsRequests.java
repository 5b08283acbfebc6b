package app.settings;

/**
 *         Interface class for setting and getting settings.
 */
public interface SettingsRequests
{
	/**
	 * Each request names its setting by an int id and reports its outcome as a boolean.
	 */
	public boolean requestLegalValues(int settingsId, int numValues);

	public boolean requestValue(int settingsId, int maxLength);

	public boolean setValue(int settingsId, int value);
}
