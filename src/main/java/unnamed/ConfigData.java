package unnamed;

/**
 * Marks a saveable record of the app's configuration (AppConfigInfo). It adds no members: the
 * record is read and written through Saveable2.
 */
public interface ConfigData {
}
