/*
 * Holds one order's payment amounts, discount, operator, print area, hotel and transaction fields
 * as public mutable data, and converts them to and from a binary stream and a JSON object. The
 * unversioned binary pair uses the same field order as the versioned pair above version 72, so the
 * two agree for current data. Each conversion catches any Throwable and reports failure through
 * its return value instead of throwing.
 */
package unnamed;

/**
 * Saveable2 record of an order's payment and operator details. write/read keep one fixed field
 * order, and the versioned pair drops newer fields for older versions.
 */
public class OrderBean extends Saveable2<OrderBean> {
	/**
	 * A single default-valued instance shared by every user of this constant; changing its public
	 * fields changes it for all of them.
	 */
	public static final OrderBean DEFAULT = new OrderBean();
	
	//实际抵扣金额
	public double credits = 0D;
	//免单金额
	public double payFree = 0D;
	//实际支付金额
	public double pay = 0D;
	//会员卡支付
	public int memberCardId = 0;
	//支付方式
	public int payType = 0;
	//打印 true:打印 , false:不打印
	public boolean print = true;
	//是否开发票
	public boolean isnoinvoice = true;
	//优惠码
	public String code = "";
	//是否是员工 true:是 , false:不是
	public boolean isUser = false;
	//优惠原因
	public String userReason = ""; 
	/**
	 * 开单的员工Id
	 */
	public String opId = "";
	/**
	 * 值班经理id
	 */
	public long dutyOpId = 0;

	/**
	 * Written and read right after opId in both binary formats, and only for versions 61 and up in
	 * the versioned pair.
	 */
	public String opName = "";

	public String privilegeId = "";

	public String privilegeName = "";

	/**
	 * 打印区域
	 */
	public String[] placeNames;

	/**
	 * 操作人uuid
	 */
	public String opUuid = "";

	/**
	 * 酒店id
	 */
	public long hotelInfoId;

	/**
	 *系统流水号
	 */
	public String txNo;




	public double getCredits() {
		return credits;
	}
	public double getPay() {
		return pay;
	}
	/**
	 * Returns payFree, the value setPayFree sets; there is no separate second pay field.
	 */
	public double getPay2() {
		return payFree;
	}
	public int getMemberCardId() {
		return memberCardId;
	}
	public int getPayType() {
		return payType;
	}
	public void setCredits(double credits) {
		this.credits = credits;
	}
	public void setPayFree(double freePay) {
		this.payFree = freePay;
	}

	public String getTxNo() {
		return txNo;
	}

	public void setTxNo(String txNo) {
		this.txNo = txNo;
	}

	public void setPay(double pay) {
		this.pay = pay;
	}
	public void setMemberCardId(int memberCardId) {
		this.memberCardId = memberCardId;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getOpUuid() {
		return opUuid;
	}

	public void setOpUuid(String opUuid) {
		this.opUuid = opUuid;
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

	public void setDutyOpId(long dutyOpId) {
		this.dutyOpId = dutyOpId;
	}

	public void setPlaceNames(String[] placeNames) {
		this.placeNames = placeNames;
	}

	public void setHotelInfoId(long hotelInfoId) {
		this.hotelInfoId = hotelInfoId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setIsUser(boolean isUser) {
		this.isUser = isUser;
	}

	public String getUserReason() {
		return userReason;
	}

	public void setUserReason(String userReason) {
		this.userReason = userReason;
	}

	public void setIsnoinvoice(boolean isnoinvoice) {
		this.isnoinvoice = isnoinvoice;
	}

	public void setOpName(String opName) {
		this.opName = opName;
	}

	public void setPrivilegeId(String privilegeId) {
		this.privilegeId = privilegeId;
	}

	public void setPrivilegeName(String privilegeName) {
		this.privilegeName = privilegeName;
	}

	/**
	 * Writes all nineteen fields in the same order and types as the versioned write above version
	 * 72, so this output can be read by read(dr) or by read(dr, version) with a version of 73 or
	 * more.
	 */
	@Override
	public boolean write(DataWriter2 dw) {
		try {
			dw.writeDouble(credits);
			dw.writeDouble(payFree);
			dw.writeDouble(pay);
			dw.writeInt(memberCardId);
			dw.writeInt(payType);
			dw.writeBoolean(print);
			dw.writeUTF(code);
			dw.writeBoolean(isUser);
			dw.writeUTF(userReason);
			dw.writeUTF(opId);
			dw.writeUTF(opName);
			dw.writeUTF(privilegeId);
			dw.writeUTF(privilegeName);
			IoUtils.writeStringArray(dw, placeNames);
			dw.writeUTF(opUuid);
			dw.writeBoolean(isnoinvoice);
			dw.writeLong(dutyOpId);
			dw.writeLong(hotelInfoId);
			dw.writeUTF(txNo);
			return true;
		} catch (Throwable e) {
			// Any Throwable, even one thrown partway, yields false; fields written before the
			// failure remain in the writer's output.
			return false;
		}
	}
	/**
	 * Reads fields in exactly the order write(dw) writes them; changing one side without the other
	 * misaligns every later field.
	 */
	@Override
	public boolean read(DataReader dr) {
		try {
			credits = dr.readDouble();
			payFree = dr.readDouble();
			pay = dr.readDouble();
			memberCardId = dr.readInt();
			payType = dr.readInt();
			print = dr.readBoolean();
			code = dr.readUTF();
			isUser = dr.readBoolean();
			userReason = dr.readUTF();
			opId = dr.readUTF();
			opName = dr.readUTF();
			privilegeId = dr.readUTF();
			privilegeName = dr.readUTF();
			placeNames = IoUtils.readStringArray(dr);
			opUuid = dr.readUTF();
			isnoinvoice = dr.readBoolean();
			dutyOpId = dr.readLong();
			hotelInfoId = dr.readLong();
			txNo = dr.readUTF();
			return true;
		} catch (Throwable e) {
			// Fields read before a failure keep their new values and the rest keep their old ones.
			return false;
		}
	}

	/**
	 * Saveable2 factory hooks: a fresh default object, and an array of the given size whose slots
	 * all start null.
	 */
	@Override
	public OrderBean[] newArray(int size) {
		return new OrderBean[size];
	}

	@Override
	public OrderBean newObject() {
		return new OrderBean();
	}

	/**
	 * Each if block adds the fields that appear after its version threshold; version 65 reads the
	 * six base fields, then code, isUser and userReason, then the four operator and privilege
	 * strings, and leaves placeNames onward untouched.
	 */
	@Override
	public boolean read(DataReader dr, int version) {
		try {
			credits = dr.readDouble();
			payFree = dr.readDouble();
			pay = dr.readDouble();
			memberCardId = dr.readInt();
			payType = dr.readInt();
			print = dr.readBoolean();
			// Thresholds are strict: version 58 skips this block and 59 reads it.
			if (version > 58) {
				code = dr.readUTF();
				isUser = dr.readBoolean();
				userReason = dr.readUTF();
			}
			if (version > 60) {
				opId = dr.readUTF();
				opName = dr.readUTF();
				privilegeId = dr.readUTF();
				privilegeName = dr.readUTF();
			}
			if (version > 70) {
				placeNames = IoUtils.readStringArray(dr);
				opUuid = dr.readUTF();
			}
			if (version > 71) {
				isnoinvoice = dr.readBoolean();
				dutyOpId = dr.readLong();
			}
			if (version > 72) {
				hotelInfoId = dr.readLong();
				txNo = dr.readUTF();
			}
		} catch (Throwable t) {
			return false;
		}
		// Success is reported even when the version skips every optional block, as with version 50
		// reading only the first six fields.
		return true;
	}
	
	/**
	 * Must mirror read(dr, version) block for block at the same thresholds, or data written at one
	 * version cannot be read back at that version.
	 */
	@Override
	public boolean write(DataWriter2 dw, int version) {
		try {
			dw.writeDouble(credits);
			dw.writeDouble(payFree);
			dw.writeDouble(pay);
			dw.writeInt(memberCardId);
			dw.writeInt(payType);
			dw.writeBoolean(print);
			if (version > 58) {
				dw.writeUTF(code);
				dw.writeBoolean(isUser);
				dw.writeUTF(userReason);
			}
			if (version > 60) {
				dw.writeUTF(opId);
				dw.writeUTF(opName);
				dw.writeUTF(privilegeId);
				dw.writeUTF(privilegeName);
			}
			if (version > 70) {
				IoUtils.writeStringArray(dw, placeNames);
				dw.writeUTF(opUuid);
			}
			if (version > 71) {
				dw.writeBoolean(isnoinvoice);
				dw.writeLong(dutyOpId);
			}
			if (version > 72) {
				dw.writeLong(hotelInfoId);
				dw.writeUTF(txNo);
			}
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

	/**
	 * Looks fields up by key, so JSON order does not matter; returns the same object on success
	 * and null on any failure, leaving already-assigned fields changed.
	 */
	@Override
	public JsonObject2 read(JsonObject2 json) {
		try {
			credits = json.getDouble("credits");
			payFree = json.getDouble("payFree");
			pay = json.getDouble("pay");
			
			memberCardId = json.getInt("memberCardId");
			payType = json.getInt("payType");
			print = json.getBoolean("print");
			isnoinvoice = json.getBoolean("isnoinvoice");
			code = json.getString("code");
			isUser = json.getBoolean("isUser");
			userReason = json.getString("userReason");
			
			opId = json.getString("opId");
			opName = json.getString("opName");
			privilegeId = json.getString("privilegeId");
			privilegeName = json.getString("privilegeName");
			placeNames = json.getStringArray("placeNames");
			opUuid = json.getString("opUuid");
			dutyOpId = json.getLong("dutyOpId");
			hotelInfoId = json.getLong("hotelInfoId");
			txNo = json.getString("txNo");
		} catch (Throwable t) {
			return null;
		}
		return json;
	}

	/**
	 * Writes the nineteen fields under keys equal to their field names, the same keys read(json)
	 * expects, and returns the same object, or null on failure.
	 */
	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {
			json.putDouble("credits", credits);
			json.putDouble("payFree", payFree);
			json.putDouble("pay", pay);
			
			json.putInt("memberCardId", memberCardId);
			json.putInt("payType", payType);
			json.putBoolean("print", print);
			json.putBoolean("isnoinvoice", isnoinvoice);
			json.putString("code", code);
			json.putBoolean("isUser", isUser);
			json.putString("userReason", userReason);
			
			json.putString("opId", opId);
			json.putString("opName", opName);
			json.putString("privilegeId", privilegeId);
			json.putString("privilegeName", privilegeName);
			json.putStringArray("placeNames", placeNames);
			json.putString("opUuid", opUuid);
			json.putLong("dutyOpId", dutyOpId);
			json.putLong("hotelInfoId", hotelInfoId);
			json.putString("txNo", txNo);
		} catch (Throwable t) {
			return null;
		}
		return json;
	}
}
