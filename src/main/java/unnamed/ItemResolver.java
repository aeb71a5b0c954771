/*
 * Declares five calls, each taking one request object and returning one response object; two of
 * them return UrlConfig.
 */
package unnamed;

public interface ItemResolver {
	InvoiceBaseResp cancelInvoiceRequest(OrderIdsRequest request);

	CompanyTaxInfo queryTaxInfo(InvoiceBaseRequest request);

	StatusRecord queryInvoiceStatus(InvoiceBaseRequest request);

	UrlConfig requestOrderInvoice(GoodsExpiryInfo info);

	UrlConfig requestCodeInvoice(GoodsOrderRequest request);
}
