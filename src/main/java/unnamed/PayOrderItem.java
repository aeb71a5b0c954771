/*
 * Holds one payment line of an order: pay method id and object, amount, count, device and coupon
 * data, cancel and tag states, serials, and an option bit set. Most queries delegate to
 * `payMethod` and return false, null or "" when it is absent. The interface methods further down
 * mostly alias these queries. The same fields are saved and restored in three forms: versioned
 * binary, full binary and JSON. Each read mirrors its write field for field, so any new field must
 * be added to both sides of a form in the same position.
 */
package unnamed;

public class PayOrderItem extends Saveable2<PayOrderItem> implements PayView, Countable2, DepositCallback {

	public static final PayOrderItem EMPTY = new PayOrderItem();

	public String payMethodId = "";

	/**
	 * The amount is held as a double, but stream versions up to 82 store it as a float.
	 */
	public double money = 0;

	public PayItem2 payMethod;

	public String devId = "";

	public boolean prePay = false;

	public int devType = 0;

	public int num = 0;

	public String codeId = "";
	public long activityId = 0;

	/**
	 * Bit set where bit 1 is toggled by `setOptionOne` and bit 2 by `setFlagTwo`. Bit 4 is set by
	 * every `setFlagTwo` call, and bit 8 is set by `setSplitPay`.
	 */
	public int option = 0;

	/**
	 * Values 1 and 2 count as cancelled; any other value counts as paid.
	 */
	public short cancelState = 0;

	/**
	 * The value 2 is one of the conditions in `isCancellable`.
	 */
	public short payTag = 0;

	public String paySerial = "";

	public String tradeSerialNo = "";

	public OperationLogEntry opInfo;

	public String orderIds = "";

	/**
	 * Transient, and left out of every read and write below.
	 */
	public transient Object tag;

	public String getName() {

		// Falls back to the raw id when no pay method is attached.
		return payMethod != null ? payMethod.getName() : payMethodId;
	}

	@Override
	public int getCount() {
		// Ready lines report `num`, and every other line counts as 1.
		if (isReady()) {
			return num;
		}
		return 1;
	}

	@Override
	public String getValue() {
		if (payMethod != null && payMethod.getGrouponInfo() != null) {
			return payMethod.getGrouponInfo().getFoodSpecificationAndPractice();
		}
		return "";
	}

	@Override
	public String getFoodId() {
		// Returns null rather than "" when there is no groupon info, unlike `getValue`.
		if (payMethod != null && payMethod.getGrouponInfo() != null) {
			return payMethod.getGrouponInfo().getFoodId();
		}
		return null;

	}

	@Override
	public boolean isReady() {
		return payMethod != null ? payMethod.isTypeThreeOrTwo() : false;
	}

	@Override
	public long getDepositUnits() {
		// Ready lines take the amount from `payMethod.getValue()` and others from `money`. Either
		// amount is converted by `MoneyUtil.doubleToUnits`, and `getPrice` returns the same
		// result.
		return MoneyUtil.doubleToUnits(this.isReady() ? payMethod.getValue() : this.money);
	}

	@Override
	public void onDeposit(double d) {
		// Only `money` changes, so for a ready line `getDepositUnits` still reads
		// `payMethod.getValue()`.
		money = d;
	}

	@Override
	public boolean isFoodAvailable() {

		return payMethod != null && payMethod.getGrouponInfo() != null && payMethod.getGrouponInfo().isType2();
	}

	@Override
	public boolean isCrm() {
		return payMethod != null ? payMethod.isCrm() : false;
	}

	@Override
	public String[] getIds() {
		if (payMethod != null && payMethod.getGrouponInfo() != null) {
			return payMethod.getGrouponInfo().getExcludeFoodIds();
		}
		return null;
	}

	@Override
	public long getPrice() {
		return getDepositUnits();
	}

	@Override
	public String[] getCodes() {
		return getIds();
	}

	@Override
	public String getGrouponName() {
		return getName();
	}

	@Override
	public boolean isNetPrice() {
		return isCrm();
	}

	@Override
	public boolean isFoodVoucher() {
		return isFoodAvailable();
	}

	@Override
	public boolean isLowPriority() {
		return isRtypeThree();
	}

	@Override
	public String getFoodKey() {
		return getValue();
	}

	public String getDevId() {
		return devId;
	}

	public boolean isPrePay() {
		return prePay;
	}

	public int getNum() {
		return num;
	}

	/** Paid by WeChat (pay method rtype 6). */
	public boolean isWeixin() {
		return payMethod != null && payMethod.isRtypeSix();
	}

	/** Paid by Alipay (pay method rtype 7). */
	public boolean isAlipay() {
		return payMethod != null && payMethod.isRtypeSeven();
	}

	/** The third-party trade number of a WeChat or Alipay payment. */
	public String getThirdPartyId() {
		return tradeSerialNo;
	}

	/** A groupon (rtype 3) verified online, so it carries its coupon code. */
	public boolean isOnlineGroupon() {
		return payMethod != null && payMethod.isRtypeThree() && TextUtils2.isNotEmpty(codeId);
	}

	/** The coupon code of an online groupon. */
	public String getGrouponId() {
		return codeId;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getMoney() {
		return money;
	}

	public PayItem2 getPayMethod() {
		return payMethod;
	}

	public String getCodeId() {
		return codeId;
	}

	public long getActivityId() {
		return this.activityId;
	}

	@Override
	public Object getTag() {
		return tag;
	}

	public boolean isRefundable() {
		return payMethod != null ? payMethod.isRtypeThree() : false;
	}

	public boolean isTransferable() {
		return payMethod != null ? payMethod.isRtypeTwo() : false;
	}

	public boolean isRefundPending() {
		return payMethod != null ? payMethod.isRtypeTen() : false;
	}

	public boolean isCashPay() {
		return payMethod != null ? payMethod.isRtypeSix() : false;
	}

	public boolean isOnlinePay() {
		return payMethod != null ? payMethod.isRtypeSeven() : false;
	}

	public boolean isNeedSign() {
		return payMethod != null ? payMethod.isRtypeZero() : false;
	}

	public boolean isPayAvailable() {
		return payMethod != null ? payMethod.isRtypeEight() : false;
	}

	public String getPayMethodId() {
		return this.payMethodId;
	}

	public String getTradeSerialNo() {
		return tradeSerialNo;
	}

	public boolean isCancelled() {
		return this.cancelState == 2 || this.cancelState == 1;
	}

	/**
	 * A pay line stands as paid until it is cancelled (cancel states 1 and 2).
	 */
	public boolean isPaid() {
		return !isCancelled();
	}

	public short getCancelState() {
		return cancelState;
	}

	public short getPayTag() {
		return payTag;
	}

	public String getPaySerial() {
		return paySerial;
	}

	public boolean isCancellable() {
		// True only for rtype 7 or rtype 6 methods whose pay tag is 2 and whose `paySerial` is
		// null or empty.
		return (isOnlinePay() || isCashPay()) && this.getPayTag() == 2 && TextUtils2.isNullOrEmpty(paySerial);
	}

	public OperationLogEntry getOpInfo() {
		return opInfo;
	}

	public String getPaySerialWithSuffix() {
		return appendTSuffix(paySerial);
	}

	public String getPaySerialWithNonce() {
		return appendRandomSuffix(paySerial);
	}

	public boolean isOptionFlagOne() {
		return (option & 1) > 0;
	}

	public boolean isTradeAllowed() {
		// False only once `setFlagTwo(false)` has run, because that call clears bit 2 but sets bit
		// 4. Before any `setFlagTwo` call bit 4 is clear, so the result is true. After
		// `setFlagTwo(true)`, bit 2 is set, so it is also true.
		return (option & 2) > 0 || (option & 4) == 0;
	}

	@Override
	public boolean isRtypeThree() {
		return payMethod != null && payMethod.isRtypeThree();
	}

	public boolean isSplitPay() {
		// Bit 8 is set by `setSplitPay` or restored by a read.
		return (option & 8) > 0;
	}

	public boolean isPayMethodBound() {

		// Needs an rtype 2 method that also carries groupon info.
		return payMethod != null && payMethod.isRtypeTwo() && payMethod.getGrouponInfo() != null;
	}

	public boolean isPayMethodIdZero() {

		// Compares the id with the text "0" without failing on null.
		return TextUtils2.equalsNullSafe(payMethodId, "0");
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public void setPayTag(short payTag) {
		this.payTag = payTag;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public void setCancelState(short cancelState) {
		this.cancelState = cancelState;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	public void setDevTypeFromText(String devType) {
		// Leaves `devType` untouched; only option bits 2 and 4 change, as in `setFlagTwo`.
		this.setFlagTwo(MeituanPayTypes.isMeituanType(devType));
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public void setTradeSerialNo(String tradeSerialNo) {
		this.tradeSerialNo = tradeSerialNo;
	}

	public void setPayMethodId(String payid) {
		this.payMethodId = payid;
	}

	public void setSplitPay(boolean isSplitPay) {
		// Only sets bit 8. Passing false leaves a bit that was set earlier in place.
		if (isSplitPay) {
			option |= 8;
		}
	}

	public void setOpInfo(OperationLogEntry opInfo) {
		this.opInfo = opInfo;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setPayMethod(PayItem2 payMethod) {

		this.payMethod = payMethod;
	}

	public void setPrePay(boolean prePay) {

		this.prePay = prePay;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setPaySerial(String paySerial) {
		this.paySerial = paySerial;
	}

	public void setOptionOne(boolean optionOne) {
		if (optionOne) {
			option |= 1;
		} else {
			option &= ~(1);
		}
	}

	public void setFlagTwo(boolean flagTwo) {

		if (flagTwo) {
			option |= 2;
		} else {
			option &= ~(2);
		}
		// Bit 4 is set on every call, true or false, and `isTradeAllowed` reads it to tell a false
		// flag apart from one never set.
		option |= 4;
	}

	@Override
	public boolean read(DataReader in, int ver) {
		// Each block is read only when `ver` is above its threshold, in the order write uses. For
		// ver 70 this reads `payMethodId`, a float `money`, `payMethod`, `devId`, `prePay`,
		// `devType`, `num` and `codeId`, and leaves the later fields at their current values.
		try {
			this.payMethodId = in.readUTF();
			if (ver > 82) {
				this.money = in.readDouble();
			} else {
				this.money = in.readFloat();
			}
			if (ver > 8) {
				this.payMethod = PayItem2.EMPTY.readCheckObject(in, ver);
			}
			if (ver > 66) {
				this.devId = in.readUTF();
				this.prePay = in.readBoolean();
				this.devType = in.readInt();
			}
			if (ver > 67) {
				this.num = in.readInt();
				this.codeId = in.readUTF();
			}
			if (ver > 80) {
				this.activityId = in.readLong();
			}
			if (ver > 85) {
				this.option = in.readInt();
				this.cancelState = in.readShort();
				this.payTag = in.readShort();
				this.paySerial = in.readUTF();
				this.tradeSerialNo = in.readUTF();
				opInfo = OperationLogEntry.empty.readCheckObject(in, ver);
			}

			if (ver > 86) {
				this.orderIds = in.readUTF();
			}
		} catch (final Throwable e) {
			// Any failure returns false, and fields assigned before it keep their new values.
			return false;
		}
		return true;
	}

	@Override
	public boolean write(DataWriter2 out, int ver) {
		// Must keep the same thresholds and order as `read(in, ver)`, or streams written here stop
		// lining up when read back.
		try {
			out.writeUTF(payMethodId);
			if (ver > 82) {
				out.writeDouble(money);
			} else {
				// Narrowed to float for versions up to 82, so precision beyond a float is lost in
				// that form.
				out.writeFloat((float) money);
			}
			if (ver > 8) {
				Saveable2.writeSaveable(out, payMethod, ver);
			}
			if (ver > 66) {
				out.writeUTF(this.devId);
				out.writeBoolean(this.prePay);
				out.writeInt(this.devType);
			}
			if (ver > 67) {
				out.writeInt(this.num);
				out.writeUTF(this.codeId);
			}
			if (ver > 80) {
				out.writeLong(this.activityId);
			}
			if (ver > 85) {
				out.writeInt(option);
				out.writeShort(this.cancelState);
				out.writeShort(this.payTag);
				out.writeUTF(this.paySerial);
				out.writeUTF(this.tradeSerialNo);
				Saveable2.writeSaveable(out, opInfo, ver);
			}

			if (ver > 86) {
				out.writeUTF(orderIds);
			}
		} catch (final Throwable e) {
			return false;
		}
		return true;
	}

	public String getOrderIds() {
		return orderIds;
	}

	public void setOrderIds(String orderIds) {
		this.orderIds = orderIds;
	}

	public static String appendTSuffix(String paySerial) {
		// "A1" gives "A1T", and null or empty gives "".
		return TextUtils2.isNullOrEmpty(paySerial) ? "" : paySerial + "T";
	}

	/**
	 * The suffix is the current time from Clock, so "A1" becomes "A1_" followed by that value.
	 * Calls made at different times give different serials, and null or empty still gives "".
	 */
	public static String appendRandomSuffix(String paySerial) {
		String termialTime;
		long delayTime = Clock.currentTime();
		termialTime = String.valueOf(delayTime);
		return TextUtils2.isNullOrEmpty(paySerial) ? "" : paySerial + "_" + termialTime;
	}

	@Override
	public boolean read(DataReader in) {
		// Reads the full layout with no version checks, in the order `write(out)` uses.
		// `payMethod` and `opInfo` go through the unversioned `readCheckObject`.
		try {
			this.payMethodId = in.readUTF();
			this.money = in.readDouble();
			this.payMethod = PayItem2.EMPTY.readCheckObject(in);
			this.devId = in.readUTF();
			this.prePay = in.readBoolean();
			this.devType = in.readInt();
			this.num = in.readInt();
			this.codeId = in.readUTF();
			this.activityId = in.readLong();
			this.option = in.readInt();
			this.cancelState = in.readShort();
			this.payTag = in.readShort();
			this.paySerial = in.readUTF();
			this.tradeSerialNo = in.readUTF();
			opInfo = OperationLogEntry.empty.readCheckObject(in);
			this.orderIds = in.readUTF();
		} catch (final Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean write(DataWriter2 out) {
		// Uses the same field order as the versioned form at its highest versions, but nested
		// objects are written without a version.
		try {
			out.writeUTF(payMethodId);
			out.writeDouble(money);
			Saveable2.writeSaveable(out, payMethod);
			out.writeUTF(this.devId);
			out.writeBoolean(this.prePay);
			out.writeInt(this.devType);
			out.writeInt(this.num);
			out.writeUTF(this.codeId);
			out.writeLong(this.activityId);
			out.writeInt(option);
			out.writeShort(this.cancelState);
			out.writeShort(this.payTag);
			out.writeUTF(this.paySerial);
			out.writeUTF(this.tradeSerialNo);
			Saveable2.writeSaveable(out, opInfo);

			out.writeUTF(orderIds);

		} catch (final Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public JsonObject2 read(final JsonObject2 in) {
		// Keys match those in `write(JsonObject2)`, with the pay method under "pm". Any failure
		// returns null instead of `in`, and fields read so far stay assigned.
		try {
			this.payMethodId = in.getString("payMethodId");
			this.money = in.getDouble("money");
			this.payMethod = (PayItem2) in.readObject("pm", PayItem2.EMPTY);
			this.devId = in.getString("devId");
			this.prePay = in.getBoolean("prePay");
			this.devType = in.getInt("devType");
			this.num = in.getInt("num");
			this.codeId = in.getString("codeId");
			this.activityId = in.getLong("activityId");
			this.option = in.getInt("option");
			this.cancelState = in.getShort("cancelState");
			this.payTag = in.getShort("payTag");
			this.paySerial = in.getString("paySerial");
			this.tradeSerialNo = in.getString("tradeSerialNo");
			opInfo = (OperationLogEntry) in.readObject("opInfo", OperationLogEntry.empty);

			this.orderIds = in.getString("orderIds");
		} catch (final Throwable e) {
			return null;
		}
		return in;
	}

	@Override
	public JsonObject2 write(final JsonObject2 out) {
		try {
			out.putString("payMethodId", payMethodId);
			out.putDouble("money", money);
			out.putObject("pm", payMethod);
			out.putString("devId", this.devId);
			out.putBoolean("prePay", this.prePay);
			out.putInt("devType", this.devType);
			out.putInt("num", this.num);
			out.putString("codeId", this.codeId);
			out.putLong("activityId", this.activityId);
			out.putInt("option", option);
			// `cancelState` and `payTag` go through `put` rather than a typed putter, and read
			// takes them back with `getShort`.
			out.put("cancelState", cancelState);
			out.put("payTag", payTag);
			out.putString("paySerial", this.paySerial);
			out.putString("tradeSerialNo", this.tradeSerialNo);
			out.putObject("opInfo", opInfo);

			out.putString("orderIds", orderIds);
		} catch (final Throwable e) {
			return null;
		}
		return out;
	}

	@Override
	public PayOrderItem[] newArray(int len) {
		return new PayOrderItem[len];
	}

	@Override
	public PayOrderItem newObject() {
		return new PayOrderItem();
	}

	@Override
	public String getPayMethodKey() {
		return payMethodId;
	}

	public PayOrderItem() {

	}

	public PayOrderItem(PayItem2 payMethod, double money, int num) {
		// A null `payMethod` leaves `payMethodId` empty.
		this.payMethodId = payMethod != null ? payMethod.getId() : "";
		this.money = money;
		this.payMethod = payMethod;
		this.num = num;
	}

	public PayOrderItem(String payId, double money) {
		this.payMethodId = payId;
		this.money = money;
		this.payMethod = null;
	}

	public PayOrderItem(PayItem2 payMethod, double money, long activityId) {
		// The literal 0 is an int, so the most specific match is the `num` constructor rather than
		// this `long` one. The line gets `num` 0 before `activityId` is set.
		this(payMethod, money, 0);
		this.activityId = activityId;
	}

	public PayOrderItem(PayItem2 payMethod, double money) {
		// The int literal selects the `num` constructor, so `num` is 0 and `activityId` stays 0.
		this(payMethod, money, 0);
	}

	public PayOrderItem(String paySerial, String tradeSerialNo, boolean isAlipay, short payTag) {
		this.payMethod = null;
		this.paySerial = paySerial;
		this.tradeSerialNo = tradeSerialNo;
		this.payTag = payTag;
		// Also sets bit 4, so `isTradeAllowed` then equals `isAlipay`. The pay method id stays ""
		// and `money` stays 0.
		setFlagTwo(isAlipay);
	}

	public PayOrderItem(String paySerial, String tradeSerialNo, String devType, short payTag) {

		// Turns the `devType` text into the flag using the same check that `setDevTypeFromText`
		// uses.
		this(paySerial, tradeSerialNo, MeituanPayTypes.isMeituanType(devType), payTag);
	}
}// 支付类
