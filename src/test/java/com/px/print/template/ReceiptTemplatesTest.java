package com.px.print.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;
import com.px.print.domain.Printer;
import com.px.print.domain.Receipt;
import com.px.print.manager.bo.PrintBO;
import com.px.print.processor.impl.OrderProcessor;
import com.px.print.processor.impl.TakeoutProcessor;
import com.px.print.template.bo.Food;
import com.sankuai.sjst.print.receipt.ReceiptManager;

import unnamed.BillSummary;
import unnamed.CloudDailyReportTemplateStrategy;
import unnamed.CreditTemplateBuilder;
import unnamed.Duty;
import unnamed.DutyInfo;
import unnamed.FoodItem2;
import unnamed.FoodItem6;
import unnamed.FoodSalesTemplate;
import unnamed.ModuleRegistry;
import unnamed.OrderDetail2;
import unnamed.OrderRecord3;
import unnamed.OrderSummary;
import unnamed.OutOrderInfo;
import unnamed.PaymentInfo;
import unnamed.PrintOrderBuilder;
import unnamed.PrintTimeFrame;
import unnamed.ReportPeriodStrategy;
import unnamed.SwitchDutyTemplateStrategy;
import unnamed.TakeoutTemplateBuilder;
import unnamed.User;

/** The shipped receipt templates print what the program's template sources fill for them. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTemplatesTest {

    static String fill(String receipt, int paper, Object data) {
        if (ReceiptManager.documents.isEmpty()) {
            ReceiptManager.loadDocument(Receipt.getDocumentQueryer());
            ReceiptManager.loadSetting(null);
        }
        return ReceiptManager.getInstance().fillTemplate(receipt, paper, data);
    }

    @Test
    public void eachDishLinePrintsItsMarksAfterItsName() {
        // option bits: 4 given, 8 returned, 1 held (等叫), 0x2000 called up (叫起)
        String[] names = {"可乐", "米饭", "鱼", "鸡"};
        int[] options = {4, 8, 1, 0x2000};
        OrderTemplate order = new OrderTemplate();
        order.foods = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            OrderDetail2 line = new OrderDetail2();
            line.setName(names[i]);
            line.setOption(options[i]);
            Food food = new Food();
            PrintOrderBuilder.fillCommonFoodInfo(line, food, false);
            order.foods.add(food);
        }
        String marks = "(?s).*可乐\\(赠\\).*米饭\\(退\\).*鱼\\(等叫\\).*鸡\\(叫起\\).*";
        for (String receipt : new String[] {"order_pay", "order_prepay", "order_add_merge", "order_serving_split"}) {
            String printed = fill(receipt, 80, order);
            assertTrue(printed, printed.matches(marks));
        }
    }

    @Test
    public void twoEqualDishLinesWithOwnUuidsMergeInASet() {
        Food a = new Food();
        a.setId("1");
        a.setUuid("u1");
        Food b = new Food();
        b.setId("1");
        b.setUuid("u2");
        assertTrue(a.equals(b));
        assertEquals(1, new HashSet<>(List.of(a, b)).size());
    }

    @Test
    public void aReturnedDishPrintsInItsOwnSectionBelowTheSummedDishes() {
        // option bit 8: returned
        for (ReceiptType type : new ReceiptType[] {ReceiptType.ORDER_PAY, ReceiptType.ORDER_PREPAY, ReceiptType.ORDER_CUSTOMER}) {
            OrderTemplate order = new OrderTemplate();
            order.foods = new ArrayList<>();
            for (String name : new String[] {"啤酒", "米饭"}) {
                OrderDetail2 line = new OrderDetail2();
                line.setName(name);
                line.setOption(name.equals("啤酒") ? 8 : 0);
                Food food = new Food();
                PrintOrderBuilder.fillCommonFoodInfo(line, food, false);
                order.foods.add(food);
            }
            new OrderProcessor().archive(new PrintContext(0, null, PrintType.OREDER, "1"), type, new PrintBO(new Printer()),
                new ArrayList<>(List.of(order)));
            String printed = fill(type.name().toLowerCase(), 80, order);
            assertTrue(printed, printed.matches("(?s)((?!啤酒).)*米饭((?!啤酒).)*已退.*啤酒\\(退\\).*"));
        }
    }

    @Test
    public void eachReportPrintsWhatItsSourceFillsTheDishSalesItsCategoriesDishes() {
        OrderRecord3 record = new OrderRecord3();
        String[][] rows = {{"热菜", "鱼香肉丝"}, {"主食", "米饭"}, {"热菜", "宫保鸡丁"}};
        record.items = new PaymentInfo[rows.length];
        for (int i = 0; i < rows.length; i++) {
            record.items[i] = new PaymentInfo();
            record.items[i].setName(rows[i][0]);
            record.items[i].setCode(rows[i][1]);
            record.items[i].setRate(i + 1);
            record.items[i].setNeedMoney(1000 * (i + 1));
            record.items[i].setAmount(900 * (i + 1));
        }
        record.setAmount(6);
        record.setOrderId(6000);
        String printed = fill("report_food", 80, new FoodSalesTemplate(true, record, null).getTemplate());
        assertTrue(printed, printed.matches("(?s).*堂食菜品销售表.*热菜.*>4<.*>40<.*>36<.*鱼香肉丝.*>1<.*>10<.*>9<.*宫保鸡丁.*>3<.*>30<.*>27<"
            + ".*主食.*米饭.*>2<.*>20<.*>18<.*销售数量：6.*应收：60.*实收：54.*"));
        printed = fill("report_food", 80, new FoodSalesTemplate(false, record, null).getTemplate());
        assertTrue(printed, printed.contains("外卖菜品销售表"));
        // the daily report's pay rows and sensitive operations, the period report's own titles
        printed = fill("report_daily", 80, new CloudDailyReportTemplateStrategy(null, null, null, true, null).getTemplate());
        assertTrue(printed, printed.matches("(?s).*堂食营业实收.*现金.*微信.*退菜.*0单.*会员增长.*"));
        // a take-out period row: its 营业额 where the report's print writes it (paidMoney), its 结算 (balance)
        OrderSummary row = new OrderSummary();
        row.setOrderNo("午餐");
        row.setOrderCount(2);
        row.setPaidMoney(9000);
        row.setBalance(8000);
        PrintTimeFrame periods = new PrintTimeFrame();
        periods.setFrames(new OrderSummary[] {row});
        printed = fill("report_period", 80, new ReportPeriodStrategy(periods, true, true, null).getTemplate());
        assertTrue(printed, printed.matches("(?s).*外卖餐时段营业统计表.*时段.*有效订单数.*营业额.*结算.*午餐.*>2<.*>90<.*>80<.*"));
    }

    @Test
    public void theHandOverSheetPrintsTheSectionsItsSourceFillsAndNotTheEmptyOnes() {
        // the shift's 退菜 rows end with their sum row, which the source skips; no 赠菜 rows; its
        // 应收 before discounts and its 挂账 money in fen, as the Shift page shows them
        FoodItem2 fish = new FoodItem2();
        fish.setFoodName("鲈鱼");
        fish.setNum(1);
        fish.setNeed(58);
        DutyInfo info = new DutyInfo();
        info.setFoodCancel(new FoodItem2[] {fish, new FoodItem2()});
        info.setOldNeedMoney(122);
        info.setOnaccountMoney(3200);
        Duty duty = new Duty();
        duty.setDutyInfo(info);
        String printed = fill("duty", 80, new SwitchDutyTemplateStrategy(new User(), duty, false, new DutyTemplate(), null).getTemplate());
        assertTrue(printed, printed.matches("(?s).*堂食应收金额：122<.*挂账金额：32<.*退菜名称.*鲈鱼.*>1<.*>58<.*退菜合计.*") && !printed.contains("赠菜"));
    }

    @Test
    public void theTakeoutTicketPrintsItsPayTypeItsFeesWhenSetAndItsReprintMark() {
        OutOrderInfo order = new OutOrderInfo();
        order.setOrderDetails(new FoodItem6[0]);
        order.setOnlinePaid(1);
        String printed = fill("takeout", 80, new TakeoutTemplateBuilder(order, new ModuleRegistry("")).build());
        assertTrue(printed, printed.contains("货到付款") && !printed.contains("配送费") && !printed.contains("餐盒费") && !printed.contains("补"));
        order.setShippingFee(5);
        order.setPackageFee(2);
        order.incrementRePrintCount();
        printed = fill("takeout", 80, new TakeoutTemplateBuilder(order, new ModuleRegistry("")).build());
        assertTrue(printed, printed.matches("(?s).*\\(补1\\).*配送费：5.*餐盒费：2.*"));
    }

    @Test
    public void theTakeoutTicketPrintsItsBagsGiftReceiveTimeAndPaidMoneyUnderItsLabel() {
        OutOrderInfo order = new OutOrderInfo();
        String[][] lines = {{"宫保鸡丁", "2号口袋"}, {"啤酒", "1号口袋"}};
        order.setOrderDetails(new FoodItem6[lines.length]);
        for (int i = 0; i < lines.length; i++) {
            order.getOrderDetails()[i] = new FoodItem6();
            order.getOrderDetails()[i].setFoodName(lines[i][0]);
            order.getOrderDetails()[i].cartName = lines[i][1];
        }
        order.setOnlinePaid(2);
        order.payAmount = 43;
        order.setOrderConfirmTime(1700000000000L);
        order.setActivity("可乐一瓶");
        TakeoutTemplate t = new TakeoutTemplateBuilder(order, new ModuleRegistry("")).build();
        new TakeoutProcessor().archive(new PrintContext(0, null, PrintType.TAKEOUT, "1"), ReceiptType.TAKEOUT,
            new PrintBO(new Printer()), new ArrayList<>(List.of(t)));
        String printed = fill("takeout", 80, t);
        assertTrue(printed, printed.matches("(?s).*接单时间：.*1号口袋.*啤酒.*2号口袋.*宫保鸡丁.*已在线支付：43.*赠品：可乐一瓶.*"));
    }

    @Test
    public void theCreditRepaySlipPrintsItsAmountsToTheCent() {
        // 10033: a repayment (还款), its amounts in yuan as the cloud sends them
        BillSummary summary = new BillSummary();
        summary.setType(10033);
        summary.setOperationTime("2026-12-18 12:00:00");
        summary.setStrikeMoney(0.29);
        summary.setReceiveMoney(0.29);
        summary.setBalance(1.15);
        summary.setDataList(new String[][] {{"A001", "0.57"}});
        String printed = fill("credit_repay", 80, CreditTemplateBuilder.buildRepayTemplate(summary));
        assertTrue(printed, printed.matches("(?s).*还款金额：0.29<.*实付：0.29.*剩余挂账：1.15<.*A001.*>0.57<.*"));
    }
}
