package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/**
 * Settings kept in the preference file of FileMapStore, whose getString reads a value and whose
 * putString stores one.
 */
public class PreferenceStoreTest {

    private static String newPath() {
        File file = new File("target/preferences-" + System.nanoTime() + ".db");
        file.getParentFile().mkdirs();
        return file.getPath();
    }

    @Test
    public void aTillsStoredSettingSurvivesItsReadsAndTheNextStart() {
        String path = newPath();
        SettingsModuleImpl2 settings = new SettingsModuleImpl2();
        settings.settingsStore = new FileMapStore(path);

        settings.putStoredString("printDevId", "P1");
        assertEquals("P1", settings.getStoredString("printDevId"));
        assertEquals("P1", settings.getStoredString("printDevId"));
        assertEquals("P1", new FileMapStore(path).getString("printDevId", null));
    }

    @Test
    public void theServersRestaurantInfoIsReadBackAfterARestart() {
        String path = newPath();
        String[] infos = new String[19];
        java.util.Arrays.fill(infos, "");
        infos[0] = "小馆";
        infos[4] = "555-0100";
        new RestaurantInfo(new FileMapStore(path)).saveInfoIfComplete(infos);

        RestaurantInfo restarted = new RestaurantInfo(new FileMapStore(path));
        assertEquals("小馆", restarted.getName());
        assertEquals("555-0100", restarted.getPhone());
    }
}
