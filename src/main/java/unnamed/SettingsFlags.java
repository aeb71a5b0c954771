/*
 * Holds three independent boolean flags behind a lazily created shared instance, each read and
 * written through plain getters and setters.
 */
package unnamed;

public class SettingsFlags {
    public static SettingsFlags instance;

    public boolean dirty = false;
    public boolean visible = false;
    public boolean loading = false;

    /**
     * Creates the instance on first call; later calls return that same object unless the public
     * field is reassigned.
     */
    public static SettingsFlags getInstance() {
        if (instance == null) {
            instance = new SettingsFlags();
        }
        return instance;
    }

    public boolean getLoading() {
        return loading;
    }

    public boolean getDirty() { return dirty; }

    public void setLoading(boolean loaded) {
        loading = loaded;
    }

    public void setDirty(boolean dirty) { this.dirty = dirty; }

    public boolean getVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
}
