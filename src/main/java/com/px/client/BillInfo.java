/*
 * Holds one bill's summary: bill and table identifiers, the total as text, open and close times,
 * guest count, payment and invoice fields, card, take-out and call-number fields. write and read
 * stream every field in one fixed order. The versioned pair adds groups of fields only above set
 * version thresholds, so a reader must be given the same version the writer used. Each
 * serialization method returns false instead of throwing when any step fails.
 */
package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

public class BillInfo extends Saveable<BillInfo> {
	/**
	 * Shared empty instance; its newObject and newArray give fresh BillInfo objects and arrays of
	 * this type.
	 */
	public static final BillInfo READER = new BillInfo();
	/**
	 * 账单号
	 */
	private String billNo;
	/**
	 * 台号
	 */
	private String tableNo;
	/** 台名字 */
	private String tableName;
	/** 账单总额 */
	private String totalBill;
	/** 开台时间 */
	private long openTime;
	/** 结账时间 */
	private long endTime;
	/** 开台人数 */
	private int personNum;
	/** 支付方式 */
	private String payMethods;
	/** 需要发票 */
	private String needBill;
	/** In the versioned read/write from version 27 on. */
	private int serialId;
	/**
	 * Read and written together with serialId; in the versioned methods both need a version above
	 * 26.
	 */
	private String checkName;
	/** 是否打印发票 */
	private int printInvoice;
	/** 会员 卡号*/
	private String cardId;
	/** 外卖单*/
	private boolean out = false;
	/**
	 * Serialized together with tableName, cardId and out, and in the versioned methods only when
	 * the version is above 73.
	 */
	private String outOrderId;
	/**小票呼号**/
	private int callNum;
	/**
	 * Travels with callNum, and in the versioned methods only above version 77.
	 */
	private boolean isSnackOrderFromOpenId;
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getTableNo() {
		return tableNo;
	}

	public void setTableNo(String tableNo) {
		this.tableNo = tableNo;
	}

	public String getTotalBill() {
		return totalBill;
	}

	public void setTotalBill(String totalBill) {
		this.totalBill = totalBill;
	}

	public int getPersonNum() {
		return personNum;
	}

	public void setPersonNum(int personNum) {
		this.personNum = personNum;
	}

	public long getOpenTime() {
		return openTime;
	}

	public void setOpenTime(long openTime) {
		this.openTime = openTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getSerialId() {
		return serialId;
	}

	public void setSerialId(int serialId) {
		this.serialId = serialId;
	}

	public String getCheckName() {
		return checkName;
	}

	public void setCheckName(String checkName) {
		this.checkName = checkName;
	}

	public String getPayMethods() {
		return payMethods;
	}

	public void setPayMethods(String payMethods) {
		this.payMethods = payMethods;
	}

	public int getPrintInvoice() {
		return printInvoice;
	}

	public void setPrintInvoice(int printInvoice) {
		this.printInvoice = printInvoice;
	}

	@Override
	public boolean write(DataOutput dout) {
		// Writes all seventeen fields in the same order that read(DataInput) reads them. This
		// order equals the versioned layout when the version is above 77, so changing one method
		// means changing its partner.
		try {
			dout.writeUTF(billNo);
			dout.writeUTF(tableNo);
			dout.writeUTF(totalBill);
			dout.writeLong(openTime);
			dout.writeLong(endTime);
			dout.writeInt(personNum);
			dout.writeUTF(payMethods);
			dout.writeUTF(needBill);
			dout.writeInt(serialId);
			dout.writeUTF(checkName);
			dout.writeInt(printInvoice);
			dout.writeUTF(tableName);
			dout.writeUTF(cardId);
			dout.writeBoolean(out);
			dout.writeUTF(outOrderId);
			dout.writeInt(callNum);
			dout.writeBoolean(isSnackOrderFromOpenId);
			return true;
		} catch (Throwable e) {

		}
		// Reached only when a write throws; the output may already hold the fields written before
		// the failure.
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		// Fills the fields in exactly the order write(DataOutput) produced them. A stream from an
		// older, shorter layout would misalign here, so such data needs read(DataInput, int).
		try {
			billNo = din.readUTF();
			tableNo = din.readUTF();
			totalBill = din.readUTF();
			openTime = din.readLong();
			endTime = din.readLong();
			personNum = din.readInt();
			payMethods = din.readUTF();
			needBill = din.readUTF();
			serialId = din.readInt();
			checkName = din.readUTF();
			printInvoice = din.readInt();
			tableName = din.readUTF();
			cardId = din.readUTF();
			out = din.readBoolean();
			outOrderId = din.readUTF();
			callNum = din.readInt();
			isSnackOrderFromOpenId = din.readBoolean();
			return true;
		} catch (Throwable e) {

		}
		// Any throwable lands here; fields read before it keep their new values and the rest keep
		// their old ones.
		return false;
	}

	@Override
	public BillInfo newObject() {
		return new BillInfo();
	}

	@Override
	public BillInfo[] newArray(int size) {
		return new BillInfo[size];
	}

	public String getNeedBill() {
		return needBill;
	}

	public void setNeedBill(String needBill) {
		this.needBill = needBill;
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			billNo = din.readUTF();
			tableNo = din.readUTF();
			totalBill = din.readUTF();
			openTime = din.readLong();
			endTime = din.readLong();
			personNum = din.readInt();
			payMethods = din.readUTF();
			// Each threshold uses greater-than, so version 7 is the first to carry needBill. For
			// example, version 72 reads needBill, serialId, checkName and printInvoice but leaves
			// tableName through isSnackOrderFromOpenId unchanged.
			if (version > 6)
				needBill = din.readUTF();
			if (version > 26) {
				serialId = din.readInt();
				checkName = din.readUTF();
			}
			if (version > 71)
				this.printInvoice = din.readInt();
			// Versions 72 and 73 pass the printInvoice check but not this one, so tableName,
			// cardId, out and outOrderId need version 74 or above.
			if(version>73){
				tableName= din.readUTF();
				cardId= din.readUTF();
				out = din.readBoolean();
				outOrderId = din.readUTF();
			}
			// Only versions 78 and up carry callNum and the snack flag.
			if(version>77){
				this.callNum = din.readInt();
				this.isSnackOrderFromOpenId = din.readBoolean();
			}
			return true;
		} catch (Throwable e) {

		}
		return false;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(billNo);
			dout.writeUTF(tableNo);
			dout.writeUTF(totalBill);
			dout.writeLong(openTime);
			dout.writeLong(endTime);
			dout.writeInt(personNum);
			dout.writeUTF(payMethods);
			// Must use the same thresholds and order as read(DataInput, int); a mismatch would
			// shift every later field.
			if (version > 6)
				dout.writeUTF(needBill);
			if (version > 26) {
				dout.writeInt(serialId);
				dout.writeUTF(checkName);
			}
			if (version > 71)
				dout.writeInt(printInvoice);
			if(version>73){
				dout.writeUTF(tableName);
				dout.writeUTF(cardId);
				dout.writeBoolean(out);
				dout.writeUTF(outOrderId);
			}
			if(version>77){
				dout.writeInt(callNum);
				dout.writeBoolean(isSnackOrderFromOpenId);
			}	
			return true;
		} catch (Throwable e) {

		}
		return false;
	}

	@Override
	public String toString() {
		// Omits tableName, serialId, checkName, printInvoice, cardId, callNum and the snack flag.
		// The two times pass through TimeTool.dateTimeMillis instead of printing raw millis.
		return "BillInfo{" +
				"billNo=" + billNo +
				", tableNo=" + tableNo +
				", openTime=" + TimeTool.dateTimeMillis(openTime)+
				", endTime=" + TimeTool.dateTimeMillis(endTime)+
				", personNum=" + personNum +
				", totalBill=" + totalBill +
				", payMethods=" + payMethods+
				", needBill=" + needBill +
				", out=" + out+
				", outOrderId=" + outOrderId +
				'}';
	}

	public String getOutOrderId() {
		return outOrderId;
	}

	public void setOutOrderId(String outOrderId) {
		this.outOrderId = outOrderId;
	}

	public boolean isOut() {
		return out;
	}

	public void setOut(boolean out) {
		this.out = out;
	}

	public int getCallNum() {
		return callNum;
	}

	public void setCallNum(int callNum) {
		this.callNum = callNum;
	}

	public boolean isSnackOrderFromOpenId() {
		return isSnackOrderFromOpenId;
	}

	public void setSnackOrderFromOpenId(boolean snackOrderFromOpenId) {
		isSnackOrderFromOpenId = snackOrderFromOpenId;
	}
}
