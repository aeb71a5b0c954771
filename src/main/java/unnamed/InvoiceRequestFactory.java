package unnamed;

/**
 * Builds the invoice requests that ElectronicInvoiceModule sends to the cloud from an order: every
 * request carries the invoice business type and the shop as customer. The invoice order of a bill
 * is the one stored on its invoice, else shopId_billId; a new invoice expires after
 * InvoiceInfo.expirationTime.
 */
public class InvoiceRequestFactory {

    public static InvoiceBaseRequest createBaseRequest(long shopId) {
        InvoiceBaseRequest request = new InvoiceBaseRequest();
        fillBase(request, shopId);
        return request;
    }

    /**
     * The goods lines already invoiced for the order, or an empty array when it has none.
     */
    public static InvoiceLine[] buildGoodsDetails(long shopId, ServerOrder serverOrder) {
        InvoiceInfo invoiceInfo = serverOrder.getInvoiceInfoBO();
        if (invoiceInfo == null || invoiceInfo.getInvoiceGoodDetails() == null) {
            return new InvoiceLine[0];
        }
        InvoiceGoodDetail[] goodDetails = invoiceInfo.getInvoiceGoodDetails();
        InvoiceLine[] lines = new InvoiceLine[goodDetails.length];
        for (int i = 0; i < goodDetails.length; i++) {
            InvoiceLine line = new InvoiceLine();
            line.setGoodsCode(goodDetails[i].getGoodsCode());
            line.setGoodsName(goodDetails[i].getGoodsName());
            line.setInvoiceLineType(goodDetails[i].getInvoiceLineType());
            line.setCount(goodDetails[i].getCount());
            line.unit = goodDetails[i].getUnit();
            line.setUnitPrice(goodDetails[i].getUnitPrice());
            line.setFee(goodDetails[i].getFee());
            lines[i] = line;
        }
        return lines;
    }

    /**
     * A new invoice of the bill with the one goods line the cashier chose.
     */
    public static GoodsOrderRequest createOrderRequest(InvoiceGoodDetail2 goodDetail, InvoiceLine[] details, long shopId) {
        GoodsOrderRequest request = new GoodsOrderRequest();
        fillBase(request, shopId);
        request.setOrderIds(new String[]{invoiceOrderId(shopId, goodDetail.getBillId(), null)});
        request.setGoodsDetails(new InvoiceLine[]{createGoodsLine(goodDetail, details)});
        request.setExpectedExpirationTime(Clock.now() + InvoiceInfo.expirationTime);
        return request;
    }

    /**
     * Renews the invoice URL of the order with the goods lines already invoiced.
     */
    public static GoodsExpiryInfo createExpiryInfo(long shopId, ServerOrder serverOrder, InvoiceLine[] details) {
        GoodsExpiryInfo info = new GoodsExpiryInfo();
        fillBase(info, shopId);
        info.setOrderIds(new String[]{invoiceOrderId(shopId, serverOrder.getBillId(), serverOrder.getInvoiceInfoBO())});
        info.setGoodsDetails(details);
        info.setExpectedExpirationTime(Clock.now() + InvoiceInfo.expirationTime);
        return info;
    }

    /**
     * Cancels the invoice of the order.
     */
    public static OrderIdsRequest createOrderIdsRequest(long shopId, ServerOrder serverOrder, InvoiceLine[] details) {
        OrderIdsRequest request = new OrderIdsRequest();
        fillBase(request, shopId);
        request.setOrderIds(new String[]{invoiceOrderId(shopId, serverOrder.getBillId(), serverOrder.getInvoiceInfoBO())});
        return request;
    }

    /**
     * Reissues the invoice of a reopened bill with the new fee of the goods line.
     */
    public static GoodsExpiryInfo createExpiryRequest(InvoiceGoodDetail2 goodDetail, InvoiceLine[] details, long shopId) {
        GoodsExpiryInfo info = new GoodsExpiryInfo();
        fillBase(info, shopId);
        info.setOrderIds(new String[]{invoiceOrderId(shopId, goodDetail.getBillId(), null)});
        info.setGoodsDetails(new InvoiceLine[]{createGoodsLine(goodDetail, details)});
        info.setExpectedExpirationTime(Clock.now() + InvoiceInfo.expirationTime);
        return info;
    }

    public static void fillBase(InvoiceBaseRequest request, long shopId) {
        request.setBizType(InvoiceInfo.bizType);
        request.setBizCustomerId(String.valueOf(shopId));
    }

    public static String invoiceOrderId(long shopId, String billId, InvoiceInfo invoiceInfo) {
        if (invoiceInfo != null && !TextUtils2.isNullOrEmpty(invoiceInfo.getInvoiceOrderId())) {
            return invoiceInfo.getInvoiceOrderId();
        }
        return shopId + "_" + billId;
    }

    /**
     * One line of the goods the cashier chose, for its fee; a goods code or name left empty is
     * taken from the line already invoiced.
     */
    public static InvoiceLine createGoodsLine(InvoiceGoodDetail2 goodDetail, InvoiceLine[] details) {
        InvoiceLine line = new InvoiceLine();
        line.setGoodsCode(goodDetail.getGoodsCode());
        line.setGoodsName(goodDetail.getGoodsName());
        if (details != null && details.length > 0) {
            if (TextUtils2.isNullOrEmpty(line.getGoodsCode())) {
                line.setGoodsCode(details[0].getGoodsCode());
            }
            if (TextUtils2.isNullOrEmpty(line.getGoodsName())) {
                line.setGoodsName(details[0].getGoodsName());
            }
        }
        line.setInvoiceLineType(0);
        line.setCount("1");
        line.unit = "";
        line.setUnitPrice(goodDetail.getFee());
        line.setFee(goodDetail.getFee());
        return line;
    }
}
