package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.chen.sql.SqlLite;

/** The server's combo dishes, as the back office adds and changes them. */
public class ComboFoodManagerTest {

    @ClassRule
    public static TemporaryFolder libDir = new TemporaryFolder();

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void loadLibrary() {
        assertTrue(NativeLibLoader2.extractAndLoad(libDir.getRoot().getPath()));
        SqlLite.init();
    }

    private static DishInfo2 combo(String id, String name) {
        DishInfo2 dish = new DishInfo2();
        dish.setId(id);
        dish.setName(name);
        return dish;
    }

    @Test
    public void aChangedComboIsStillFoundByItsUuid() {
        ModuleRegistry registry = new ModuleRegistry(dir.getRoot().getPath());
        registry.getDbManager().open("ServerData.db");
        ComboFoodManager combos = new ComboFoodManager(registry, "comboFood.db", "comboFood");
        assertEquals(0, combos.addFood(combo("C1", "Lunch set")));
        long uuid = combos.findByFoodId("C1").getUuid();

        // The changed data comes without a uuid; the stored combo keeps its own.
        assertEquals(0, combos.updateFood("C1", combo("C1", "Lunch set B")));
        DishInfo2 changed = combos.findByNumericId(uuid);
        assertSame(combos.findByFoodId("C1"), changed);
        assertEquals("Lunch set B", changed.getName());
        registry.getDbManager().close();
    }
}
