/*
 * Holds one order with its header fields, dish lines, combo lines, reservation, discount and
 * payment records, and converts it to and from binary streams and JSON. Nested values go through
 * their own types' READER instances on reading and through the inherited writeSaveable and
 * writeSaveableArray helpers on writing. The unversioned binary pair puts comboFoods right after
 * detailList. The versioned pair moves it behind memo and adds later fields only above fixed
 * version thresholds, so data written by one pair cannot be read by the other. The payment helpers
 * at the end look only at the first entry of pays.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.order.MeiDaPay;

/**
 * 小秘书订单
 * 
 * @FieldOrder
 *             id,orderNo,orderTime,telephone,hotelinfoCode,tableNo,tableName,
 *             serialNumber
 *             ,waiterName,source,totalAmt,keyWord,detailList,number,invoiceType
 *             ,invoiceTitle,mainWxId,preordain,memo,comboFoods,type,preferential
 *             ,pays,openId
 * 
 */
public class PhoneOrder extends Saveable<PhoneOrder> {
	/**
	 * Shared instance that gives callers an entry point for newObject, newArray and the read
	 * methods, in the same way this class uses the nested types' READER fields.
	 */
	public static final PhoneOrder READER = new PhoneOrder();

	/**
	 * The highest threshold tested in the versioned methods is version > 77, so writing with 78
	 * emits every field.
	 */
	public static final int VERSION = 78;

	/** 状态：待点餐 */
	public static final int STATE_PRE_ORDER = 11;
	/** 状态：已点餐 */
	public static final int STATE_GET = 1;
	/** 状态：已确认 */
	public static final int STATE_CONFIRM = 2;
	/** 状态：超时 */
	public static final int STATE_TIME_OUT = 3;
	/** 状态：取消 */
	public static final int STATE_CANCEL = 4;
	/** 状态：错误 */
	public static final int STATE_ERR = 5;

	/** 类别：微厨通(分毫代扣) */
	public static final int TYPE_WCT = 0;
	/** 类别:美大预点餐 */
	public static final int TYPE_MD = 1;
	/** 类别名称 */
	public static final String[] TYPES = { "H5", "MTDP_YDC" };

	private long id = 0L;

	private String orderNo = "";

	private String orderTime = "";

	private String telephone = "";

	private String hotelinfoCode = "";

	private String tableNo = "";

	private String tableName = "";

	private String serialNumber = "";

	private String waiterName = "";

	private String source = "";

	private float totalAmt = 0.0f;

	private String keyWord = "";

	/**
	 * Left null until it is assigned by a setter or a read.
	 */
	private PhoneSingleOrder[] detailList;

	/** 餐位数量 */
	private int number = 0;
	/** 发票类型 */
	private String invoiceType = "";
	/** 发票抬头 */
	private String invoiceTitle = "";
	/** 关键二维码 */
	private String mainWxId = "";
	/** 预点菜信息 */
	private Preordain preordain;
	/** 备注 */
	private String memo = "";
	/** 套餐散单 */
	private PhoneComboOrder[] comboFoods;
	/** 小秘书类别 */
	private int type = TYPE_WCT;;
	/** 优惠信息 */
	private Preferential preferential;
	/** 零售支付数据 */
	private MeiDaPay[] pays;
	/** 点餐用户的微信openid */
	private String openId = ""; 
	@Override
	public PhoneOrder newObject() {
		return new PhoneOrder();
	}

	@Override
	public PhoneOrder[] newArray(int size) {
		return new PhoneOrder[size];
	}

	/**
	 * Unversioned layout: every field is always written, with comboFoods directly after
	 * detailList. Any Throwable makes it return false with a partly written stream.
	 */
	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeUTF(orderNo);
			dout.writeUTF(orderTime);
			dout.writeUTF(telephone);
			dout.writeUTF(hotelinfoCode);
			dout.writeUTF(tableNo);
			dout.writeUTF(tableName);
			dout.writeUTF(serialNumber);
			dout.writeUTF(waiterName);
			dout.writeUTF(source);
			dout.writeFloat(totalAmt);
			dout.writeUTF(keyWord);
			writeSaveableArray(dout, detailList);
			writeSaveableArray(dout, comboFoods);
			dout.writeInt(number);
			dout.writeUTF(invoiceType);
			dout.writeUTF(invoiceTitle);
			dout.writeUTF(mainWxId);
			writeSaveable(dout, preordain);
			dout.writeUTF(memo);
			dout.writeInt(type);
			writeSaveable(dout, preferential);
			writeSaveableArray(dout, pays);
			dout.writeUTF(openId);
			return true;
		} catch (Throwable exp) {

		}

		return false;
	}

	/**
	 * Each block adds the fields of a later version, so the layout grows with the version. For
	 * version 60 it writes through number, invoiceType, invoiceTitle, mainWxId, preordain and
	 * memo, and omits comboFoods, type, preferential, pays and openId.
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeLong(id);
			dout.writeUTF(orderNo);
			dout.writeUTF(orderTime);
			dout.writeUTF(telephone);
			dout.writeUTF(hotelinfoCode);
			dout.writeUTF(tableNo);
			dout.writeUTF(tableName);
			dout.writeUTF(serialNumber);
			dout.writeUTF(waiterName);
			dout.writeUTF(source);
			dout.writeFloat(totalAmt);
			dout.writeUTF(keyWord);
			writeSaveableArray(dout, detailList, version);
			// number, invoiceType and invoiceTitle appear together from version 2 on.
			if (version > 1) {
				dout.writeInt(number);
				dout.writeUTF(invoiceType);
				dout.writeUTF(invoiceTitle);
			}
			if (version > 2) {
				dout.writeUTF(mainWxId);
			}
			if (version > 51) {
				writeSaveable(dout, preordain, version);
				dout.writeUTF(memo);
			}
			// These thresholds must stay identical to those in read(DataInput, int); a mismatch
			// shifts every later field.
			if (version > 72) {
				writeSaveableArray(dout, comboFoods, version);
			}
			if (version > 75) {
				dout.writeInt(type);
				writeSaveable(dout, preferential, version);
				writeSaveableArray(dout, pays, version);
			}
			if(version > 77){
				dout.writeUTF(openId);
			}
			return true;
		} catch (Throwable exp) {

		}

		return false;
	}

	/**
	 * Mirrors write(DataOutput) field for field. A failure midway returns false, and the fields
	 * read so far have already been replaced.
	 */
	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readLong();
			orderNo = din.readUTF();
			orderTime = din.readUTF();
			telephone = din.readUTF();
			hotelinfoCode = din.readUTF();
			tableNo = din.readUTF();
			tableName = din.readUTF();
			serialNumber = din.readUTF();
			waiterName = din.readUTF();
			source = din.readUTF();
			totalAmt = din.readFloat();
			keyWord = din.readUTF();
			// Each nested array is built through its type's shared READER.
			detailList = PhoneSingleOrder.READER.readArray(din);
			comboFoods = PhoneComboOrder.READER.readArray(din);
			number = din.readInt();
			invoiceType = din.readUTF();
			invoiceTitle = din.readUTF();
			mainWxId = din.readUTF();
			// Single nested objects use readCheckObject, matching writeSaveable on the write side.
			preordain = Preordain.READER.readCheckObject(din);
			memo = din.readUTF();
			type = din.readInt();
			preferential = Preferential.READER.readCheckObject(din);
			pays = MeiDaPay.READER.readArray(din);
			openId=din.readUTF();
			return true;
		} catch (Throwable exp) {

		}

		return false;
	}

	/**
	 * Fields skipped for an older version keep whatever value this object already held, such as
	 * TYPE_WCT for type and an empty openId on a fresh instance. For example, version 2 reads
	 * through invoiceTitle and leaves mainWxId unchanged.
	 */
	@Override
	public boolean read(DataInput din, int version) {
		try {
			id = din.readLong();
			orderNo = din.readUTF();
			orderTime = din.readUTF();
			telephone = din.readUTF();
			hotelinfoCode = din.readUTF();
			tableNo = din.readUTF();
			tableName = din.readUTF();
			serialNumber = din.readUTF();
			waiterName = din.readUTF();
			source = din.readUTF();
			totalAmt = din.readFloat();
			keyWord = din.readUTF();
			detailList = PhoneSingleOrder.READER.readArray(din, version);
			if (version > 1) {
				number = din.readInt();
				invoiceType = din.readUTF();
				invoiceTitle = din.readUTF();
			}
			if (version > 2) {
				mainWxId = din.readUTF();
			}
			if (version > 51) {
				preordain = Preordain.READER.readCheckObject(din, version);
				memo = din.readUTF();
			}
			if (version > 72) {
				comboFoods = PhoneComboOrder.READER.readArray(din, version);
			}
			if (version > 75) {
				type = din.readInt();
				preferential = Preferential.READER.readCheckObject(din, version);
				pays = MeiDaPay.READER.readArray(din, version);
			}
			if(version > 77){
				openId=din.readUTF();
			}
			return true;
		} catch (Throwable exp) {

		}

		return false;
	}

	/**
	 * Returns the same JsonObject on success and null if anything throws; the type key is never
	 * read.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			id = din.readLong("id");
			orderNo = din.readUTF("orderNo");
			orderTime = din.readUTF("orderTime");
			telephone = din.readUTF("telephone");
			hotelinfoCode = din.readUTF("hotelinfoCode");
			tableNo = din.readUTF("tableNo");
			tableName = din.readUTF("tableName");
			serialNumber = din.readUTF("serialNumber");
			waiterName = din.readUTF("waiterName");
			source = din.readUTF("source");
			totalAmt = din.readFloat("totalAmt");
			keyWord = din.readUTF("keyWord");
			// Nested values are built through each type's READER and pair with the put calls in
			// write(JsonObject).
			detailList = din.readSaveableArray("detailList", PhoneSingleOrder.READER);
			comboFoods = din.readSaveableArray("comboFoods", PhoneComboOrder.READER);
			number = din.readInt("number");
			invoiceType = din.readUTF("invoiceType");
			invoiceTitle = din.readUTF("invoiceTitle");
			mainWxId = din.readUTF("mainWxId");
			preordain = din.readSaveable("preordain", Preordain.READER);
			memo = din.readUTF("memo");
			// the type is derived from the source rather than read from JSON
			type = source.equals(TYPES[0]) ? TYPE_WCT : TYPE_MD;
			preferential = din.readSaveable("preferential", Preferential.READER);
			pays = din.readSaveableArray("pays", MeiDaPay.READER);
			openId=din.readUTF("openId");
		} catch (Throwable exp) {
			din = null;
		}

		return din;
	}

	/**
	 * Writes type even though read(JsonObject) recomputes it from source. A type set by setType
	 * survives a JSON round trip only if it agrees with source.
	 */
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("orderNo", orderNo);
			dout.put("orderTime", orderTime);
			dout.put("telephone", telephone);
			dout.put("hotelinfoCode", hotelinfoCode);
			dout.put("tableNo", tableNo);
			dout.put("tableName", tableName);
			dout.put("serialNumber", serialNumber);
			dout.put("waiterName", waiterName);
			dout.put("source", source);
			dout.put("totalAmt", totalAmt);
			dout.put("keyWord", keyWord);
			dout.put("detailList", detailList);
			dout.put("comboFoods", comboFoods);
			dout.put("number", number);
			dout.put("invoiceType", invoiceType);
			dout.put("invoiceTitle", invoiceTitle);
			dout.put("mainWxId", mainWxId);
			dout.put("preordain", preordain);
			dout.put("memo", memo);
			dout.put("type", type);
			dout.put("preferential", preferential);
			dout.put("pays", pays);
			dout.put("openId", openId);
		} catch (Throwable exp) {
			dout = null;
		}

		return dout;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getHotelinfoCode() {
		return hotelinfoCode;
	}

	public void setHotelinfoCode(String hotelinfoCode) {
		this.hotelinfoCode = hotelinfoCode;
	}

	public String getTableNo() {
		return tableNo;
	}

	public void setTableNo(String tableNo) {
		this.tableNo = tableNo;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getWaiterName() {
		return waiterName;
	}

	public void setWaiterName(String waiterName) {
		this.waiterName = waiterName;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public float getTotalAmt() {
		return totalAmt;
	}

	public void setTotalAmt(float totalAmt) {
		this.totalAmt = totalAmt;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public PhoneSingleOrder[] getDetailList() {
		return detailList;
	}

	public void setDetailList(PhoneSingleOrder[] detailList) {
		this.detailList = detailList;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public String getMainWxId() {
		return mainWxId;
	}

	public void setMainWxId(String mainWxId) {
		this.mainWxId = mainWxId;
	}

	public Preordain getPreordain() {
		return preordain;
	}

	public void setPreordain(Preordain preordain) {
		this.preordain = preordain;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public PhoneComboOrder[] getComboFoods() {
		return comboFoods;
	}

	public void setComboFoods(PhoneComboOrder[] comboFoods) {
		this.comboFoods = comboFoods;
	}

	public Preferential getPreferential() {
		return preferential;
	}

	public void setPreferential(Preferential preferential) {
		this.preferential = preferential;
	}

	public MeiDaPay[] getPays() {
		return pays;
	}

	public void setPays(MeiDaPay[] pays) {
		this.pays = pays;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * True only for TYPE_MD; an order read from JSON gets this whenever its source is anything but
	 * TYPES[0].
	 */
	public boolean isMeiDaPre() {
		return this.type == TYPE_MD;
	}
	/**获取美大定金支付状态文字*/
	public String getMeiDaPayStateStr() {
		// Maps the status of the first payment. Statuses 1, 2 and 3 each get their own text; any
		// other status, or no usable first payment, keeps the initial unknown text.
		String state = "未知";
		if (pays != null && pays.length > 0 && pays[0] != null) {
			switch (pays[0].getStatus()) {
			case 1:
				state = "已支付";
				break;
			case 2:
				state = "已退款";
				break;
			case 3:
				state = "已打款";
				break;
			}
		}
		return state;
	}
	/**获取美大预点餐预收款 &times;0.01,单位元*/
	public double getMeiDaPreReceiveMoney() {
		// Converts the stored amount, kept in hundredths, to whole units: a stored 1250 gives
		// 12.5. Returns 0 when there is no first payment.
		double money = 0;
		if (pays != null && pays.length > 0 && pays[0] != null) {
			money = pays[0].getMoney()* 0.01;
		}
		return money;
	}
	/**获取美大预点餐预收款 &times;100直接获取存储的值,单位分*/
	public int getMeiDaPreReceiveMoneyINT100() {
		// Returns the raw stored amount of the first payment, or 0 when pays is null, empty or
		// starts with null.
		int money = 0;
		if (pays != null && pays.length > 0 && pays[0] != null) {
			money = pays[0].getMoney();
		}
		return money;
	}
	/**获取支付状态*/
	public int getMeiDaPayState() {
		// -1 is returned when there is no first payment to read.
		int state = -1;
		if (pays != null && pays.length > 0 && pays[0] != null) {
			state = pays[0].getStatus();
		}
		return state;
	}
	/**
	 * Changes only the first payment, and does nothing when pays is null, empty or starts with
	 * null.
	 */
	public void setMeiDaPayState(int payStatus) {
		if (pays != null && pays.length > 0 && pays[0] != null) {
			 pays[0].setStatus(payStatus);
		}
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
