/*
 * Holds a flat set of counters and amounts, all public int or long fields, and converts them to
 * and from two forms: a positional binary record through DataReader and DataWriter2, and a keyed
 * JsonObject2. The binary pair depends only on field order, while the JSON pair matches by key
 * name. Each conversion catches any exception, logs it under the tag ComprehensiveStats, and
 * reports failure by returning false or null instead of throwing. PROTOTYPE with newObject and
 * newArray lets generic Saveable2 code create instances and arrays of this type.
 */
package unnamed;

public class ComprehensiveStats extends Saveable2<ComprehensiveStats>
{
    public int newMemberCount;
    public int newCardCount;
    public long memberRechargeAmt;
    public long depositAssetAmt;
    public long refundAmt;
    public long memberDepositAmt;
    public long depositAmt;
    public long refundDepositAmt;
    public long grantAssetAmt;
    public int assetGrantPointCnt;

    /**
     * Shared instance whose newObject and newArray serve generic Saveable2 code; its fields are
     * public and mutable like those of any other instance.
     */
    public static final ComprehensiveStats PROTOTYPE = new ComprehensiveStats();

    @Override
    public ComprehensiveStats newObject()
    {
        return new ComprehensiveStats();
    }

    public long getDepositAmt()
    {
        return depositAmt;
    }

    public long getDepositAssetAmt()
    {
        return depositAssetAmt;
    }

    public long getGrantAssetAmt()
    {
        return grantAssetAmt;
    }

    public int getNewCardCount()
    {
        return newCardCount;
    }

    public int getNewMemberCount()
    {
        return newMemberCount;
    }

    public long getRefundAmt()
    {
        return refundAmt;
    }

    public long getRefundDepositAmt()
    {
        return refundDepositAmt;
    }

    @Override
    public boolean read(DataReader dr)
    {
        try
        {
            // The order and width of each read must match write(DataWriter2) exactly. Changing
            // either makes stored data misread from that field on.
            newMemberCount = dr.readInt();
            newCardCount = dr.readInt();
            memberRechargeAmt = dr.readLong();
            depositAssetAmt = dr.readLong();
            refundAmt = dr.readLong();
            memberDepositAmt = dr.readLong();
            depositAmt = dr.readLong();
            refundDepositAmt = dr.readLong();
            grantAssetAmt = dr.readLong();
            assetGrantPointCnt = dr.readInt();
        }
        catch (Exception e)
        {
            // Fields assigned before the failure keep their new values and the rest keep their old
            // ones; the caller learns of the failure only from the false result.
            AppLog.error("ComprehensiveStats", e);
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 dw)
    {
        try
        {
            // The layout is two ints, seven longs, then one int, in the order read(DataReader)
            // expects, so inserting a field anywhere shifts every later one.
            dw.writeInt(newMemberCount);
            dw.writeInt(newCardCount);
            dw.writeLong(memberRechargeAmt);
            dw.writeLong(depositAssetAmt);
            dw.writeLong(refundAmt);
            dw.writeLong(memberDepositAmt);
            dw.writeLong(depositAmt);
            dw.writeLong(refundDepositAmt);
            dw.writeLong(grantAssetAmt);
            dw.writeInt(assetGrantPointCnt);
        }
        catch (Exception e)
        {
            AppLog.error("ComprehensiveStats", e);
            return false;
        }
        return true;
    }

    @Override
    public ComprehensiveStats[] newArray(int size)
    {
        return new ComprehensiveStats[size];
    }

    public int getAssetGrantPointCnt()
    {
        return assetGrantPointCnt;
    }

    public long getMemberDepositAmt()
    {
        return memberDepositAmt;
    }

    public long getMemberRechargeAmt()
    {
        return memberRechargeAmt;
    }

    @Override
    public JsonObject2 read(JsonObject2 jin)
    {
        try
        {
            // Each key equals its field name and must match the keys written by
            // write(JsonObject2); on an exception the object stays partly filled and null is
            // returned.
            newMemberCount = jin.getInt("newMemberCount");
            newCardCount = jin.getInt("newCardCount");
            memberRechargeAmt = jin.getLong("memberRechargeAmt");
            depositAssetAmt = jin.getLong("depositAssetAmt");
            refundAmt = jin.getLong("refundAmt");
            memberDepositAmt = jin.getLong("memberDepositAmt");
            depositAmt = jin.getLong("depositAmt");
            refundDepositAmt = jin.getLong("refundDepositAmt");
            grantAssetAmt = jin.getLong("grantAssetAmt");
            assetGrantPointCnt = jin.getInt("assetGrantPointCnt");
        }
        catch (Exception e)
        {
            AppLog.error("ComprehensiveStats", e);
            return null;
        }
        return jin;
    }

    @Override
    public JsonObject2 write(JsonObject2 jout)
    {
        try
        {
            // On success the same jout comes back with all ten keys; null means an exception was
            // logged partway and jout may hold only some keys.
            jout.putInt("newMemberCount", newMemberCount);
            jout.putInt("newCardCount", newCardCount);
            jout.putLong("memberRechargeAmt", memberRechargeAmt);
            jout.putLong("depositAssetAmt", depositAssetAmt);
            jout.putLong("refundAmt", refundAmt);
            jout.putLong("memberDepositAmt", memberDepositAmt);
            jout.putLong("depositAmt", depositAmt);
            jout.putLong("refundDepositAmt", refundDepositAmt);
            jout.putLong("grantAssetAmt", grantAssetAmt);
            jout.putInt("assetGrantPointCnt", assetGrantPointCnt);
        }
        catch (Exception e)
        {
            AppLog.error("ComprehensiveStats", e);
            return null;
        }
        return jout;
    }
}
