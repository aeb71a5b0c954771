package com.px.order;

import static org.junit.Assert.assertEquals;

import com.px.calc.MoneyTool;
import com.px.calc.check.LongOrderSheetData;
import com.px.pay.PayMethod;

import org.junit.Test;

import java.lang.reflect.Proxy;

import unnamed.DailySheetTotaler;
import unnamed.ModuleRegistry;
import unnamed.MoneyUtils;
import unnamed.PayItem2;
import unnamed.PayModule;
import unnamed.PayOrderItem;

/** How much of a payment the daily sheets count as money really received. */
public class PayRealCalcTest {

    private static PayMethod method(int rtype, float price, float value) {
        PayMethod pm = new PayMethod();
        pm.setType(rtype << 1);
        pm.setPrice(price);
        pm.setValue(value);
        return pm;
    }

    @Test
    public void aBillsCouponsWithoutCountGiveTheDailySheetTheirOwnRealPartAndDiscount() {
        // two 50 coupons, no count, cost 80 on a face value of 100: 80 real, 20 discount
        ServerOrder order = new ServerOrder();
        PayMethod coupon = method(2, 80, 100);
        order.setPays(new Pay[] {new Pay(coupon, 50f, 0), new Pay(coupon, 50f, 0)});
        LongOrderSheetData data = new LongOrderSheetData();
        order.addOrderSheet(PayRealCalc.getDefault(), data, null);
        assertEquals(MoneyTool.toMoney(80), data.getCouponReal());
        assertEquals(MoneyTool.toMoney(20), data.getCouponDiscount());
    }

    @Test
    public void splitsCouponsGrouponsAndNoIncomeMethodsFromCash() {
        PayRealCalc calc = PayRealCalc.getDefault();
        PayMethod coupon = method(2, 8, 10);
        assertEquals(24, calc.getRealPayMoney(coupon, 30, 3), 1e-9);
        assertEquals(6, calc.getNotRealPayMoney(coupon, 30, 3), 1e-9);

        PayMethod groupon = method(3, 80, 100);
        assertEquals(40, calc.getRealPayMoney(groupon, 50, 0), 1e-9);
        assertEquals(10, calc.getNotRealPayMoney(groupon, 50, 0), 1e-9);
        assertEquals(0, calc.getRealPayMoney(method(3, 0, 0), 50, 0), 1e-9);

        PayMethod redPacket = method(9, 0, 0);
        assertEquals(0, calc.getRealPayMoney(redPacket, 20, 1), 1e-9);
        assertEquals(20, calc.getNotRealPayMoney(redPacket, 20, 1), 1e-9);

        Pay[] pays = {new Pay(method(0, 0, 0), 12.5f, 1), new Pay(coupon, 30f, 3), null};
        assertEquals(36.5, calc.getRealPayMoney(pays), 1e-9);
        assertEquals(6, calc.getNotRealPayMoney(pays), 1e-9);
    }

    @Test
    public void theDailySheetsCouponExcessCountsEveryCouponOfABill() {
        // two groupon coupons on one bill, each bought for 80 on a face value of 100: 40 excess
        final PayItem2 groupon = new PayItem2();
        groupon.type = 3 << 1;
        groupon.setPrice(80);
        groupon.setValue(100);
        ModuleRegistry registry = new ModuleRegistry("");
        ((PayModule.Delegate) registry.getPayModule()).delegate = (PayModule) Proxy.newProxyInstance(
            PayModule.class.getClassLoader(), new Class<?>[] {PayModule.class},
            (proxy, method, args) -> "findPayMethodByRecord".equals(method.getName()) ? groupon : null);
        unnamed.ServerOrder order = new unnamed.ServerOrder();
        order.setPays(new PayOrderItem[] {new PayOrderItem(groupon, 100.0), new PayOrderItem(groupon, 100.0)});
        DailySheetTotaler sheet = new DailySheetTotaler(registry, 0, Long.MAX_VALUE, null, null, 0);
        sheet.processOrder(order);
        assertEquals(40, sheet.spare, 1e-6);
    }

    @Test
    public void aGrouponOverflowComesOffTheLongDailySheetsCouponDiscountInMoneyUnits() {
        // a 100 coupon (no cost) on a bill whose coupons overflowed the due amount by 20:
        // the long-unit sheet counts 80 of coupon discount
        PayItem2 coupon = new PayItem2();
        coupon.type = 2 << 1;
        unnamed.ServerOrder order = new unnamed.ServerOrder();
        order.setPays(new PayOrderItem[] {new PayOrderItem(coupon, 100.0)});
        order.setOverFlowGroupon(20f);
        unnamed.OrderMoney sheet = new unnamed.OrderMoney();
        order.addOrderSheet(new unnamed.PayCalculator(), sheet, null);
        assertEquals(MoneyUtils.toRoundedUnits(80), sheet.couponDiscount);
    }
}
