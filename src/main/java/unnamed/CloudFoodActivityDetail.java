/*
 * Holds one food's activity term, period range, prices and property, and copies them to and from
 * binary data and JSON. Binary read and write use one order: activityTerm, startPeriod, endPeriod,
 * foodId, price, vipPrice, foodProperty. JSON uses the field names as keys. Failures are caught
 * and turned into false or null, and the fields read before the failure keep their new values.
 */
package unnamed;

/**
 * Persisted activity price detail for one food. foodId starts as "" rather than null.
 */
public class CloudFoodActivityDetail extends Saveable2<CloudFoodActivityDetail> {

	/**
	 * Static and shared, so changing its fields changes them for every user of PROTOTYPE.
	 */
	public static final CloudFoodActivityDetail PROTOTYPE = new CloudFoodActivityDetail();

	public int activityTerm = 0;
	public int startPeriod = 0;
	public int endPeriod = 0;
	public String foodId = "";
	/**
	 * Both prices are float, so a value such as 12.30 is held as the nearest float rather than
	 * exactly.
	 */
	public float price = 0.0f;
	public float vipPrice = 0.0f;
	public int foodProperty = 0;

	@Override
	public CloudFoodActivityDetail newObject() {
		return new CloudFoodActivityDetail();
	}

	public float getVipPrice() {
		return vipPrice;
	}

	public int getActivityTerm() {
		return activityTerm;
	}

	public int getEndPeriod() {
		return endPeriod;
	}

	public int getFoodProperty() {
		return foodProperty;
	}

	public int getStartPeriod() {
		return startPeriod;
	}

	public String getFoodId() {
		return foodId;
	}

	@Override
	public boolean read(DataReader dataInput) {
		// Must mirror the order of write. A read that stops after foodId leaves price, vipPrice
		// and foodProperty with their earlier values and returns false.
		try {
			activityTerm = dataInput.readInt();
			startPeriod = dataInput.readInt();
			endPeriod = dataInput.readInt();
			foodId = dataInput.readUTF();
			price = dataInput.readFloat();
			vipPrice = dataInput.readFloat();
			foodProperty = dataInput.readInt();
			return true;
		} catch (Throwable error) {
			return false;
		}
	}

	@Override
	public String toString() {
		return "CloudFoodActivityDetail{" +
				"activityTerm=" + activityTerm +
				", startPeriod=" + startPeriod +
				", endPeriod=" + endPeriod +
				", foodId=" + foodId +
				", price=" + price +
				", vipPrice=" + vipPrice +
				", foodProperty=" + foodProperty +
				'}';
	}

	@Override
	public boolean write(DataWriter2 dataOutput) {
		try {
			dataOutput.writeInt(activityTerm);
			dataOutput.writeInt(startPeriod);
			dataOutput.writeInt(endPeriod);
			dataOutput.writeUTF(foodId);
			dataOutput.writeFloat(price);
			dataOutput.writeFloat(vipPrice);
			dataOutput.writeInt(foodProperty);
			return true;
		} catch (Throwable error) {
			return false;
		}
	}

	@Override
	public CloudFoodActivityDetail[] newArray(int size) {
		return new CloudFoodActivityDetail[size];
	}

	public float getPrice() {
		return price;
	}

	@Override
	public JsonObject2 read(JsonObject2 jsonNode) {
		// On failure this returns null rather than false, with the fields before the failing key
		// already replaced.
		try {
			activityTerm = jsonNode.getInt("activityTerm");
			startPeriod = jsonNode.getInt("startPeriod");
			endPeriod = jsonNode.getInt("endPeriod");
			foodId = jsonNode.getString("foodId");
			price = jsonNode.getFloat("price");
			vipPrice = jsonNode.getFloat("vipPrice");
			foodProperty = jsonNode.getInt("foodProperty");
			return jsonNode;
		} catch (Throwable error) {
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 jsonNode) {
		try {
			jsonNode.putInt("activityTerm", activityTerm);
			jsonNode.putInt("startPeriod", startPeriod);
			jsonNode.putInt("endPeriod", endPeriod);
			jsonNode.putString("foodId", foodId);
			jsonNode.putFloat("price", price);
			jsonNode.putFloat("vipPrice", vipPrice);
			jsonNode.putInt("foodProperty", foodProperty);
			return jsonNode;
		} catch (Throwable error) {
			return null;
		}
	}
}
