package com.px.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonParser;
import com.px.TillLink;
import com.px.print.template.OrderTemplate;
import com.px.print.template.bo.MoneyItem;
import com.sankuai.sjst.print.receipt.ReceiptManager;

import cloud.CloudServer;
import cloud.OrderPaths;
import unnamed.AmountSummary;
import unnamed.ApiBridge;
import unnamed.ApiResult3;
import unnamed.AuditClientRequest;
import unnamed.CardPassword;
import unnamed.CardQuitInfo;
import unnamed.CardQueryRequest;
import unnamed.CancelOperationRecord;
import unnamed.CallNumberResult;
import unnamed.CardRechargeInfo;
import unnamed.CardService;
import unnamed.Category2;
import unnamed.FakeSession;
import unnamed.ClientSession;
import unnamed.CloudAccount;
import unnamed.CloudDailyFoodResult;
import unnamed.CloudDailyVipResult;
import unnamed.CloudEventThread;
import unnamed.CloudVipType;
import unnamed.Coupon;
import unnamed.ErrorMessages;
import unnamed.FoodQuery2;
import unnamed.GiftInfo2;
import unnamed.HotelOpInfo;
import unnamed.InvoiceGoodDetail2;
import unnamed.InvoiceInfoResult;
import unnamed.DevUser;
import unnamed.Duty;
import unnamed.DutyInfo;
import unnamed.Dish;
import unnamed.DishInfo;
import unnamed.Entity;
import unnamed.HotelInfo;
import unnamed.ItemRecord;
import unnamed.ItemStore;
import unnamed.LocalHotelInfo;
import unnamed.LoginClient;
import unnamed.MemberCard;
import unnamed.MemberCard4;
import unnamed.MemberCard7;
import unnamed.MemberInfo3;
import unnamed.MemberInfo7;
import unnamed.MemberPasswordChange;
import unnamed.MemberRechargeArg;
import unnamed.MemberTransRecord;
import unnamed.ModuleRegistry;
import unnamed.NetBindInit;
import unnamed.OrderBean;
import unnamed.OrderDetail2;
import unnamed.OrderItemRecord;
import unnamed.OrderParams;
import unnamed.OrderService2;
import unnamed.OrderRemoteClient;
import unnamed.OutOrderInfo;
import unnamed.PatchInfo;
import unnamed.PayInfo;
import unnamed.PayItem2;
import unnamed.PayOrderItem;
import unnamed.PayOrder3;
import unnamed.PrePayEventHandler;
import unnamed.PrintOrderBuilder;
import unnamed.PrintRecord;
import unnamed.QuickPayMethod;
import unnamed.Promotion;
import unnamed.RechargeRecord2;
import unnamed.RechargeRecord3;
import unnamed.RechargeRecord4;
import unnamed.RefundRecord;
import unnamed.RemoteApiClient;
import unnamed.RemoteApiClient2;
import unnamed.RemoteBillApiImpl;
import unnamed.RemoteCallProxy;
import unnamed.RemoteClient;
import unnamed.RemoteRecordLoader;
import unnamed.RemoteServiceProxy;
import unnamed.RemoteStationGateway;
import unnamed.SaveableRequest;
import unnamed.ServerOrder;
import unnamed.ServiceClientImpl;
import unnamed.Settings2;
import unnamed.SyncInfoPair;
import unnamed.TableCleaner;
import unnamed.VipRemoteClient;
import unnamed.VersionedObjectReader;
import unnamed.WebOrder;
import unnamed.WmApiBridge;

/**
 * The server with the store's cloud account, against the cloud stand-in (stubs/cloud and its
 * example data file): the account's login, the data update, a settled bill uploaded and read back
 * in the daily report, the members kept in the cloud; a backup restored. Its own JVM, since it
 * changes the server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {

    static final int PORT = NetBindInit.SERVER_PORT;

    @Test
    public void theCloudAccountSyncsTheShopAndTheCloudHoldsAndReportsASettledBill() throws Exception {
        File root = TillLink.startServer();
        CloudServer cloud = CloudServer.start(new File(System.getProperty("basedir", "."), "stubs/cloud/shop.json"),
                new File(root, "cloud"), 0);
        System.setProperty("px.cloudUrl", "http://127.0.0.1:" + cloud.port());
        ModuleRegistry server = TillLink.serverModules();
        // root's password, set through the server's own change-password store
        ItemStore users = server.getEventFilter();
        users.setItemValue(users.findItem("root"), "cloud-test");
        ClientSession till = TillLink.session(PORT, "root", "cloud-test");

        // 152/13: the cloud refuses a wrong password (10071); a right one restarts the server on
        // the account's data, whose account this test sets in the server's store instead
        ApiBridge admin = new ApiBridge(till);
        assertEquals(10071, admin.addDetailedEntry("127.0.0.1", 5000, "demo", "wrong", true, cloud.port(),
                "127.0.0.1", "127.0.0.1", cloud.port(), null));
        CloudAccount account = server.getSetModule().getPayment().copy();
        account.setServer("127.0.0.1");
        account.setJsonPort(cloud.port());
        account.setUser("demo");
        account.setPwd("demo123");
        account.setSyncTime(5000);
        server.getSetModule().setPayment(account);

        // 137/25: the data update's check of an administrator's cloud account (0: the cloud takes it)
        RemoteCallProxy staff = new RemoteCallProxy(till);
        assertEquals(0, staff.countItems(admin("demo", "demo123")));
        assertNotEquals(0, staff.countItems(admin("demo", "wrong1")));

        // 150/13: the data update brings the data file's dishes, tables and staff
        OrderRemoteClient update = new OrderRemoteClient(till);
        assertEquals(0, update.submitPrint(1, 7, 0, true, ""));
        PatchInfo state = update.queryPrinter(1, "");
        for (long end = System.currentTimeMillis() + 60000L; state.getState() != 5 && state.getErrCode() == 0
                && System.currentTimeMillis() < end; state = update.queryPrinter(1, "")) {
            Thread.sleep(200);
        }
        assertEquals("", state.getErrMsg());
        // 150/23: the confirm list counts the file's 4 dish categories and 9 reasons and notes
        SyncInfoPair diff = update.getPrintConfig();
        assertEquals(4, diff.getNewInfo().getFoodTypeNum());
        assertEquals(9, diff.getNewInfo().getDicNum());
        assertEquals(0, update.setAutoPrint(true));
        assertNotNull(server.getTableModule().lookup("A1"));
        // a type 0 scheme (全单九折) carries its rate in its memo, as a settled bill's upload reads it
        for (Promotion scheme : server.getPayModule().listDiscounts(0, 100)) {
            if (scheme.getType() == 0) {
                ServerOrder whole = new ServerOrder();
                whole.setDiscounts(new Promotion[] {scheme});
                assertEquals(scheme.getDetails()[0].getDiscount(), new OrderItemRecord(whole, null).opDetail.discountRate, 0.001);
            }
        }
        // the admin from the cloud account (UserManager.ensureAdmin) and the file's staff log in
        TillLink.session(PORT, "demo", "demo123").disconnect();
        TillLink.session(PORT, "zhangsan", "1111").disconnect();
        // in the group of the data file (收银组, 501), whose permissions the login hands the till
        assertEquals(501, users.findItem("zhangsan").getGroups()[0]);

        // a shift opens; A1 takes 宫保鸡丁 (38), two 米饭 (2), a returned 啤酒 (8, option 8) and a
        // given 拍黄瓜 (12, option 4) and is settled in cash
        ServiceClientImpl service = new ServiceClientImpl(till);
        assertEquals(0, service.updatePrice("", "", 100.0));
        String billId = service.buildKey("A1", 2, "", 0f, "");
        Dish[] dishes = server.getFoodModule().getItemArray();
        ServerOrder order = new ServerOrder();
        order.setTableId("A1");
        OrderDetail2 returned = line(dishes, "啤酒", 1);
        returned.setOption(8);
        OrderDetail2 given = line(dishes, "拍黄瓜", 1);
        given.setOption(4);
        order.setFoods(new OrderDetail2[] {line(dishes, "宫保鸡丁", 1), line(dishes, "米饭", 2), returned, given});
        assertEquals(billId, service.listServerItems(order, false)[0]);
        OrderParams pay = new OrderParams();
        pay.setPays(new PayOrderItem[] {new PayOrderItem("1", 42.0)});
        assertEquals(billId, service.collectItems(billId, pay)[0]);
        // 155/55: the shift's takings hold the cash pay in yuan, as its screen and hand-over show it
        assertEquals(42.0, service.loadDuty("", false, false, false).getPays()[0].getMoney(), 0.001);
        // 补开发票 (158/59) of the bill is refused to 收银组's zhangsan, who holds no right to the bills (3001)
        ClientSession zhangsan = TillLink.session(PORT, "zhangsan", "1111");
        assertEquals(10030, new RemoteClient(zhangsan).modifyBillInvoiceInfo(billId));
        zhangsan.disconnect();

        // 175/264: the cloud's daily report counts the bill once the server has uploaded it
        WmApiBridge reports = new WmApiBridge(till);
        CloudDailyFoodResult daily = reports.getDailyFood(8801, 0, System.currentTimeMillis() + 600000L);
        for (long end = System.currentTimeMillis() + 60000L; (daily == null || daily.getOrderCount() == 0)
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(500);
            daily = reports.getDailyFood(8801, 0, System.currentTimeMillis() + 600000L);
        }
        assertEquals(200, daily.getCode());
        assertEquals(1, daily.getOrderCount());
        assertEquals(4200, daily.getReceiveMoney());
        // its shift is still open: not yet handed over
        assertEquals(0, daily.getDutyOrderCount());
        assertEquals(1, daily.getUnDutyOrderCount());
        // 175/259: the dish sales take in each dish's price a unit times its number (two 米饭: 4),
        // leave the returned 啤酒 out and take nothing for the given 拍黄瓜 (counted: 4 dishes)
        FoodQuery2 sold = new FoodQuery2();
        sold.setEndTime(System.currentTimeMillis() + 600000L);
        sold.setSize(10);
        assertEquals(4200, reports.getFoodSellReport(sold).getDiscountFee());
        assertEquals(4.0, reports.getFoodSellReport(sold).getRate(), 0.001);

        // a dish sold out on the till (沽清, 144/11) reaches the cloud's sold-out list (uploadFoodGuqing)
        assertEquals(0, new RemoteStationGateway(till).saveOrder("1005", true, 0, false, false, "啤酒"));
        File soldOut = new File(root, "cloud/soldOutFoods.json");
        for (long end = System.currentTimeMillis() + 60000L; !soldOut.isFile() && System.currentTimeMillis() < end; ) {
            Thread.sleep(500);
        }
        assertTrue(new String(Files.readAllBytes(soldOut.toPath()), StandardCharsets.UTF_8).contains("\"foodId\": 1005"));
        // the shift, opened with a float of 100, stands in the cloud with it (duty/open, in fen)
        File duties = new File(root, "cloud/duties.json");
        for (long end = System.currentTimeMillis() + 60000L; !duties.isFile() && System.currentTimeMillis() < end; ) {
            Thread.sleep(500);
        }
        assertTrue(new String(Files.readAllBytes(duties.toPath()), StandardCharsets.UTF_8).contains("\"imprestMoney\": 10000"));
        // two shifts uploaded in one batch (upload type 3), one still open and one handed over:
        // the hand-over (duty/create) sends its own shift only, so the open one stays open
        Duty stillOpen = new Duty();
        stillOpen.setDutyId("duty-open");
        stillOpen.setStartTime(System.currentTimeMillis());
        stillOpen.setDutyInfo(new DutyInfo());
        Duty handedOver = new Duty();
        handedOver.setDutyId("duty-over");
        handedOver.setStartTime(System.currentTimeMillis() - 3600000L);
        handedOver.setEndTime(System.currentTimeMillis());
        handedOver.setDutyInfo(new DutyInfo());
        CardService dutySession = server.getCloudModule().getSelected();
        try {
            assertTrue(dutySession.getUpdateService().requestUpload(3, new Duty[] {stillOpen, handedOver}, "").isEnabled());
        } finally {
            server.getCloudModule().setSelected(dutySession);
        }
        String openState = "";
        for (com.google.gson.JsonElement each : JsonParser.parseString(stored(root, "duties")).getAsJsonArray()) {
            if ("duty-open".equals(each.getAsJsonObject().get("dutyNo").getAsString())) {
                openState = each.getAsJsonObject().get("state").getAsString();
            }
        }
        assertEquals("open", openState);

        // a reason typed on the till passes the cloud's text audit (720, /hq-bridging/audit/text/zip) with no hit
        AuditClientRequest reason = AuditClientRequest.builder().fieldName("reason").value("老顾客").dicType(4).build();
        assertEquals(null, new SaveableRequest(till).convert(java.util.Collections.singletonList(reason)).getTextAuditResults());

        // 176: the bill's electronic invoice: the shop may invoice (the data file's seller), the
        // bill's info holds the seller and the bill's amount, and an invoice of 30 is made once
        RemoteRecordLoader invoices = new RemoteRecordLoader(till);
        assertTrue(invoices.queryStatus().isInvoiceStatus());
        InvoiceInfoResult info = invoices.queryInvoiceInfo(billId);
        assertEquals("示例餐饮有限公司", info.getCompanyName());
        assertEquals(4200, info.getReceiveMoney());
        InvoiceGoodDetail2 detail = new InvoiceGoodDetail2();
        detail.setBillId(billId);
        detail.setFee(3000);
        detail.setGoodsName(info.getInvoiceGoodTypeTOS()[0].getGoodsName());
        assertEquals(200, invoices.lookup(detail).getCode());
        assertEquals(80004, invoices.lookup(detail).getCode());

        // the members in the cloud: a member without a name is refused; one added with a virtual
        // card is found by phone, and its password changes only from the right old one
        VipRemoteClient members = new VipRemoteClient(till);
        MemberInfo7 member = new MemberInfo7();
        member.setMobile("13900001111");
        member.setGrade(21);
        member.setPassword("123456");
        member.setState(2);
        member.setOpUuid("add-1");
        member.setName("");
        assertFalse(members.addMember(member).isSuccess());
        member.setName("张伟");
        member.setOpUuid("add-2");
        assertTrue(members.addMember(member).isSuccess());
        MemberCard card = members.queryCardArray(null, "13900001111", null, false, null).getDishes()[0];
        assertEquals("张伟", card.getMemberName());
        CardPassword password = new CardPassword();
        password.setCardId(card.getId());
        password.setPwd("654321");
        password.setNewPwd("888888");
        assertFalse(members.alterPassword(password).isSuccess());
        password.setPwd("123456");
        assertTrue(members.alterPassword(password).isSuccess());

        // C30-C34 in a shop without CRM, as the data file starts it: its card types are the member
        // grades (160/37); a member takes a new number of a type, another an unused card of the
        // shop (160/49); after the data update both are found with their passwords (160/25)
        CloudVipType[] types = members.listVipTypes();
        assertEquals("金卡会员", types[1].getCardTypeName());
        assertEquals("600001", members.searchCards("6000")[0].getCardNum());
        MemberInfo3 snack = new MemberInfo3();
        snack.setTelephone("13900003333");
        snack.setMemberName("王芳");
        snack.setCardTypeId((int) types[1].getId());
        snack.setCardNum("100033");
        snack.setPwd("3333");
        snack.setBirthday("1990-05-01");
        snack.setOpUuid("snack-1");
        assertTrue(members.addVip(snack).isSuccess());
        snack.setOpUuid("snack-2");
        assertEquals("该卡号已经存在会员", members.addVip(snack).getMessage());
        snack.setTelephone("13900004444");
        snack.setMemberName("赵强");
        snack.setAddType(1);
        snack.setCardNum("600002");
        snack.setPwd("4444");
        snack.setOpUuid("snack-3");
        assertTrue(members.addVip(snack).isSuccess());
        assertEquals(0, update.submitPrint(1, 7, 0, true, ""));
        for (long end = System.currentTimeMillis() + 60000L; update.queryPrinter(1, "").getState() != 5
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(200);
        }
        assertEquals(0, update.setAutoPrint(true));
        MemberCard4 wang = members.checkVipCards("100033", "3333")[0];
        assertEquals("金卡会员", wang.getLevel());
        MemberCard4 zhao = members.checkVipCards("600002", "4444")[0];
        // recharged with the rule's gift (160/55: 100 brings 10 and 100 points, 160/41)
        MemberRechargeArg giftArg = new MemberRechargeArg();
        giftArg.setMemberCardId(wang.getPid());
        giftArg.setRechargeAmount(100);
        GiftInfo2 gift = members.getGiftInfo(giftArg);
        assertEquals(10.0, gift.getGiftMoney(), 0.001);
        OrderBean snackRecharge = new OrderBean();
        snackRecharge.setMemberCardId((int) wang.getPid());
        snackRecharge.setPay(100);
        snackRecharge.setPayFree(gift.getGiftMoney());
        snackRecharge.setCredits(gift.getGiftPoints());
        snackRecharge.setPayType(1);
        snackRecharge.setOpUuid("snack-recharge");
        snackRecharge.setTxNo(wang.getPid() + "_1");
        assertTrue(members.submit(snackRecharge).isSuccess());
        // a second member's recharge of 50 (its tx number, as the till's dialog gives it: the card
        // and the dialog's time) is a record of its own: the shift's 会员充值 holds both
        OrderBean zhaoRecharge = new OrderBean();
        zhaoRecharge.setMemberCardId((int) zhao.getPid());
        zhaoRecharge.setPay(50);
        zhaoRecharge.setPayType(1);
        zhaoRecharge.setOpUuid("snack-recharge-2");
        zhaoRecharge.setTxNo(zhao.getPid() + "_2");
        assertTrue(members.submit(zhaoRecharge).isSuccess());
        assertEquals(2, service.loadDuty("", false, false, false).getVipDuty().getRechargeNum());
        assertEquals(150.0, service.loadDuty("", false, false, false).getVipDuty().getRechargeCount(), 0.001);
        // its cash (1/10000 yuan) takes A1's 42 and both recharges, as the blind hand-over's
        // 现金金额 = 所收堂食现金+会员充值现金, on the page, the 交班单 and the upload
        long[] cash = new long[2];
        for (PayInfo pays : service.loadDuty("", false, false, false).getPays()) {
            if (pays.getPayMethod().getRtype() == 0) {
                cash = new long[] {pays.getTotalAmount(), pays.getTotalPay()};
            }
        }
        assertArrayEquals(new long[] {1920000L, 1920000L}, cash);
        // the card pays 38 of B1's 76 with its password (useVipMoney), the rest in cash
        String snackBill = service.buildKey("B1", 2, "", 0f, "");
        order.setTableId("B1");
        order.setFoods(new OrderDetail2[] {line(dishes, "宫保鸡丁", 2)});
        assertEquals(snackBill, service.listServerItems(order, false)[0]);
        OrderParams snackPay = new OrderParams();
        snackPay.setVip(wang);
        snackPay.setVipId(wang.getCardNum());
        snackPay.setVipPwd("3333");
        snackPay.setPays(new PayOrderItem[] {new PayOrderItem("9", 38.0), new PayOrderItem("1", 38.0)});
        assertEquals(snackBill, service.collectItems(snackBill, snackPay)[0]);
        MemberCard wangPaid = members.queryCardArray(null, "13900003333", null, false, null).getDishes()[0];
        assertEquals(10000 - 3800, wangPaid.getMainBalance());
        assertEquals(1000, wangPaid.getGiftBalance());
        // a loss reported (a lost card pays no more), found again; the password changes from the right old one
        MemberCard7 loss = new MemberCard7();
        loss.setMemberCardId(zhao.getPid());
        loss.setPassword("4444");
        loss.setOpUuid("snack-loss");
        assertTrue(members.reportLoss(loss).isSuccess());
        assertEquals(4, members.queryCardArray("600002", null, null, false, null).getDishes()[0].getStatus());
        MemberPasswordChange change = new MemberPasswordChange();
        change.setMemberCardId(wang.getPid());
        change.setPwd("0000");
        change.setNewPwd("5555");
        change.setOpUuid("snack-pwd-1");
        assertFalse(members.modifyVipPwd(change).isSuccess());
        change.setPwd("3333");
        change.setOpUuid("snack-pwd-2");
        assertTrue(members.modifyVipPwd(change).isSuccess());

        // C19 in a CRM shop: the pay screen finds the recharged card by phone only with its
        // password (160/51), and a bill paid by it (pay method 9) takes the card's balance
        Settings2 crm = server.getSetModule().getSet();
        crm.setVipCrm(true);
        server.getSetModule().setSet(crm);
        CardRechargeInfo recharge = new CardRechargeInfo();
        recharge.setCardId(card.getId());
        recharge.setRechargeMoney(10000);
        recharge.setTxNo("r-1");
        // paid in 现金 (the data file's method id 0, type 1) as 开卡并充值 sends it: payType 0, payMethodId 1
        recharge.setPayType(0);
        recharge.setPayMethodId(1);
        assertTrue(members.submit(recharge).isSuccess());
        CardQueryRequest query = new CardQueryRequest();
        query.setFilter("13900001111");
        query.setFilterOption(27);
        query.setPassword("123456");
        MemberCard4[] found = members.queryCards(query).getVips();
        assertTrue(found == null || found.length == 0);
        query.setPassword("888888");
        MemberCard4 vip = members.queryCards(query).getVips()[0];
        // a card the till holds is looked up with an empty password
        assertEquals(card.getCardNo(), members.queryMemberCard("13900001111", "", crm.getHotelId()).getCardNo());
        assertEquals(100.0, vip.getRemain(), 0.001);
        // the pay screen's card query (160/235) gives a 金卡会员 card its grade's rate (90) as the
        // rate its bill takes (VipIdInputView.fillCardDetail, ServerBillArg.resolveVipInfo)
        MemberCard gold = members.queryCardEquities(
                members.queryCardArray(null, "13900003333", null, false, null).getDishes()[0].getId());
        assertEquals(1, gold.getDiscount());
        assertEquals(90, gold.getDiscountValue());
        // A3's 宫保鸡丁 (38) comes to its 会员价 (35) for the card: its grade, 普通会员, gets 会员价
        // (the card answer's useVipPrice, which the bill's ServerBillArg.isSvipActive reads)
        String vipBill = service.buildKey("A3", 1, "", 0f, "");
        order.setTableId("A3");
        order.setFoods(new OrderDetail2[] {line(dishes, "宫保鸡丁", 1)});
        assertEquals(vipBill, service.listServerItems(order, false)[0]);
        OrderParams vipPay = new OrderParams();
        vipPay.setVip(vip);
        vipPay.setVipId(vip.getCardNum());
        vipPay.setVipPwd("888888");
        vipPay.setPays(new PayOrderItem[] {new PayOrderItem("9", 35.0)});
        assertEquals(vipBill, service.collectItems(vipBill, vipPay)[0]);
        assertEquals(10000 - 3500, members.queryCardArray(null, "13900001111", null, false, null).getDishes()[0].getMainBalance());
        // the card's history (160/213) carries the bill's amount, number and cashier on
        // its consumption line, and the pay screen's card query (160/235) its card type
        CancelOperationRecord flows = new CancelOperationRecord();
        flows.setCardNo(card.getCardNo());
        flows.setOperateType(3);
        MemberTransRecord consumed = members.queryFlow(flows)[0];
        assertEquals(3500, consumed.getReceiveMoney());
        assertEquals(vipBill, consumed.getTransNo());
        assertEquals("管理员", consumed.getOperatorName());
        assertEquals("储值卡", members.queryCardEquities(card.getId()).getCardTypeName());
        // 写卡 (160/290, 160/292): the card may be written until the till has written it
        assertEquals("true", members.getCardFlag(card.getId()));
        assertEquals(0, members.setCardFlag(card.getId(), 2));
        assertEquals("false", members.getCardFlag(card.getId()));
        // 添加会员's SMS check (160/225), sent to the CRM's own host, which the JVM's proxy takes to
        // the stand-in: the data file asks none
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(cloud.port()));
        HotelOpInfo sms = new HotelOpInfo();
        sms.setOpUuid("sms-1");
        sms.setHotelId(8801);
        CallNumberResult verify = members.checkSendSms(sms);
        System.clearProperty("http.proxyHost");
        assertTrue(verify.isSuccess());
        assertEquals(0, verify.getResultId());

        // C33's transfer (160/45, which the desktop till's 转账 sends): 20 of the card's 65 go to a
        // second member's card, with the card's password; an unknown card or more than it holds is refused
        member.setMobile("13900002222");
        member.setName("李娜");
        member.setOpUuid("add-3");
        assertTrue(members.addMember(member).isSuccess());
        MemberCard card2 = members.queryCardArray(null, "13900002222", null, false, null).getDishes()[0];
        RechargeRecord4 transfer = new RechargeRecord4();
        transfer.setMemberCardId((int) card.getId());
        transfer.setPassword("888888");
        transfer.setInMemberCardId(9999);
        transfer.setOutRechargeAmount(20);
        transfer.setOpUuid("transfer-1");
        assertFalse(members.transferVipBalance(transfer).isSuccess());
        transfer.setInMemberCardId((int) card2.getId());
        transfer.setOutRechargeAmount(66);
        transfer.setOpUuid("transfer-2");
        assertFalse(members.transferVipBalance(transfer).isSuccess());
        transfer.setOutRechargeAmount(20);
        transfer.setOpUuid("transfer-3");
        assertTrue(members.transferVipBalance(transfer).isSuccess());
        assertEquals(4500, members.queryCardArray(null, "13900001111", null, false, null).getDishes()[0].getMainBalance());
        assertEquals(2000, members.queryCardArray(null, "13900002222", null, false, null).getDishes()[0].getMainBalance());

        // 反结账 (158/5) in a CRM shop gives back what the bill's pays took: A3's 35 to the card
        // (cancel-consume); settled again by 挂账, its 38 to the account (reverseOnaccount4NewCrm),
        // which the data update then brings owing nothing
        RemoteClient bills = new RemoteClient(till);
        bills.findNames(vipBill, "结错账");
        assertEquals(4500 + 3500, members.queryCardArray(null, "13900001111", null, false, null).getDishes()[0].getMainBalance());
        OrderParams creditPay = new OrderParams();
        creditPay.setCreditId("GZ001");
        creditPay.setCreditPwd("123456");
        creditPay.setPays(new PayOrderItem[] {new PayOrderItem("6", 38.0)});
        assertEquals(vipBill, service.collectItems(vipBill, creditPay)[0]);
        assertEquals(38.0, server.getCreditModule().getAccountList().listAll()[0].getRemain(), 0.001);
        await(() -> reports.getDailyFood(8801, 0, System.currentTimeMillis() + 600000L).getPayMethod().getOncreditMoney() == 3800);
        bills.findNames(vipBill, "结错账");
        assertEquals(0, update.submitPrint(1, 7, 0, true, ""));
        await(() -> update.queryPrinter(1, "").getState() == 5);
        assertEquals(0, update.setAutoPrint(true));
        assertEquals(0.0, server.getCreditModule().getAccountList().listAll()[0].getRemain(), 0.001);
        // the example shop works no members in the cloud's CRM (judge-gray-login, 160/288); the
        // daily report's member figures (175/268): the four members and their recharges
        // (100, 50 and 100), the cards' consumption under 其他 (王芳's 38; A3's given back)
        assertEquals("false", members.checkCrm());
        CloudDailyVipResult vipDaily = reports.getDailyVip(8801, 0, System.currentTimeMillis() + 600000L);
        assertEquals(4, vipDaily.getComprehensiveStats().getNewMemberCount());
        assertEquals(25000, vipDaily.getComprehensiveStats().getMemberRechargeAmt());
        assertEquals(3800, vipDaily.getPayDetailStats()[0].getStlmntAmtTotal());
        // the CRM recharge of 100 in 现金 is on the report's 现金 row (payType 0)
        assertEquals("现金", vipDaily.getPayDetailStats()[1].getPayName());
        assertEquals(0, vipDaily.getPayDetailStats()[1].getPayType());
        assertEquals(10000, vipDaily.getPayDetailStats()[1].getDepositAssetAmtTotal());

        // an order put on the stand-in's store (a phone order, 30001, as README's example) reaches
        // the server by its poll and is taken (its answer 1: its dish known by foodId); the till's
        // delete (159/21) reaches the store as the order's state
        OrderPaths.push(cloud, 30001, "{\"orderNo\":\"81001\",\"source\":\"H5\",\"tableNo\":\"A1\",\"telephone\":\"13800000001\","
                + "\"detailList\":[{\"foodId\":1001,\"foodCode\":\"1001\",\"qty\":1}]}");
        WebOrder[] phoneOrders = {};
        for (long end = System.currentTimeMillis() + 30000L; phoneOrders.length == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(200);
            phoneOrders = server.getPhoneOrderModule().listOrdersPaged(0, Long.MAX_VALUE, 0, 10);
        }
        assertEquals("81001", phoneOrders[0].getWebOrderId());
        assertEquals(0, new RemoteBillApiImpl(till).countOf("81001"));
        String answered = "";
        for (long end = System.currentTimeMillis() + 30000L; !"4".equals(answered) && System.currentTimeMillis() < end; ) {
            Thread.sleep(200);
            answered = JsonParser.parseString(new String(Files.readAllBytes(new File(root, "cloud/cloudOrders.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("81001").get("state").getAsString();
        }
        assertEquals("4", answered);
        assertEquals("1", JsonParser.parseString(new String(Files.readAllBytes(new File(root, "cloud/cloudOrders.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("81001").getAsJsonArray("answers").get(0).getAsJsonObject().get("status").getAsString());

        // two 美团 take-out orders, one paid online (onlinePaid 2), one on delivery (1), accepted
        // as they come and then done: the daily report's take-out part (175/266) holds their
        // 配送费 and 餐盒费 and what each was paid
        OrderPaths.push(cloud, 30101, "{\"id\":\"91001\",\"wmType\":2,\"pxOrderStatus\":1,\"onlinePaid\":2,\"payAmount\":5000,"
                + "\"shippingFee\":500,\"packageFee\":200,\"orderDetails\":[{\"foodCode\":\"1001\",\"foodName\":\"宫保鸡丁\",\"quantity\":1,\"price\":3800}]}");
        OrderPaths.push(cloud, 30101, "{\"id\":\"91002\",\"wmType\":2,\"pxOrderStatus\":1,\"onlinePaid\":1,\"payAmount\":4300,"
                + "\"shippingFee\":300,\"packageFee\":100,\"orderDetails\":[{\"foodCode\":\"1001\",\"foodName\":\"宫保鸡丁\",\"quantity\":1,\"price\":3800}]}");
        java.util.function.IntPredicate accepted = id -> {
            try { // an order not stored yet is not accepted yet
                return JsonParser.parseString(stored(root, "cloudOrders")).getAsJsonObject()
                        .getAsJsonObject(String.valueOf(id)).getAsJsonObject("order").get("pxOrderStatus").getAsInt() == 2;
            } catch (RuntimeException notYet) {
                return false;
            }
        };
        await(() -> accepted.test(91001) && accepted.test(91002));
        OrderPaths.push(cloud, 30106, "{\"id\":\"91001\",\"pxOrderStatus\":4}");
        OrderPaths.push(cloud, 30106, "{\"id\":\"91002\",\"pxOrderStatus\":4}");
        AmountSummary meituan = reports.getDailyStat(0, System.currentTimeMillis() + 600000L).getMtStatOrderDaily();
        assertEquals(800, meituan.getHotelShippingFee());
        assertEquals(300, meituan.getPackageFee());
        assertEquals(5000, meituan.getOnlinePay());
        assertEquals(4300, meituan.getDeliveryPay());

        // 扫码点餐's 停止营业 (161/49) is kept as the shop's isClosingTime; 快速收银's pay methods of
        // the till (156/59) reach the cloud
        assertTrue(new RemoteApiClient(till).openCursor(false).isSuccess());
        assertTrue(stored(root, "scanOrderState").contains("\"isClosingTime\": 1"));
        DevUser device = new DevUser();
        device.setDevId("till-quick");
        assertEquals(0, server.getDevUserModule().add(device));
        QuickPayMethod quick = new QuickPayMethod();
        quick.setDevId("till-quick");
        quick.setState(true);
        quick.setPayMethods(server.getPayModule().listPayMethods(0, 2));
        assertEquals(0, new RemoteApiClient2(till).insertEntity(quick));
        await(() -> stored(root, "fastPayMethods").contains(quick.getDevId()));
        assertTrue(stored(root, "fastPayMethods").contains("\"state\": true"));
        // the upload settings come when the server goes on line (/leto-pos/pos/*/auth); the tables'
        // states it then signs and uploads to the settings' address are kept there
        await(() -> stored(root, "uploadedTables").contains("\"dinnertablecode\": \"A1\""));
        assertTrue(stored(root, "uploadedTables").contains("\"dinnertablecode\": \"A1\""));
        // the cloud's push of the shop's upload authorisation (40000) replaces the one kept
        OrderPaths.push(cloud, 40000, "{\"appAuthToken\":\"pushed-token\"}");
        java.util.function.Supplier<String> token = () -> server.getUploadDataToMtModule()
                .getAuthConfig(server.getSetModule().getSet().getHotelId()).getConfig().getStringOrEmpty("appAuthToken");
        await(() -> "pushed-token".equals(token.get()));
        assertEquals("pushed-token", token.get());

        // A2's bill: a group-buying voucher checked (156/43) and consumed on it (156/45) by its
        // code, an unknown code refused; a payment code paid for it at the pay server (156/27),
        // once, and the trade given back (156/41)
        String a2 = service.buildKey("A2", 2, "", 0f, "");
        order.setTableId("A2");
        order.setFoods(new OrderDetail2[] {line(dishes, "宫保鸡丁", 2)});
        assertEquals(a2, service.listServerItems(order, false)[0]);
        RemoteApiClient2 pays = new RemoteApiClient2(till);
        assertEquals("券码错误", pays.loadByKey("999999999999").getMessage());
        assertEquals(5000, pays.loadByKey("123400005678").getDealValue(), 0.001);
        assertEquals(200, pays.loadStatus("123400005678", 1, a2).getCode());
        assertEquals("券已使用", pays.loadByKey("123400005678").getMessage());
        // the used voucher prints on the bill as its own pay line (a coupon's pay line, its price
        // times its count), not as a member points offset
        PayItem2 voucher = new PayItem2();
        voucher.setName("50元代金券");
        voucher.setType(6);
        voucher.setPrice(45f);
        PayOrderItem used = new PayOrderItem(voucher, 45.0, 1);
        used.setPrePay(true);
        ServerOrder bill = server.getOrderModule().findByBillId(a2).copy();
        bill.setPays(new PayOrderItem[] {used});
        OrderTemplate receipt = PrintOrderBuilder.convertBillOrder(server, bill, false, null);
        MoneyItem printed = receipt.moneyPayList.get(0);
        assertEquals("50元代金券", printed.name);
        assertEquals(4500L, (long) printed.pay);
        // taken at its price (45 for 45) it takes nothing off the bill: no 券优惠(50元代金券)：0 line
        assertTrue(receipt.moneyDiscountList == null
                || receipt.moneyDiscountList.stream().noneMatch(line -> line.name.startsWith("券优惠")));
        Settings2 set = server.getSetModule().getSet().copy();
        set.setPayServer("http://127.0.0.1:" + cloud.port());
        server.getSetModule().setSet(set);
        assertEquals(1000, pays.kickbackPay(3000, a2, "134567890123456789", false, null, null).getCode());
        assertEquals("付款码已使用", pays.kickbackPay(4600, a2, "134567890123456789", false, null, null).getMsg());
        PayOrderItem paid = server.getOrderModule().findByBillId(a2).getPrePays()[0].getPayInfo();
        assertEquals(1000, pays.findRecordAt(a2, paid.getPaySerial(), 3000).getCode());
        assertTrue(new String(Files.readAllBytes(new File(root, "cloud/payTrades.json").toPath()), StandardCharsets.UTF_8)
                .contains("\"refund_status\": \"SUCCESS\""));
        // a CRM shop's coupons (156/41, get-coupon-list, which the pay screen's member card lists):
        // the data file's 880001 is found by its number, A2's bill is settled with it and cash
        // (update-coupon), and it is found no more
        Coupon coupon = new Coupon(pays.loadDetail("880001", a2, "", "").getCoupons()[0]);
        assertEquals(10.0, coupon.getPayMethod().getValue(), 0.001);
        coupon.assignPayMoney(10);
        OrderParams couponPay = new OrderParams();
        couponPay.setCoupons(new Coupon[] {coupon});
        couponPay.setPays(new PayOrderItem[] {new PayOrderItem("1", 66.0)});
        // (a bill with coupons needs the cloud online, as the event poll's answer takes it after its
        // five-minute window)
        CloudEventThread.updateCloudNetState(server, 0, "queryEvent", "");
        assertEquals(a2, service.collectItems(a2, couponPay)[0]);
        assertEquals(null, pays.loadDetail("880001", a2, "", ""));

        // B1 cleared and opened again: its pay code for 微信 (156/33, the customer display's) is a
        // trade waiting with its code_url, and the bill stays open until the payer pays there,
        // when the cloud's pay event settles it
        FakeSession cashier = new FakeSession(users.findItem("root"), "");
        TableCleaner.clearTable(server, cashier, "B1");
        String b1 = service.buildKey("B1", 2, "", 0f, "");
        order.setTableId("B1");
        order.setFoods(new OrderDetail2[] {line(dishes, "宫保鸡丁", 1)});
        assertEquals(b1, service.listServerItems(order, false)[0]);
        ApiResult3 code = pays.queryPage(b1, 6, 3800);
        assertEquals(0, server.getOrderModule().findByBillId(b1).getFinishTime());
        HttpURLConnection payer = (HttpURLConnection) new URL(code.getUrl()).openConnection();
        payer.setRequestMethod("POST");
        assertEquals(200, payer.getResponseCode());
        await(() -> server.getHistoryDataModule().findByBillId(b1) != null);
        assertEquals(38.0, server.getHistoryDataModule().findByBillId(b1).getPays()[0].getMoney(), 0.001);
        // A1 cleared and opened again: the pay screen's 预打 with a 微信 amount (155/51) asks for
        // its pay URL: the cloud keeps the bill to pay and gives its pay page on the stand-in,
        // which the 预结单 prints as its QR; 继续预结 after a refusal (0x10) asks for none
        TableCleaner.clearTable(server, cashier, "A1");
        String a1 = service.buildKey("A1", 2, "", 0f, "");
        order.setTableId("A1");
        assertEquals(a1, service.listServerItems(order, false)[0]);
        OrderParams weixin = new OrderParams();
        weixin.setPays(new PayOrderItem[] {new PayOrderItem(server.getPayModule().findPayMethodByType(6).getId(), 38.0)});
        String payPage = "http://127.0.0.1:" + cloud.port() + "/stand-in/prepay?billId=" + a1;
        assertEquals(payPage, service.listItems(a1, weixin)[0]);
        String preBill = ReceiptManager.getInstance().fillTemplate("order_prepay", 80,
                PrintOrderBuilder.convertBillOrder(server, server.getOrderModule().findByBillId(a1), true, null));
        assertTrue(preBill, preBill.matches("(?s).*<qr>http.*127\\.0\\.0\\.1:" + cloud.port() + ".*prepay\\?billId=" + a1 + "</qr>.*"));
        weixin.setOption(0x10);
        assertEquals("", service.listItems(a1, weixin)[0]);
        // its pay code paid: the cloud's pay event finds the 预打's wait-pay record, whose bill
        // argument settles the bill by its 微信
        payer = (HttpURLConnection) new URL(pays.queryPage(a1, 6, 3800).getUrl()).openConnection();
        payer.setRequestMethod("POST");
        assertEquals(200, payer.getResponseCode());
        await(() -> server.getHistoryDataModule().findByBillId(a1) != null);
        assertEquals("微信", server.getHistoryDataModule().findByBillId(a1).getPays()[0].getPayMethod().getName());

        // C30-C34 without CRM: the cards the cloud changed reached the server's own member list by
        // its member events (王芳's balance after her recharge and pay, her new password; 赵强's
        // lost card refused with its reason), and the uploaded bill its amount and cashier to her
        // card's consumption line
        await(() -> members.checkVipCards("100033", "5555") != null);
        assertEquals(72.0, members.checkVipCards("100033", "5555")[0].getRemain(), 0.001);
        await(() -> members.checkVipCards("600002", "4444") == null);
        assertEquals("会员卡已挂失", ErrorMessages.getErrorMessage(members.getCount()));
        CancelOperationRecord wangFlows = new CancelOperationRecord();
        wangFlows.setCardNo("100033");
        wangFlows.setOperateType(3);
        await(() -> members.queryFlow(wangFlows)[0].getReceiveMoney() == 7600);
        assertEquals("管理员", members.queryFlow(wangFlows)[0].getOperatorName());

        // take-out refund requests (30106, state 7) on two accepted orders: one agreed (163/27),
        // which the cloud cancels (5), one refused with a reason (163/29), back to accepted (2)
        RemoteServiceProxy takeout = new RemoteServiceProxy(till);
        for (String id : new String[] {"93001", "93002"}) {
            OrderPaths.push(cloud, 30101, "{\"id\":\"" + id + "\",\"wmType\":2,\"pxOrderStatus\":1,\"onlinePaid\":2,\"originAmount\":3800,"
                    + "\"orderDetails\":[{\"foodCode\":\"1001\",\"foodName\":\"宫保鸡丁\",\"quantity\":1,\"price\":3800,\"money\":3800}]}");
            await(() -> takeoutState(server, id) == 2);
            OrderPaths.push(cloud, 30106, "{\"id\":\"" + id + "\",\"pxOrderStatus\":7}");
            await(() -> takeoutState(server, id) == 7);
        }
        assertTrue(takeout.lookupCallNumber("93001").isSuccess());
        assertTrue(takeout.bindCallNumber("93002", "菜品已售完").isSuccess());
        await(() -> takeoutState(server, "93001") == 5 && takeoutState(server, "93002") == 2);
        assertEquals(5, takeoutState(server, "93001"));
        assertEquals(2, takeoutState(server, "93002"));
        assertEquals("菜品已售完", JsonParser.parseString(stored(root, "cloudOrders")).getAsJsonObject().getAsJsonObject("93002")
                .getAsJsonObject("order").getAsJsonArray("orderRefundList").get(0).getAsJsonObject().get("reason").getAsString());

        // the sold-out page's 美团 tab: the shop is bound to the platforms it takes orders from
        // (163/257) and lists the platform's dishes (163/247); a dish marked sold out there
        // (163/251) is kept in the cloud and the menu, and restored (163/253)
        assertTrue(takeout.getSettleItem(2).isBound());
        DishInfo kungPao = takeout.getPayItem(2).getData()[0].getDishList()[0];
        assertEquals(200, takeout.placeDishOrder(String.valueOf(kungPao.getId()), 0, kungPao.getDishName()).getCode());
        assertTrue(takeout.getPayItem(2).getData()[0].getDishList()[0].isEnabled());
        assertTrue(stored(root, "platformSoldOut").contains("\"dishId\": " + kungPao.getId()));
        assertTrue(takeout.callNumber(String.valueOf(kungPao.getId()), 2, 1, kungPao.getDishName()).isSuccess());
        assertEquals("{}", stored(root, "platformSoldOut"));

        // an electronic menu's request (30030, here to query A1's order) is answered to the cloud
        // (recipesResponse), which keeps the answer with the request
        OrderPaths.push(cloud, 30030, "{\"id\":51001,\"type\":2,\"time\":" + System.currentTimeMillis()
                + ",\"keepTime\":60000,\"devId\":\"menu-1\",\"waiterId\":\"101\",\"tableName\":\"A1\",\"data\":\"{}\"}");
        await(() -> JsonParser.parseString(stored(root, "cloudOrders")).getAsJsonObject().getAsJsonObject("51001")
                .getAsJsonArray("answers").size() > 0);
        assertEquals(51001, JsonParser.parseString(stored(root, "cloudOrders")).getAsJsonObject().getAsJsonObject("51001")
                .getAsJsonArray("answers").get(0).getAsJsonObject().get("id").getAsInt());

        // without CRM again: 充值撤销 (160/63, 160/61) takes 王芳's last recharge of 20 off her
        // card (its cloud record), once
        Settings2 plain = server.getSetModule().getSet().copy();
        plain.setVipCrm(false);
        server.getSetModule().setSet(plain);
        snackRecharge.setPay(20);
        snackRecharge.setPayFree(0);
        snackRecharge.setCredits(0);
        snackRecharge.setOpUuid("snack-recharge-3");
        assertTrue(members.submit(snackRecharge).isSuccess());
        RechargeRecord2 cancel = new RechargeRecord2();
        cancel.setMemberCardId(wang.getPid());
        RechargeRecord3 last = members.queryLastRecharge(cancel);
        assertEquals(20.0, last.getRechargeAmount(), 0.001);
        cancel.setRechargeId(last.getRechargeId());
        cancel.setOpUuid("snack-cancel-1");
        assertTrue(members.cancelLastRecharge(cancel).isSuccess());
        cancel.setOpUuid("snack-cancel-2");
        assertFalse(members.cancelLastRecharge(cancel).isSuccess());
        assertEquals(6200, members.queryCardArray(null, "13900003333", null, false, null).getDishes()[0].getMainBalance());
        // 反结账 (158/5) of B1 gives the 38 her card paid back (reverseAccount)
        bills.findNames(snackBill, "结错账");
        assertEquals(0, bills.getCount());
        assertEquals(10000, members.queryCardArray(null, "13900003333", null, false, null).getDishes()[0].getMainBalance());
        // settled again by 挂账 (76), once uploaded and reopened, the account's 挂账 is back on
        // the server (the cloud's change, 10006)
        File uploaded = new File(root, "cloud/orders.json");
        String owing = "\"creditid\": \"1\"";
        int owingBills = new String(Files.readAllBytes(uploaded.toPath()), StandardCharsets.UTF_8).split(owing, -1).length;
        OrderParams credit = new OrderParams();
        credit.setCreditId("GZ001");
        credit.setCreditPwd("123456");
        credit.setPays(new PayOrderItem[] {new PayOrderItem("6", 76.0)});
        assertEquals(snackBill, service.collectItems(snackBill, credit)[0]);
        assertEquals(76.0, server.getCreditModule().findById("GZ001").getRemain(), 0.001);
        for (long end = System.currentTimeMillis() + 60000L; new String(Files.readAllBytes(uploaded.toPath()), StandardCharsets.UTF_8)
                .split(owing, -1).length <= owingBills && System.currentTimeMillis() < end; ) {
            Thread.sleep(500);
        }
        bills.findNames(snackBill, "结错账");
        assertEquals(0, bills.getCount());
        await(() -> server.getCreditModule().findById("GZ001").getRemain() == 0);
        assertEquals(0.0, server.getCreditModule().findById("GZ001").getRemain(), 0.001);
        // 退卡 of a card opened with a deposit of 30 shows it (the member record, 160/65)
        snack.setTelephone("13900005555");
        snack.setMemberName("钱七");
        snack.setAddType(1);
        snack.setCardNum("600003");
        snack.setPwd("5555");
        snack.setDeposit(30);
        snack.setRechargeType(1); // 现金, as 添加会员 sends it
        snack.setOpUuid("snack-4");
        assertTrue(members.addVip(snack).isSuccess());
        await(() -> members.checkVipCards("600003", "5555") != null);
        MemberCard4 qian = members.checkVipCards("600003", "5555")[0];
        assertEquals(30.0, qian.getDeposit(), 0.001);
        assertEquals(30.0, members.queryCardInfo(qian.getPid()).getDeposit(), 0.001);
        // recharged with 160 and returned (160/47), the shift's 退卡余额 is the 160 given back (the
        // record holds the balance alone); a CRM shop's records hold balance and deposit together,
        // the deposit comes off: 钱七's reads 160 - 30, a CRM card's 退卡 of its deposit of 20 adds 0
        snackRecharge.setMemberCardId((int) qian.getPid());
        snackRecharge.setPay(160);
        snackRecharge.setOpUuid("snack-recharge-4");
        assertTrue(members.submit(snackRecharge).isSuccess());
        CardQuitInfo quit = new CardQuitInfo();
        quit.setMemberCardId((int) qian.getPid());
        quit.setQuitMoney(160);
        quit.setQuitDeposit(30);
        quit.setOpUuid("snack-quit-1");
        assertTrue(members.withdrawalVip(quit).isSuccess());
        assertEquals(160.0, service.loadDuty("", false, false, false).getVipDuty().getRefundMoney(), 0.001);
        snack.setCardNum("600004");
        snack.setDeposit(20);
        snack.setOpUuid("snack-5");
        assertTrue(members.addVip(snack).isSuccess());
        await(() -> members.checkVipCards("600004", "5555") != null);
        server.getSetModule().setSet(crm);
        RefundRecord crmQuit = new RefundRecord();
        crmQuit.setCardId(members.checkVipCards("600004", "5555")[0].getPid());
        crmQuit.setRefundDeposit(20);
        crmQuit.setOpUuid("crm-quit-1");
        assertTrue(members.withdrawalVip(crmQuit).isSuccess());
        assertEquals(130.0, service.loadDuty("", false, false, false).getVipDuty().getRefundMoney(), 0.001);
        server.getSetModule().setSet(plain);

        // A1's invoiced bill (176 above) goes up once (fillOpenInvoice): the cloud keeps it, and
        // the upload queue lets it go on the billid of the reply
        File invoiced = new File(root, "cloud/invoicedBills.json");
        await(() -> invoiced.isFile() && server.getCloudUploadModule().getTask(0).size() == 0);
        assertEquals(0, server.getCloudUploadModule().getTask(0).size());
        assertTrue(new String(Files.readAllBytes(invoiced.toPath()), StandardCharsets.UTF_8).contains(billId));
        // 会员流水's shop selector (160/227): the data file's shop, asked at the host the account's
        // domain names, which the JVM's HTTP proxy takes to the stand-in
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(cloud.port()));
        HotelInfo shops = new HotelInfo();
        shops.setHotelId(8801);
        shops.setOneself(true);
        try {
            assertEquals("示例餐厅", members.queryHotelInfos(shops)[0].getName());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }

        // a second server on the account (a device without MACs, known by its uuid) finds it held
        // by this one (status 2) and takes it by the code that the stand-in keeps in its store
        CardService cloudSession = server.getCloudModule().getSelected();
        try {
            OrderService2 second = cloudSession.getOrderService();
            Entity other = new Entity();
            other.setUuid("second-server");
            assertEquals(2, second.resolveEntity(other, true));
            assertEquals(200, second.getBindState(8801));
            assertEquals(200, second.bind(8801, authCode(root), other));
        } finally {
            server.getCloudModule().setSelected(cloudSession);
        }
        // this server, no longer bound, runs alone (单机, cloud state 3): the account's admin logging
        // in is told so (10304); logged in for 单机使用 (login type 1), he takes the account back by
        // the till's 解绑 (155/139, 141, 143): a wrong code is refused (1003), the right one binds
        // this server again and it leaves 单机
        await(() -> server.getRuntimeModule().getSettings().getState() == 3);
        ItemRecord alone = new ItemRecord();
        alone.setCategoryCode("127.0.0.1");
        alone.setSortOrder(PORT);
        alone.setName("demo");
        alone.setDescription("demo123");
        alone.setRemark("Java");
        LoginClient login = new LoginClient();
        login.listNames(alone, false);
        assertEquals(10304, login.getCount());
        alone.setPrice(1);
        login = new LoginClient();
        login.listNames(alone, false);
        assertEquals(0, login.getCount());
        assertEquals(200, login.getCount2());
        assertEquals(1003, login.indexOf("000000"));
        assertEquals(200, login.indexOf(authCode(root)));
        login.reset();
        await(() -> server.getRuntimeModule().getSettings().getState() != 3);
        assertNotEquals(3, server.getRuntimeModule().getSettings().getState());
    }

    /** The unbinding code the cloud stand-in keeps in its store in place of an SMS. */
    static String authCode(File root) throws java.io.IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(root, "cloud/authCode.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject().get("code").getAsString();
    }

    /** A take-out order's state as the server holds it (0: not there). */
    static int takeoutState(ModuleRegistry server, String id) {
        OutOrderInfo order = server.getOutOrderModule().getOrderByName(id);
        return order == null ? 0 : order.getState();
    }

    /** A kind the cloud stand-in keeps, as its file holds it ("" while there is none). */
    static String stored(File root, String kind) {
        try {
            File file = new File(root, "cloud/" + kind + ".json");
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Waits up to 30 s for what the cloud sends by the server's poll (its events, the uploads). */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000L; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(200);
        }
    }

    @Test
    public void aBackupRestoresTheShopsInfo() throws Exception {
        TillLink.startServer();
        ModuleRegistry server = TillLink.serverModules();
        ItemStore users = server.getEventFilter();
        users.setItemValue(users.findItem("root"), "backup-test");
        ApiBridge admin = new ApiBridge(TillLink.session(PORT, "root", "backup-test"));
        server.getSetModule().setPrintInfo(info("Backed up"));
        server.getDicModule().addItem(new Category2("热菜", "3", 0));
        VersionedObjectReader backup = admin.getLatest();
        server.getSetModule().setPrintInfo(info("Renamed"));
        server.getDicModule().updateItems(new Category2[0], true);
        // the restore dialog's 系统设置 (the settings and the shop's info, 6144) and 菜品 (1): the
        // dictionary comes back as its one record, with its dish category
        assertEquals(0, admin.countInRange(backup.getId(), 6144 | 1));
        assertEquals("Backed up", server.getSetModule().getRestaurantName());
        PrintRecord[] dictionary = server.getDicModule().getSnapshots().listAll();
        assertEquals(1, dictionary.length);
        assertEquals("热菜", dictionary[0].getCategories(3).get(0).getContent());
    }

    @Test
    public void aPrePaysBillMessageGivesItsMoneyInCentsAsAPaysDoes() {
        // 扫码点餐's pre-pay of 12.50 on a POS bill: the till's bill message (330) shows 12.50, as
        // for a pay of 12.50 (the message's money is in cents)
        PayOrderItem pay = new PayOrderItem(new PayItem2(), 12.5, 1);
        PayOrder3 prePay = new PayOrder3();
        prePay.onDeposit(pay.getMoney());
        assertEquals(1250, PrePayEventHandler.sumPayAmount(new PayOrderItem[] {pay}, null));
        assertEquals(1250, new PrePayEventHandler(null).sumPrePayAmount(new PayOrder3[] {prePay}));
    }

    static ItemRecord admin(String name, String password) {
        ItemRecord record = new ItemRecord();
        record.setName(name);
        record.setDescription(password);
        return record;
    }

    static LocalHotelInfo info(String name) {
        LocalHotelInfo info = new LocalHotelInfo();
        info.name = name;
        info.address = "1 Road";
        info.phone = "123";
        return info;
    }

    static OrderDetail2 line(Dish[] dishes, String name, float num) {
        for (Dish dish : dishes) {
            if (dish.getName().equals(name)) {
                OrderDetail2 line = new OrderDetail2();
                line.getFoodInfo().copyData(dish.getCommodity());
                line.setNum(num);
                return line;
            }
        }
        throw new AssertionError(name);
    }
}
