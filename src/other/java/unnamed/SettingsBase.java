/*
 * Settings that add a display width and height, both 0 until assigned. The constructor passes a
 * null ConfigHolder to BaseSettings, and loading the class calls Logger6.getLogger.
 */
package unnamed;

public class SettingsBase extends BaseSettings {
    public int displayWidth = 0;//显示宽度
    public int displayHeight = 0;//显示高度

    static {
        Logger6.getLogger(SettingsBase.class);
    }

    protected SettingsBase() {
        super((ConfigHolder) null);
    }

    public int getDisplayWidth() {
        return this.displayWidth;
    }

    public int getDisplayHeight() {
        return this.displayHeight;
    }
}
