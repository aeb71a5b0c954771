/*
 * Holds one card's number, balance, recharge and gift amounts, deposit and points, and copies them
 * to and from a binary stream or a JSON object through the Saveable2 read and write overrides.
 * Each binary reader follows the field order of its writer. The versioned pair adds the deposit
 * only for versions above 33. Every read and write catches any Throwable and reports failure as
 * false or null instead of throwing.
 */
package unnamed;

public class CardAccount extends Saveable2<CardAccount>
{
	public static final CardAccount READER = new CardAccount();
	
	/**
	 * Strings start empty and numbers at zero, so a field that a versioned read skips keeps these
	 * values on a new object.
	 */
	public String cardNum = "";
	public double balance = 0;
	public String rechargeAmount = "";
	public String giftAmount = "";
	public double deposit = 0;
	public long point = 0;
	
	@Override
	public CardAccount[] newArray(int arraySize)
	{
		return new CardAccount[arraySize];
	}
	
	@Override
	public CardAccount newObject()
	{
		return new CardAccount();
	}
	
	public String getCardNum()
    {
    	return cardNum;
    }
	
	public double getBalance()
    {
    	return balance;
    }

	public double getDeposit()
	{
		return deposit;
	}

	public long getPoint()
    {
    	return point;
    }

    public String getGiftAmount()
    {
    	return giftAmount;
    }

	@Override
	public boolean read(DataReader in)
	{
		try
		{
			// The order must match write(DataWriter2): cardNum, balance, rechargeAmount,
			// giftAmount, deposit, point; one mismatch shifts every later field.
			cardNum = in.readUTF();
			balance = in.readDouble();
			rechargeAmount = in.readUTF();
			giftAmount = in.readUTF();
			deposit = in.readDouble();
			point = in.readLong();
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}
	
	@Override
	public boolean write(DataWriter2 out)
	{
		try
		{
			out.writeUTF(cardNum);
			out.writeDouble(balance);
			out.writeUTF(rechargeAmount);
			out.writeUTF(giftAmount);
			out.writeDouble(deposit);
			out.writeLong(point);
			return true;
		}
		catch (Throwable e)
		{
		}
		return false;
	}
	
	@Override
	public boolean read(DataReader in, int version)
	{
		try
		{
			cardNum = in.readUTF();
			balance = in.readDouble();
			rechargeAmount = in.readUTF();
			giftAmount = in.readUTF();
			// Streams of version 33 or lower carry no deposit, so for version 33 the bytes run
			// cardNum, balance, rechargeAmount, giftAmount, point, and deposit keeps its prior
			// value.
			if (version > 33)
			{
				deposit = in.readDouble();
			}
			point = in.readLong();
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}
	
	@Override
	public boolean write(DataWriter2 out, int version)
	{
		try
		{
			out.writeUTF(cardNum);
			out.writeDouble(balance);
			out.writeUTF(rechargeAmount);
			out.writeUTF(giftAmount);
			// This must test the same bound as read(DataReader, int), or the reader would take
			// point's bytes as deposit.
			if (version > 33)
			{
				out.writeDouble(deposit);
			}
			out.writeLong(point);
			return true;
		}
		catch (Throwable e)
		{
		}
		return false;
	}
	
	@Override
	public JsonObject2 read(JsonObject2 json)
	{
		try
		{
			cardNum = json.getString("cardNum");
			balance = json.getDouble("balance");
			rechargeAmount = json.getString("rechargeAmount");
			giftAmount = json.getString("giftAmount");
			deposit = json.getDouble("deposit");
			point = json.getLong("point");
			return json;
		}
		catch (Throwable e)
		{
			// Fields assigned before the failing key keep their new values even though null is
			// returned.
			return null;
		}
	}
	
	@Override
	public JsonObject2 write(JsonObject2 json)
	{
		try
		{
			json.putString("cardNum", cardNum);
			json.putDouble("balance", balance);
			json.putString("rechargeAmount", rechargeAmount);
			json.putString("giftAmount", giftAmount);
			json.putDouble("deposit", deposit);
			json.putLong("point", point);
			return json;
		}
		catch (Throwable e)
		{
			return null;
		}
	}
}
