/*
 * Holds one ordered dish line with its codes, name, quantity, unit price, line total, taste and
 * display fields, and converts it to and from three forms: an unversioned binary stream, a
 * versioned binary stream, and a JSON-like object. Each read and write catches any Throwable and
 * reports failure only through a false or null result, so a read that stops partway leaves the
 * earlier fields already overwritten. The binary readers and writers depend on exactly matching
 * field order.
 */
package unnamed;

public class FoodItem6 extends Saveable2<FoodItem6> {

	public static final FoodItem6 DEFAULT = new FoodItem6();

	public String foodCode = "";

	public String id = "";

	/** 菜品名称 */
	public String foodName = "";

	/** 数量 */
	public float quantity = 0;

	/** 单价 */
	public float price = 0;

	/** 小计(单价 * 数量) */
	public float money = 0;

	/** 菜品口味 **/
	public String remark = "";

	/** 菜品口味**/
	public String spec = "";

	/** 菜品属性 */
	public String foodProperty = "";
	
	/** 打印种类 */
	public String printCategory = "";

	/** 单位 */
	public String unit = "";

	public String foodCategoryName = "";
	
	/** 小票名 */
	public String cartName = "1号口袋";

	public FoodItem6() {
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public float getPrice() {
		return price;
	}
	

	public String getCartName() {
		return cartName;
	}

	public String getFoodCategoryName() {
		return foodCategoryName;
	}

	public String getFoodCode() {
		return foodCode;
	}

	public String getFoodName() {
		return foodName;
	}

	public float getMoney() {
		return money;
	}

	public String getPrintCategory() {
		return printCategory;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * Puts spec in square brackets, then property in braces, and skips each part that is empty;
	 * e.g. spec "Large" and property "Hot" give "[Large]{Hot}", and both empty give "".
	 */
	public String getSpecDisplay() {
		StringBuilder result = new StringBuilder();
		if(!TextUtils2.isNullOrEmpty(spec)) {
			result.append("[");
			result.append(spec);
			result.append("]");
		}
		if(!TextUtils2.isNullOrEmpty(foodProperty)) {
			result.append("{");
			result.append(foodProperty);
			result.append("}");
		}
		return result.toString();
	}

	public String getFoodProperty() {
		return foodProperty;
	}

	public String getRemark() {
		return remark;
	}

	public String getSpec() {
		return spec;
	}

	@Override
	public boolean read(DataReader reader) {
		try {
			foodCode = reader.readUTF();

			foodName = reader.readUTF();

			quantity = reader.readFloat();

			price = reader.readFloat();
			money = reader.readFloat();

			remark = reader.readUTF();

			spec = reader.readUTF();

			foodProperty = reader.readUTF();

			printCategory = reader.readUTF();
			unit = reader.readUTF();

			foodCategoryName = reader.readUTF();
			
			cartName = reader.readUTF();
			
			id = reader.readUTF();
			
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	@Override
	public boolean write(DataWriter2 writer) {
		try {
			writer.writeUTF(foodCode);

			writer.writeUTF(foodName);

			writer.writeFloat(quantity);

			writer.writeFloat(price);
			writer.writeFloat(money);

			writer.writeUTF(remark);

			writer.writeUTF(spec);

			writer.writeUTF(foodProperty);

			writer.writeUTF(printCategory);
			writer.writeUTF(unit);

			writer.writeUTF(foodCategoryName);
			
			writer.writeUTF(cartName);
			
			writer.writeUTF(id);
			
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	public void setQuantity(float quantity) {
		this.quantity = quantity;
	}

	public String getId() {
		return id;
	}

	public float getQuantity() {
		return quantity;
	}

	@Override
	public FoodItem6 newObject() {
		return new FoodItem6();
	}

	@Override
	public FoodItem6[] newArray(int n) {
		return new FoodItem6[n];
	}

	@Override
	public boolean read(DataReader reader, int version) {
		try {
			foodCode = reader.readUTF();

			foodName = reader.readUTF();

			quantity = reader.readFloat();

			price = reader.readFloat();
			
			money = reader.readFloat();

			remark = reader.readUTF();

			spec = reader.readUTF();

			foodProperty = reader.readUTF();
			
			// Fields added in later formats are read only when the stream version is high enough;
			// at version 68 or lower, printCategory, unit and foodCategoryName keep the values
			// they already had.
			if(version > 68) {
				printCategory = reader.readUTF();
				unit = reader.readUTF();
				foodCategoryName = reader.readUTF();
			}
			
			// Versions 69 to 80 skip cartName, so it keeps its current value, which on a new
			// object is the default cart name.
			if(version > 80) {
				cartName = reader.readUTF();
			}
			
			// id is present only above version 24306; for older streams it stays as it was, an
			// empty string on a new object.
			if(version > 24306) {
				id = reader.readUTF();
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * Uses the same version thresholds as read(DataReader, int), so a stream written at version v
	 * reads back correctly only when it is read at that same v.
	 */
	@Override
	public boolean write(DataWriter2 writer, int version) {
		try {
			writer.writeUTF(foodCode);

			writer.writeUTF(foodName);

			writer.writeFloat(quantity);

			writer.writeFloat(price);
			writer.writeFloat(money);

			writer.writeUTF(remark);

			writer.writeUTF(spec);

			writer.writeUTF(foodProperty);
			
			if(version > 68) {
				writer.writeUTF(printCategory);
				writer.writeUTF(unit);
				writer.writeUTF(foodCategoryName);
			}
			
			if(version > 80) {
				writer.writeUTF(cartName);
			}
			
			if(version > 24306) {
				writer.writeUTF(id);
			}
			
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	
	@Override
	public JsonObject2 read(JsonObject2 mapper) {
		try {
			foodCode = mapper.getString("foodCode");
			foodName = mapper.getString("foodName");
			quantity = mapper.getFloat("quantity");
			// price and money are read from JSON as integers and converted to floats through
			// NumericUtils, while write(JsonObject2) stores the float values directly.
			price = NumericUtils.parseLeadingFloat(NumericUtils.formatCentsAsString(mapper.getInt("price")));
			money = NumericUtils.parseLeadingFloat(NumericUtils.formatCentsAsString(mapper.getInt("money")));
			// If NumericUtils.isSignificant rejects the stored total, it is recomputed; e.g. price
			// 12.5 and quantity 2 give money 25.
			if(!NumericUtils.isSignificant(money)){
				money = price * quantity;
			}
			remark = mapper.getString("remark");
			spec = mapper.getString("spec");
			foodProperty = mapper.getString("foodProperty");
			printCategory = mapper.getString("printCategory");
			unit = mapper.getString("unit");
			// A null or empty unit falls back to 份, so JSON-loaded items always carry a unit.
			if(TextUtils2.isNullOrEmpty(unit)){
				unit = "份";
			}
			foodCategoryName =mapper.getString("foodCategoryName");
			cartName = mapper.getString("cartName");
			id = mapper.getString("id");
			return mapper;
		} catch (Throwable e) {
		}
		return null;
	}
	@Override
	public JsonObject2 write(JsonObject2 mapper) {
		try {
			mapper.putString("foodCode",foodCode);
			mapper.putString("foodName",foodName);
			mapper.putFloat("quantity",quantity);
			mapper.putFloat("price",price);
			
			mapper.putFloat("money",money);
			mapper.putString("remark",remark);
			mapper.putString("spec",spec);
			mapper.putString("foodProperty",foodProperty);
			mapper.putString("printCategory",printCategory);
			mapper.putString("unit",unit);
			mapper.putString("foodCategoryName",foodCategoryName);
			mapper.putString("cartName",cartName);
			mapper.putString("id",id);
			return mapper;
		} catch (Throwable e) {
		}
		return null;
	}
}
