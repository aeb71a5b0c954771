/*
 * Concrete subclass of SyncSettingsPageBase with no members of its own.
 */
package unnamed;

public class DefaultSyncSettingsPage  extends SyncSettingsPageBase {}
