/*
 * Key-value settings store with typed getters that take a fallback value, matching putters for
 * each type, and apply and clear operations.
 */
package unnamed;

/**
 * 首选项
 *
 */
public interface PreferenceStore {

	String getString(String key, String defaultValue);

	String getString(String key);

	int getInt(String key, int defaultValue);

	long getLong(String key, long defaultValue);

	boolean getBoolean(String key, boolean defaultValue);

	String[] getStringArray(String key, String... defaultValue);

	String putString(String key, String value);

	int putInt(String key, int value);

	long putLong(String key, long value);

	boolean putBoolean(String key, boolean value);

	String[] putStringArray(String key, String... value);

	void apply();

	void clear();

}
