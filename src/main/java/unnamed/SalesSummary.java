/*
 * Accumulates per-dish sales figures from order details into an insertion-ordered map keyed by
 * OrderUtils.buildNameKey. Each accumulate call finds or creates the dish's entry and adds
 * quantity and amount due. It then books the amount as gift, free or discounted; a discounted
 * amount goes to credit or to real income depending on whether the order is old credit. One
 * DiscountSummary2 buffer is reused by every call.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 汇总账单中每一项菜品的数据
 */
public class SalesSummary {
	public final Map<String, FoodItem11> foodMap = new LinkedHashMap<>(512);
	public final DiscountSummary2 buffer = new DiscountSummary2();

	public Map<String, FoodItem11> getFoodMap() {
		return foodMap;
	}

	/**
	 * foodType is not used here; the key comes only from the detail, so the same dish under two
	 * food types shares one entry whose category is the first type seen.
	 */
	public String keyOf(OrderDetail2 food, String foodType) {
		return OrderUtils.buildNameKey(food);
	}

	public String categoryName(OrderDetail2 food) {
		return TextUtils2.isNullOrEmpty(food.getSecondaryName())
				? "其它"
				: food.getSecondaryName();
	}

	public FoodItem11 getOrCreate(OrderDetail2 foodItem, String foodType) {
		String key = keyOf(foodItem, foodType);
		//获取或创建一个分类统计数据
		FoodItem11 item = foodMap.get(key);
		if (item == null) {
			//新建统计项并记录其分类
			item = create(foodItem);
			item.setFoodCategoryName(foodType);
			foodMap.put(key, item);
		}
		return item;
	}

	public FoodItem11 create(OrderDetail2 foodItem) {
		// A combo takes its type from its combo info, and any other item takes its food code. This
		// goes to setFoodType, while getOrCreate separately stores the caller's foodType as the
		// category name.
		String foodType = foodItem instanceof ComboFood ? ( (ComboFood) foodItem).getComboInfo().getFoodType() : foodItem.getFoodCode();
		FoodItem11 item = new FoodItem11();
		item.setFoodId(foodItem.getFoodId());
		ProductItem foodInfo = foodItem.getFoodInfo();
		item.setFoodName(foodInfo.getName());
		item.setFoodType(foodType);
		//菜品单价
		item.setPrice(foodInfo.getPrice() * 100L);
		item.setSecondaryId(foodItem.getSecondaryId());
		item.setSecondaryNameCn(categoryName(foodItem));
		return item;
	}

	public void accumulate(ServerOrder serverOrder, OrderDetail2 foodItem, String foodType,
						   boolean not4Credit, boolean applyDiscount,
						   long sumTotal, long realDeal) {
		FoodItem11 foodItem11 = getOrCreate(foodItem, foodType);
		if (foodItem11 == null) return;

		foodItem11.addNum(MoneyUtils.toInt(foodItem.getNum()), not4Credit);
		foodItem11.addNeed(sumTotal, not4Credit);
		// Gift takes priority over applyDiscount, so only items that are neither a gift nor
		// covered by applyDiscount get discount, credit or real amounts.
		if (foodItem.isGift())
			foodItem11.addGift(sumTotal);
		else if (applyDiscount)
			foodItem11.addFree(sumTotal);
		else {
			//设置折扣
			buffer.reset();
			// The buffer is reset just before this copy so that the previous item's discounts do
			// not carry into this total.
			OrderDetailMapper.copyFields(buffer, foodItem.getDiscounts());
			//设置折扣总合
			foodItem11.addDiscount(buffer.total());
			// Old-credit orders book the full sumTotal as credit and skip both the per-kind
			// discount breakdown and the real income.
			if (serverOrder.isOldCredit())
				foodItem11.addCredit(sumTotal);
			else {
				foodItem11.getDiscounts().add3(buffer);
				//设置实收
				foodItem11.addReal(realDeal, not4Credit);
			}
		}
	}
}
