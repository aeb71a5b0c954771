package unnamed;

/**
 * A payment method entry. Bit 0 of typeFlags is kept apart from the payment type code, which sits
 * in the bits above it.
 */
public class PaymentRecord extends Saveable2<PaymentRecord> implements PaymentTypeItem {
	/**
	 * The index is the type code from getRtype(), so new names must be added at the end to keep
	 * existing codes valid.
	 */
	public final static String[] paymentTypeNames = {
		"现金", "刷卡", "优惠券", "团购劵", "会员主账户消费"
		, "挂账", "微信", "支付宝", "第三方支付", "红包"
		, "积分抵现", "会员赠送账户消费", "其他"
	};
	public final static PaymentRecord prototype = new PaymentRecord();

	public String id = "";
	public String name = "";
	public int typeFlags = 0;
	public String memo = "";
	public int state = 0;
	public float value = 0;
	public float price = 0;
	public FoodCheckInfo grouponInfo;

	@Override
	public PaymentRecord newObject() {
		return new PaymentRecord();
	}

	public String getStateString() {
		// Only state 0 counts as normal. Any other value shows as disabled.
		return state == 0 ? "正常" : "停用";
	}

	// 支付方式名称
	public String getTypeString() {
		int rtype = getRtype();
		if(0 <= rtype && rtype < paymentTypeNames.length) {
			return paymentTypeNames[rtype];
		}
		// Code 1024 is outside the table and has its own label.
		if(rtype == 1024) {
			return "会员卡消费";
		}
		return "未知[" + rtype + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		}
		Class<?> objClass = obj.getClass();
		if(PaymentRecord.class != objClass) {
			return false;
		}
		return isSameAs((PaymentRecord)obj);
	}

	// 支付方式代码
	public int getRtype() {
		// Drops bit 0. For example, typeFlags 13 (binary 1101) gives code 6.
		return typeFlags >> 1;
	}

	@Override
	public int hashCode() {
		int hashCode = 87;
		
		int rtype = getRtype();
		
		// 类型 10、4、11 只按类型计算
		if(rtype != 10 && rtype != 4 && rtype != 11) {
			hashCode = hashCode + rtype + typeFlags;
			hashCode = hashCode * 29 + ObjectUtils.hashOf(this.id);
			hashCode = hashCode * 29 + ObjectUtils.hashOf(this.name);
			if(rtype == 7 || rtype == 6) {
				return hashCode;
			}
			hashCode = hashCode * 29 + Float.floatToIntBits(this.value);
			hashCode = hashCode * 29 + Float.floatToIntBits(this.price);
		} else {
			// This matches isSameAs, which treats any two records with code 4, 10 or 11 as equal,
			// so only the code may go into the hash.
			hashCode = hashCode + rtype;
		}
		
		return hashCode;
	}

	@Override
	public boolean read(DataReader reader) {
		try {
			this.id = reader.readUTF();
			this.name = reader.readUTF();
			this.typeFlags = reader.readInt();
			this.memo = reader.readUTF();
			this.state = reader.readInt();
			this.value = reader.readFloat();
			this.price = reader.readFloat();
			// The field order here must match write(DataWriter2).
			this.grouponInfo = FoodCheckInfo.prototype.readCheckObject(reader);
		} catch (Throwable e) {
			// Any failure returns false. Fields read before the failure keep their new values.
			return false;
		}
		return true;

	}

	@Override
	public boolean write(DataWriter2 writer) {
		try {
			writer.writeUTF(this.id);
			writer.writeUTF(this.name);
			writer.writeInt(this.typeFlags);
			writer.writeUTF(this.memo);
			writer.writeInt(this.state);
			writer.writeFloat(this.value);
			writer.writeFloat(this.price);
			Saveable2.writeSaveable(writer, this.grouponInfo);
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public PaymentRecord[] newArray(int size) {
		return new PaymentRecord[size];
	}

	public boolean isCardPayment() {
		int rtype = getRtype();
		return rtype == 3 || rtype == 2;
	}

	public float getValue() {
		return this.value;
	}

	public FoodCheckInfo getGrouponInfo() {
		return this.grouponInfo;
	}

	/**
	 * Records with different type codes are never equal. For codes 4, 10 and 11 the code alone
	 * decides. Otherwise typeFlags, id and name must match.
	 */
	public boolean isSameAs(PaymentRecord other) {
		if(other == null) {
			return false;
		}
		int rtype = getRtype();
		if(rtype != other.getRtype()) {
			return false;
		}

		if(rtype == 10 || rtype == 4 || rtype == 11) {
			return true;
		}

		// 其它情况检测
		// 检测其它不同
		if(typeFlags != other.typeFlags) {
			return false;
		}
		if(ObjectUtils.equalsNullSafe(this.id, other.id) == false) {
			return false;
		}
		if(ObjectUtils.equalsNullSafe(this.name, other.name) == false) {
			return false;
		}

		// 微信和支付宝特殊处理
		if(rtype == 7 || rtype == 6) {
			return true;
		}

		// Floats are compared by bit pattern, so NaN equals NaN and 0.0 differs from -0.0.
		if(Float.floatToIntBits(this.value) != Float.floatToIntBits(other.value)) {
			return false;
		}
		if(Float.floatToIntBits(this.price) != Float.floatToIntBits(other.price)) {
			return false;
		}
		return true;
	}

	/**
	 * 备注中是否包含CRM标记
	 */
	public boolean hasCrmMemo() {
		// A null or empty memo gives false.
		if(TextUtils2.isNotEmpty(this.memo)) {
			return this.memo.contains("CRM");
		}
		return false;
	}

	@Override
	public boolean read(DataReader reader, int version) {
		try {
			this.id = reader.readUTF();
			this.name = reader.readUTF();
			this.typeFlags = reader.readInt();
			this.memo = reader.readUTF();
			this.state = reader.readInt();
			// Version 1 data has no value or price, so those fields keep their previous values.
			if(version > 1) {
				this.value = reader.readFloat();
				this.price = reader.readFloat();
			}
			// grouponInfo is present only from version 68 on. write(writer, version) must use the
			// same thresholds.
			if(version > 67) {
				this.grouponInfo = FoodCheckInfo.prototype.readCheckObject(reader, version);
			}
		} catch (Throwable e) {
			return false;
		}
		return true;

	}

	@Override
	public boolean write(DataWriter2 writer, int version) {
		try {
			writer.writeUTF(this.id);
			writer.writeUTF(this.name);
			writer.writeInt(this.typeFlags);
			writer.writeUTF(this.memo);
			writer.writeInt(this.state);
			if(version > 1) {
				writer.writeFloat(this.value);
				writer.writeFloat(this.price);
			}
			if(version > 67) {
				Saveable2.writeSaveable(writer, this.grouponInfo, version);
			}
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	public boolean isMemberCard() {
		return getRtype() == 3;
	}
	
	@Override
	public JsonObject2 read(JsonObject2 json) {
		try {
			this.id = json.getString("id");
			this.name = json.getString("name");
			this.typeFlags = json.getInt("type");

			// When txNo is present it takes the place of memo.
			JsonValue txNo = json.getValue("txNo");
			if(txNo != null) {
				this.memo = txNo.asString();
			} else {
				this.memo = json.getString("memo");
			}
			
			this.state = json.getInt("state");
			this.value = json.getFloat("value");
			this.price = json.getFloat("price");
			this.grouponInfo = json.readObject("grouponInfo", FoodCheckInfo.prototype);

		} catch (Throwable e) {
			return null;
		}
		return json;
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {
			json.putString("id", this.id);
			json.putString("name", this.name);
			json.putInt("type", this.typeFlags);
			json.putString("memo", this.memo);
			json.putInt("state", this.state);
			json.putFloat("value", this.value);
			json.putFloat("price", this.price);
			json.putObject("grouponInfo", this.grouponInfo);

			// typeStr and stateString are output only, and read ignores them.
			json.putString("typeStr", getTypeString());
			json.putString("stateString", getStateString());

		} catch (Throwable e) {
			return null;
		}
		return json;
	}
}
