/*
 * Holds two card ids, an amount, a password, an operation uuid, a print flag and an operator id,
 * and converts them to and from a binary stream and a JSON object. The binary form is positional,
 * so read and write must keep the same field order. The versioned pair adds opUuid only above
 * version 70 and operatorId only above version 80. Every read and write catches any Throwable and
 * reports failure by returning false or null instead of throwing.
 */
package unnamed;

public class RechargeRecord4 extends Saveable2<RechargeRecord4> {
    /**
     * Shared instance holding the constructor defaults; its fields are public and mutable.
     */
    public static final RechargeRecord4 DEFAULT = new RechargeRecord4();

    public int memberCardId;
    public int inMemberCardId;
    public String password;
    public String opUuid;
    public double outRechargeAmount;
    public boolean print;
    public long operatorId;

    /**
     * Strings start empty and print starts true; these are the values a versioned read leaves in
     * skipped fields of a fresh object.
     */
    public RechargeRecord4() {
        memberCardId = 0;
        inMemberCardId = 0;
        outRechargeAmount = 0;
        password = "";
        print = true;
        opUuid = "";
        operatorId = 0;
    }

    public void setMemberCardId(int iPayee) {this.memberCardId = iPayee;}

    public void setInMemberCardId(int iPayee) {this.inMemberCardId = iPayee;}

    public void setOutRechargeAmount(double dPayee) {this.outRechargeAmount = dPayee;}

    public void setPassword(String sPayee) {this.password = sPayee;}

    public void setOpUuid(String sPayee) {this.opUuid = sPayee;}

    public void setOperatorId(long iPayee) {this.operatorId = iPayee;}

    public int getMemberCardId() {return this.memberCardId; }

    public int getInMemberCardId() {return this.inMemberCardId; }

    public double getOutRechargeAmount() {return this.outRechargeAmount; }

    public String getOpUuid() {return this.opUuid; }


    public RechargeRecord4[] newArray(int paramInt)
    {
        return new RechargeRecord4[paramInt];
    }

    public RechargeRecord4 newObject()
    {
        return new RechargeRecord4();
    }
    @Override
    public boolean read(DataReader paramDataReader)
    {
        // Fields are assigned as they are read, so a failure part-way leaves the earlier fields
        // updated and the rest at their old values.
        try
        {
            memberCardId = paramDataReader.readInt();
			inMemberCardId = paramDataReader.readInt();
			outRechargeAmount = paramDataReader.readDouble();
			password = paramDataReader.readUTF();
            print = paramDataReader.readBoolean();
            opUuid = paramDataReader.readUTF();
            operatorId = paramDataReader.readLong();
            return true;
        }
        catch(Throwable paramThrowable)
        {
            return false;
        }
    }

    /**
     * Order is two ints, the double, password, the print flag, opUuid, then operatorId, exactly as
     * read expects.
     */
    public boolean write(DataWriter2 paramDataWriter2)
    {
        try
        {
            paramDataWriter2.writeInt(memberCardId);
			paramDataWriter2.writeInt(inMemberCardId);
			paramDataWriter2.writeDouble(outRechargeAmount);
			paramDataWriter2.writeUTF(password);
            paramDataWriter2.writeBoolean(print);
            paramDataWriter2.writeUTF(opUuid);
            paramDataWriter2.writeLong(operatorId);
            return true;
        }
        catch(Throwable paramThrowable)
        {}
        return false;
    }

    /**
     * At version 70 or below neither opUuid nor operatorId is read, and from 71 to 80 only opUuid
     * is; skipped fields keep what they held before the call. For example, version 75 reads five
     * fields and then opUuid.
     */
    public boolean read(DataReader paramDataReader, int version)
    {
        try
        {
            memberCardId = paramDataReader.readInt();
            inMemberCardId = paramDataReader.readInt();
            outRechargeAmount = paramDataReader.readDouble();
            password = paramDataReader.readUTF();
            print = paramDataReader.readBoolean();
            if (version > 70) opUuid = paramDataReader.readUTF();
            if (version > 80) operatorId = paramDataReader.readLong();
            return true;
        }
        catch(Throwable paramThrowable){ return false; }
    }

    /**
     * Must be given the same version as the matching read. A record written with 85 and read with
     * 75 leaves operatorId's eight bytes in the stream for whatever is read next.
     */
    public boolean write(DataWriter2 paramDataWriter2, int version)
    {
        try
        {
            paramDataWriter2.writeInt(memberCardId);
            paramDataWriter2.writeInt(inMemberCardId);
            paramDataWriter2.writeDouble(outRechargeAmount);
            paramDataWriter2.writeUTF(password);
            paramDataWriter2.writeBoolean(print);
            if (version > 70) paramDataWriter2.writeUTF(opUuid);
            if (version > 80) paramDataWriter2.writeLong(operatorId);
            return true;
        }
        catch(Throwable paramThrowable){}
        return false;
    }

    /**
     * Returns the same object on success and null when any getter throws; fields set before the
     * failure stay changed.
     */
    @Override
    public JsonObject2 read(JsonObject2 jo)
    {
        try
        {
            memberCardId = jo.getInt("memberCardId");
            inMemberCardId = jo.getInt("inMemberCardId");
            outRechargeAmount = jo.getDouble("outRechargeAmount");
            password = jo.getString("password");
            print = jo.getBoolean("print");
            opUuid = jo.getString("opUuid");
            operatorId = jo.getLong("operatorId");
            return jo;
        }
        catch(Throwable paramThrowable)
        {
            return null;
        }
    }

    /**
     * Fills jo in place with the seven keys read looks for and returns it, or null if a put
     * throws.
     */
    @Override
    public JsonObject2 write(JsonObject2 jo)
    {
        try
        {
            jo.putInt("memberCardId", memberCardId);
            jo.putInt("inMemberCardId", inMemberCardId);
            jo.putDouble("outRechargeAmount", outRechargeAmount);
            jo.putString("password", password);
            jo.putBoolean("print", print);
            jo.putString("opUuid", opUuid);
            jo.putLong("operatorId", operatorId);
            return jo;
        }
        catch (Throwable t)
        {
        }
        return null;
    }

}
