package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

/** 清台 of a table by its name, as the pad's unbind request asks it. */
public class TableCleanerTest {

    @Test
    public void aFreeTableIsNotClearedAndItsErrorComesBack() {
        final OrderInfo6 table = new OrderInfo6();
        table.setName("A1");
        table.setState(0);
        ModuleRegistry registry = new ModuleRegistry("");
        ((TableManager.DelegatingTable) registry.getTableModule()).delegate = stub(TableManager.class,
                (proxy, method, args) -> method.getName().equals("getItemByName") ? table : null);
        PrintContext2 cashier = stub(PrintContext2.class,
                (proxy, method, args) -> method.getName().equals("getRootNode") ? new User() : null);

        assertEquals(10089, TableCleaner.clearTable(registry, cashier, "A1"));
    }

    private static <T> T stub(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }
}
