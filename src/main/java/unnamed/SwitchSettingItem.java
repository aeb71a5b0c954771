package unnamed;

/**
 * A yes/no row of the client settings: its label, and the boolean preference it shows and saves
 * under its key (defaultValue while the key is not stored).
 */
public class SwitchSettingItem extends YesNoChoice {
    public final String name;
    public final String key;
    public final boolean defaultValue;

    public SwitchSettingItem(ViewFactory factory, String name, String key, boolean defaultValue) {
        super(factory);
        this.name = name;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public void loadFrom(PreferenceStore prefs) {
        selectOption(prefs.getBoolean(key, defaultValue));
    }

    public void saveTo(PreferenceStore prefs) {
        prefs.putBoolean(key, isYes());
    }
}
