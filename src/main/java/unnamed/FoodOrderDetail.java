/*
 * Holds one dish line of a bill, built from a server order, one of its detail lines and an out
 * time. Each record can be stored three ways: binary through the plain read/write pair, binary
 * through the versioned pair, and JSON. Both binary forms write the fields in one fixed order, so
 * a reader and its writer must be changed together. The versioned pair leaves out the trailing id
 * for versions 48 and below. Every reader and writer catches any Throwable and reports failure by
 * returning false or null, which can leave an object partly filled.
 */
package unnamed;

public class FoodOrderDetail extends Saveable2<FoodOrderDetail> {
	public String foodCode;
	public String foodName;
	public long beginTime;
	public long orderTime;
	public long finishTime;
	public long outTime;
	public String billId;
	public String userName;
	public float foodNum;
	public float finishNum;
	public float foodPrice;
	public int detailId;
	public int option;
	public long id;

	/**
	 * Strings start empty rather than null, and numbers start at zero.
	 */
	public FoodOrderDetail() {
		this.foodCode = "";

		this.foodName = "";

		this.billId = "";

		this.userName = "";

		this.beginTime = 0L;

		this.orderTime = 0L;

		this.finishTime = 0L;

		this.outTime = 0L;

		this.foodNum = 0.0F;

		this.finishNum = 0.0F;

		this.foodPrice = 0.0F;

		this.detailId = 0;

		this.option = 0;

		this.id = 0L;
	}

	@Override
	public FoodOrderDetail newObject() {
		return new FoodOrderDetail();
	}

	public long getBeginTime() {
		return this.beginTime;
	}

	public int getDetailId() {
		return this.detailId;
	}

	public long getId() {
		return this.id;
	}

	@Override
	public boolean read(DataReader reader) {
		try {
			this.foodCode = reader.readUTF();
			this.foodName = reader.readUTF();
			this.billId = reader.readUTF();
			this.userName = reader.readUTF();
			this.beginTime = reader.readLong();
			this.orderTime = reader.readLong();
			this.finishTime = reader.readLong();
			this.outTime = reader.readLong();
			this.foodNum = reader.readFloat();
			this.finishNum = reader.readFloat();
			this.foodPrice = reader.readFloat();
			this.detailId = reader.readInt();
			this.option = reader.readInt();
			this.id = reader.readLong();
			return true;
		} catch (Throwable localThrowable) {
		}
		// Reached after any failure; fields read before the failure keep their new values.
		return false;
	}

	public void setId(long paramLong) {
		this.id = paramLong;
	}

	@Override
	public boolean write(DataWriter2 writer) {
		try {
			writer.writeUTF(this.foodCode);

			writer.writeUTF(this.foodName);

			writer.writeUTF(this.billId);

			writer.writeUTF(this.userName);

			writer.writeLong(this.beginTime);

			writer.writeLong(this.orderTime);

			writer.writeLong(this.finishTime);

			writer.writeLong(this.outTime);

			writer.writeFloat(this.foodNum);

			writer.writeFloat(this.finishNum);

			writer.writeFloat(this.foodPrice);

			writer.writeInt(this.detailId);

			writer.writeInt(this.option);

			writer.writeLong(this.id);
			return true;
		} catch (Throwable localThrowable) {
		}
		return false;
	}

	@Override
	public FoodOrderDetail[] newArray(int paramInt) {
		return new FoodOrderDetail[paramInt];
	}

	@Override
	public boolean read(DataReader reader, int paramInt) {
		try {
			this.foodCode = reader.readUTF();
			this.foodName = reader.readUTF();
			this.billId = reader.readUTF();
			this.userName = reader.readUTF();
			this.beginTime = reader.readLong();
			this.orderTime = reader.readLong();
			this.finishTime = reader.readLong();
			this.outTime = reader.readLong();
			this.foodNum = reader.readFloat();
			this.finishNum = reader.readFloat();
			this.foodPrice = reader.readFloat();
			this.detailId = reader.readInt();
			this.option = reader.readInt();
			// the id is only stored in versions above 48
			if (paramInt > 48) {
				this.id = reader.readLong();
			}
			return true;
		} catch (Throwable localThrowable) {
		}
		return false;
	}

	@Override
	public boolean write(DataWriter2 writer, int paramInt) {
		try {
			writer.writeUTF(this.foodCode);

			writer.writeUTF(this.foodName);

			writer.writeUTF(this.billId);

			writer.writeUTF(this.userName);

			writer.writeLong(this.beginTime);

			writer.writeLong(this.orderTime);

			writer.writeLong(this.finishTime);

			writer.writeLong(this.outTime);

			writer.writeFloat(this.foodNum);

			writer.writeFloat(this.finishNum);

			writer.writeFloat(this.foodPrice);

			writer.writeInt(this.detailId);

			writer.writeInt(this.option);
			if (paramInt > 48) {
				writer.writeLong(this.id);
			}
			return true;
		} catch (Throwable localThrowable) {
		}
		return false;
	}

	/**
	 * The operator name and finish time come from the detail's finish info and fall back to "" and
	 * 0 when there is none. paramLong becomes outTime, and id is not set here, so it stays 0.
	 */
	public FoodOrderDetail(ServerOrder paramServerOrder, OrderDetail2 paramOrderDetail, long paramLong) {
		this.foodCode = "";

		this.foodName = "";

		this.billId = "";

		this.userName = "";

		this.beginTime = 0L;

		this.orderTime = 0L;

		this.finishTime = 0L;

		this.outTime = 0L;

		this.foodNum = 0.0F;

		this.finishNum = 0.0F;

		this.foodPrice = 0.0F;

		this.detailId = 0;

		this.option = 0;

		this.id = 0L;
		FinishFoodInfo localFinishFoodInfo = paramOrderDetail.getFinishInfo();
		this.foodCode = paramOrderDetail.getFoodId();
		this.foodName = paramOrderDetail.getFoodInfo().getName();
		this.billId = paramServerOrder.getBillId();
		this.userName = (localFinishFoodInfo != null ? localFinishFoodInfo.getOpName() : "");
		this.beginTime = paramServerOrder.getBaseOrder().getStartTime();
		this.orderTime = paramOrderDetail.getStartTime();
		this.finishTime = (localFinishFoodInfo != null ? localFinishFoodInfo.getOpTime() : 0L);
		this.outTime = paramLong;
		this.foodNum = paramOrderDetail.getNum();
		this.finishNum = paramOrderDetail.getFinishNum();
		// foodPrice is filled from the detail's price ratio.
		this.foodPrice = paramOrderDetail.getPriceRatio();
		// The detail id text is turned into an int by parseLeadingInt.
		this.detailId = NumericUtils.parseLeadingInt(paramOrderDetail.getDetailId());
		this.option = paramOrderDetail.getOption();
	}

	@Override
	public JsonObject2 read(JsonObject2 paramJSONObject2) {
		try {
			this.foodCode = paramJSONObject2.getString("foodcode");

			this.foodName = paramJSONObject2.getString("foodname");

			this.billId = paramJSONObject2.getString("billid");

			this.userName = paramJSONObject2.getString("userName");

			this.beginTime = paramJSONObject2.getLong("begintime");

			this.orderTime = paramJSONObject2.getLong("orderTime");

			this.finishTime = paramJSONObject2.getLong("finishTime");

			this.outTime = paramJSONObject2.getLong("outtime");

			this.foodNum = paramJSONObject2.getFloat("foodnum");

			this.finishNum = paramJSONObject2.getFloat("finishNum");

			this.foodPrice = paramJSONObject2.getFloat("foodprice");

			this.detailId = paramJSONObject2.getInt("detailId");

			this.option = paramJSONObject2.getInt("option");

			this.id = paramJSONObject2.getLong("id");
			return paramJSONObject2;
		} catch (Throwable localThrowable) {
		}
		return null;
	}

	@Override
	public JsonObject2 write(JsonObject2 paramJSONObject2) {
		try {
			paramJSONObject2.putString("foodcode", this.foodCode);

			paramJSONObject2.putString("foodname", this.foodName);

			paramJSONObject2.putString("billid", this.billId);

			paramJSONObject2.putString("userName", this.userName);

			paramJSONObject2.putLong("begintime", this.beginTime);

			paramJSONObject2.putLong("orderTime", this.orderTime);

			paramJSONObject2.putLong("finishTime", this.finishTime);

			paramJSONObject2.putLong("outtime", this.outTime);

			paramJSONObject2.putFloat("foodnum", this.foodNum);

			paramJSONObject2.putFloat("finishNum", this.finishNum);

			paramJSONObject2.putFloat("foodprice", this.foodPrice);

			paramJSONObject2.putInt("detailId", this.detailId);

			paramJSONObject2.putInt("option", this.option);

			paramJSONObject2.putLong("id", this.id);
			return paramJSONObject2;
		} catch (Throwable localThrowable) {
		}
		return null;
	}

	/**
	 * A shared default instance.
	 */
	public static final FoodOrderDetail prototype = new FoodOrderDetail();
}
