package com.px.server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.px.TillLink;

import unnamed.ClientSession;
import unnamed.Dish;
import unnamed.ItemStore;
import unnamed.NetBindInit;
import unnamed.OrderDetail2;
import unnamed.OrderParams;
import unnamed.ServerOrder;
import unnamed.ServiceClientImpl;
import unnamed.TableOrderInfo;

/** A till's table jobs on the program's server, through its own handlers (141, 142, 144, 155). */
@RunWith(RobolectricTestRunner.class)
public class TableServiceTest {

    @Test
    public void aTableOpensTakesAnOrderShowsOnTheMapIsCalculatedAndUrged() throws Exception {
        TillLink.startServer();
        // root's password, set through the server's own change-password store
        ItemStore users = TillLink.serverModules().getEventFilter();
        users.setItemValue(users.findItem("root"), "table-test");
        ClientSession till = TillLink.session(NetBindInit.SERVER_PORT, "root", "table-test");
        ServiceClientImpl service = new ServiceClientImpl(till);
        assertEquals(0, till.requestErrorCode(2, 141, 1, "Hall", "1", "", 0));
        for (String table : new String[] {"T1", "T2"}) {
            assertEquals(0, till.requestErrorCode(2, 142, 1, "Hall", table, table, 4, 0, "", "", 0, table, 0L));
        }
        Dish[] dishes = {dish("Noodles", "N1", 3800), dish("Tea", "N2", 1200)};
        for (Dish dish : dishes) {
            assertEquals(0, till.requestErrorCode(30, 144, 29, dish.toBase64(till.getVersion())));
        }

        // T1 opens for 3 guests and takes 2 noodles and a tea: 88.
        String billId = service.buildKey("T1", 3, "", 0f, "");
        ServerOrder order = new ServerOrder();
        order.setTableId("T1");
        order.setFoods(new OrderDetail2[] {line(dishes[0], 2), line(dishes[1], 1)});
        assertEquals(billId, service.listServerItems(order, false)[0]);

        // The table map: T1 ordered (state 2) at 88 for 3 guests, T2 free.
        TableOrderInfo[] tables = service.getTableOrders(31);
        assertEquals(2, tables.length);
        assertEquals("T1 2 3 88.0", tables[0].getName() + " " + tables[0].getState() + " " + tables[0].getUseNum() + " " + tables[0].getMoney());
        assertEquals("T2 0", tables[1].getName() + " " + tables[1].getState());

        // The bill is calculated by its id; a dish is urged by its order line (155/21, type 4).
        assertEquals(88.0, service.calculateBill(billId, new OrderParams(), 1, false).getNeed(), 0.001);
        ServerOrder held = service.getOrder("T1").getOrder();
        assertEquals(0, service.deleteRecord(billId, held.getFoods()[0].getDetailId()));
    }

    static Dish dish(String name, String id, int cents) {
        Dish dish = new Dish();
        dish.setName(name);
        dish.setCommodityName(id);
        dish.setCommodityCount(cents);
        dish.setUnit("bowl");
        dish.setSalablePeriodDay(127);
        return dish;
    }

    static OrderDetail2 line(Dish dish, float num) {
        OrderDetail2 line = new OrderDetail2();
        line.getFoodInfo().copyData(dish.getCommodity());
        line.setNum(num);
        return line;
    }
}
