/*
 * Presents a combo dish entry (DishInfo2) as a BaseFoodItem. Names, codes, VIP prices and sale
 * periods are read straight from the entry, while stock, weight and recommendation answers are
 * fixed. For price type 2, getPrice subtracts the entry's price from the combo's summed part cost;
 * calcTotalCost(DishInfo2) computes that cost once and keeps it in cachedCost. Part costs come
 * from computePrice with the food found in the registry, and choice groups are costed by their
 * cheapest sub-items. Change notices and selection go to the canvas.
 */
package unnamed;

import java.util.Arrays;

public class DownloadItem extends BaseFoodItem {
	public final DishInfo2 entry;
	/**
	 * -1 means the cost has not been computed yet. Nothing in this class resets it, so the first
	 * computed total is reused for every later price.
	 */
	public long cachedCost = - 1;

	public DownloadItem(ModuleRegistry2 view, DishInfo2 entry, Canvas2 addItemSink) {
		super(view, addItemSink);
		this.entry = entry;
	}

	@Override
	public String getId() {
		return entry.getId();
	}
	
	@Override
	public int getSalablePeriodDay() {
		return entry.getSalablePeriodDay();
	}
	
	@Override
	public void notifyChanged() {
		canvas.stopFoodList();
	}
	
	@Override
	public int getStateValue() {
		return entry.getVipPrice();
	}
	
	@Override
	public int getDisplayPrice() {
		return entry.getEffectiveVipPrice();
	}
	
	@Override
	public String getName() {
		return entry.getName();
	}
	
	@Override
	public String getType() {
		return entry.getFoodType();
	}
	
	@Override
	public int getPrice() {
		int price = entry.getPrice();
		if (entry.getPriceType() == 2) {
			if (cachedCost == -1) {
				cachedCost = calcTotalCost(entry);
			}
			// Integer division drops the last two digits before the subtraction, and negative
			// results become 0; a cost of 2550 with price 5 gives 25 - 5 = 20.
			return Math.max(0, (int)(cachedCost / 100) - price);
		} else
			return price;
	}
	
	@Override
	public String getCodeLowerCase() {
		return entry.getCode().toLowerCase();
	}
	
	@Override
	public int getSortOrder() {
		// Returns -1 when there is no entry.
		if (entry != null)
			return entry.getAllFoodSort();
		else
			return -1;
	}

	@Override
	public OrderSession createTask() {
		return new StyleSource(this);
	}

	@Override
	public void refreshView() {
		canvas.clearSelectedLine();
	}


	@Override
	public MealSlot getFoodActivityDetail() {
		return entry.getFoodActivityDetail();
	}

	@Override
	public DishInfo2 getDishInfo() {
		return entry;
	}

	@Override
	public ModuleRegistry2 getContext() {
		return registry;
	}

	@Override
	public void applySelection(boolean registered) {
		canvas.render(new StyleSource(this), registered);
		// The canvas is cleared and the food list stopped only after the item has been rendered,
		// and only when registered is true.
		if (registered) {
			canvas.clearSelection();
			canvas.stopFoodList();
		}
	}
	// 以下几个函数用于计算组合中各项的总成本
	public final long calcTotalCost(FoodItem8 c) {
		// A null part costs 0, so callers can add results without checking.
		if (c == null) {
			return 0;
		}
		// The part's own item id selects the food from the registry, and that food is handed to
		// the part's computePrice.
		return c.computePrice(registry.getFood().findFood(c.getFoodInfo().getItemId()));
	}
	
	public final FoodItem8 pickCheapest(FoodItem8[] c) {
		FoodItem8 cheapest = null;
		long cost = 0;
		for (int i = 0; i < c.length; ++i) {
			FoodItem8 temp = c[i];
			if (temp != null) {
				long tempCost = calcTotalCost(temp);
				// The strict comparison keeps the earlier item on ties. The result is null for an
				// empty array or one holding only nulls.
				if (cheapest == null || tempCost < cost) {
					cheapest = temp;
					cost = tempCost;
				}
			}
		}
		return cheapest;
	}

	public final long calcTotalCost(DishInfo2 ref) {
		FoodItem8[] items = ref.getItems();
		// Entries of type 2 or below sum each part's own cost; other types treat each part as a
		// group whose cost comes from its sub-items.
		boolean isOldType = ref.getType() <= 2; 
		long ret = 0;
		for (int i = 0; i < items.length; ++i) {
			FoodItem8 itemRef = items[i];
			if (itemRef == null) {
				continue;
			}
			
			if (isOldType) {
				ret += calcTotalCost(itemRef);
				continue;
			}
			
			FoodItem8[] pickFrom = itemRef.getSubItems();
			if (pickFrom == null || pickFrom.length <= 0) {
				continue;
			} 
			
			// getNum is used here as a count times 100. With 50, the cheapest sub-item costing 350
			// adds 350 * 50 / 100 = 175; multiplying first keeps the fraction.
			if (itemRef.isMultiSelect() || itemRef.getNum() < 101) {
				FoodItem8 cheapest = pickCheapest(pickFrom);
				if (cheapest != null) {
					ret += calcTotalCost(cheapest) * itemRef.getNum() / 100;
				}
				continue;
			}
			
			// Larger counts take the cheapest sub-items in ascending order, one per 100. With 250
			// and costs 300, 500, 800, this adds 300 + 500 + 800 * 50 / 100 = 1200. Any count
			// beyond the number of sub-items adds nothing.
			long[] costs = new long[pickFrom.length];
			for (int j = 0; j < costs.length; ++j) {
				costs[j] = calcTotalCost(pickFrom[j]);
			}
			Arrays.sort(costs);
			int availPercent = itemRef.getNum();
			for (int j = 0; availPercent > 0 && j < costs.length; ++j, availPercent -= 100) {
				if (availPercent >= 100) { 
					ret += costs[j];
				} else {
					ret += costs[j] * availPercent / 100;
				}
			}
		}
		return ret;
	}

	@Override
	public Canvas2 getCanvas() {
		return canvas;
	}

	@Override
	public FoodSellTime[] getSalablePeriodTimes() {
		return entry.getSalablePeriods();
	}

	@Override
	public Dish getDish() {
		return null;
	}

	@Override
	public ValueRecord getCommodityDetail() {
		return null;
	}

	@Override
	public boolean isCombo() {
		return true;
	}

	@Override
	public int getRemainingCount() {
		return -1;
	}

	@Override
	public int getCountLimit() {
		return 1;
	}

	@Override
	public boolean isSoldOut() {
		return false;
	}

	@Override
	public boolean isRecommended() {
		return false;
	}

	@Override
	public void setRecommended(boolean willGive) {

	}

	@Override
	public boolean isRealTime() {
		return false;
	}

	@Override
	public boolean isWeight() {
		return false;
	}

	@Override
	public boolean needsOptionDialog() {
		return false;
	}

	@Override
	public String getCode() {
		return entry.getCode();
	}

	@Override
	public boolean isFlagOn() {
		return false;
	}

	@Override
	public boolean isStockOn() {
		return false;
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	/**
	 * A combo keeps no sold-out record of its own (isSoldOut is always false), so there is nothing
	 * to edit, as the older form's sold-out hook did nothing for a combo.
	 */
	@Override
	public void editSoldOut(boolean setCount) {
	}
}
