package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ClientTableModuleTest {

    static TableOrderInfo table(String code, String shown) {
        TableOrderInfo table = new TableOrderInfo();
        table.setName(code);
        table.setDisplayName(shown);
        return table;
    }

    @Test
    public void aTableIsFoundByItsShownNameOrElseByItsCode() {
        // the till's tables as the server lists them: 大厅1号 (A1) and the snack table P103, whose
        // shown name is empty
        ClientTableModule tables = new ClientTableModule();
        TableOrderInfo hall = table("A1", "大厅1号");
        TableOrderInfo snack = table("P103", "");
        tables.setTables(new TableOrderInfo[] {hall, snack}, 0);
        assertSame(hall, tables.findItemByName("大厅1号"));
        // 换台 to A1, the snack mode's own table
        assertSame(hall, tables.findItemByName("A1"));
        assertSame(snack, tables.findItemByName("P103"));
        assertNull(tables.findItemByName("A9"));
    }
}
