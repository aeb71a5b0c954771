package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** The member-card part of the cloud day sheet: pay statistics grouped into its five rows. */
public class PayDetailStatsTest {

    private static PayDetailStats stat(int payType, long depositAssetAmt) {
        PayDetailStats stat = new PayDetailStats();
        stat.payType = payType;
        stat.depositAssetAmtTotal = depositAssetAmt;
        return stat;
    }

    @Test
    public void groupsByPayTypeSlotsFillsEmptySlotsAndAppendsTheTotal() {
        PayDetailStats card = stat(1, 150000);
        PaySubDetail sub = new PaySubDetail();
        sub.payTypeName = "储值卡";
        sub.depositAssetAmt = 50000;
        card.paySubDetails = new PaySubDetail[]{sub};
        PayDetailStats[] stats = {card, stat(6, 200), stat(0, 123456), stat(-1, 999)};

        List<PaymentSummary> rows = PayDetailStats.collectDetails(stats, true);
        assertEquals(7, rows.size());
        assertEquals("现金", rows.get(0).typeName);
        assertEquals("1,234.56", rows.get(0).totalAmount);
        assertEquals("微信", rows.get(1).typeName);
        assertEquals("2.00", rows.get(1).totalAmount);
        assertEquals("支付宝", rows.get(2).typeName);
        assertEquals("0.00", rows.get(2).totalAmount);
        assertFalse(rows.get(2).hasData);
        assertEquals("银行卡支付", rows.get(4).typeName);
        assertEquals("1,500.00", rows.get(4).totalAmount);
        assertEquals("储值卡", rows.get(5).typeName);
        assertEquals("500.00", rows.get(5).totalAmount);
        assertTrue(rows.get(5).hasData);
        assertEquals(-1, rows.get(6).typeIndex);
        assertEquals("9.99", rows.get(6).totalAmount);

        assertEquals(6, PayDetailStats.collectDetails(stats, false).size());
    }

    @Test
    public void aNullStatIsSkippedAndTheOthersStillFillTheirRows() {
        PayDetailStats[] stats = {stat(0, 10000), null, stat(6, 200)};

        List<PaymentSummary> rows = PayDetailStats.collectDetails(stats, false);
        assertEquals(5, rows.size());
        assertEquals("100.00", rows.get(0).totalAmount);
        assertEquals("2.00", rows.get(1).totalAmount);
    }
}
