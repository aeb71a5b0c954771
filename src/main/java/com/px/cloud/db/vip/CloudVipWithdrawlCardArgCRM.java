/*
 * Holds the refund details for a card (amounts, deposit, reason, operator and card identity) and
 * converts them to and from two forms: a positional binary stream and a keyed JSON object. The
 * binary write and read methods handle the twelve fields in one fixed order. The versioned
 * overloads use that same order, so a record written by either write overload can be read back by
 * either read overload. Each JSON key has the name of its field. Every conversion method catches
 * its own failures and reports them through its return value instead of throwing.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudVipWithdrawlCardArgCRM extends Saveable<CloudVipWithdrawlCardArgCRM>{
	public static final int  OP_SOURCE_POS =2;
	/**
	 * Shared instance held as a constant; its fields are ordinary mutable state, so setters called
	 * on it change what every holder of this reference sees.
	 */
	public static final CloudVipWithdrawlCardArgCRM READER = new CloudVipWithdrawlCardArgCRM();
	private long  cardId;
	private long  hotelId;
	private double  mainRefundMoney;//退会 主账户返回金额
	private int  opSource;
	private long  operatorId;
	/**
	 * operatorName and refundReason have no initializer and start as null, while opUuid, cardNo
	 * and vipName start as empty strings.
	 */
	private String  operatorName;
	private double  refundDeposit;//押金
	private String  refundReason;//退款理由
	/**
	 * A new object has print set to true until setPrint or one of the read methods overwrites it.
	 */
	private boolean print = true;
	private String opUuid = "";
	private String cardNo = "";
	private String vipName = "";

	@Override
	public boolean write(DataOutput dout) {
        // result becomes true only after all twelve fields are written; any Throwable from a write
        // skips the remaining fields and leaves it false.
        boolean result = false;
		try {
			// This order is the binary layout; both read overloads consume fields in exactly this
			// order, so adding or moving a field means changing all four binary methods together.
			dout.writeLong(this.cardId);
			dout.writeLong(this.hotelId);
			dout.writeDouble(this.mainRefundMoney);
			dout.writeInt(this.opSource);
			dout.writeLong(this.operatorId);
			dout.writeUTF(this.operatorName);
			dout.writeDouble(this.refundDeposit);
			dout.writeUTF(this.refundReason);
			dout.writeBoolean(this.print);
			dout.writeUTF(this.opUuid);
			dout.writeUTF(this.cardNo);
			dout.writeUTF(this.vipName);
            result = true;
        } catch (Throwable e) {
        }
        return result;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
        boolean result = false;
		try {
			dout.writeLong(this.cardId);
			dout.writeLong(this.hotelId);
			dout.writeDouble(this.mainRefundMoney);
			dout.writeInt(this.opSource);
			dout.writeLong(this.operatorId);
			dout.writeUTF(this.operatorName);
			dout.writeDouble(this.refundDeposit);
			dout.writeUTF(this.refundReason);
			dout.writeBoolean(this.print);
			dout.writeUTF(this.opUuid);
			dout.writeUTF(this.cardNo);
			dout.writeUTF(this.vipName);
            result = true;
        } catch (Throwable e) {
        }
        return result;
	}

	@Override
	public boolean read(DataInput din) {
        // If a read throws, fields assigned before the failure keep their new values, the rest
        // keep their old ones, and the method returns false.
        boolean result = false;
		try {
			this.cardId = din.readLong();
			this.hotelId = din.readLong();
			this.mainRefundMoney = din.readDouble();
			this.opSource = din.readInt();
			this.operatorId = din.readLong();
			this.operatorName = din.readUTF();
			this.refundDeposit = din.readDouble();
			this.refundReason = din.readUTF();
			this.print = din.readBoolean();
			this.opUuid = din.readUTF();
			this.cardNo = din.readUTF();
			this.vipName = din.readUTF();
            result = true;
        } catch (Throwable e) {
        }
        return result;
	}

	@Override
	public boolean read(DataInput din, int version) {
        boolean result = false;
		try {
			this.cardId = din.readLong();
			this.hotelId = din.readLong();
			this.mainRefundMoney = din.readDouble();
			this.opSource = din.readInt();
			this.operatorId = din.readLong();
			this.operatorName = din.readUTF();
			this.refundDeposit = din.readDouble();
			this.refundReason = din.readUTF();
			this.print = din.readBoolean();
			this.opUuid = din.readUTF();
			this.cardNo = din.readUTF();
			this.vipName = din.readUTF();
            result = true;
        } catch (Throwable e) {
        }
        return result;
	}

	@Override
	public JsonObject read(JsonObject din) {
		// On any Throwable the method returns null instead of the input object, but fields
		// assigned before the failure stay changed; the keys must match those used by
		// write(JsonObject).
		try {
			this.cardId = din.readLong("cardId") ;
			this.hotelId = din.readLong("hotelId") ;
			this.mainRefundMoney = din.readDouble("mainRefundMoney") ;
			this.opSource = din.readInt("opSource") ;
			this.operatorId = din.readLong("operatorId") ;
			this.operatorName = din.readUTF("operatorName") ;
			this.refundDeposit = din.readDouble("refundDeposit") ;
			this.refundReason = din.readUTF("refundReason") ;
			this.print = din.readBoolean("print");
			this.opUuid = din.readUTF("opUuid");
			this.cardNo = din.readUTF("cardNo");
			this.vipName = din.readUTF("vipName");
		} catch (Throwable e) {
			din= null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		// Adds the twelve keys to the caller's object and returns that same object; if a put
		// throws, the method returns null, though keys already put remain in the caller's object.
		try {
			dout.put("cardId", this.cardId) ;
			dout.put("hotelId", this.hotelId) ;
			dout.put("mainRefundMoney", this.mainRefundMoney);
			dout.put("opSource", this.opSource) ;
			dout.put("operatorId", this.operatorId) ;
			dout.put("operatorName", this.operatorName) ;
			dout.put("refundDeposit", this.refundDeposit);
			dout.put("refundReason", this.refundReason) ;
			dout.put("print",this.print);
			dout.put("opUuid",this.opUuid);
			dout.put("cardNo",this.cardNo);
			dout.put("vipName",this.vipName);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	@Override
	public CloudVipWithdrawlCardArgCRM newObject() {
		return new CloudVipWithdrawlCardArgCRM();
	}

	@Override
	public CloudVipWithdrawlCardArgCRM[] newArray(int size) {
		return new CloudVipWithdrawlCardArgCRM[size];
	}

	public long getCardId() {
		return cardId;
	}

	public void setCardId(long cardId) {
		this.cardId = cardId;
	}

	public long getHotelId() {
		return hotelId;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	public double getMainRefundMoney() {
		return mainRefundMoney;
	}

	public void setMainRefundMoney(double mainRefundMoney) {
		this.mainRefundMoney = mainRefundMoney;
	}

	public int getOpSource() {
		return opSource;
	}

	public void setOpSource(int opSource) {
		this.opSource = opSource;
	}

	public long getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(long operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public double getRefundDeposit() {
		return refundDeposit;
	}

	public void setRefundDeposit(double refundDeposit) {
		this.refundDeposit = refundDeposit;
	}

	public String getRefundReason() {
		return refundReason;
	}

	public void setRefundReason(String refundReason) {
		this.refundReason = refundReason;
	}

	public boolean isPrint() {
		return print;
	}

	public void setPrint(boolean print) {
		this.print = print;
	}

	public String getOpUuid() {
		return opUuid;
	}

	public void setOpUuid(String opUuid) {
		this.opUuid = opUuid;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getVipName() {
		return vipName;
	}

	public void setVipName(String vipName) {
		this.vipName = vipName;
	}
}
