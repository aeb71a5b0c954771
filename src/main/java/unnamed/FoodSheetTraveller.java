/*
 * Builds sales summaries for a food report by visiting orders one at a time. processOrder skips
 * orders from other checkers, runs the quantity tracker to get per-food discounts, then calls
 * distributeFoods for plain foods and for combo foods. Refunded foods go only to sheetE; every
 * other food goes to the category, item and sheetC summaries, and gifts also go to sheetD.
 * getGroupA to getGroupE expose each summary's rows. The print categories are fetched once in the
 * constructor and indexed by food id on the first category lookup.
 */
package unnamed;

import com.px.print.api.to.PrintCategoryTO;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodSheetTraveller implements OrderListener<ServerOrder>,
		GroupDataSource {
	/**
	 * Item summary; its rows are keyed by food or combo id plus the print category name.
	 */
	public final SalesSummary itemSheet;

	/**
	 * Print category summary; it holds one row per category name, and all foods with no category
	 * share the default row.
	 */
	public final SalesSummary categorySheet;

	public final SalesSummary sheetC = new SalesSummary(); // 有效项目，总体项目
	public final SalesSummary sheetD = new SalesSummary(); // 赠菜项目
	public final SalesSummary sheetE = new SalesSummary(); // 退菜项目
	/**
	 * Recalculated for each order in processOrder; distributeFoods reads its per-food discounts
	 * afterwards.
	 */
	public final OrderFoodRealCalc quantityTracker = new OrderFoodRealCalc();
	/**
	 * Stays null until the first lookupCategory call builds it from printCategories.
	 */
	public Map<String, PrintCategoryTO> categoryMap = null;
	public final String checkerId; // 收银员ID
	public final PayCalculator settings;
	public final List<PrintCategoryTO> printCategories;

	public FoodSheetTraveller(final ModuleRegistry reg, String checkerId) {
		// Rows are keyed by id plus "_" plus categoryName(food). A combo uses its combo info's
		// id and other foods use their food code, so the same id under two names gives two
		// rows.
		itemSheet = new SalesSummary() {
			@Override
			public String keyOf(OrderDetail2 food, String category) {
				String name = categoryName(food);
				String id = food instanceof ComboFood ? ((ComboFood) food)
						.getComboInfo().getId() : food.getFoodCode();
				return id + "_" + name;
			}

			@Override
			public FoodItem11 create(OrderDetail2 food) {
				FoodItem11 item = super.create(food);
				// The row's name becomes the food type that super.create stored, and its id comes
				// from a dictionary title lookup keyed by that type.
				String name = item.getFoodType();

				item.setFoodName(name);
				item.setFoodId(reg.getDicModule().getTitle(3, name));
				return item;
			}
		};

		categorySheet = new SalesSummary() {
			@Override
			public FoodItem11 create(OrderDetail2 food) {
				FoodItem11 item = super.create(food);
				PrintCategoryTO category = findCategoryOf(FoodSheetTraveller.this,
						food.getFoodInfo().getItemId());
				// A food with no print category gets the default label, which is used for both the
				// name and the id.
				String categoryName = category == null ? "默认打印大类" : category
						.getName();

				item.setFoodId(String
						.valueOf(category == null ? "默认打印大类" : category.getId()));

				item.setFoodName(categoryName);
				return item;
			}

			@Override
			public String keyOf(OrderDetail2 food, String category) {
				// The key is the category name that distributeFoods passes in, so all foods in one
				// print category add up in a single row.
				return category;
			}
		};

		// A value that TextUtils2.isNotEmpty rejects is stored as null, and processOrder treats
		// null as "count every checker".
		this.checkerId = !TextUtils2.isNotEmpty(checkerId) ? null : checkerId;
		this.settings = reg.getSetModule().getSet().getRealCalc();
		// Read once here, so categories changed later are not seen by this instance.
		this.printCategories = reg.getPrintServerModule().qurayPrintCategory();
	}

	/**
	 * Static route to lookupCategory, used by the categorySheet subclass above.
	 */
	public static PrintCategoryTO findCategoryOf(FoodSheetTraveller t, String foodId) {
		return t.lookupCategory(foodId);
	}

	@Override
	public void end() {
	}

	@Override
	public Collection<FoodItem11> getGroupA() {
		return itemSheet.getFoodMap().values();
	}

	@Override
	public Collection<FoodItem11> getGroupB() {
		return sheetC.getFoodMap().values();
	}

	@Override
	public Collection<FoodItem11> getGroupC() {
		return sheetD.getFoodMap().values();
	}

	@Override
	public Collection<FoodItem11> getGroupD() {
		return sheetE.getFoodMap().values();
	}

	@Override
	public Collection<FoodItem11> getGroupE() {
		return categorySheet.getFoodMap().values();
	}

	public final void distributeFoods(ServerOrder order, OrderDetail2[] foods,
			boolean isCombo, boolean isPayed) {
		// An order with no foods of this kind passes a null array, and nothing is counted for it.
		if (foods == null)
			return;

		Map<OrderDetail2, Long> foodDiscounts = quantityTracker
				.getFoodDiscounts();

		for (OrderDetail2 food : foods) {
			if (food == null)
				continue;

			PrintCategoryTO category = lookupCategory(food.getFoodInfo()
					.getItemId());
			String categoryName = category == null ? "默认打印大类" : category.getName();
			// A food with no discount entry from the tracker counts with a discount of 0.
			Long discountTotal = foodDiscounts.get(food);
			long discount = discountTotal == null ? 0L
					: discountTotal.longValue();

			// In the combo pass, a ComboFood is priced with calcPriceCents; any other element, and
			// every element in the plain pass, uses getAmountCents with the pass flag.
			long total = isCombo && (food instanceof ComboFood) ? food
					.calcPriceCents() : food.getAmountCents(isCombo);

			// Refunds go only to sheetE, so they never add to the item, category or overall
			// totals.
			if (food.isRefund()) {
				sheetE.accumulate(order, food, categoryName, isCombo, isPayed,
						total, discount);
			} else {
				categorySheet.accumulate(order, food, categoryName, isCombo,
						isPayed, total, discount);
				itemSheet.accumulate(order, food, categoryName, isCombo,
						isPayed, total, discount);
				sheetC.accumulate(order, food, categoryName, isCombo, isPayed,
						total, discount);

				// A gift still counts in sheetC above and is also counted in sheetD.
				if (food.isGift())
					sheetD.accumulate(order, food, categoryName, isCombo,
							isPayed, total, discount);
			}
		}
	}

	public final PrintCategoryTO lookupCategory(String foodId) {
		Map<String, PrintCategoryTO> categoryMap = this.categoryMap;

		if (categoryMap == null) {
			// With no categories loaded, the map is not cached, so each call returns null and
			// later calls check again.
			if (printCategories == null)
				return null;

			categoryMap = new HashMap<>(256);
			this.categoryMap = categoryMap;
			for (PrintCategoryTO category : printCategories) {
				if (category == null || category.getFoodIds() == null)
					continue;

				for (String foodIdStr : category.getFoodIds())
					categoryMap.put(foodIdStr, category);
			}
		}
		return categoryMap.get(foodId);
	}

	@Override
	public boolean processOrder(ServerOrder order) {
		try {
			// A skipped order still returns true, as every path here does.
			if (checkerId != null && !checkerId.equals(order.getCheckerId()))
				return true;

			// This must run before distributeFoods, which reads the discounts it produces.
			quantityTracker.calculate(order, settings);
			boolean isPayed = order.isFree();

			distributeFoods(order, order.getFoods(), false, isPayed);
			distributeFoods(order, order.getComboFoods(), true, isPayed);
		} catch (Exception e) {
			AppLog.error("CloudLongFoodSheetTraveller", e);
		}
		return true;
	}
}
