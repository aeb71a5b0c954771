package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A phone order's invoice as the order detail dialog shows it (发票：). */
public class CloudPhoneOrderDataTest {

    @Test
    public void aCompanyInvoiceShowsItsTitle() {
        WebOrder order = new WebOrder();
        order.invoiceType = "0";
        order.invoiceTitle = "Acme Ltd";
        assertEquals("(单位)Acme Ltd", new CloudPhoneOrderData(null, order).getInvoiceLabel());
    }

    @Test
    public void aPhoneOrderOf0_29KeepsItsTwentyNineCents() {
        H5Order phoneOrder = new H5Order();
        phoneOrder.totalAmt = 0.29d;
        assertEquals(29L, WebOrder.fromPhoneOrder(phoneOrder).getTotalAmt());
    }

    @Test
    public void anOpenedPhoneOrderKeepsItsOwnWebOrderId() {
        WebOrder order = new WebOrder();
        order.webOrderId = "W2";
        order.mainWebId = "W1";
        ServerOrder opened = WebOrder.toOrderInfo(order);
        assertEquals("W2", opened.getWebOrderId());
        assertEquals("W1", opened.getMainWebId());
    }
}
