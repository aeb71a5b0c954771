package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A cloud payment record in its binary form. */
public class PayOrderInfoTest {

    @Test
    public void theSubTypeComesBackFromTheBinaryForm() throws Exception {
        PayOrderInfo info = new PayOrderInfo();
        info.tradeSerialNo = "S1";
        info.subType = "wx_jsapi";
        ByteBuffer2 out = ByteBuffer2.obtain();
        Saveable2.writeSaveable(out, info);
        PayOrderInfo back = PayOrderInfo.DEFAULT.readCheckObject(new ByteBuffer2(out.toByteArray()));
        assertEquals("S1", back.getTradeSerialNo());
        assertEquals("wx_jsapi", back.getSubType());
    }
}
