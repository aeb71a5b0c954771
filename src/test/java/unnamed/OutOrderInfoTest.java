package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A take-out order in the cloud's JSON form, amounts in cents. */
public class OutOrderInfoTest {

    @Test
    public void anOrderWrittenToJsonReadsBackItsAmounts() {
        OutOrderInfo order = new OutOrderInfo();
        order.setOrderId("91001");
        order.setShippingFee(5.5f);
        order.setOriginAmount(38.25);
        order.payAmount = 43.75;
        OutOrderInfo back = new OutOrderInfo();
        back.read(order.write(new JsonObject2()));
        assertEquals("91001", back.getOrderId());
        assertEquals(5.5f, back.getShippingFee(), 0f);
        assertEquals(38.25, back.getOriginAmount(), 0);
        assertEquals(43.75, back.getPayAmount(), 0);
    }
}
