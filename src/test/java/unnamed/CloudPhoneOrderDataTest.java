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
}
