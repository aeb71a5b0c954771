/*
 * Holds one shop order line: a SKU id, name and spec, a count, a combo flag, extra options and
 * nested sub-items. It can be built from a FoodItem6, from an OrderDetail2 or from a ComboFood.
 * The ComboFood constructor turns each sub food into a sub-item through the OrderDetail2
 * constructor and passes the combo's count as a divisor. Binary and JSON serialization write the
 * scalar fields first, then the two arrays. subItems is read recursively through the shared
 * READER, so nesting has no fixed depth.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ShopOrderItem extends Saveable2<ShopOrderItem>  {

	public static final ShopOrderItem READER = new ShopOrderItem();
	public int count;
	public NamedType[] extraItems;
	public boolean combo = false;
	/**
	 * The string fields start as "" rather than null, so constructors that exit early or skip a
	 * source still leave writable values.
	 */
	public String skuId = "";
	public String skuName = "";
	public String spec = "";
	public ShopOrderItem[] subItems;
	
	
	public ShopOrderItem() {
	}

	@Override
	public ShopOrderItem[] newArray(int len) {
		return new ShopOrderItem[len];
	}

	@Override
	public void doRead(JsonObject2 json) {
		skuId = json.getString("skuId");
		skuName = json.getString("skuName");
		combo = json.getBoolean("combo");
		spec = json.getString("spec");
		count = json.getInt("count");
		// The JSON keys "extraDTOS" and "subOrderItemDTOS" differ from the field names;
		// doWrite(JsonObject2) uses the same keys.
		extraItems = (NamedType[]) json.readObjectArray("extraDTOS", NamedType.READER);
		subItems = (ShopOrderItem[]) json.readObjectArray("subOrderItemDTOS", READER);
	}

	@Override
	public void doWrite(DataWriter2 out) throws UTFDataFormatException {
		out.writeUTF(skuId);
		out.writeUTF(skuName);
		out.writeBoolean(combo);
		out.writeUTF(spec);
		out.writeInt(count);
		Saveable2.writeSaveableArray(out, extraItems);
		Saveable2.writeSaveableArray(out, subItems);
	}

	@Override
	public boolean doRead(DataReader in, int version)
			throws EOFException, UnsupportedEncodingException {
		skuId = in.readUTF();
		skuName = in.readUTF();
		combo = in.readBoolean();
		spec = in.readUTF();
		count = in.readInt();
		extraItems = NamedType.READER.readArray(in, version);
		// Reads nested items with this class's own READER, so each sub-item can carry its own
		// sub-items.
		subItems = READER.readArray(in, version);
		return true;
	}

	@Override
	public void doWrite(DataWriter2 out, int version)
			throws UTFDataFormatException {
		out.writeUTF(skuId);
		out.writeUTF(skuName);
		out.writeBoolean(combo);
		out.writeUTF(spec);
		out.writeInt(count);
		Saveable2.writeSaveableArray(out, extraItems, version);
		Saveable2.writeSaveableArray(out, subItems, version);
		
	}
	
	@Override
	public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {
		skuId = in.readUTF();
		skuName = in.readUTF();
		combo = in.readBoolean();
		spec = in.readUTF();
		count = in.readInt();
		extraItems = NamedType.READER.readArray(in);
		subItems = READER.readArray(in);
		return true;
	}

	@Override
	public void doWrite(JsonObject2 json) {
		json.putString("skuId", skuId);
		json.putString("skuName", skuName);
		json.putBoolean("combo", combo);
		json.putString("spec", spec);
		json.putInt("count", count);
		json.putObjectArray("extraDTOS", extraItems);
		json.putObjectArray("subOrderItemDTOS", subItems);
	}
	
	@Override
	public ShopOrderItem newObject() {
		return new ShopOrderItem();
	}
	
	public ShopOrderItem(FoodItem6 foodItem) {
		if (foodItem != null) {
			combo = false;
			skuId = foodItem.getId();
			// The quantity is cast to int, which drops any fractional part.
			count = (int) foodItem.getQuantity();
			skuName = foodItem.getFoodName();
			spec = foodItem.getSpec();
			// extraItems is set only when a food property is present; otherwise it stays null. The
			// property becomes a NamedType of type 3, the same type used for practices in the
			// OrderDetail2 constructor.
			if (TextUtils2.isNotEmpty(foodItem.getFoodProperty())) {
				NamedType type = new NamedType();
				type.setType(3);
				type.setName(foodItem.getFoodProperty());
				extraItems = new NamedType[] { type };
			}
		}
	}

	public ShopOrderItem(OrderDetail2 item, boolean isCombo, int num) {
		combo = false;
		if (item == null) {
			return;
		}
		ProductItem food= item.getFoodInfo();
		if (food != null) {
			skuId = food.getItemId();
			skuName = food.getName();
		}
		PriceOption spec = item.getSpecification();
		if (spec != null) {
			this.spec = spec.getName();
		}
		// Practices become type 3 entries and additions become type 2 entries, in that order.
		// extraItems ends up as an array even when it is empty.
		List<NamedType> extraList = new ArrayList<NamedType>();
		MarkupOption[] pracs = item.getPractices();
		if (pracs != null && pracs.length > 0) {
			for (MarkupOption prac : pracs) {
				NamedType type = new NamedType();
				type.setType(3);
				type.setName(prac.getName());
				extraList.add(type);
			}
		}
		SoldOutFood[] adds = item.getFoodAdditions();
		if (adds != null && adds.length > 0) {
			for (SoldOutFood add : adds) {
				NamedType type = new NamedType();
				type.setType(2);
				type.setName(add.getAdditionName());
				extraList.add(type);
			}
		}
		extraItems = extraList.toArray(new NamedType[extraList.size()]);
		if (isCombo) {
			if (num != 0) {
				// The cast applies before the division, so this is integer division. For example,
				// a sub food with num 6.0 in a combo of count 2 gives 3 per combo. When num is 0,
				// count keeps its default of 0.
				count = (int) item.getNum() / num;
			}	
		} else {
			count = (int) item.getNum();
		}
	}
	
	public ShopOrderItem(ComboFood combo) {
		List<ShopOrderItem> itemList = new ArrayList<ShopOrderItem>();
		// combo is set to true before the null check, so a null argument still yields a combo item
		// with no SKU and no sub-items.
		this.combo = true;
		if (combo == null) {
			return;
		}
		ProductItem food = combo.getFoodInfo();
		if (food != null) {
			skuId = food.getItemId();
			skuName = food.getName();
		}
		// count must be set before the loop, because each sub-item divides its own num by it.
		this.count = (int) combo.getNum();
		OrderDetail2[] details = combo.getSubFoods();
		if (details != null && details.length > 0 ) {
			for (OrderDetail2 detail : details) {
				itemList.add(new ShopOrderItem(detail, true, count));
			}
			// subItems stays null when the combo has no sub foods.
			subItems = itemList.toArray(new ShopOrderItem[itemList.size()]);
		}
		
	}

}
