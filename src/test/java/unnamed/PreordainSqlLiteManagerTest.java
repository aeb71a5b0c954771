package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.chen.sql.SqlLite;

public class PreordainSqlLiteManagerTest {

    @ClassRule
    public static TemporaryFolder libDir = new TemporaryFolder();

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void loadLibrary() {
        assertTrue(NativeLibLoader2.extractAndLoad(libDir.getRoot().getPath()));
        SqlLite.init();
    }

    private static PreOrder preOrder(long id, String billId, String webOrderId, long arrival, int state, String name) {
        PreOrder order = new PreOrder();
        order.getOrder().id = id;
        order.getOrder().setBillId(billId);
        order.getPreOrdain().setOrderTime(arrival - 3600000L);
        order.getPreOrdain().time = arrival;
        order.getPreOrdain().setName(name);
        order.getPreOrdain().setPhone("1390000" + id);
        H5Order phone = new H5Order();
        phone.setOrderNo(webOrderId);
        order.setPhoneOrder(phone);
        order.setState(state);
        return order;
    }

    @Test
    public void clearingATimeRangeDeletesThePreOrdersArrivingInIt() {
        SqliteDbManager manager = new SqliteDbManager(dir.getRoot().getPath());
        manager.open("ServerData.db");
        PreordainSqlLiteManager store = new PreordainSqlLiteManager(manager.getDb(), "preordain");
        store.addData(preOrder(1, "1001", "W1", 10000000L, 0, "Li"));
        store.addData(preOrder(2, "1002", "W2", 90000000L, 0, "Wang"));

        assertEquals(0, store.clearData(0L, 30000000L));
        assertEquals(1, store.size());
        assertEquals("1002", store.list(0L, 100000000L)[0].getOrder().getBillId());
        manager.close();
    }

    @Test
    public void clearingATimeRangeDeletesTheTakeoutOrdersTakenInIt() {
        SqliteDbManager manager = new SqliteDbManager(dir.getRoot().getPath());
        manager.open("ServerData.db");
        SqlOutOrderManager store = new SqlOutOrderManager(manager.getDb(), "outOrder");
        for (int i = 1; i <= 2; i++) {
            OutOrderInfo order = new OutOrderInfo();
            order.setPid(i);
            order.setOrderId("T" + i);
            order.setOrderTime(i == 1 ? 10000000L : 90000000L);
            order.setState(2);
            assertEquals(0, store.addData(order));
        }

        assertEquals(0, store.clearData(0L, 30000000L));
        assertEquals(1, store.size());
        assertEquals("T2", store.list(0L, 100000000L)[0].getOrderId());
        manager.close();
    }

    @Test
    public void clearingATimeRangeDeletesTheBookingsOrderedInIt() {
        SqliteDbManager manager = new SqliteDbManager(dir.getRoot().getPath());
        manager.open("ServerData.db");
        SqlLiteRecordStore store = new SqlLiteRecordStore(manager.getDb(), "preorder");
        store.add(preOrder(1, "1001", "W1", 10000000L, 0, "Li"));
        store.add(preOrder(2, "1002", "W2", 90000000L, 0, "Wang"));

        assertEquals(0, store.clearData(0L, 30000000L));
        assertEquals(1, store.size());
        assertEquals("1002", store.list(0L, 100000000L)[0].getOrder().getBillId());
        manager.close();
    }

    @Test
    public void storesPreOrdersAndFindsThemByArrivalStateAndKeys() {
        SqliteDbManager manager = new SqliteDbManager(dir.getRoot().getPath());
        manager.open("ServerData.db");
        PreordainSqlLiteManager store = new PreordainSqlLiteManager(manager.getDb(), "preordain");

        assertEquals(0, store.addData(preOrder(1, "1001", "W1", 10000000L, 0, "Li")));
        assertEquals(0, store.addData(preOrder(2, "1002", "W2", 20000000L, 1, "Wang")));
        assertEquals(0, store.addData(preOrder(3, "1003", "W3", 90000000L, 0, "Wang")));
        assertEquals(10211, store.addData(null));
        assertEquals(3, store.size());

        assertEquals(2, store.list(0L, 30000000L).length);
        PreOrder[] waiting = store.queryItemsPage(0L, 30000000L, 0, 10, 0);
        assertEquals(1, waiting.length);
        assertEquals("1001", waiting[0].getOrder().getBillId());
        assertEquals("Li", waiting[0].getPreOrdain().getName());
        assertEquals(2, store.countItems(0L, 100000000L, 0));
        assertEquals(2, store.countItemsByName(0L, 100000000L, -1, "Wang"));
        assertEquals(1, store.countItemsByName(0L, 100000000L, 0, "Wang"));

        assertEquals("1002", store.findItemById("W2").getOrder().getBillId());
        assertEquals("W3", store.findItemByName("1003").getPhoneOrder().getOrderNo());
        assertNull(store.findItemById("W9"));

        PreOrder second = store.findItemById("W2");
        second.setState(2);
        assertEquals(0, store.updateData(second));
        assertEquals(2, store.findItemById("W2").getState());

        assertEquals(0, store.remove(store.findItemById("W1")));
        assertEquals(2, store.size());
        manager.close();
    }
}
