/*
 * Holds one order from an external ordering source and moves it through three storage forms: an
 * unversioned binary form, a version-gated binary form and a JSON object. In each form the reader
 * and the writer must handle fields in the same order, because the binary forms carry no field
 * names. Nested details, combos, customer, discount and payments are delegated to their own
 * prototypes and to the Saveable2 helpers. The payment helpers look only at the first payment
 * record. newObject and newArray let the shared INSTANCE act as a factory for new orders and
 * arrays.
 */
package unnamed;

public class H5Order extends Saveable2<H5Order> {

	/**
	 * 订单数据来源
	 */
	public static final String[] SOURCE_CODES = new String[]{
			"H5",  // H5订单
			"MTDP_YDC"
	};

	/**
	 * 单例对象
	 */
	public static final H5Order INSTANCE = new H5Order();

	/**
	 * Only the two binary forms store this value, and they write it last; JSON reading leaves it
	 * unchanged and JSON writing omits it.
	 */
	public int extra = 0;

	public long id = 0; /** 订单ID */
	public String orderNo = ""; /** 订单编号 */
	public String orderTime = "";/** 下单时间 **/
	public String telephone = "";/** 手机号 **/
	public String hotelinfoCode = ""; /** 酒店编号 */
	public String tableNo = ""; /** 桌台号 */
	public String tableName = ""; /** 桌台名称 **/
	public String serialNumber = ""; /** 流水号 */
	public String waiterName = ""; /** 服务生名称 **/
	public String source = ""; /** 来源(H5、MTDP_YDC) */
	public double totalAmt = 0.00d; /** 总金额 */
	public String keyWord = ""; /** 暗号 */
	public int number = 0; /** 用餐人数 */
	public String invoiceType = ""; /** 开票类型 */
	public String invoiceTitle = ""; /** 发票抬头 */
	public String mainWxId = ""; /** 主账号ID */
	public String memo = "";
	public int type = 0;
	public String openId = "";

	public OrderItem2[] detailList; /** 明细 */
	public ComboInfo[] comboFoods; /** 套餐 */
	public OrderCustomer preordain; /** 订单客户信息 */
	public PriceInfo preferential; /** 优惠信息 */
	/**
	 * Only element 0 is consulted by getPayStatus, getPayStatusText, getPayCount and
	 * getPaidAmount.
	 */
	public PayMethodRecord[] pays; /** 支付方式 */

	public void setPays(PayMethodRecord[] pays) {
		this.pays = pays;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public String getMainWxId() {
		return mainWxId;
	}

	public String getPayStatusText() {
		// -1 stands for no usable first payment and falls to the default branch, so an order
		// without payments shows "未知".
		int status = -1;

		if (pays != null && pays.length > 0 && pays[0] != null) {
			status = pays[0].getStatus();
		}
		switch (status) {
		case 1:
			return "已支付";
		case 2:
			return "已退款";
		case 3:
			return "已打款";
		default:
			return "未知";
		}
	}
	public String getOrderTime() {
		return orderTime;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public String getMemo() {
		return memo;
	}

	public String getOpenId() {
		return openId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getTableName() {
		return tableName;
	}

	public int getType() {
		return type;
	}

	public String getWaiterName() {
		return waiterName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getSource() {
		return source;
	}
	/**
	 * True only for type 1, which the read comments mark as a pre-order; JSON reading sets type 1
	 * for every source other than "H5".
	 */
	public boolean isMeiDaPre() {
		return type == 1;
	}

	public H5Order() {

	}

	public String getTableNo() {
		return tableNo;
	}

	public String getTelephone() {
		return telephone;
	}

	/**
	 * Reads every field unconditionally, matching write(DataWriter2) field for field. Any exception
	 * is logged and yields false. Fields read before the failure keep their new values.
	 */
	@Override
	public boolean read(DataReader reader) {
		try {
			// Order matches write(DataWriter2): a long id, nine strings, a double total, the
			// keyword, the detail array, then the remaining fields in one fixed run with no gates.
			this.id = reader.readLong();   /** 订单ID */
			this.orderNo = reader.readUTF(); /** 订单编号 */
			this.orderTime = reader.readUTF();/** 下单时间就是下单时间 */
			this.telephone = reader.readUTF();/** 手机号  */
			this.hotelinfoCode = reader.readUTF();/** 酒店的编号 */
			this.tableNo = reader.readUTF(); /** 桌台号 */
			this.tableName = reader.readUTF(); /** 桌台名称  */
			this.serialNumber = reader.readUTF(); /** 流水号 */
			this.waiterName = reader.readUTF(); /** 服务生名称 */
			this.source = reader.readUTF(); /** 来源(H5、MTDP_YDC) */
			this.totalAmt = reader.readDouble(); /** 总金额 */
			this.keyWord = reader.readUTF(); /** 暗号 */
			// Nested arrays use the versionless readArray. Data from the versioned writer belongs
			// to read(DataReader, int), because that layout differs at low versions.
			this.detailList = OrderItem2.DEFAULT_ORDER_ITEM.readArray(reader); /** 明细 */
			this.number = reader.readInt(); /** 用餐人数 */
			this.invoiceType = reader.readUTF(); /** 开票类型 */
			this.invoiceTitle = reader.readUTF(); /** 发票抬头 */
			this.mainWxId = reader.readUTF(); /** 主账号ID */
		    this.preordain = OrderCustomer.PROTOTYPE.readCheckObject(reader); /** 订单客户信息*/
			this.memo = reader.readUTF();
			this.comboFoods = ComboInfo.prototype.readArray(reader);
			this.type = reader.readInt(); // 0,1（0：正常订单，1：预订单）
			this.preferential = PriceInfo.DEFAULT.readCheckObject(reader); /** 优惠信息*/
			this.pays = PayMethodRecord.PROTOTYPE.readArray(reader); /** 支付方式 */
			this.openId = reader.readUTF();
			this.extra = reader.readInt();
		}catch (Exception e) {
			AppLog.error("PhoneOrder", e);
			return false;
		}
		return true;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public boolean write(DataWriter2 writer) {
		try {
			writer.writeLong(this.id); /** 订单ID  */
			writer.writeUTF(this.orderNo); /** 订单编号 */
			writer.writeUTF(this.orderTime); /** 下单时间 */
			writer.writeUTF(this.telephone); /** 手机号 */
			writer.writeUTF(this.hotelinfoCode); /** 酒店的编号 */
			writer.writeUTF(this.tableNo); /** 桌台号 */
			writer.writeUTF(this.tableName); /** 桌台名称 */
			writer.writeUTF(this.serialNumber); /** 流水号 */
			writer.writeUTF(this.waiterName); /** 服务生名称 */
			writer.writeUTF(this.source); /** 来源(H5、MTDP_YDC) */
			writer.writeDouble(this.totalAmt); /** 总金额 */
			writer.writeUTF(this.keyWord); /** 暗号 */
			Saveable2.writeSaveableArray(writer, this.detailList); /** 明细 */
			writer.writeInt(this.number); /** 用餐人数 */
			writer.writeUTF(this.invoiceType); /** 发票类型 */
			writer.writeUTF(this.invoiceTitle); /** 发票抬头 */
			writer.writeUTF(this.mainWxId); /** 主客户ID  */
			Saveable2.writeSaveable(writer, this.preordain); /** 预定人信息 */
			writer.writeUTF(this.memo);
			Saveable2.writeSaveableArray(writer, this.comboFoods);
			writer.writeInt(this.type);
			Saveable2.writeSaveable(writer, this.preferential); /** 优惠信息 */
			Saveable2.writeSaveableArray(writer, this.pays); /** 支付方式 */
			writer.writeUTF(this.openId);
			writer.writeInt(this.extra);
		}catch (Exception e) {
			AppLog.error("PhoneOrder", e);
			return false;
		}
		return true;
	}

	public void setPreordain(OrderCustomer preordain) {
		this.preordain = preordain;
	}

	public double getTotalAmt() {
		return totalAmt;
	}

	public int getExtra() {
		return extra;
	}

	public int getPayStatus() {
		// Returns the first payment's raw status, or -1 when pays is null, empty or starts with
		// null.
		if (pays != null && pays.length > 0 && pays[0] != null) {
			return pays[0].getStatus();
		}

		return -1;
	}

	public int getNumber() {
		return number;
	}
    public void setTableNo(String tableNo) {
		this.tableNo = tableNo;
	}

	public int getPayCount() {
		if (pays != null && pays.length > 0 && pays[0] != null) {
			// Raw money of the first payment, which getPaidAmount scales by 0.01; the result is 0
			// when there is no first payment.
			return pays[0].getMoney();
		}

		return 0;
	}



	public OrderItem2[] getDetailList() {
		return detailList;
	}


	public ComboInfo[] getComboFoods() {
		return comboFoods;
	}

	public OrderCustomer getPreordain() {
		return preordain;
	}

	public PriceInfo getPreferential() {
		return preferential;
	}

	public PayMethodRecord[] getPays() {
		return pays;
	}

	@Override
	public H5Order newObject() {
		return new H5Order();
	}

	@Override
	public H5Order[] newArray(int n) {
		return new H5Order[n];
	}

	/**
	 * 获取实际支付
	 */
	public double getPaidAmount() {
		double money = 0d;
		if (pays != null && pays.length > 0 && pays[0] != null) {
			// The int money is scaled by 0.01, so 1250 yields 12.5; later payment records are not
			// added.
			money = pays[0].getMoney() * 0.01d;
		}

		return money;
	}

	/**
	 * Each field added after the first format sits behind a version gate. The gates here must
	 * match write(DataWriter2, int) exactly. A field a stream lacks keeps its default ("", 0 or
	 * null).
	 */
	@Override
	public boolean read(DataReader reader, int version) {
		try {
			this.id = reader.readLong();   /** 订单ID */
			this.orderNo = reader.readUTF(); /** 订单编号 */
			this.orderTime = reader.readUTF();/** 下单时间就是下单时间 */
			this.telephone = reader.readUTF();/** 手机号  */
			this.hotelinfoCode = reader.readUTF();/** 酒店的编号 */
			this.tableNo = reader.readUTF(); /** 桌台号 */
			this.tableName = reader.readUTF(); /** 桌台名称  */
			this.serialNumber = reader.readUTF(); /** 流水号 */
			this.waiterName = reader.readUTF(); /** 服务生名称 */
			this.source = reader.readUTF(); /** 来源(H5、MTDP_YDC) */
			// Streams of version 24299 or lower store the total as a float. Going through
			// String.valueOf keeps the decimal printed for the float, so a stored 12.3f becomes
			// 12.3 instead of 12.300000190734863.
			if (version > 24299) {
				this.totalAmt = reader.readDouble(); /** 总金额 */
			}
			else{
				this.totalAmt = Double.parseDouble(String.valueOf(reader.readFloat()));
			}
			this.keyWord = reader.readUTF(); /** 暗号 */
			this.detailList = OrderItem2.DEFAULT_ORDER_ITEM.readArray(reader, version); /** 明细 */
			// Each gate below skips fields that the writing version did not have. For example, a
			// version 60 stream holds number, invoice data, mainWxId, preordain and memo, but no
			// combos, type, discount, payments, openId or extra, which all keep their defaults.
			if (version > 1) {
				this.number = reader.readInt(); /** 用餐人数 */
				this.invoiceType = reader.readUTF(); /** 开票类型 */
				this.invoiceTitle = reader.readUTF(); /** 发票抬头 */

			}
			if (version > 2) {
				this.mainWxId = reader.readUTF(); /** 主账号ID */
			}
			if (version > 51) {
				this.preordain = OrderCustomer.PROTOTYPE.readCheckObject(reader, version); /** 订单客户信息 **/
				this.memo = reader.readUTF();
			}
			if (version > 72) {
				this.comboFoods = ComboInfo.prototype.readArray(reader, version);
			}
			if (version > 75) {
				this.type = reader.readInt(); // 0,1（0：正常订单，1：预订单）
				this.preferential = PriceInfo.DEFAULT.readCheckObject(reader, version); /** 优惠信息 **/
				this.pays = PayMethodRecord.PROTOTYPE.readArray(reader, version); /** 支付方式 */
			}
			if (version > 77) {
				this.openId = reader.readUTF();
			}
			// The last gate uses a named constant; extra stays 0 for streams at or below it.
			if (version > DataVersionConstants.DATA_VERSION_23701_PREVIOUS) {
				this.extra = reader.readInt();
			}
		}catch (Exception e) {
			AppLog.error("PhoneOrder", e);
			return false;
		}
		return true;
	}

	@Override
	public boolean write(DataWriter2 writer, int version) {
		try {
			writer.writeLong(this.id); /** 订单ID  */
			writer.writeUTF(this.orderNo); /** 订单编号 */
			writer.writeUTF(this.orderTime); /** 下单时间 */
			writer.writeUTF(this.telephone); /** 手机号 */
			writer.writeUTF(this.hotelinfoCode); /** 酒店的编号 */
			writer.writeUTF(this.tableNo); /** 桌台号 */
			writer.writeUTF(this.tableName); /** 桌台名称 */
			writer.writeUTF(this.serialNumber); /** 流水号 */
			writer.writeUTF(this.waiterName); /** 服务生名称 */
			writer.writeUTF(this.source); /** 来源(H5、MTDP_YDC) */

			// Mirrors the read gate: 12.3 is written as the float parsed from "12.3", so reading
			// it back at the same version returns 12.3.
			if (version > 24299) {
				writer.writeDouble(this.totalAmt); /** 总金额 */
			}
			else {
				writer.writeFloat(Float.parseFloat(String.valueOf(this.totalAmt)));
			}
			writer.writeUTF(this.keyWord); /** 暗号 */

			Saveable2.writeSaveableArray(writer, this.detailList, version); /** 明细 */

			// These gates must stay identical to those in read(DataReader, int); a field written
			// at a version where the reader skips it shifts every later field.
			if (version > 1) {
				writer.writeInt(this.number); /** 用餐人数 */
				writer.writeUTF(this.invoiceType); /** 发票类型 */
				writer.writeUTF(this.invoiceTitle); /** 发票抬头 */
			}
			if (version > 2) {
				writer.writeUTF(this.mainWxId); /** 主客户ID  */
			}
			if (version > 51) {
				Saveable2.writeSaveable(writer, this.preordain, version); /** 预定人信息 */
				writer.writeUTF(this.memo);
			}
			if (version >72) {
				Saveable2.writeSaveableArray(writer, this.comboFoods, version);
			}
			if (version > 75) {
				writer.writeInt(this.type); // 0,1（0：正常订单，1：预订单）
				Saveable2.writeSaveable(writer, this.preferential, version); /** 优惠信息 */
				Saveable2.writeSaveableArray(writer, this.pays, version); /** 支付方式 */
			}
			if (version > 77) {
				writer.writeUTF(this.openId);
			}
			if (version > DataVersionConstants.DATA_VERSION_23701_PREVIOUS) {
				writer.writeInt(this.extra);
			}
		}catch (Exception e) {
			AppLog.error("PhoneOrder", e);
			return false;
		}
		return true;
	}

	@Override
	public JsonObject2 read(JsonObject2 json) {
		try {
			// On any exception the method logs and returns null, and fields set before the failure
			// keep their new values.
			this.id = json.getLong("id");   /** 订单ID */
			this.orderNo = json.getString("orderNo"); /** 订单编号 */
			this.orderTime = json.getString("orderTime");/** 下单时间就是下单时间 */
			this.telephone = json.getString("telephone");/** 手机号  */
			this.hotelinfoCode = json.getString("hotelinfoCode");/** 酒店的编号 */
			this.tableNo = json.getString("tableNo"); /** 桌台号 */
			this.tableName = json.getString("tableName"); /** 桌台名称  */
			this.serialNumber = json.getString("serialNumber"); /** 流水号 */
			this.waiterName = json.getString("waiterName"); /** 服务生名称 */
			this.source = json.getString("source"); /** 来源(H5、MTDP_YDC) */
			this.totalAmt = json.getDouble("totalAmt"); /** 总金额 */
			this.keyWord = json.getString("keyWord"); /** 暗号 */
			// Combos come right after details here, unlike the binary forms where they follow
			// memo; JSON lookup is by key, so order does not matter in this form.
			this.detailList = (OrderItem2[]) json.readObjectArray("detailList", OrderItem2.DEFAULT_ORDER_ITEM); /** 明细 */
			this.comboFoods = (ComboInfo[]) json.readObjectArray("comboFoods", ComboInfo.prototype); /** 套餐 */
			this.number = json.getInt("number"); /** 用餐人数 */
			this.invoiceType = json.getString("invoiceType"); /** 开票类型 */
			this.invoiceTitle = json.getString("invoiceTitle"); /** 发票抬头 */
			this.mainWxId = json.getString("mainWxId"); /** 主账号ID */
			this.preordain = (OrderCustomer) json.readObject("preordain", OrderCustomer.PROTOTYPE); /** 订单客户信息 */
			this.memo = json.getString("memo");

			// The stored type key is not read back: type is 0 when source equals "H5" and 1
			// otherwise.
			this.type = this.source.equals(H5Order.SOURCE_CODES[0])? 0 :1;

			this.preferential = (PriceInfo) json.readObject("preferential", PriceInfo.DEFAULT); /** 优惠信息 */
			this.pays = (PayMethodRecord[]) (json.readObjectArray("pays", PayMethodRecord.PROTOTYPE)); /** 支付方式 */
			this.openId = json.getString("openId");
		} catch (Exception e) {
			AppLog.error("PhoneOrder", e);
			return null;
		}
		return json;
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {
			// Returns the same json object on success, or null after logging a failure.
			json.putLong("id", this.id); /** 订单ID  */
			json.putString("orderNo", this.orderNo); /** 订单编号 */
			json.putString("orderTime", this.orderTime); /** 下单时间 */
			json.putString("telephone", this.telephone); /** 手机号 */
			json.putString("hotelinfoCode", this.hotelinfoCode); /** 酒店的编号 */
			json.putString("tableNo", this.tableNo); /** 桌台号 */
			json.putString("tableName", this.tableName); /** 桌台名称 */
			json.putString("serialNumber", this.serialNumber); /** 流水号 */
			json.putString("waiterName", this.waiterName); /** 服务生名称 */
			json.putString("source", this.source); /** 来源(H5、MTDP_YDC) */
			json.putDouble("totalAmt", this.totalAmt); /** 总金额 */
			json.putString("keyWord", this.keyWord); /** 暗号 */
			json.putObjectArray("detailList", this.detailList); /** 明细 */
			json.putObjectArray("comboFoods", this.comboFoods); /** 套餐 */
			json.putInt("number", this.number); /** 用餐人数 */
			json.putString("invoiceType", this.invoiceType); /** 发票类型 */
			json.putString("invoiceTitle", this.invoiceTitle); /** 发票抬头 */
			json.putString("mainWxId", this.mainWxId); /** 主客户ID  */
			json.putObject("preordain", this.preordain); /** 预定人信息 */
			json.putString("memo", this.memo);
			// Written even though read(JsonObject2) recomputes type from source instead of reading
			// this key.
			json.putInt("type", this.type); // 0,1（0：正常订单，1：预订单）
			json.putObject("preferential", this.preferential); /** 优惠信息 */
			json.putObjectArray("pays", this.pays); /** 支付方式 */
			json.putString("openId", this.openId);
		} catch (Exception e) {
			AppLog.error("PhoneOrder", e);
			return null;
		}
		return json;
	}
}
