/*
 * Carries the inputs of a VIP card recharge between processes and converts them to and from a
 * binary stream or a JSON object. The unversioned binary pair writes and reads all nineteen fields
 * in one fixed order. The versioned pair always handles six base fields and adds later groups only
 * above version thresholds, so an older peer sees only the prefix it knows. Each binary read must
 * mirror its write field for field, because the stream holds no field names. The JSON pair uses
 * named keys, so its order is free and differs from the binary order.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class CloudRechargeVipArg extends Saveable<CloudRechargeVipArg> {

	/**
	 * Shared instance whose newObject and newArray produce fresh instances and arrays of this
	 * type.
	 */
	public static final CloudRechargeVipArg READER = new CloudRechargeVipArg();
	
	private double credits;
	private double payFree;
	private double pay;
	private int memberCardId;
	private int payType;
	private boolean print;
	private boolean isnoinvoice;
	private String code;
	private boolean isUser;
	private String userReason;
	private String opId;
	private String opName;
	private String privilegeId;
	private String privilegeName;
	private String[] placeNames;
	private String opUuid;
	private long dutyOpId;
	private long hotelInfoId;
	private String txNo;
	
	
	/**
	 * These defaults remain in place when a versioned read on a fresh instance skips a field
	 * group: print and isnoinvoice start true, and the strings start empty. placeNames,
	 * hotelInfoId and txNo keep the language defaults of null and 0.
	 */
	public CloudRechargeVipArg() {
		this.credits = 0.0d;
		this.payFree = 0.0d;
		this.pay = 0.0d;
		this.memberCardId = 0;
		this.payType = 0;
		this.print = true;
		this.isnoinvoice = true;
		this.code = "";
		this.isUser = false;
		this.userReason = "";
		this.opId = "";
		this.dutyOpId = 0;
		this.opName = "";
		this.privilegeId = "";
		this.privilegeName = "";
		this.opUuid = "";
	}

	@Override
	public CloudRechargeVipArg newObject() {
		return new CloudRechargeVipArg();
	}

	@Override
	public CloudRechargeVipArg[] newArray(int size) {
		return new CloudRechargeVipArg[size];
	}
	
	/**
	 * Writes every field whatever the version, with isnoinvoice placed after opUuid rather than
	 * next to print; read(DataInput) must follow this order exactly. Any Throwable is swallowed
	 * and reported only as false.
	 */
	@Override
    public boolean write(final DataOutput dout) {
        try {
        	dout.writeDouble(credits);
        	dout.writeDouble(payFree);
        	dout.writeDouble(pay);
        	dout.writeInt(memberCardId);
        	dout.writeInt(payType);
        	dout.writeBoolean(print);
        	dout.writeUTF(code);
        	dout.writeBoolean(isUser);
        	dout.writeUTF(userReason);
        	dout.writeUTF(opId);
        	dout.writeUTF(opName);
        	dout.writeUTF(privilegeId);
        	dout.writeUTF(privilegeName);
        	IOTool.writeStringArray(dout, placeNames);
        	dout.writeUTF(opUuid);
        	dout.writeBoolean(isnoinvoice);
        	dout.writeLong(dutyOpId);
        	dout.writeLong(hotelInfoId);
        	dout.writeUTF(txNo);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
	
	/**
	 * For example, version 65 passes the 58 and 60 checks. It writes the base fields, code,
	 * isUser, userReason and the four operator and privilege fields, and stops before placeNames.
	 */
	@Override
    public boolean write(final DataOutput dout, final int version) {
        try {
        	dout.writeDouble(credits);
        	dout.writeDouble(payFree);
        	dout.writeDouble(pay);
        	dout.writeInt(memberCardId);
        	dout.writeInt(payType);
        	dout.writeBoolean(print);
        	// Each threshold must stay identical to its twin in read(DataInput, int), or the
        	// reader will consume bytes meant for a different field.
        	if (version > 58) {
        		dout.writeUTF(code);
        		dout.writeBoolean(isUser);
        		dout.writeUTF(userReason);
			}
        	if (version > 60) {
        		dout.writeUTF(opId);
            	dout.writeUTF(opName);
            	dout.writeUTF(privilegeId);
            	dout.writeUTF(privilegeName);
			}
        	if (version > 70) {
        		IOTool.writeStringArray(dout, placeNames);
            	dout.writeUTF(opUuid);
			}
        	if (version > 71) {
        		dout.writeBoolean(isnoinvoice);
            	dout.writeLong(dutyOpId);
			}
        	if (version > 72) {
        		dout.writeLong(hotelInfoId);
        		dout.writeUTF(txNo);
			}
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Reads all nineteen fields in the order write(DataOutput) produced them. On failure it
     * returns false, and the fields read before the failure keep their new values.
     */
    @Override
    public boolean read(final DataInput din) {
        try {
        	this.credits = din.readDouble();
        	this.payFree = din.readDouble();
        	this.pay = din.readDouble();
        	this.memberCardId = din.readInt();
        	this.payType = din.readInt();
        	this.print = din.readBoolean();
        	this.code = din.readUTF();
        	this.isUser = din.readBoolean();
        	this.userReason = din.readUTF();
        	this.opId = din.readUTF();
        	this.opName = din.readUTF();
        	this.privilegeId = din.readUTF();
        	this.privilegeName = din.readUTF();
        	this.placeNames = IOTool.readStringArray(din);
        	this.opUuid = din.readUTF();
        	this.isnoinvoice = din.readBoolean();
        	this.dutyOpId = din.readLong();
        	this.hotelInfoId = din.readLong();
        	this.txNo = din.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
    
    /**
     * A skipped group leaves its fields untouched. With version 58, code, isUser and userReason
     * keep whatever the object held before, which on a new instance are the constructor defaults.
     */
    @Override
    public boolean read(final DataInput din, final int version) {
        try {
        	this.credits = din.readDouble();
        	this.payFree = din.readDouble();
        	this.pay = din.readDouble();
        	this.memberCardId = din.readInt();
        	this.payType = din.readInt();
        	this.print = din.readBoolean();
        	if (version > 58) {
        		this.code = din.readUTF();
            	this.isUser = din.readBoolean();
            	this.userReason = din.readUTF();
			}
        	if (version > 60) {
        		this.opId = din.readUTF();
            	this.opName = din.readUTF();
            	this.privilegeId = din.readUTF();
            	this.privilegeName = din.readUTF();
			}
        	if (version > 70) {
        		this.placeNames = IOTool.readStringArray(din);
            	this.opUuid = din.readUTF();
			}
        	// isnoinvoice and dutyOpId arrive only above version 71, and hotelInfoId and txNo only
        	// above 72, so a version of exactly 72 reads the first pair but not the second.
        	if (version > 71) {
        		this.isnoinvoice = din.readBoolean();
            	this.dutyOpId = din.readLong();
			}
        	if (version > 72) {
        		this.hotelInfoId = din.readLong();
        		this.txNo = din.readUTF();
			}
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Fills every field from its named key and returns the same JsonObject, or null if any read
     * throws; fields set before the failure keep their new values.
     */
    @Override
    public JsonObject read(final JsonObject din) {
        try {
        	this.credits = din.readDouble("credits");
        	this.payFree = din.readDouble("payFree");
        	this.pay = din.readDouble("pay");
        	this.memberCardId = din.readInt("memberCardId");
        	this.payType = din.readInt("payType");
        	this.print = din.readBoolean("print");
        	this.isnoinvoice = din.readBoolean("isnoinvoice");
        	this.code = din.readUTF("code");
        	this.isUser = din.readBoolean("isUser");
        	this.userReason = din.readUTF("userReason");
        	this.opId = din.readUTF("opId");
        	this.opName = din.readUTF("opName");
        	this.privilegeId = din.readUTF("privilegeId");
        	this.privilegeName = din.readUTF("privilegeName");
        	this.placeNames = din.readStringArray("placeNames");
        	this.opUuid = din.readUTF("opUuid");
        	this.dutyOpId = din.readLong("dutyOpId");
        	this.hotelInfoId = din.readLong("hotelInfoId");
        	this.txNo = din.readUTF("txNo");
            return din;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Puts each field under a key equal to its field name and returns the same object, or null on
     * any Throwable; the keys match those read by read(JsonObject).
     */
    @Override
    public JsonObject write(final JsonObject dout) {
        try {
        	dout.put("credits",credits);
        	dout.put("payFree",payFree);
        	dout.put("pay",pay);
        	dout.put("memberCardId",memberCardId);
        	dout.put("payType",payType);
        	dout.put("print",print);
        	dout.put("isnoinvoice",isnoinvoice);
        	dout.put("code",code);
        	dout.put("isUser",isUser);
        	dout.put("userReason",userReason);
        	dout.put("opId",opId);
        	dout.put("opName",opName);
        	dout.put("privilegeId",privilegeId);
        	dout.put("privilegeName",privilegeName);
        	dout.put("placeNames",placeNames);
        	dout.put("opUuid",opUuid);
        	dout.put("dutyOpId",dutyOpId);
        	dout.put("hotelInfoId",hotelInfoId);
        	dout.put("txNo",txNo);
            return dout;
        } catch (Throwable e) {
            return null;
        }
    }
    
    

	public double getCredits() {
		return credits;
	}

	public void setCredits(double credits) {
		this.credits = credits;
	}

	public double getPayFree() {
		return payFree;
	}

	public void setPayFree(double payFree) {
		this.payFree = payFree;
	}

	public double getPay() {
		return pay;
	}

	public void setPay(double pay) {
		this.pay = pay;
	}

	public int getMemberCardId() {
		return memberCardId;
	}

	public void setMemberCardId(int memberCardId) {
		this.memberCardId = memberCardId;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public boolean isPrint() {
		return print;
	}

	public void setPrint(boolean print) {
		this.print = print;
	}

	public boolean isIsnoinvoice() {
		return isnoinvoice;
	}

	public void setIsnoinvoice(boolean isnoinvoice) {
		this.isnoinvoice = isnoinvoice;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isIsUser() {
		return isUser;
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

	public String getOpId() {
		return opId;
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

	public String getOpName() {
		return opName;
	}

	public void setOpName(String opName) {
		this.opName = opName;
	}

	public String getPrivilegeId() {
		return privilegeId;
	}

	public void setPrivilegeId(String privilegeId) {
		this.privilegeId = privilegeId;
	}

	public String getPrivilegeName() {
		return privilegeName;
	}

	public void setPrivilegeName(String privilegeName) {
		this.privilegeName = privilegeName;
	}

	public String[] getPlaceNames() {
		return placeNames;
	}

	/**
	 * Stores the caller's array reference, so later changes to that array show through this object
	 * and through what it writes.
	 */
	public void setPlaceNames(String[] placeNames) {
		this.placeNames = placeNames;
	}

	public String getOpUuid() {
		return opUuid;
	}

	public void setOpUuid(String opUuid) {
		this.opUuid = opUuid;
	}

	public long getDutyOpIdId() {
		return dutyOpId;
	}

	public void setDutyOpId(long dutyOpId) {
		this.dutyOpId = dutyOpId;
	}

	public long getHotelInfoId() {
		return hotelInfoId;
	}

	public void setHotelInfoId(long hotelInfoId) {
		this.hotelInfoId = hotelInfoId;
	}

	public String getTxNo() {
		return txNo;
	}

	public void setTxNo(String txNo) {
		this.txNo = txNo;
	}
	
    
    
}
