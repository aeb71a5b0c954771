/*
 * Declares the order and coupon calls as one interface with no throws clauses, so no
 * implementation can throw checked exceptions and callers get each outcome as a returned result
 * object.
 */
package unnamed;

/**
 * Calls to the order and coupon service. useCoupons and quoteOrderPreview take the same arguments.
 */
public interface OrderGateway {
	CloudUseCouponResult useCoupons(ServerOrder order, double amount, Coupon[] couponList);

	/**
	 * Takes a whole JSON request instead of typed arguments, as buildPaymentFromRequest does.
	 */
	CloudUseCouponResult useCrmCoupons(JsonObject2 requestJson);

	CloudUseCouponResult returnCoupons(long[] orderIds, long mergeId, String couponCode);

	CloudGetCouponResult loadProfile(String appKey, String merDataCode);

	SafeDataBean loadSettings(String appKey, String merchant);

	/**
	 * Orders are named by a merge id plus order ids, the same pair that returnCoupons takes.
	 */
	CloudGetCouponResult2 queryCoupons(long mergeId, long[] orderIds);

	CloudGetCouponResult2 buildPaymentFromRequest(JsonObject2 requestJson);

	CouponInfo fetchToken(String couponCode);

	CouponCodesRecord fetchSession(String memberCode, int pageNumber, String merchantCode);

	CloudUseCouponResult quoteOrderPreview(ServerOrder order, double amount, Coupon[] couponList);
}
