package com.px.server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.px.TillLink;
import com.px.print.template.OrderTemplate;

import unnamed.Area;
import unnamed.AreaManager;
import unnamed.AuditClientRequest;
import unnamed.Base642;
import unnamed.BillSettlement;
import unnamed.BillCalcResult;
import unnamed.ByteBuffer2;
import unnamed.ClientSession;
import unnamed.ConfigItem;
import unnamed.DiscountDetail2;
import unnamed.DiscountRule;
import unnamed.Dish;
import unnamed.ErrorCodes;
import unnamed.PayOrder3;
import unnamed.PayModule;
import unnamed.PayModuleImpl;
import unnamed.CloudPayResult2;
import unnamed.PayItem2;
import unnamed.OrderModuleImpl;
import unnamed.OrderManager;
import unnamed.FileTableModule;
import unnamed.ErrorMessages;
import unnamed.FakeSession;
import unnamed.Gzip;
import unnamed.IntValueHolder;
import unnamed.ItemStore;
import unnamed.JoinTableService;
import unnamed.LocalHotelInfo;
import unnamed.ModuleRegistry;
import unnamed.NetBindInit;
import unnamed.OrderDetail2;
import unnamed.OrderItemData;
import unnamed.OrderFoodTool;
import unnamed.OrderInfo6;
import unnamed.OrderParams;
import unnamed.OrderRequest;
import unnamed.PayOrderItem;
import unnamed.PrePrintService;
import unnamed.PrintOrderBuilder;
import unnamed.PrinterDataStoreClient;
import unnamed.ProductInfo2;
import unnamed.SaveableRequest;
import unnamed.ServerBillArg;
import unnamed.ServerOrder;
import unnamed.ServiceClientImpl;
import unnamed.TableOrderInfo;
import unnamed.TextAuditConfig;
import unnamed.TradeResult2;
import unnamed.User;

/** A till's table jobs on the program's server, through its own handlers (141, 142, 144, 145, 155). */
@RunWith(RobolectricTestRunner.class)
public class TableServiceTest {

    static ClientSession till;
    static ServiceClientImpl service;
    static final Dish[] DISHES = {dish("Noodles", "N1", 3800), dish("Tea", "N2", 1200)};

    /** The server with root's password set through its own change-password store, an area, six tables and two dishes. */
    static synchronized void setUp() throws Exception {
        if (till == null) {
            TillLink.startServer();
            ItemStore users = TillLink.serverModules().getEventFilter();
            users.setItemValue(users.findItem("root"), "table-test");
            till = TillLink.session(NetBindInit.SERVER_PORT, "root", "table-test");
            service = new ServiceClientImpl(till);
            assertEquals(0, till.requestErrorCode(2, 141, 1, "Hall", "1", "", 0));
            for (String table : new String[] {"T1", "T2", "T3", "T4", "T5", "T6", "T7", "T8", "T9"}) {
                assertEquals(0, till.requestErrorCode(2, 142, 1, "Hall", table, table, 4, 0, "", "", 0, table, 0L));
            }
            DISHES[0].setCommodityType("01");
            for (Dish dish : DISHES) {
                assertEquals(0, till.requestErrorCode(30, 144, 29, dish.toBase64(till.getVersion())));
            }
        }
    }

    /** Opens the table for 3 guests and orders 2 noodles and a tea (88); the bill id. */
    static String openAndOrder(String table) {
        String billId = service.buildKey(table, 3, "", 0f, "");
        ServerOrder order = new ServerOrder();
        order.setTableId(table);
        order.setFoods(new OrderDetail2[] {line(DISHES[0], 2), line(DISHES[1], 1)});
        assertEquals(billId, service.listServerItems(order, false)[0]);
        return billId;
    }

    @Test
    public void aTableOpensTakesAnOrderShowsOnTheMapIsCalculatedAndUrged() throws Exception {
        setUp();
        String billId = openAndOrder("T1");

        // The table map: T1 ordered (state 2) at 88 for 3 guests, T4 free.
        TableOrderInfo[] tables = service.getTableOrders(31);
        assertEquals("T1 2 3 88.0", tables[0].getName() + " " + tables[0].getState() + " " + tables[0].getUseNum() + " " + tables[0].getMoney());
        assertEquals("T4 0", tables[3].getName() + " " + tables[3].getState());

        // The bill is calculated by its id; a dish is urged by its order line (155/21, type 4).
        assertEquals(88.0, service.calculateBill(billId, new OrderParams(), 1, false).getNeed(), 0.001);
        ServerOrder held = service.getOrder("T1").getOrder();
        assertEquals(0, service.deleteRecord(billId, held.getFoods()[0].getDetailId()));

        // A note typed on the till goes through the server's text audit (720), which finds no hit.
        AuditClientRequest note = AuditClientRequest.builder().fieldName("flavors").value("less salt").dicType(4).build();
        TextAuditConfig verdict = new SaveableRequest(till).convert(java.util.Collections.singletonList(note));
        assertEquals(null, verdict.getTextAuditResults());

        // An opened table is not cleaned (155/19, CLEAN_TABLE takes billed ones) but cancelled (155/23, 撤台).
        service.buildKey("T3", 2, "", 0f, "");
        service.closeOrder("T3");
        assertEquals(1, service.getTableOrders(31)[2].getState());
        assertEquals(0, service.lockOrder("T3"));
        assertEquals(0, service.getTableOrders(31)[2].getState());
    }

    @Test
    public void aBillIsCalculatedWithADiscountAServiceChargeAndARoundOff() throws Exception {
        setUp();
        String billId = openAndOrder("T2");
        // A whole-order discount of 90% (145, type 0), chosen on the bill by its id.
        ByteBuffer2 details = new ByteBuffer2(64);
        details.writeInt(1);
        new DiscountDetail2(90).write(details);
        String detailsText = Base642.encodeBytes(Gzip.gzipCompressBytes(details.toByteArray()).toByteArray());
        assertEquals(0, till.requestErrorCode(2, 145, 1, "90%", 0, 0L, Long.MAX_VALUE, "", 0, detailsText, 0));
        OrderParams bill = new OrderParams();
        bill.setDiscountIds(new String[] {"1"});
        BillCalcResult result = service.calculateBill(billId, bill, 1, false);
        assertEquals("88.0 8.8 79.2", result.getNeed() + " " + result.getFullDiscount() + " " + result.getWipe());
        // root's authorisation passes the rate (BillSettlement's check at settling), a cashier without a group does not
        User cashier = new User();
        cashier.setName("cashier");
        ModuleRegistry server = TillLink.serverModules();
        assertEquals("true false", BillSettlement.hasPermission(server, 90, server.getEventFilter().findItem("root")) + " " + BillSettlement.hasPermission(server, 90, cashier));

        // rounded off by 0.2: 79
        bill.setWipe(0.2f);
        assertEquals(79.0, service.calculateBill(billId, bill, 1, false).getWipe(), 0.001);

        // a service charge of 10% instead of the discount: 96.8
        DiscountRule charge = new DiscountRule();
        charge.setDiscount(10);
        bill = new OrderParams();
        bill.setScInfo(charge);
        result = service.calculateBill(billId, bill, 1, false);
        assertEquals("8.8 96.8", result.getServiceCharge() + " " + result.getWipe());

        // a plan discount of 85% on the category 01 (145, type 1; its row type 1, the food's type): only the noodles' 76
        DiscountDetail2 hot = new DiscountDetail2(85);
        hot.type = 1;
        hot.id = "01";
        details = new ByteBuffer2(64);
        details.writeInt(1);
        hot.write(details);
        detailsText = Base642.encodeBytes(Gzip.gzipCompressBytes(details.toByteArray()).toByteArray());
        assertEquals(0, till.requestErrorCode(2, 145, 1, "85% hot", 1, 0L, Long.MAX_VALUE, "", 0, detailsText, 0));
        bill = new OrderParams();
        bill.setDiscountIds(new String[] {"2"});
        assertEquals(11.4, service.calculateBill(billId, bill, 1, false).getPartDiscount(), 0.001);
    }

    @Test
    public void aJoinedTablesBillIsCalculatedOverBothTables() throws Exception {
        setUp();
        openAndOrder("T5");
        openAndOrder("T6");
        // 联台 (171/17); the joined table's bill (171/47) is calculated by its id (155/49): both tables' 88
        PrinterDataStoreClient joins = new PrinterDataStoreClient(till);
        assertEquals(0, joins.addEntries(new String[] {"T5", "T6"}, ""));
        String billId = joins.getRecord(joins.listItems(0, 10)[0].getId()).getOrder().getBillId();
        assertEquals(176.0, service.calculateBill(billId, new OrderParams(), 1, false).getNeed(), 0.001);
        // its 预打 (PrePrintService, as 171/49 runs it) prints both tables' 176 as 合计 and 应收 (in fen; it printed 0)
        ModuleRegistry server = TillLink.serverModules();
        ConfigItem preBill = new ConfigItem(new FakeSession(server.getEventFilter().findItem("root"), ""), billId);
        preBill.setEnabled(false);
        OrderTemplate printed = PrintOrderBuilder.convertBillOrder(server, PrePrintService.prePrint2(server, preBill).getSchedule(), true, null);
        assertEquals("17600 17600", printed.moneyTotal + " " + printed.moneyPay);
        // settled in cash as 171/45 settles it: the bill history holds the joined bill, not its
        // tables' bills too (the bill list and the shift took them as bills of 0.00 received)
        String tableBill = service.getOrder("T5").getOrder().getBillId();
        ServerBillArg cash = new ServerBillArg();
        cash.setPays(new PayOrderItem[] {new PayOrderItem("1", 176.0)});
        JoinTableService.billJoinTable(server, preBill.getOwner(), server.getOrderModule().findByBillId(billId), 176, 0, 176, 0, 176, cash, null, new TradeResult2());
        assertEquals(billId + " null", server.getHistoryDataModule().findByBillId(billId).getBillId() + " " + server.getHistoryDataModule().findByBillId(tableBill));
    }

    @Test
    public void aJoinedTablesMinimumChargeIsSharedOverItsTables() throws Exception {
        setUp();
        String[] tableBills = new String[2];
        for (int i = 0; i < 2; i++) {
            assertEquals(0, till.requestErrorCode(2, 142, 1, "Hall", "S" + (i + 1), "S" + (i + 1), 4, 0, "", "", 0, "S" + (i + 1), 0L));
            tableBills[i] = openAndOrder("S" + (i + 1));
        }
        PrinterDataStoreClient joins = new PrinterDataStoreClient(till);
        assertEquals(0, joins.addEntries(new String[] {"S1", "S2"}, ""));
        long joined = 0;
        for (ProductInfo2 join : joins.listItems(0, 10)) {
            joined = join.getTableNames()[0].equals("S1") ? join.getId() : joined;
        }
        String billId = joins.getRecord(joined).getOrder().getBillId();
        assertEquals(176.0, service.calculateBill(billId, new OrderParams(), 1, false).getNeed(), 0.001);
        // the joined bill calculated with a minimum charge (type 2) of 200.01: each table keeps its share (it kept 0)
        DiscountRule minimum = new DiscountRule();
        minimum.setType(2);
        minimum.setValue(20001);
        OrderParams params = new OrderParams();
        params.setScInfo(minimum);
        service.calculateBill(billId, params, 1, false);
        service.getTableOrders(31); // answered once the calculation has stored the tables' bills
        String shares = "";
        for (String tableBill : tableBills) {
            ServerOrder order = TillLink.serverModules().getOrderModule().findByBillId(tableBill);
            ServerBillArg bill = new ServerBillArg();
            bill.read(unnamed.IoUtils.decodeGzip(order.getBillArg()), order.getBillArgVersion());
            shares += bill.getScInfo().getValue() + " ";
        }
        assertEquals("10001 10000 ", shares);
    }

    @Test
    public void aJoinedTableOfOpenedTablesTakesItsFirstOrderAndGivesADishFree() throws Exception {
        setUp();
        service.buildKey("T7", 2, "", 0f, "");
        service.buildKey("T8", 2, "", 0f, "");
        PrinterDataStoreClient joins = new PrinterDataStoreClient(till);
        assertEquals(0, joins.addEntries(new String[] {"T7", "T8"}, ""));
        long joined = 0;
        for (ProductInfo2 join : joins.listItems(0, 10)) {
            joined = join.getTableNames()[0].equals("T7") ? join.getId() : joined;
        }
        // 联台下单 (171/23): two teas, one on each table; the joined bill (its id in the answer) is 24
        ServerOrder order = new ServerOrder();
        order.setFoods(new OrderDetail2[] {line(DISHES[1], 2)});
        String[] answer = joins.getRecordIds(joined, order, false);
        assertEquals(0, till.getErrorCode());
        String billId = joins.getRecord(joined).getOrder().getBillId();
        assertEquals(true, java.util.Arrays.asList(answer).contains(billId));
        assertEquals(24.0, service.calculateBill(billId, new OrderParams(), 1, false).getNeed(), 0.001);
        // 赠菜 of a tea (171/37) by the key its bill page's dish gives (the merge id): it is a gift
        OrderDetail2 tea = joins.getRecord(joined).getOrder().getFoods()[0];
        assertEquals(0, joins.addEntry(billId, new OrderItemData(null, tea, false).getSpec(), 1f, "treat"));
        assertEquals(true, joins.getRecord(joined).getOrder().getFoods()[0].isGift());
        // only the one tea asked for is given, not the other table's tea of the same dish line (24 given)
        assertEquals(12.0, service.calculateBill(billId, new OrderParams(), 1, false).getGift(), 0.001);
        // after the join took an open id, a plain table's 赠菜 (155/45) and 退菜 (155/31) find its bill by its id
        String plain = openAndOrder("T9");
        OrderDetail2[] foods = service.getOrder("T9").getOrder().getFoods();
        assertEquals(0, service.modifyRecord(plain, new OrderItemData(null, foods[0], false).getComboKey(), 1f, "treat", false, true));
        assertEquals(0, service.returnFood(plain, new OrderItemData(null, foods[1], false).getComboKey(), 1f, "wrong dish", false, true));
        assertEquals(38.0, service.calculateBill(plain, new OrderParams(), 1, false).getWipe(), 0.001);
    }

    @Test
    public void aDishMovedToATableOpenedWithoutDishesShowsThereAtOnce() throws Exception {
        setUp();
        for (String table : new String[] {"M1", "M2"}) {
            assertEquals(0, till.requestErrorCode(2, 142, 1, "Hall", table, table, 4, 0, "", "", 0, table, 0L));
        }
        service.buildKey("M1", 2, "", 0f, "");
        service.buildKey("M2", 2, "", 0f, "");
        ServerOrder order = new ServerOrder();
        order.setTableId("M1");
        order.setFoods(new OrderDetail2[] {line(DISHES[1], 1)});
        service.listServerItems(order, false);
        // 转菜 (155/67) of the tea to M2, opened without dishes: the map shows M2 ordered (state 2) at 12, its bill the tea
        OrderDetail2 tea = service.getOrder("M1").getOrder().getFoods()[0];
        assertEquals(0, service.addRecord("M1", "M2", new OrderItemData(null, tea, false).getComboKey(), 1f, true));
        TableOrderInfo moved = null;
        for (TableOrderInfo table : service.getTableOrders(31)) {
            moved = table.getName().equals("M2") ? table : moved;
        }
        assertEquals("M2 2 12.0", moved.getName() + " " + moved.getState() + " " + moved.getMoney());
        assertEquals("Tea", service.getOrder("M2").getOrder().getFoods()[0].getName());
    }

    @Test
    public void anOrderSentWithEightFieldsPerDishTakesEveryDish() throws Exception {
        setUp();
        assertEquals(0, till.requestErrorCode(2, 142, 1, "Hall", "F1", "F1", 4, 0, "", "", 0, "F1", 0L));
        String billId = service.buildKey("F1", 2, "", 0f, "");
        // 点菜 as fields (155/27): 2 dishes of 8 fields each (id, -, unit, -, count, price, option, extra)
        till.requestStrings(28, 155, 27, "F1", "", 2, 8,
                "N1", "", "bowl", "", 1, 38, 0, "x",
                "N2", "", "bowl", "", 1, 12, 0, "x");
        assertEquals(0, till.getErrorCode());
        assertEquals(50.0, service.calculateBill(billId, new OrderParams(), 1, false).getNeed(), 0.001);
    }

    @Test
    public void aTablePlacedByAReservationTakesAnotherDish() throws Exception {
        setUp();
        // the reservation's order as the server places it (WebOrderModuleImpl): a request with its
        // dishes and no memo list
        ModuleRegistry server = TillLink.serverModules();
        FakeSession creator = new FakeSession(server.getEventFilter().findItem("root"), "");
        java.util.List<OrderDetail2> foods = new java.util.ArrayList<>();
        foods.add(line(DISHES[0], 1));
        OrderRequest reservation = new OrderRequest(System.currentTimeMillis(),
                OrderFoodTool.findOrderTable(server, "T4", new IntValueHolder(), creator, true), foods, 4);
        String billId = server.getOrderServiceModule().openOrder(creator, reservation, true).getBillId();
        // one more dish ordered on the table joins the reservation's bill (it was refused: 参数错误)
        ServerOrder more = new ServerOrder();
        more.setTableId("T4");
        more.setFoods(new OrderDetail2[] {line(DISHES[1], 1)});
        assertEquals(billId, service.listServerItems(more, false)[0]);
        assertEquals(2, service.getOrder("T4").getOrder().getFoods().length);
    }

    @Test
    public void aTakeoutOrderWithoutAPlatformGetsItsKitchenTicketAndBill() throws Exception {
        setUp();
        assertEquals(0, till.requestErrorCode(2, 142, 1, "Hall", "TO1", "TO1", 4, 0, "", "", 0, "TO1", 0L));
        // a takeout order (option 4) made at the till, with no platform's order info: its kitchen
        // ticket says 立即送达, and its whole-table ticket and bill are made (each failed on the missing info)
        ModuleRegistry server = TillLink.serverModules();
        FakeSession waiter = new FakeSession(server.getEventFilter().findItem("root"), "");
        java.util.List<OrderDetail2> foods = new java.util.ArrayList<>();
        foods.add(line(DISHES[1], 1));
        OrderRequest takeout = new OrderRequest(System.currentTimeMillis(),
                OrderFoodTool.findOrderTable(server, "TO1", new IntValueHolder(), waiter, true), foods, 1);
        takeout.setOption(ServerOrder.OPTION_OUT);
        ServerOrder order = server.getOrderServiceModule().openOrder(waiter, takeout, true);
        assertEquals(true, order.isOut());
        OrderTemplate kitchen = PrintOrderBuilder.convertKitchenWholeOrder(server, order, false, null, null);
        assertEquals("立即送达", String.valueOf(kitchen.deliveryTime));
        assertEquals(null, PrintOrderBuilder.convertWholeTableOrder(server, order, false, "root").platform);
        assertEquals(order.getBillId(), PrintOrderBuilder.convertBillOrder(server, order, false, null).getBillId());
    }

    @Test
    public void aBatchUrgeAnswersWithTheFailureOfAnEarlierLine() throws Exception {
        setUp();
        assertEquals(0, till.requestErrorCode(2, 142, 1, "Hall", "U1", "U1", 4, 0, "", "", 0, "U1", 0L));
        ModuleRegistry server = TillLink.serverModules();
        FakeSession waiter = new FakeSession(server.getEventFilter().findItem("root"), "");
        java.util.List<OrderDetail2> foods = new java.util.ArrayList<>();
        foods.add(line(DISHES[0], 1));
        ServerOrder order = server.getOrderServiceModule().openOrder(waiter, new OrderRequest(System.currentTimeMillis(),
                OrderFoodTool.findOrderTable(server, "U1", new IntValueHolder(), waiter, true), foods, 2), true);
        String billId = order.getBillId();
        String noodles = order.getFoods()[0].getDetailId();
        // two lines urged at once (155/131, type 4): a line the bill no longer has, then the
        // noodles; the first line's refusal (10114, nothing to urge) is the answer, not the last
        // line's success
        assertEquals(10114, till.requestErrorCode(132, 155, 131, 4, billId, 2, "no-such-line", noodles));
    }

    @Test
    public void aTillReadsTheShopsNameAddressAndPhoneFromItsData() throws Exception {
        setUp();
        // the shop's information as the cloud's data leaves it on the server
        LocalHotelInfo shop = new LocalHotelInfo();
        shop.setName("示例餐厅");
        shop.setAddress("示例路 1 号");
        shop.setPhone("010-12345678");
        TillLink.serverModules().getSetModule().setPrintInfo(shop);
        // the till's base data (as its login takes it): the names its bill details print the shop with
        String[] names = service.getAccessor(new int[] {6, 7}).getCategoryNames();
        assertEquals("示例餐厅 010-12345678 示例路 1 号", names[0] + " " + names[4] + " " + names[9]);
    }

    @Test
    public void aSettlingsRefusalsReadTheProgramsTexts() {
        // too little paid (10109), from the program's table (ErrorMessages2, the code less 10000);
        // a wrong 挂账 password (10170), past its end
        assertEquals("付款金额不足 密码错误", ErrorMessages.getErrorMessage(10109) + " " + ErrorMessages.getErrorMessage(10170));
        // the same text in a take-out reply to the cloud (CloudOrderClientImpl's errMsg)
        assertEquals("付款金额不足", ErrorCodes.describe(10109));
    }

    @Test
    public void aFreeTableJoinsAnOpenedOneInItsOwnPlace() throws Exception {
        setUp();
        for (String table : new String[] {"J1", "J2"}) {
            assertEquals(0, till.requestErrorCode(2, 142, 1, "Hall", table, table, 4, 0, "", "", 0, table, 0L));
        }
        service.buildKey("J1", 2, "", 0f, "");
        // 联台 (171/17) of a free table named first and an opened one: each name keeps its own
        // slot, so the joined order is stored (the free table's slot was taken by the next table,
        // the last slot was left empty and the join failed)
        PrinterDataStoreClient joins = new PrinterDataStoreClient(till);
        assertEquals(0, joins.addEntries(new String[] {"J2", "J1"}, ""));
        ProductInfo2 joined = null;
        for (ProductInfo2 join : joins.listItems(0, 10)) {
            joined = join.getTableNames()[0].equals("J2") ? join : joined;
        }
        assertEquals("J2 J1", joined.getTableNames()[0] + " " + joined.getTableNames()[1]);
    }

    @Test
    public void anOpenedTableStopsAnOpenAndJoinWithoutAJoinedOrder() throws Exception {
        setUp();
        for (String table : new String[] {"K1", "K2"}) {
            assertEquals(0, till.requestErrorCode(2, 142, 1, "Hall", table, table, 4, 0, "", "", 0, table, 0L));
        }
        service.buildKey("K1", 2, "", 0f, "");
        // 批量开台并联台 (171/15) of a free table and an opened one: the opened table's refusal
        // (10088) is the answer and no joined order is made (it answered 0 with a joint over both)
        PrinterDataStoreClient joins = new PrinterDataStoreClient(till);
        assertEquals(10088, joins.addEntries(new String[] {"K2", "K1"}, 4, "", 0f, ""));
        int made = 0;
        for (ProductInfo2 join : joins.listItems(0, 10)) {
            made += join.getTableNames()[0].equals("K2") ? 1 : 0;
        }
        assertEquals(0, made);
    }

    @Test
    public void aJoinedTablesDishCommandForAnUnknownBillIsRefused() throws Exception {
        setUp();
        // 退菜 (171/27), 结账 of dishes (171/43) and 赠菜 (171/37) of a joined bill by an id no bill
        // has: refused with 10016 (the server's handler failed on the missing bill: 10004)
        PrinterDataStoreClient joins = new PrinterDataStoreClient(till);
        assertEquals(10016, joins.deleteEntry("no-such-join-bill", "", 1f));
        assertEquals(10016, joins.updateEntry("no-such-join-bill", "", 1f));
        assertEquals(10016, joins.addEntry("no-such-join-bill", "", 1f, "treat"));
    }

    @Test
    public void aTableMovedToAnotherAreaIsStoredInThatAreaOnly() throws Exception {
        setUp();
        assertEquals(0, till.requestErrorCode(2, 141, 1, "Patio", "1", "", 0));
        assertEquals(0, till.requestErrorCode(2, 142, 1, "Hall", "A1", "A1", 4, 0, "", "", 0, "A1", 0L));
        // 改台 (142/5) of A1 into Patio; the areas as the server reads them again at its next
        // start hold A1 once (Hall was not saved and kept it too)
        assertEquals(0, till.requestErrorCode(6, 142, 5, "Patio", "A1", "A1", "A1", 4, 0, "", "", 0, "A1", 0L));
        String where = "";
        for (Area area : new AreaManager(TillLink.serverModules(), "area.db", "area").getDB().getDatas()) {
            for (OrderInfo6 table : area.getTables()) {
                where += table.getName().equals("A1") ? area.getName() + " " : "";
            }
        }
        assertEquals("Patio ", where);
    }

    @Test
    public void aDishPricedWhenOrderedTakesItsNewPriceToTheCent() throws Exception {
        setUp();
        assertEquals(0, till.requestErrorCode(2, 142, 1, "Hall", "RP1", "RP1", 4, 0, "", "", 0, "RP1", 0L));
        // a dish priced when it is ordered (its option's flag one), ordered once on RP1
        Dish fish = dish("Fish", "R9", 0);
        fish.getCommodity().setOption(1);
        assertEquals(0, till.requestErrorCode(30, 144, 29, fish.toBase64(till.getVersion())));
        service.buildKey("RP1", 2, "", 0f, "");
        ServerOrder order = new ServerOrder();
        order.setTableId("RP1");
        order.setFoods(new OrderDetail2[] {line(fish, 1)});
        service.listServerItems(order, false);
        // 修改菜价 (155/87) to 2.35: its unit price is 235 fen (100 × 2.35f was cut to 234)
        String detailId = service.getOrder("RP1").getOrder().getFoods()[0].getDetailId();
        assertEquals(0, service.updateRate("RP1", detailId, 2.35f));
        assertEquals(235, service.getOrder("RP1").getOrder().getFoods()[0].getRealPrice());
    }

    @Test
    public void theOpenBillsArePagedOneAfterAnother() throws Exception {
        setUp();
        for (String table : new String[] {"PG1", "PG2"}) {
            assertEquals(0, till.requestErrorCode(2, 142, 1, "Hall", table, table, 4, 0, "", "", 0, table, 0L));
            service.buildKey(table, 3, "", 0f, "");
            ServerOrder order = new ServerOrder();
            order.setTableId(table);
            order.setFoods(new OrderDetail2[] {line(DISHES[1], 1)});
            service.listServerItems(order, false);
        }
        // 未结账单查询 by page (161/7, without a time range): the page from the second ordered bill
        // starts with that bill (every page started with the first)
        ServerOrder[] all = TillLink.serverModules().getOrderModule().listOrdersPage(0, 1000);
        ServerOrder[] second = TillLink.serverModules().getOrderModule().listOrdersPage(1, 1);
        assertEquals(all[1].getBillId(), second[0].getBillId());
    }

    @Test
    public void aJoinTakesAMemberTablesWeixinPrePaymentOnce() throws Exception {
        setUp();
        OrderManager orders = ((OrderModuleImpl) ((FileTableModule.ForwardingModule) TillLink.serverModules().getOrderModule()).target).orderStore;
        // the joined order holds a cash deposit and a WeChat pre-payment; a member table brings
        // another WeChat pre-payment: it is taken once (it was taken twice, also as an other kind)
        PayOrder3 cash = prePay(null, "cash-1");
        PayOrder3[] merged = orders.mergePrePays(java.util.Arrays.asList(prePay("wx-2", "")), new PayOrder3[] {cash, prePay("wx-1", "")});
        assertEquals(3, merged.length);
        // with only the cash deposit held, the member's WeChat pre-payment is still taken
        assertEquals(2, orders.mergePrePays(java.util.Arrays.asList(prePay("wx-3", "")), new PayOrder3[] {cash}).length);
    }

    @Test
    public void aCloudPayResultForABillNotHeldIsLeftAloneAndOneForAHeldBillLands() throws Exception {
        setUp();
        PayModule pays = TillLink.serverModules().getPayModule();
        PayModuleImpl impl = (PayModuleImpl) (pays instanceof PayModuleImpl ? pays : ((PayModule.Delegate) pays).delegate);
        // a space pay and a refund for a bill this server does not hold (it crashed on the null order)
        CloudPayResult2 gone = new CloudPayResult2();
        gone.billId = "no-such-bill";
        gone.money = 1250;
        impl.applyPayToBill(gone);
        impl.applyRefundToBill(gone);
        // one for a held bill still lands on it: 1250 hundredths are 12.5
        assertEquals(0, till.requestErrorCode(2, 142, 1, "Hall", "P1", "P1", 4, 0, "", "", 0, "P1", 0L));
        String billId = openAndOrder("P1");
        CloudPayResult2 paid = new CloudPayResult2();
        paid.billId = billId;
        paid.money = 1250;
        impl.applyPayToBill(paid);
        PayOrder3[] prePays = TillLink.serverModules().getOrderModule().findByBillId(billId).getPrePays();
        assertEquals(1, prePays.length);
        assertEquals(12.5, prePays[0].getMoney(), 0.0001);
    }

    /** A pre-payment: by WeChat (pay method rtype 6) with its trade number, or of another kind when that is null. */
    static PayOrder3 prePay(String tradeNo, String payData) {
        PayOrder3 pay = new PayOrder3();
        pay.setPayData(payData);
        if (tradeNo != null) {
            PayItem2 weixin = new PayItem2();
            weixin.setType(6 << 1);
            PayOrderItem info = new PayOrderItem(weixin, 10.0);
            info.setTradeSerialNo(tradeNo);
            pay.setPayInfo(info);
        }
        return pay;
    }

    public static Dish dish(String name, String id, int cents) {
        Dish dish = new Dish();
        dish.setName(name);
        dish.setCommodityCode(id);
        dish.setCommodityCount(cents);
        dish.setUnit("bowl");
        dish.setSalablePeriodDay(127);
        return dish;
    }

    public static OrderDetail2 line(Dish dish, float num) {
        OrderDetail2 line = new OrderDetail2();
        line.getFoodInfo().copyData(dish.getCommodity());
        line.setNum(num);
        return line;
    }
}
