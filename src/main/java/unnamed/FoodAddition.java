/*
 * Holds one food add-on: its id, name, count, category, and prices kept as strings. It maps to and
 * from a JSON object with the same field names, and it can also be built from a SoldOutFood.
 */
package unnamed;

public class FoodAddition extends Saveable2<FoodAddition> {
	public static final FoodAddition DEFAULT = new FoodAddition();
	public long id = 0;// 加料ID
	public String additionName = "";// 加料名称
	public int count = 0;// 数量
	public long categoryId = 0;// 加料所属分类ID
	public String categoryName = "";// 加料所属分类名称
	public String price = "";// 定价
	public String vipPrice = "";// 会员价
	
	public FoodAddition( ) {
		
	}
	/**
	 * Prices become text through Float.toString, so a price of 12.5f is stored as "12.5".
	 */
	public FoodAddition (SoldOutFood soldOutFood) {
		this.id = soldOutFood.getId();
		this.additionName = soldOutFood.getAdditionName();
		this.count = soldOutFood.getNum();
		this.categoryId = soldOutFood.getCategoryId();
		this.categoryName = soldOutFood.getCategoryName();
		this.price = Float.toString(soldOutFood.getPriceUpValue());
		this.vipPrice = Float.toString(soldOutFood.getPriceUpValue());
	}

	@Override
	public FoodAddition newObject() {
		return new FoodAddition();
	}

	/**
	 * Fills the fields in order from the JSON object and returns that object. On any exception it
	 * logs and returns null, and fields read before the failure keep their new values.
	 */
	@Override
	public JsonObject2 read(JsonObject2 jo) {
		try {
			id = jo.getLong("id");// 加料ID
			additionName = jo.getString("additionName");// 加料名称
			count = jo.getInt("count");// 数量
			categoryId = jo.getLong("categoryId");// 加料所属分类ID
			categoryName = jo.getString("categoryName");// 加料所属分类名称
			price = jo.getString("price");// 定价
			vipPrice = jo.getString("vipPrice");// 会员价
			return jo;
		}
		catch (Exception e) {
			AppLog.error("FoodAdditionTo", e);
		}
		return null;
	}

	/**
	 * Returns the object it was given after writing every field. If a put throws, it logs and
	 * returns null.
	 */
	@Override
	public JsonObject2 write(JsonObject2 jo) {
		try {
			jo.putLong("id", this.id);// 加料ID
			jo.putString("additionName", this.additionName);// 加料名称
			jo.putInt("count", this.count);// 数量
			jo.putLong("categoryId", this.categoryId);// 加料所属分类ID
			jo.putString("categoryName", this.categoryName);// 加料所属分类名称
			jo.putString("price", this.price);// 定价
			jo.putString("vipPrice", this.vipPrice);// 会员价
			return jo;
		}
		catch (Exception e) {
			AppLog.error("FoodAdditionTo", e);
		}
		return null;
	}

	@Override
	public FoodAddition[] newArray(int count) {
		return new FoodAddition[count];
	}

	@Override
	public boolean read(DataReader in) {
		return true;
	}

	@Override
	public boolean write(DataWriter2 out) {
		return true;
	}
}
