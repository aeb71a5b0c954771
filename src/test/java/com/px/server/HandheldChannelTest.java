package com.px.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.px.TillLink;

import unnamed.Base642;
import unnamed.ClientSession;
import unnamed.Dish;
import unnamed.EasyOrderProcess;
import unnamed.Gzip;
import unnamed.HttpResponse;
import unnamed.ItemStore;
import unnamed.JsonObject2;
import unnamed.LoginArgument;
import unnamed.ModuleRegistry;
import unnamed.NetBindInit;
import unnamed.OrderDetail2;
import unnamed.PadOrderDispatcher;
import unnamed.RestaurantOrderService;
import unnamed.StorageModule;
import unnamed.StringList;
import unnamed.User;

/** A handheld's requests through a base station's channel (164), as the station hands them to the server. */
@RunWith(RobolectricTestRunner.class)
public class HandheldChannelTest {

    /** What the station's channel sends back to it (164/13 or 164/17): the handheld's text, GBK. */
    static String text(StringList message) throws Exception {
        return new String(Gzip.gunzipBytes(Base642.decodeToBytes(message.get(3))), "GBK");
    }

    /** A handheld's request through the channel (164/13, its bytes in hex): the channel's answer. */
    static String hand(ClientSession station, String request) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : request.getBytes("GBK")) {
            hex.append(String.format("%02x", b));
        }
        String answer = text(station.requestList(164, 13, 1, hex.toString()));
        assertEquals("164 14", String.join(" ", station.requestOnce().subArray(0)));
        return answer;
    }

    /** An easy-order handheld's request (易点点, POST /do.action), its body as the servlet reads it: the server's answer. */
    static JsonObject2 easyOrder(String body) throws Exception {
        HttpResponse response = new HttpResponse(null) {
            @Override
            public void sendBuffered() {
            }
        };
        new EasyOrderProcess(TillLink.serverModules()).processMessage(body, response);
        return JsonObject2.parse(new String(response.getBodyBuffer().toByteArray(), "UTF-8"));
    }

    @Test
    public void anEasyOrderHandheldGetsTheBillOfAnOrderedTable() throws Exception {
        TableServiceTest.setUp();
        // a table of its own, so that the tables of TableServiceTest stay free in the same run
        assertEquals(0, TableServiceTest.till.requestErrorCode(2, 142, 1, "Hall", "H1", "H1", 4, 0, "", "", 0, "H1", 0L));
        TableServiceTest.openAndOrder("H1");
        // a plain JSON body, its brace first, as the handheld sends it
        JsonObject2 bill = easyOrder("{\"cmd\":\"113\",\"tid\":\"H1\",\"deviceid\":\"ALL\"}");
        assertEquals("113 3", bill.getString("rescode") + " " + bill.getString("people"));
    }

    @Test
    public void aKeywordSearchTotalCountsOnlyTheDishesItLists() throws Exception {
        TableServiceTest.setUp();
        StorageModule foods = TillLink.serverModules().getFoodModule();
        Dish stopped = new Dish();
        stopped.setName("停售的鱼香肉丝");
        stopped.setCommodityCode("9902");
        stopped.setState(1);
        assertEquals(0, foods.indexOfItem(stopped));
        try {
            assertEquals(foods.queryItemsPage("", "停售的", 0, 10).length, foods.countByPair("", "停售的"));
        } finally {
            foods.countByName("9902");
        }
    }

    @Test
    public void aHandheldOpensATableAndItsTemporaryDishGetsItsNamesPinyinInitialsAsItsCode() throws Exception {
        TableServiceTest.setUp(); // the shared server's tables first, so that its table map stays as it expects
        ModuleRegistry server = TillLink.serverModules();
        ItemStore users = server.getEventFilter();
        User root = users.findItem("root");
        users.setItemValue(root, "station-test");
        users.setNote(root, "8642");
        ClientSession station = TillLink.session(NetBindInit.SERVER_PORT, "root", "station-test");
        assertEquals(0, station.requestErrorCode(2, 141, 1, "Bar", "1", "", 0));
        assertEquals(0, station.requestErrorCode(2, 142, 1, "Bar", "W1", "W1", 4, 0, "", "", 0, "W1", 0L));

        // the station's channel for handhelds (type 4), opened on its connection
        assertEquals(0, station.requestErrorCode(20, 164, 19, 4));
        assertEquals(0, station.requestErrorCode(12, 164, 11));
        assertEquals("17", station.requestOnce().get(1));

        String waiter = root.getNumberId();
        assertEquals("DL\tK1\r\n1\t登录成功\r\n", hand(station, "DL\tK1\r\nT1\t" + waiter + "\t8642\r\n"));
        assertEquals("KT\tK1\r\nW1\tW1号桌开台成功,人数为2\r\n", hand(station, "KT\tK1\r\nW1\t2\t" + waiter + "\r\n"));
        assertEquals("LSC\tK1\r\n加菜成功！\r\n", hand(station, "LSC\tK1\r\nW1\t9001\t01\t宫保鸡丁\t2\t38\t0\t\t-\t" + waiter + "\r\n"));

        Dish dish = server.getFoodModule().getItemByName("9001");
        assertEquals("宫保鸡丁 gbjd 3800", dish.getName() + " " + dish.getCode() + " " + dish.getCommodityStateValue());
        OrderDetail2 line = server.getTableModule().lookup("W1").getTable().getFoods()[0];
        assertEquals("9001 2.0 76.0", line.getFoodId() + " " + line.getNum() + " " + line.getNeed());
        // the next download to the station lists the dish under its code
        assertEquals(0, station.requestErrorCode(12, 164, 11));
        assertTrue(text(station.requestOnce()).contains("9001 -->宫保鸡丁            -->gbjd"));
    }

    @Test
    public void anEasyOrderHandheldsDishKeepsTheWholeMethodItsWaiterTyped() throws Exception {
        TableServiceTest.setUp();
        ModuleRegistry server = TillLink.serverModules();
        ItemStore users = server.getEventFilter();
        User root = users.findItem("root");
        users.setNote(root, "8642");
        assertEquals(0, TableServiceTest.till.requestErrorCode(2, 142, 1, "Hall", "H7", "H7", 4, 0, "", "", 0, "H7", 0L));
        TableServiceTest.service.buildKey("H7", 2, "", 0f, "");
        // one handheld (E7), its waiter logged in on it, orders a tea with its method 少冰 no sugar
        EasyOrderProcess handheld = new EasyOrderProcess(server);
        LoginArgument login = new LoginArgument();
        login.setLabel("E7");
        login.setUserId(root.getNumberId());
        login.setPwd("8642");
        assertEquals(1, handheld.orderService.bind(login).getResult());
        HttpResponse response = new HttpResponse(null) {
            @Override
            public void sendBuffered() {
            }
        };
        handheld.processMessage("{\"cmd\":\"105\",\"deviceid\":\"E7\",\"linkID\":\"0\",\"zd_bz\":\"\",\"tid\":\"H7\",\"pnum\":\"2\","
                + "\"SelectMenu\":[{\"mid\":\"N2\",\"num\":\"1\",\"sxbz\":\"少冰 no sugar\"}]}", response);
        assertEquals("105", JsonObject2.parse(new String(response.getBodyBuffer().toByteArray(), "UTF-8")).getString("rescode"));
        // the words after the Chinese stay on the dish
        OrderDetail2 line = server.getTableModule().lookup("H7").getTable().getFoods()[0];
        assertEquals("N2 少冰 no sugar", line.getFoodId() + " " + line.getMethod());
    }

    @Test
    public void aPadsOrderKeepsTheWholeNoteItsWaiterTyped() throws Exception {
        TableServiceTest.setUp();
        ModuleRegistry server = TillLink.serverModules();
        ItemStore users = server.getEventFilter();
        User root = users.findItem("root");
        users.setNote(root, "8642");
        assertEquals(0, TableServiceTest.till.requestErrorCode(2, 142, 1, "Hall", "H9", "H9", 4, 0, "", "", 0, "H9", 0L));
        TableServiceTest.service.buildKey("H9", 2, "", 0f, "");
        // a pad (P9), its waiter logged in on it, orders a tea (KMD) with the note 10点上菜
        RestaurantOrderService orders = new RestaurantOrderService(server);
        LoginArgument login = new LoginArgument();
        login.setLabel("P9");
        login.setUserId(root.getNumberId());
        login.setPwd("8642");
        assertEquals(1, orders.bind(login).getResult());
        HttpResponse response = new HttpResponse(null) {
            @Override
            public void sendBuffered() {
            }
        };
        String dish = "[{\\\"comm\\\":\\\"DC\\\",\\\"tableid\\\":\\\"H9\\\",\\\"dishid\\\":\\\"N2\\\",\\\"num\\\":\\\"1\\\",\\\"combono\\\":\\\"\\\"}]";
        String request = "{\"comm\":\"KMD\",\"tableid\":\"H9\",\"padid\":\"P9\",\"guestnum\":\"2\",\"taste\":\"10点上菜\","
                + "\"note1\":\"[]\",\"note2\":\"[]\",\"note4\":\"" + dish + "\"}";
        new PadOrderDispatcher(orders).dispatchMessage(request, JsonObject2.parseValue(request), response);
        // the note has no three-digit taste codes before its first word, so all of it stays the order's note
        assertEquals("N2 10点上菜", server.getTableModule().lookup("H9").getTable().getFoods()[0].getFoodId()
                + " " + server.getTableModule().lookup("H9").getTable().getMemo());
    }
}
