package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class DinnerFirstOrderTest {

    @Test
    public void aPaymentForOrderTenDoesNotPayOrderOne() {
        ServerOrder bill = new ServerOrder();
        bill.setBillId("B1");
        PayOrderItem payForTen = new PayOrderItem();
        payForTen.setOrderIds("B1_10");
        payForTen.setMoney(20.0);
        bill.setPays(new PayOrderItem[] { payForTen });
        OrderInfo5 orderOne = new OrderInfo5();
        orderOne.needMoney = "20.00";

        DinnerFirstOrder order = new DinnerFirstOrder();
        order.appendBillKey(bill, "1", orderOne);

        assertEquals("B1_1", order.paidKeys.toString());
    }

    @Test
    public void tenPaidDoesNotMatchAHundredDueForTheDiscount() {
        ServerOrder bill = new ServerOrder();
        bill.setBillId("B9");
        PayItem2 cash = new PayItem2();
        cash.setId("1");
        cash.setName("现金");
        PayOrderItem payTen = new PayOrderItem();
        payTen.setPayMethod(cash);
        payTen.setOrderIds("B9_0");
        payTen.setMoney(10.0);
        bill.setPays(new PayOrderItem[] { payTen });
        OrderInfo5 orderZero = new OrderInfo5();
        orderZero.wxId = "B9_0";
        orderZero.needMoney = "100.00";
        orderZero.receivedMoney = "100.00";
        orderZero.totalDiscount = "0";

        DinnerFirstOrder order = new DinnerFirstOrder();
        order.orders = new ArrayList<OrderInfo5>(Collections.singletonList(orderZero));
        order.pays = new ArrayList<PayInfo3>();
        order.buildPays(bill);

        assertEquals("10.00", order.pays.get(0).money);
        assertFalse(order.pays.get(0).canUseDiscount);
    }
}
