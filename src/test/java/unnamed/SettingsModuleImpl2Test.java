package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** The till's stored settings, in the preference file that FileMapStore keeps. */
public class SettingsModuleImpl2Test {

    @Test
    public void aStoredSettingSurvivesItsReadsAndTheNextStart() {
        File file = new File("target/settings-" + System.nanoTime() + ".db");
        file.getParentFile().mkdirs();
        SettingsModuleImpl2 settings = new SettingsModuleImpl2();
        settings.settingsStore = new FileMapStore(file.getPath());

        settings.putStoredString("printDevId", "P1");
        assertEquals("P1", settings.getStoredString("printDevId"));
        assertEquals("P1", settings.getStoredString("printDevId"));
        assertEquals("P1", new FileMapStore(file.getPath()).putString("printDevId", null));
    }
}
