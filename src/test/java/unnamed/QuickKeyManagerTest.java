package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** The till's shortcut keys, as the desktop's shortcut page changes and saves them. */
public class QuickKeyManagerTest {

    @Test
    public void aChangedShortcutKeyIsLoadedAgainAtTheNextStart() {
        File file = new File("target/quick-keys-" + System.nanoTime() + ".db");
        file.getParentFile().mkdirs();
        QuickKeyManager keys = new QuickKeyManager();
        keys.loadConfig(new FileMapStore(file.getPath()));
        int count = keys.getKeys().size();
        keys.getKeys().get(0).setKeyCode(84);
        keys.save();

        QuickKeyManager next = new QuickKeyManager();
        next.loadConfig(new FileMapStore(file.getPath()));
        assertEquals(count, next.getKeys().size());
        assertEquals(84, next.getKeys().get(0).getKeyCode());
    }
}
