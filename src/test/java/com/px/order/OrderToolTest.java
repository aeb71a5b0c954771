package com.px.order;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.chen.util.AccessOut;
import com.px.module.TableModule;
import com.px.table.OpenTable;

public class OrderToolTest {

    @Test
    public void anOpenTablesCheckerBecomesTheOrdersCashier() throws Exception {
        // an open table, blank but for its checker 8, Li
        AccessOut ao = new AccessOut(128);
        for (int i = 0; i < 3; i++) {
            ao.writeUTF("");
        }
        ao.writeLong(0);
        ao.writeLong(0);
        ao.writeInt(0);
        ao.writeInt(0);
        for (int i = 0; i < 6; i++) {
            ao.writeUTF("");
        }
        ao.writeUTF("8");
        ao.writeUTF("Li");
        OpenTable ot = OpenTable.READER.readObject(ao);
        // a table module that knows no table
        TableModule tables = (TableModule) Proxy.newProxyInstance(TableModule.class.getClassLoader(),
                new Class<?>[] {TableModule.class}, (proxy, method, args) -> null);
        ServerOrder order = new ServerOrder();

        OrderTool.copyOpenTable(order, ot, tables);
        assertEquals("8", order.getCashierInfo().getNumberId());
        assertEquals("Li", order.getCashierInfo().getName());
    }
}
