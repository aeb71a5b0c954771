/*
 * Keeps two permission bits on top of BitFlags, bit 0 for upgrade and bit 1 for downgrade.
 * Construction clears every other bit of the given flags, and the allow methods set a bit and
 * return this for chaining. Example: new UpgradePermissions(0b111) keeps only bits 0 and 1.
 */
package unnamed;

/**
 * 更新权限类
 */
public class UpgradePermissions extends BitFlags {
    private static final int PERM_ENABLE_UPGRADE = 0;
    private static final int PERM_ENABLE_DOWNGRADE = 1;

    public UpgradePermissions(int flags) {
        super(flags);
        initDefaults();
    }

    public final void initDefaults() {
        // clear every bit except the two permission flags.
        for (int i = 2; i < 32; i++) {
            clearFlag(i);
        }
    }

    public boolean isUpgradeAllowed() {
        return isFlagSet(PERM_ENABLE_UPGRADE);
    }

    public boolean isDowngradeAllowed() {
        return isFlagSet(PERM_ENABLE_DOWNGRADE);
    }

    public UpgradePermissions allowUpgrade() {
        setFlag(PERM_ENABLE_UPGRADE);
        return this;
    }

    public UpgradePermissions allowDowngrade() {
        setFlag(PERM_ENABLE_DOWNGRADE);
        return this;
    }
}
