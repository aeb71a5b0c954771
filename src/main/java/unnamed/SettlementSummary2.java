/*
 * Holds settlement totals as four count and money pairs (free, reverse, retreated food and gift)
 * and converts them to binary and JSON. Both formats carry the pairs in the same order, count
 * before money, and each converter catches any Throwable and signals failure by returning false or
 * null.
 */
package unnamed;

public class SettlementSummary2 extends Saveable2<SettlementSummary2>
{
	/**
	 * Shared instance whose public fields are mutable, so any change shows through every use of
	 * EMPTY.
	 */
	public static final SettlementSummary2 EMPTY = new SettlementSummary2();
	/**
	 * Counts are int and money values are long; nothing here converts units, so the scale of the
	 * money values is set by whatever fills them.
	 */
	public int freeCount;
	public long freeMoney;
	public int reverseCount;
	public long reverseMoney;
	public int retreatFoodCount;
	public long retreatFoodMoney;
	public int giftCount;
	public long giftMoney;
	
	public SettlementSummary2()
	{
	}
	
	@Override
	public SettlementSummary2 newObject()
	{
		return new SettlementSummary2();
	}

	public long getFreeMoney() {
		return freeMoney;
	}

	public void setReverseCount(int reverseCount) {
		this.reverseCount = reverseCount;
	}

	public void setReverseMoney(long reverseMoney) {
		this.reverseMoney = reverseMoney;
	}

	public int getReverseCount() {
		return reverseCount;
	}

	public int getFreeCount() {
		return freeCount;
	}

	public int getGiftCount() {
		return giftCount;
	}

	/**
	 * Reads by position only, so the order here must match write(DataWriter2) exactly; fields are
	 * assigned as they go, which leaves a mix of new and old values if a read fails part way.
	 */
	@Override
	public boolean read(DataReader dr)
	{
		try{
			this.freeCount      = dr.readInt();
			this.freeMoney      = dr.readLong();
			this.reverseCount   = dr.readInt();
			this.reverseMoney   = dr.readLong();
			this.retreatFoodCount   = dr.readInt();
			this.retreatFoodMoney   = dr.readLong();
			this.giftCount      = dr.readInt();
			this.giftMoney      = dr.readLong();
			return true;
		}
		catch(Throwable e){
			return false;
		}
	}

	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	@Override
	public boolean write(DataWriter2 dw)
	{
		try{
			dw.writeInt(this.freeCount);
			dw.writeLong(this.freeMoney);
			dw.writeInt(this.reverseCount);
			dw.writeLong(this.reverseMoney);
			dw.writeInt(this.retreatFoodCount);
			dw.writeLong(this.retreatFoodMoney);
			dw.writeInt(this.giftCount);
			dw.writeLong(this.giftMoney);
			return true;
		}
		catch(Throwable e){
			return false;
		}
	}
	
	/**
	 * Argument order follows the stream order, count then money for each pair, so two adjacent
	 * ints or longs can be swapped without a compile error.
	 */
	public SettlementSummary2(int freeCount,long freeMoney,int reverseCount,long reverseMoney,int retreatFoodCount,long retreatFoodMoney,int giftCount,long giftMoney)
	{
		this.freeCount      =freeCount;
		this.freeMoney      =freeMoney;
		this.reverseCount   =reverseCount;
		this.reverseMoney   =reverseMoney;
		this.retreatFoodCount   =retreatFoodCount;
		this.retreatFoodMoney   =retreatFoodMoney;
		this.giftCount      =giftCount;
		this.giftMoney      =giftMoney;
	}

	public void setFreeMoney(long freeMoney) {
		this.freeMoney = freeMoney;
	}

	public void setRetreatFoodCount(int retreatFoodCount) {
		this.retreatFoodCount = retreatFoodCount;
	}

	public void setRetreatFoodMoney(long retreatFoodMoney) {
		this.retreatFoodMoney = retreatFoodMoney;
	}

	public int getRetreatFoodCount() {
		return retreatFoodCount;
	}

	public long getReverseMoney() {
		return reverseMoney;
	}

	public void setGiftMoney(long giftMoney) {
		this.giftMoney = giftMoney;
	}

	public long getGiftMoney() {
		return giftMoney;
	}

	public long getRetreatFoodMoney() {
		return retreatFoodMoney;
	}

	@Override
	public SettlementSummary2[] newArray(int size)
	{
		return new SettlementSummary2[size];
	}

	/**
	 * Keys match the field names; if any lookup throws, the catch returns null, and earlier fields
	 * are already overwritten.
	 */
	@Override
	public JsonObject2 read(JsonObject2 dr)
	{
		try{
			this.freeCount      = dr.getInt("freeCount");
			this.freeMoney      = dr.getLong("freeMoney");
			this.reverseCount   = dr.getInt("reverseCount");
			this.reverseMoney   = dr.getLong("reverseMoney");
			this.retreatFoodCount   = dr.getInt("retreatFoodCount");
			this.retreatFoodMoney   = dr.getLong("retreatFoodMoney");
			this.giftCount      = dr.getInt("giftCount");
			this.giftMoney      = dr.getLong("giftMoney");
			return dr;
		}
		catch(Throwable e){
			return null;
		}
	}

	/**
	 * Returns the same object that was passed in, so calls can be chained, or null if any put
	 * throws.
	 */
	@Override
	public JsonObject2 write(JsonObject2 dw)
	{
		try{
			dw.putInt("freeCount", this.freeCount);
			dw.putLong("freeMoney", this.freeMoney);
			dw.putInt("reverseCount",this.reverseCount);
			dw.putLong("reverseMoney",this.reverseMoney);
			dw.putInt("retreatFoodCount",this.retreatFoodCount);
			dw.putLong("retreatFoodMoney",this.retreatFoodMoney);
			dw.putInt("giftCount",this.giftCount);
			dw.putLong("giftMoney",this.giftMoney);
			return dw;
		}
		catch(Throwable e){
			return null;
		}
	}
}
