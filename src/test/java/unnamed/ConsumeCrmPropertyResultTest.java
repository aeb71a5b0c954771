package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ConsumeCrmPropertyResultTest {

    @Test
    public void paymentAmountsAreThePaymentsTotals() {
        ConsumePayment stored = new ConsumePayment();
        stored.paymentId = 7001;
        stored.setTotal(1250);
        ConsumePayment points = new ConsumePayment();
        points.paymentId = 7002;
        points.setTotal(300);
        ConsumeCrmPropertyResult result = new ConsumeCrmPropertyResult();
        result.payments = new ConsumePayment[] {stored, points};
        assertArrayEquals(new long[] {1250, 300}, result.getPaymentAmounts());
    }
}
