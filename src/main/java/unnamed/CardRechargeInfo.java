/*
 * Carries one member card recharge: card and hotel ids, recharge and gift amounts, operator,
 * payment method, commission staff, a snapshot of the card holder with balances, and invoiced
 * value and place names. The setters and getters copy values in and out of the public fields. The
 * object can be saved to a binary stream, where read and write must walk the fields in one fixed
 * order, and to a JSON object keyed mostly by field names. Every serializer catches any Throwable
 * and signals failure by returning false or null, leaving fields or output it already touched as
 * they are.
 */
package unnamed;

/**
 * All fields are public, so code may set them directly; the setters below do no checks or
 * conversion.
 */
public class CardRechargeInfo extends Saveable2<CardRechargeInfo> {
	///////////////////////////////////////////////////////////////////////////
	// 操作相关信息
	///////////////////////////////////////////////////////////////////////////

	/**
	 * 会员卡编号
	 */
	public long cardId = 0;

	/**
	 * 赠送金额
	 */
	public double giftMoney = 0;

	/**
	 * 赠送积分
	 */
	public double giftPointsNum = 0;

	/**
	 * 酒店编号
	 */
	public long hotelId;

	/**
	 * 操作来源
	 */
	public int opSource = -1;

	/**
	 * 操作人编号
	 */
	public long operatorId = 0;

	/**
	 * 操作人名称
	 */
	public String operatorName = "";

	/**
	 * 支付方式编号
	 */
	public int payMethodId = -1;

	/**
	 * 支付方式名称
	 */
	public String payMethodName = "";

	/**
	 * 支付类型
	 */
	public int payType = 0;

	/**
	 * 金额
	 */
	public double rechargeMoney = 0;

	/**
	 * 交易流水号
	 */
	public String txNo;

	/**
	 * 提成员工Id
	 */
	public long commissionId = -1;
	/**
	 * 提成员工名字
	 */
	public String commissionName = "";

	public String authCode = "";

	///////////////////////////////////////////////////////////////////////////
	// 充值金额明细
	///////////////////////////////////////////////////////////////////////////
	public boolean user = false;
	public String userReason = "";
	public int invoiced = 0;

	///////////////////////////////////////////////////////////////////////////
	// 会员卡信息
	///////////////////////////////////////////////////////////////////////////
	public String vipName = "";
	public String cardNo = "";
	public String phone = "";
	public double mainBalance = 0;
	public double giftBalance = 0;

	///////////////////////////////////////////////////////////////////////////
	// 其他信息
	///////////////////////////////////////////////////////////////////////////
	public String remark;

	/**
	 * Starts as null; the binary form handles it with the IoUtils string-array helpers, and JSON
	 * handles it with get/putStringArray.
	 */
	public String[] placeNames;

	/**
	 * Defaults to 1, and is the last value in both the binary and the JSON layouts.
	 */
	public int kindCode = 1;
	/**
	 * The id of this recharge attempt, a new one on each submit. Kept in memory only: no stored or
	 * JSON form carries it, and the server and the CRM tell repeats apart by txNo.
	 */
	public String uuid = "";

	/**
	 * A single shared instance made at class load; its fields are mutable, so every user of it
	 * sees the others' changes.
	 */
	public static final CardRechargeInfo instance = new CardRechargeInfo();

	public double getGiftMoney() {
		return giftMoney;
	}

	public void setGiftMoney(double giftMoney) {
		this.giftMoney = giftMoney;
	}

	public double getGiftPointsNum() {
		return giftPointsNum;
	}

	public void setGiftPointsNum(double giftPointsNum) {
		this.giftPointsNum = giftPointsNum;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	public void setOpSource(int opSource) {
		this.opSource = opSource;
	}

	public void setOperatorId(long operatorId) {
		this.operatorId = operatorId;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public void setPayMethodId(int payMethodId) {
		this.payMethodId = payMethodId;
	}

	public void setPayMethodName(String payMethodName) {
		this.payMethodName = payMethodName;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public double getRechargeMoney() {
		return rechargeMoney;
	}

	public void setRechargeMoney(double rechargeMoney) {
		this.rechargeMoney = rechargeMoney;
	}

	public String getTxNo() {
		return txNo;
	}

	public void setTxNo(String txNo) {
		this.txNo = txNo;
	}

	public void setCommissionId(long commissionId) {
		this.commissionId = commissionId;
	}

	public void setCommissionName(String commissionName) {
		this.commissionName = commissionName;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setVipName(String vipName) {
		this.vipName = vipName;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setMainBalance(double mainBalance) {
		this.mainBalance = mainBalance;
	}

	public void setGiftBalance(double giftBalance) {
		this.giftBalance = giftBalance;
	}

	public int getPayType() {
		return payType;
	}

	public int getPayMethodId() {
		return payMethodId;
	}

	public void setUserReason(String userReason) {
		this.userReason = userReason;
	}

	public void setUser(boolean user) {
		this.user = user;
	}

	public void setInvoiced(int invoiced) {
		this.invoiced = invoiced;
	}

	/**
	 * remark is kept in memory only: none of the binary or JSON methods reads or writes it, so it
	 * is lost on a save and load.
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setPlaceNames(String[] placeNames) {
		this.placeNames = placeNames;
	}

	public void setCardId(long cardId) {
		this.cardId = cardId;
	}

	public long getCardId() {
		return cardId;
	}

	public String getRemark() {
		return remark;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setKindCode(int code) {
		kindCode = code;
	}

	public int getKindCode() {
		return kindCode;
	}

	/**
	 * Typed array factory for the Saveable2 base; length goes straight to the array, so a negative
	 * length throws NegativeArraySizeException.
	 */
	@Override
	public CardRechargeInfo[] newArray(int length) {
		return new CardRechargeInfo[length];
	}

	/**
	 * Returns a new instance holding the field defaults, not a copy of this one.
	 */
	@Override
	public CardRechargeInfo newObject() {
		return new CardRechargeInfo();
	}

	/**
	 * Reads in exactly the order write(DataWriter2) emits. Any failure returns false, but fields
	 * already read stay overwritten, so the object may be half-updated.
	 */
	@Override
	public boolean read(DataReader reader) {
		try {
			// Each value here must be read at the same position where write puts it; inserting or
			// moving a field in only one of the four binary methods shifts every later value onto
			// the wrong bytes.
			cardId = reader.readLong();
			giftMoney = reader.readDouble();
			giftPointsNum = reader.readDouble();
			hotelId = reader.readLong();
			opSource = reader.readInt();
			operatorId = reader.readLong();
			operatorName = reader.readUTF();
			payMethodId = reader.readInt();
			payMethodName = reader.readUTF();
			payType = reader.readInt();
			rechargeMoney = reader.readDouble();
			txNo = reader.readUTF();
			commissionId = reader.readLong();
			commissionName = reader.readUTF();

			vipName = reader.readUTF();
			cardNo = reader.readUTF();
			phone = reader.readUTF();
			mainBalance = reader.readDouble();
			giftBalance = reader.readDouble();
			// invoiced is read before authCode and the user fields, although it is declared next
			// to them; byte order, not declaration order, is what counts.
			invoiced = reader.readInt();

			authCode = reader.readUTF();

			userReason = reader.readUTF();
			user = reader.readBoolean();
			// Read with the IoUtils helper that pairs with writeStringArray in write.
			placeNames = IoUtils.readStringArray(reader);
			kindCode = reader.readInt();

			return true;
		}
		catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Writes 25 values in a fixed order and returns false if any write throws; whatever was
	 * already written is not taken back here.
	 */
	@Override
	public boolean write(DataWriter2 writer) {
		try {
			writer.writeLong(cardId);
			writer.writeDouble(giftMoney);
			writer.writeDouble(giftPointsNum);
			writer.writeLong(hotelId);
			writer.writeInt(opSource);
			writer.writeLong(operatorId);
			writer.writeUTF(operatorName);
			writer.writeInt(payMethodId);
			writer.writeUTF(payMethodName);
			writer.writeInt(payType);
			writer.writeDouble(rechargeMoney);
			writer.writeUTF(txNo);
			writer.writeLong(commissionId);
			writer.writeUTF(commissionName);

			writer.writeUTF(vipName);
			writer.writeUTF(cardNo);
			writer.writeUTF(phone);
			writer.writeDouble(mainBalance);
			writer.writeDouble(giftBalance);
			writer.writeInt(invoiced);

			writer.writeUTF(authCode);

			writer.writeUTF(userReason);
			writer.writeBoolean(user);
			IoUtils.writeStringArray(writer, placeNames);
			writer.writeInt(kindCode);

			return true;
		}
		catch (Throwable e) {
			return false;
		}
	}

	/**
	 * version is ignored here as well, so this reads exactly the layout of read(DataReader), and
	 * data from either write overload can be read by either read overload.
	 */
	@Override
	public boolean read(DataReader reader, int version) {
		try {
			cardId = reader.readLong();
			giftMoney = reader.readDouble();
			giftPointsNum = reader.readDouble();
			hotelId = reader.readLong();
			opSource = reader.readInt();
			operatorId = reader.readLong();
			operatorName = reader.readUTF();
			payMethodId = reader.readInt();
			payMethodName = reader.readUTF();
			payType = reader.readInt();
			rechargeMoney = reader.readDouble();
			txNo = reader.readUTF();
			commissionId = reader.readLong();
			commissionName = reader.readUTF();

			vipName = reader.readUTF();
			cardNo = reader.readUTF();
			phone = reader.readUTF();
			mainBalance = reader.readDouble();
			giftBalance = reader.readDouble();
			invoiced = reader.readInt();

			authCode = reader.readUTF();
			
			userReason = reader.readUTF();
			user = reader.readBoolean();
			placeNames = IoUtils.readStringArray(reader);
			kindCode = reader.readInt();

			return true;
		}
		catch (Throwable e) {
			return false;
		}
	}

	/**
	 * version is not used; writes the same layout as write(DataWriter2).
	 */
	@Override
	public boolean write(DataWriter2 writer, int version) {
		try {
			writer.writeLong(cardId);
			writer.writeDouble(giftMoney);
			writer.writeDouble(giftPointsNum);
			writer.writeLong(hotelId);
			writer.writeInt(opSource);
			writer.writeLong(operatorId);
			writer.writeUTF(operatorName);
			writer.writeInt(payMethodId);
			writer.writeUTF(payMethodName);
			writer.writeInt(payType);
			writer.writeDouble(rechargeMoney);
			writer.writeUTF(txNo);
			writer.writeLong(commissionId);
			writer.writeUTF(commissionName);

			writer.writeUTF(vipName);
			writer.writeUTF(cardNo);
			writer.writeUTF(phone);
			writer.writeDouble(mainBalance);
			writer.writeDouble(giftBalance);
			writer.writeInt(invoiced);

			writer.writeUTF(authCode);

			writer.writeUTF(userReason);
			writer.writeBoolean(user);
			IoUtils.writeStringArray(writer, placeNames);
			writer.writeInt(kindCode);
			return true;
		}
		catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Fills fields from keys named like them, except user. Returns o on success and null if any
	 * lookup throws, with fields read before the failure already overwritten.
	 */
	@Override
	public JsonObject2 read(JsonObject2 o) {
		try {
			cardId = o.getLong("cardId");
			giftMoney = o.getDouble("giftMoney");
			giftPointsNum = o.getDouble("giftPointsNum");
			hotelId = o.getLong("hotelId");
			opSource = o.getInt("opSource");
			operatorId = o.getLong("operatorId");
			operatorName = o.getString("operatorName");
			payMethodId = o.getInt("payMethodId");
			payMethodName = o.getString("payMethodName");
			payType = o.getInt("payType");
			rechargeMoney = o.getDouble("rechargeMoney");
			txNo = o.getString("txNo");
			commissionId = o.getLong("commissionId");
			commissionName = o.getString("commissionName");

			vipName = o.getString("vipName");
			cardNo = o.getString("cardNo");
			phone = o.getString("phone");
			mainBalance = o.getDouble("mainBalance");
			giftBalance = o.getDouble("giftBalance");
			invoiced = o.getInt("invoiced");

			authCode = o.getString("authCode");

			userReason = o.getString("userReason");
			// The key is "isUser", not "user"; write(JsonObject2) uses the same key, so the two
			// must change together.
			user = o.getBoolean("isUser");
			placeNames = o.getStringArray("placeNames");
			kindCode = o.getInt("kindCode");

			return o;
		}
		catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Puts the same 25 keys that read(JsonObject2) looks up and returns o; if a put throws it
	 * returns null, and keys already put stay in o.
	 */
	@Override
	public JsonObject2 write(JsonObject2 o) {
		try {
			o.putLong("cardId", cardId);
			o.putDouble("giftMoney", giftMoney);
			o.putDouble("giftPointsNum", giftPointsNum);
			o.putLong("hotelId", hotelId);
			o.putInt("opSource", opSource);
			o.putLong("operatorId", operatorId);
			o.putString("operatorName", operatorName);
			o.putInt("payMethodId", payMethodId);
			o.putString("payMethodName", payMethodName);
			o.putInt("payType", payType);
			o.putDouble("rechargeMoney", rechargeMoney);
			o.putString("txNo", txNo);
			o.putLong("commissionId", commissionId);
			o.putString("commissionName", commissionName);

			o.putString("vipName", vipName);
			o.putString("cardNo", cardNo);
			o.putString("phone", phone);
			o.putDouble("mainBalance", mainBalance);
			o.putDouble("giftBalance", giftBalance);
			o.putInt("invoiced", invoiced);

			o.putString("authCode", authCode);

			o.putString("userReason", userReason);
			o.putBoolean("isUser", user);
			o.putStringArray("placeNames", placeNames);
			o.putInt("kindCode", kindCode);

			return o;
		}
		catch (Throwable e) {
			return null;
		}
	}


}
