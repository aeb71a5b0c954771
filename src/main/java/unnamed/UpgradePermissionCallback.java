package unnamed;

/**
 * Told when the user cancels the permission upgrade (the administrator authorisation) that an
 * operation asked for; level is the permission level that was asked for.
 */
public interface UpgradePermissionCallback {

    void onCancelUpgradePermission(int level);
}
