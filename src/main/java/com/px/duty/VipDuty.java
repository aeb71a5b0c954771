/*
 * Holds one shift's member-card figures and converts them to and from a binary stream and a JSON
 * object. The two binary write methods and the two binary read methods must keep the same field
 * order: the four totals first, then the gift money, the gift score and the two per-payment-method
 * VipPayInfo arrays. The versioned pair drops the last four items when the version is 62 or lower,
 * so such streams carry only the four totals. getRechargeMoney and getDepositMoney sum the arrays
 * by payment type for the shift summary view.
 */
package com.px.duty;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class VipDuty extends Saveable<VipDuty>
{
	/**
	 * Shared instance used to call newObject and newArray, and used by PaysView as the empty
	 * default when no duty is given; its totals start at zero and its arrays at null.
	 */
	public static final VipDuty READER = new VipDuty();
	private int vipAddCount = 0;// 新增会员数
	private double vipRechargeCount = 0;// 新增会员充值
	private double vipDeposit = 0;// 会员卡抵押
	private double vipWithdrawal = 0;// 退卡
	private double vipRechargeGiftMoney = 0;//会员充值赠送金额
	private long vipRechargeGiftScore = 0;//会员充值赠送积分
	/**
	 * May be null, and may hold null elements; getMoney and getVipRechargeCount(int) skip both and
	 * treat them as no entries.
	 */
	private VipPayInfo[]vipRechargePays;//按支付方式记录的会员充值
	private VipPayInfo[]vipDepositPays;//按支付方式记录的会员抵押

	
	@Override
	public VipDuty newObject()
	{
		return new VipDuty();
	}
	@Override
	public VipDuty[] newArray(int size)
	{
		return new VipDuty[size];
	}
	@Override
	public boolean write(DataOutput dout)
	{
		// Any exception stops writing and leaves success false, so some fields may already be in
		// the stream when false is returned.
		boolean success = false;
		try
		{
			dout.writeInt(vipAddCount);
			dout.writeDouble(vipRechargeCount);
			dout.writeDouble(vipDeposit);
			dout.writeDouble(vipWithdrawal);
			dout.writeDouble(vipRechargeGiftMoney);
			dout.writeLong(vipRechargeGiftScore);
			writeSaveableArray(dout, vipRechargePays);
			writeSaveableArray(dout, vipDepositPays);
			success =true;
		} catch (Throwable e)
		{
		}
		return success;
	}
	
	@Override
	public boolean write(DataOutput dout,int version)
	{
		boolean success = false;
		try
		{
			dout.writeInt(vipAddCount);
			dout.writeDouble(vipRechargeCount);
			dout.writeDouble(vipDeposit);
			dout.writeDouble(vipWithdrawal);
			// Streams of version 62 or lower end after the four totals; read(DataInput,int) uses
			// the same test, so a change here must be made there too.
			if (version > 62)
			{
				dout.writeDouble(vipRechargeGiftMoney);
				dout.writeLong(vipRechargeGiftScore);
				writeSaveableArray(dout, vipRechargePays,version);
				writeSaveableArray(dout, vipDepositPays,version);
			}
			success =true;
		} catch (Throwable e)
		{
		}
		return success;
	}
	@Override
	public boolean read(DataInput din)
	{
		// Fields are assigned as they are read, so after a failure the fields read before it keep
		// their new values, the rest keep their old ones, and false is returned.
		boolean success = false;
		try
		{
			vipAddCount = din.readInt();
			vipRechargeCount = din.readDouble();
			vipDeposit = din.readDouble();
			vipWithdrawal = din.readDouble();
			vipRechargeGiftMoney = din.readDouble();
			vipRechargeGiftScore = din.readLong();
			vipRechargePays = VipPayInfo.READER.readArray(din);
			vipDepositPays = VipPayInfo.READER.readArray(din);
			success =true;
		} catch (Throwable e)
		{
		}
		return success;
	}
	@Override
	public boolean read(DataInput din,int version)
	{
		boolean success = false;
		try
		{
			vipAddCount = din.readInt();
			vipRechargeCount = din.readDouble();
			vipDeposit = din.readDouble();
			vipWithdrawal = din.readDouble();
			// For version 62 or lower, the gift amounts and both arrays are not in the stream and
			// keep their current values, which are zero and null on a new object.
			if (version > 62)
			{
				vipRechargeGiftMoney = din.readDouble();
				vipRechargeGiftScore = din.readLong();
				vipRechargePays = VipPayInfo.READER.readArray(din, version);
				vipDepositPays = VipPayInfo.READER.readArray(din, version);
			}
			success =true;
		} catch (Throwable e)
		{
		}
		return success;
	}
	@Override
	public JsonObject read(JsonObject din)
	{
		// Returns the same JsonObject on success and null when any key read throws; fields
		// assigned before the throw stay assigned.
		try
		{
			vipAddCount = din.readInt("vipAddCount");
			vipRechargeCount = din.readDouble("vipRechargeCount");
			vipDeposit = din.readDouble("vipDeposit");
			vipWithdrawal = din.readDouble("vipWithdrawal");
			vipRechargeGiftMoney = din.readDouble("vipRechargeGiftMoney");
			vipRechargeGiftScore = din.readLong("vipRechargeGiftScore");
			vipRechargePays = din.readSaveableArray("vipRechargePays", VipPayInfo.READER);
			vipDepositPays = din.readSaveableArray("vipDepositPays", VipPayInfo.READER);
			return din;
		} catch (Throwable e)
		{
		}
		return null;
	}
	@Override
	public JsonObject write(JsonObject dout)
	{
		// Returns the same object with all eight keys added, or null if a put throws.
		try
		{
			dout.put("vipAddCount", vipAddCount);
			dout.put("vipRechargeCount", vipRechargeCount);
			dout.put("vipDeposit", vipDeposit);
			dout.put("vipWithdrawal", vipWithdrawal);
			dout.put("vipRechargeGiftMoney", vipRechargeGiftMoney);
			dout.put("vipRechargeGiftScore", vipRechargeGiftScore);
			dout.put("vipRechargePays", vipRechargePays);
			dout.put("vipDepositPays", vipDepositPays);
			return dout;
		} catch (Throwable e)
		{
		}
		return null;
	}

	public int getVipAddCount()
	{
		return vipAddCount;
	}
	public void setVipAddCount(int vipAddCount)
	{
		this.vipAddCount = vipAddCount;
	}
	public double getVipRechargeCount()
	{
		return vipRechargeCount;
	}
	public void setVipRechargeCount(double vipRechargeCount)
	{
		this.vipRechargeCount = vipRechargeCount;
	}
	public double getVipDeposit()
	{
		return vipDeposit;
	}
	public void setVipDeposit(double vipDeposit)
	{
		this.vipDeposit = vipDeposit;
	}
	public double getVipWithdrawal()
	{
		return vipWithdrawal;
	}
	public void setVipWithdrawal(double vipWithdrawal)
	{
		this.vipWithdrawal = vipWithdrawal;
	}

	public double getVipRechargeGiftMoney()
	{
		return vipRechargeGiftMoney;
	}

	public void setVipRechargeGiftMoney(double vipRechargeGiftMoney)
	{
		this.vipRechargeGiftMoney = vipRechargeGiftMoney;
	}

	public long getVipRechargeGiftScore()
	{
		return vipRechargeGiftScore;
	}

	public void setVipRechargeGiftScore(long vipRechargeGiftScore)
	{
		this.vipRechargeGiftScore = vipRechargeGiftScore;
	}

	public VipPayInfo[] getVipRechargePays()
	{
		return vipRechargePays;
	}

	public void setVipRechargePays(VipPayInfo[] vipRechargePays)
	{
		this.vipRechargePays = vipRechargePays;
	}

	public VipPayInfo[] getVipDepositPays()
	{
		return vipDepositPays;
	}

	public void setVipDepositPays(VipPayInfo[] vipDepositPays)
	{
		this.vipDepositPays = vipDepositPays;
	}

	public double getRechargeMoney(int type){
		return getMoney(vipRechargePays, type);
	}

	public double getDepositMoney(int type){
		return getMoney(vipDepositPays, type);
	}

	/**
	 * Sums the money of every non-null entry whose type equals the given one; a null array or no
	 * match gives 0.0. Example: entries (type 1, 50), (type 1, 20), (type 0, 10) with type 1 give
	 * 70.0.
	 */
	private static double getMoney(VipPayInfo[] pays,int type) {
		double money = 0.0;
		if(pays!=null){
		    for(VipPayInfo pay : pays){
                if(pay!=null&&pay.getType()==type){
                    money+=pay.getMoney();
                }
            }
        }
        return money;
    }

    /**
     * Stops at the first recharge entry of the given type and returns only its money, where
     * getRechargeMoney adds all matches; with the entries above and type 1 it returns 50.0.
     */
    public double getVipRechargeCount(int payType) {
        if (vipRechargePays != null && vipRechargePays.length > 0) {
            for (VipPayInfo info : vipRechargePays) {
                if (info != null && info.getType() == payType) {
                    return info.getMoney();
                }
            }
        }
        return 0.0;
    }
}
