package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A member card payment request in its JSON form. */
public class PayRequestTest {

    @Test
    public void thePaysHotelAndOperatorComeBackFromTheJsonThatWriteMakes() {
        PayOrderItem pay = new PayOrderItem();
        pay.payMethodId = "3";
        pay.setMoney(12.5);
        PayRequest request = new PayRequest();
        request.setBillId("B1");
        request.setTxNo("T1");
        request.setPays(new PayOrderItem[] {pay});
        request.setHotelId(7000000001L);
        request.setOperatorId(42L);

        PayRequest back = new PayRequest().readObject(JsonObject2.parse(Saveable2.toJson(request).toString()));
        assertEquals("B1", back.getBillId());
        assertEquals(1, back.pays.length);
        assertEquals("3", back.pays[0].payMethodId);
        assertEquals(12.5, back.pays[0].getMoney(), 0.0);
        assertEquals(7000000001L, back.hotelId);
        assertEquals(42L, back.operatorId);
    }
}
