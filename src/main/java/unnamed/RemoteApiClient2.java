package unnamed;

/**
 * Maps each data-source call to a remote request on the shared session, sending 156 and an
 * operation number followed by the call's arguments. Single-object results come from the first
 * string of the reply, decoded with readBase64 at session.getVersion(). List results go through
 * decodeBuffer and readArray, while counts and inserts return the session's error code. Object
 * lookups give null when the reply is null or empty.
 */
public class RemoteApiClient2 extends AbstractServiceClient implements ServiceDataSource {

	public RemoteApiClient2(ClientSession s) {
		super(s);
	}

	/**
	 * Requests the range start to end with a trailing constant 2, then decodes all returned
	 * strings as one buffer into PayItem2 items.
	 */
	public PayItem2[] listRange(int start, int end) {
		// In every direct session call, the leading number is one above the number that follows
		// 156.
		String[] data = session.requestArray(8,
				new Object[] { Integer.valueOf(156), Integer.valueOf(7), Integer.valueOf(start), Integer.valueOf(end),
						Integer.valueOf(2) });
		return PayItem2.EMPTY.readArray(decodeBuffer(data), session.getVersion());
	}

	public TradeResult findItemBy(String key, int method, String val) {
		// Only data[0] is read; any further strings in the reply are ignored.
		String[] data = session.requestArray(64, new Object[]{ 156, 63, key, method, val });
		if ((data != null && data.length > 0)) {
			return TradeResult.PROTOTYPE.readBase64(data[0], session.getVersion());
		}
		return null;
	}

	public int countMatching(String key, String val) {
		// Returns the session's error code rather than decoded data.
		return session.requestErrorCode(50, 156, 49, key, val);
	}

	public CloudPayResult[] listByKey(String shop) {
		String[] data = session.requestArray(16, new Object[] { 156, 15, shop });
		return CloudPayResult.PROTOTYPE.readArray(decodeBuffer(data), session.getVersion());
	}

	public CloudGetCouponResult loadConfig(String key, String id) {
		String[] data = session.requestArray(26, new Object[] { 156, 25, key, id });
		if ((data != null) && (data.length > 0)) {
			return CloudGetCouponResult.INSTANCE.readBase64(data[0], session.getVersion());
		}
		return null;
	}

	public CloudGetCouponResult2 loadDetail(String couponId, String couponCode, String openkey, String appId) {
		String[] data = session.requestArray(42,
				new Object[] { 156, 41, couponId, couponCode, openkey, appId });
		if ((data != null) && (data.length > 0)) {
			return CloudGetCouponResult2.INSTANCE.readBase64(data[0], session.getVersion());
		}
		return null;
	}

	/**
	 * Raises the read timeout to 115000 for this request only, then restores the previous value so
	 * later calls on the session keep their own timeout.
	 */
	public KickbackPayResult findRecordFiltered(int status, String shop, String order, boolean deleted, String start,
			String end) {
		int prevTimeout = session.getConnection().getReadTimeout();
		session.setReadTimeout(115000);
		String[] data = session.requestArray(28,
				new Object[] { 156, 27, status, shop, order, Boolean.valueOf(deleted), start, end });
		session.setReadTimeout(prevTimeout);
		if ((data != null) && (data.length > 0)) {
			return KickbackPayResult.instance.readBase64(data[0], session.getVersion());
		}
		return null;
	}

	/**
	 * Same timeout handling as findRecordFiltered, for a lookup by source, remote key and id.
	 */
	public KickbackPayResult findRecord(int source, String remoteKey, String id) {
		int prevTimeout = session.getConnection().getReadTimeout();

		session.setReadTimeout(115000);
		String[] data = session.requestArray(62, new Object[] { 156, 61, source, remoteKey, id });
		session.setReadTimeout(prevTimeout);
		if ((data != null) && (data.length > 0)) {
			return KickbackPayResult.instance.readBase64(data[0], session.getVersion());
		}
		return null;
	}

	public int insertItems(String key, PayOrderItem[] data) {
		// The whole array is serialised at the session version into one string and sent as a
		// single argument.
		String batchData = Saveable2.saveableArrayToString(data, this.session.getVersion());
		return session.requestErrorCode(30, 156, 29, key, batchData);
	}

	/**
	 * Decodes the reply to raw bytes and reads an AppRequest from them; a null byte result gives
	 * null.
	 */
	public AppRequest createQuery() {
		String[] data = session.requestArray(32, new Object[] { 156, 31 });
		byte[] binary = decodeBytes(data);
		if (binary != null) {
			return AppRequest.INSTANCE.readObject(new ByteBuffer2(binary), session.getVersion());
		}
		return null;
	}

	public ApiResult3 queryPage(String key, int page, int pageSize) {
		String[] data = session.requestArray(34, new Object[] { 156, 33, key, page, pageSize });
		if ((data != null) && (data.length > 0)) {
			return ApiResult3.INSTANCE.readBase64(data[0], session.getVersion());
		}
		return null;
	}

	public TradeResult findItem(String tag, int method, String search) {
		String[] data = session.requestArray(36, new Object[] { 156, 35, tag, method, search });
		if ((data != null) && (data.length > 0)) {
			return TradeResult.PROTOTYPE.readBase64(data[0], session.getVersion());
		}
		return null;
	}

	/**
	 * Same as queryPage with an extra deleted flag, sent under its own operation number.
	 */
	public ApiResult3 queryPageFiltered(String key, int page, int pageSize, boolean deleted) {
		String[] data = session.requestArray(40,
				new Object[] { 156, 39, key, page, pageSize, Boolean.valueOf(deleted) });
		if ((data != null) && (data.length > 0)) {
			return ApiResult3.INSTANCE.readBase64(data[0], session.getVersion());
		}
		return null;
	}

	public CouponInfo loadByKey(String key) {
		String[] data = session.requestArray(44, new Object[] { 156, 43, key });
		if ((data != null) && (data.length > 0)) {
			return (CouponInfo) CouponInfo.INSTANCE.readBase64(data[0], session.getVersion());
		}
		return null;
	}

	public CouponCodesRecord loadStatus(String type, int channel, String closeDate) {
		String[] data = session.requestArray(46, new Object[] { 156, 45, type, channel, closeDate });
		if ((data != null) && (data.length > 0)) {
			return (CouponCodesRecord) CouponCodesRecord.prototype.readBase64(data[0], session.getVersion());
		}
		return null;
	}

	public SafeDataBean loadSetting(String couponId, String preserve) {
		String[] data = session.requestArray(48, new Object[] { 156, 47, couponId, preserve });
		if ((data != null) && (data.length > 0)) {
			return (SafeDataBean) SafeDataBean.INSTANCE.readBase64(data[0], session.getVersion());
		}
		return null;
	}

	public KickbackPayResult findRecordAt(String key1, String key2, long recordType) {
		// Goes through the superclass helper instead of session.requestArray, passing 156 and 65
		// with the keys but no separate leading number.
		String[] data = super.requestStrings(156, 65, key1, key2, recordType);
		if ((data != null) && (data.length > 0)) {
			return KickbackPayResult.instance.readBase64(data[0], session.getVersion());
		}
		return null;
	}

	public KickbackPayResult findRecordByName(String key1, String key2) {
		String[] data = super.requestStrings(156, 67, key1, key2);
		if ((data != null) && (data.length > 0)) {
			return KickbackPayResult.instance.readBase64(data[0], session.getVersion());
		}
		return null;
	}

	public int getCountByKey(String key1, String key2, long recordType) {
		// The record type is boxed to Long before sending.
		return super.requestErrorCode(156, 69, key1, key2, Long.valueOf(recordType));
	}

	public QuickPayMethod createEntity() {
		String[] data = session.requestArray(58, new Object[] { 156, 57 });
		// isNotEmptyArray takes the place of the null-and-length check the other lookups use.
		if (ArrayUtils3.isNotEmptyArray(data)) {
			return QuickPayMethod.prototype.readBase64(data[0], session.getVersion());
		}
		return null;
	}

	public int insertEntity(QuickPayMethod entity) {
		// Serialises the entity to base64 at the session version before sending it.
		String base64 = entity.toBase64(session.getVersion());
		return session.requestErrorCode(60, 156, 59, base64);
	}
}
