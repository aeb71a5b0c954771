package com.px.calc.groupon;

import static org.junit.Assert.assertEquals;

import com.chen.util.LongCalc;
import com.px.groupon.calc.ICGroupon;
import com.px.order.Pay;
import com.px.pay.GrouponInfo;
import com.px.pay.PayMethod;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Checked groupons split over a bill's foods, the rest booked on the service charge. */
public class GrouponCalcTest {

    private static Pay coupon(String name, float value, int count, String foodId, String... excluded) {
        PayMethod pm = new PayMethod();
        pm.setName(name);
        pm.setType(2 << 1);
        pm.setValue(value);
        GrouponInfo info = new GrouponInfo();
        if (foodId != null) {
            info.setType(1);
            info.setFoodId(foodId);
        }
        info.setExcludeFoodIds(excluded);
        pm.setGrouponInfo(info);
        return new Pay(pm, value * count, count);
    }

    private static CalcFood find(CalcFood[] foods, String id) {
        for (CalcFood food : foods) {
            if (food != null && id.equals(food.getId())) {
                return food;
            }
        }
        return null;
    }

    @Test
    public void moneyCouponPaysTheFoodsItMayThenTheServiceCharge() {
        long rice = LongCalc.doubleToLong(30);
        long wine = LongCalc.doubleToLong(50);
        ICFood[] foods = {new SimpleFood("rice", rice, 1, rice, null), new SimpleFood("wine", wine, 1, wine, null)};
        List<ICGroupon> groupons = new ArrayList<>();
        groupons.add(coupon("代金券", 40, 1, null, "wine"));
        GrouponCalc calc = new GrouponCalc(foods, groupons);
        calc.setServiceCharge(LongCalc.doubleToLong(5), null);

        assertEquals(rice, calc.calcMaxUse(groupons.get(0)));
        CalcFood[] result = calc.allocate();
        assertEquals(rice, find(result, "rice").getUsedMoney());
        assertEquals(0, find(result, "wine").getUsedMoney());
        assertEquals(LongCalc.doubleToLong(5), find(result, "服务费").getUsedMoney());

        groupons.add(coupon("酒水券", 50, 1, "wine"));
        calc.setCheckedGroupons(groupons);
        result = calc.allocate();
        assertEquals(wine, find(result, "wine").getUsedMoney());
        assertEquals(rice, find(result, "rice").getUsedMoney());
    }

    @Test
    public void aFoodCouponForOnePortionUsesThatPortionsMoney() {
        long fish = LongCalc.doubleToLong(40);
        ICFood[] foods = {new SimpleFood("fish", fish, 20000, fish * 2, null)};
        List<ICGroupon> groupons = new ArrayList<>();
        Pay coupon = coupon("鱼券", 40, 1, "fish");
        coupon.getPm().getGrouponInfo().setType(2);
        groupons.add(coupon);
        CalcFood[] result = new GrouponCalc(foods, groupons).allocate();
        assertEquals(fish, find(result, "fish").getUsedMoney());
    }

    @Test
    public void aMemberFoodCouponSpillingIntoPartOfTheNextLineCountsEachPortionTaken() {
        // 2.43: a net-price (CRM) food coupon for 3 portions takes the 50 line whole and 2 of the
        // 3 portions of the 30 line: 50 + 2 * 30 = 110
        unnamed.CalcFood food = new unnamed.CalcFood("f", 500000);
        food.insertFood(new unnamed.SimpleFood("a", 500000, 10000, 500000, null, "", 0));
        food.insertFood(new unnamed.SimpleFood("b", 300000, 30000, 900000, null, "", 0));
        unnamed.PayMethodItem2 coupon = new unnamed.PayMethodItem2();
        coupon.payMethod = new unnamed.PaymentRecord();
        coupon.payMethod.typeFlags = 2 << 1;
        coupon.payMethod.memo = "CRM";
        coupon.num = 3;
        food.settle(coupon, null, null);
        assertEquals(1100000, food.getGrouponUses().get(0).getUseMoney());
        assertEquals(1100000, food.getUsedMoney());
    }
}
