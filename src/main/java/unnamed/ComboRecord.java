package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A combo dish with its detail items. Only JSON carries data; the binary read and write do
 * nothing.
 */
public class ComboRecord extends Saveable2<ComboRecord> {

	public final static ComboRecord prototype = new ComboRecord();
	public long comboId = 0;
	public String comboCode = "";
	public String comboName = "";
	public String price = "";
	public String vipPrice = "";
	public int count = 0;
	public String memo = "";
	public int option = 0;
	public int vipDiscount;
	public List<FoodItem7> details;

	/**
	 * Keeps the no-argument form needed by prototype and newObject.
	 */
	public ComboRecord() {
	}

	@Override
	public ComboRecord newObject() {
		return new ComboRecord();
	}

	public int getVipDiscount() {
		return vipDiscount;
	}

	@Override
	public JsonObject2 read(JsonObject2 json) {
		try {
			this.comboId = json.getLong("comboId");
			this.comboCode = json.getString("comboCode");
			this.comboName = json.getString("comboName");
			this.price = json.getString("price");
			this.vipPrice = json.getString("vipPrice");
			this.count = json.getInt("count");
			this.memo = json.getString("memo");
			this.option = json.getInt("option");
			// Arrays.asList gives a fixed-size list, so add or remove on details throws
			// UnsupportedOperationException after a JSON read.
			this.details = Arrays.asList(json.readObjectArray("details", FoodItem7.PROTOTYPE));
			return json;

		} catch (Exception e) {
			AppLog.error("ComboTo", e);
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {
			json.putLong("comboId", this.comboId);
			json.putString("comboCode", this.comboCode);
			json.putString("comboName", this.comboName);
			json.putString("price", this.price);
			json.putString("vipPrice", this.vipPrice);
			json.putInt("count", this.count);
			json.putString("memo", this.memo);
			json.putInt("option", this.option);
			json.put("details", details);
		} catch (Exception e) {
			AppLog.error("ComboTo", e);
			return null;
		}
		return json;
	}

	@Override
	public ComboRecord[] newArray(int size) {
		return new ComboRecord[size];
	}

	public ComboRecord(ComboFood combo) {
		// Without a dish, the id, code, name, prices and memo keep their defaults.
		DishInfo2 dish = combo.getComboInfo();
		if (dish != null) {
			this.comboId = dish.getUuid();
			this.comboCode = dish.getId();
			this.comboName = dish.getName();
			int originalPrice = (int) (combo.calcPriceCents() / 100L);
			// Converts cents to a plain decimal string. For example, 1250 becomes "12.5". Dividing
			// by 100 always terminates, so divide needs no rounding mode.
			BigDecimal hundred = new BigDecimal(100);
			this.price = new BigDecimal(originalPrice)
					.divide(hundred)
					.toString();
			int price = dish.getPrice();
			int vipPrice = dish.getVipPrice();
			// The combo total minus the gap between the dish price and its VIP price. Price type 2
			// uses vip minus price; any other type uses price minus vip. For example, a total of
			// 5000, price 3000 and vip 2500 with type 1 give 4500, which is "45".
			this.vipDiscount = originalPrice - (dish.getPriceType() == 2 ? vipPrice - price : price - vipPrice);
			this.vipPrice = new BigDecimal(vipDiscount)
					.divide(hundred)
					.toString();
			this.memo = dish.getMemo();
		}
		// The count is rounded to the nearest whole number.
		this.count = Math.round(combo.getCount());
		this.option = combo.getOption();
		OrderDetail2[] orderDetails = combo.getSubFoods();
		// After this constructor details is never null. It is empty when the combo has no details.
		if (orderDetails != null && orderDetails.length > 0) {
			int len = orderDetails.length;
			details = new ArrayList<>();
			for (int i = 0; i < len; i++) {
				FoodItem7 item = new FoodItem7(orderDetails[i]);
				details.add(item);
			}
		} else {
			details = new ArrayList<>();
		}
	}

	/**
	 * The binary forms read and write nothing and always report success.
	 */
	@Override
	public boolean read(DataReader reader) {
		return true;
	}

	@Override
	public boolean read(DataReader reader, int flags) {
		return true;
	}

	@Override
	public boolean write(DataWriter2 writer) {
		return true;
	}

	@Override
	public boolean write(DataWriter2 writer, int flags) {
		return true;
	}
}
