/*
 * Carries the reply to a pay-URL request: a key, a device id, an int success code, the pay URL, a
 * key for querying the pay result, and a failure reason. setName and setLabel write the same
 * fields that get and setValue reach at indexes 0 and 1, so both access paths share the same
 * state. toString prints all six fields, including the two that indexed access skips.
 */
package unnamed;

public class GetPayUrlResponseArgument extends BooleanDataBase {

	public String key;
	public String devId;
	public int success;
	public String payUrl;
	public String payResultQueryKey;
	public String failReason;

	@Override
	public void setName(String key) {
		this.key = key;
	}

	@Override
	public void setLabel(String devId) {
		this.devId = devId;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}

	public void setPayResultQueryKey(String key) {
		this.payResultQueryKey = key;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	/**
	 * Index 3 returns null; payUrl and payResultQueryKey are reachable only through their own
	 * accessors.
	 */
	@Override
	public Object get(int index) {
		switch (index) {
		case 0:
			return key;
		case 1:
			return devId;
		case 2:
			// The int is boxed to an Integer here, so an unset success comes back as 0, not null.
			return success;
		case 4:
			return failReason;
		default:
			return null;
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("GetPayUrlResponseArgument{");
		// A null field prints as the text null inside the quotes, because StringBuilder.append
		// writes null that way.
		sb.append("key='").append(key);
		sb.append("', devID='").append(devId);
		sb.append("', success=").append(success);
		sb.append(", payUrl='").append(payUrl);
		sb.append("', payResultQueryKey='").append(payResultQueryKey);
		sb.append("', failReason='").append(failReason).append("'}");
		return sb.toString();
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	@Override
	public String getLabel() {
		return devId;
	}

	public String getFailReason() {
		return this.failReason;
	}

	public String getPayResultQueryKey() {
		return this.payResultQueryKey;
	}

	public String getPayUrl() {
		return this.payUrl;
	}

	@Override
	public String getName() {
		return key;
	}

	/**
	 * Returns the raw int as stored; nothing in this class gives particular values a meaning.
	 */
	public int getSuccess() {
		return success;
	}

	@Override
	public void setValue(int index, Object value) {
		// Index 3 and indexes outside 0 to 4 are ignored.
		switch (index) {
		case 0:
			key = (String) value;
			break;
		case 1:
			devId = (String) value;
			break;
		case 2:
			// A null value stores 0; a non-Integer value throws ClassCastException.
			success = value == null ? 0 : ((Integer) value).intValue();
			break;
		case 4:
			failReason = (String) value;
		}
	}
}
