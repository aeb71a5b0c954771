/*
 * Builds InvoiceInfo requests from either a GoodsOrderRequest or a GoodsExpiryInfo, filling the
 * same fields from each. Those fields are the code URL from UrlConfig, the expected expiration
 * time, the invoice type, the first order id and the goods details. Goods lines are copied field
 * by field into InvoiceGoodDetail objects.
 */
package unnamed;

import com.px.order.invoice.common.InvoiceType;

public class InvoiceRequestBuilder {

    public static InvoiceInfo buildCodeInvoice(GoodsOrderRequest goodsOrderRequest, UrlConfig urlConfig, InvoiceType invoiceType) {
        InvoiceInfo invoiceInfo = new InvoiceInfo();
        invoiceInfo.setCodeUrl(urlConfig.getUrl());
        invoiceInfo.setExpectedExpirationTime(goodsOrderRequest.getExpectedExpirationTime());
        invoiceInfo.setInvoiceGoodDetails(convertGoodsArray(goodsOrderRequest.getGoodsDetails()));
        invoiceInfo.setInvoiceType(invoiceType.getType());
        // Only the first order id is used; a null or empty id array leaves the invoice order id
        // unset.
        if (goodsOrderRequest.getOrderIds() != null && goodsOrderRequest.getOrderIds().length >= 1) {
            invoiceInfo.setInvoiceOrderId(goodsOrderRequest.getOrderIds()[0]);
        }
        return invoiceInfo;
    }

    public static InvoiceInfo buildOrderInvoice(GoodsExpiryInfo goodsExpiryInfo, UrlConfig urlConfig, InvoiceType invoiceType) {
        InvoiceInfo invoiceInfo = new InvoiceInfo();
        // Same first-id rule as buildCodeInvoice.
        if (goodsExpiryInfo.getOrderIds() != null && goodsExpiryInfo.getOrderIds().length >= 1) {
            invoiceInfo.setInvoiceOrderId(goodsExpiryInfo.getOrderIds()[0]);
        }
        invoiceInfo.setCodeUrl(urlConfig.getUrl());
        invoiceInfo.setExpectedExpirationTime(goodsExpiryInfo.getExpectedExpirationTime());
        invoiceInfo.setInvoiceGoodDetails(convertGoodsArray(goodsExpiryInfo.getGoodsDetails()));
        invoiceInfo.setInvoiceType(invoiceType.getType());
        return invoiceInfo;
    }

    /**
     * The result has the same length and order as the input; an empty array gives an empty result,
     * and a null array throws NullPointerException on its length.
     */
    public static InvoiceGoodDetail[] convertGoodsArray(InvoiceLine[] goodsInfoArray) {
        InvoiceGoodDetail[] invoiceGoodDetails = new InvoiceGoodDetail[goodsInfoArray.length];
        for (int i = 0; i < goodsInfoArray.length; i++) {
            invoiceGoodDetails[i] = convertGoods(goodsInfoArray[i]);
        }
        return invoiceGoodDetails;
    }

    /**
     * Copies name, code, line type, count, unit, unit price and fee directly.
     */
    public static InvoiceGoodDetail convertGoods(InvoiceLine goodsInfo) {
        InvoiceGoodDetail invoiceGoodDetail = new InvoiceGoodDetail();
        invoiceGoodDetail.setGoodsName(goodsInfo.getGoodsName());
        invoiceGoodDetail.setGoodsCode(goodsInfo.getGoodsCode());
        invoiceGoodDetail.setInvoiceLineType(goodsInfo.getInvoiceLineType());
        invoiceGoodDetail.setCount(goodsInfo.getCount());
        invoiceGoodDetail.setUnit(goodsInfo.getUnit());
        invoiceGoodDetail.setUnitPrice(goodsInfo.getUnitPrice());
        invoiceGoodDetail.setFee(goodsInfo.getFee());
        return invoiceGoodDetail;
    }
}
