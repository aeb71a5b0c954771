package unnamed;

/**
 * Lookups keyed by request objects; urlFor is overloaded on the argument type.
 */
public interface ItemResolver {
	InvoiceBaseResp invoices(OrderIdsRequest request);

	CompanyTaxInfo companyTaxInfo(InvoiceBaseRequest request);

	StatusRecord status(InvoiceBaseRequest request);

	UrlConfig urlFor(GoodsExpiryInfo info);

	UrlConfig urlFor(GoodsOrderRequest request);
}
