package unnamed;

import static org.junit.Assert.assertEquals;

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
}
