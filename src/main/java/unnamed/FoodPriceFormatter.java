/*
 * Turns one OrderDetail2 line into display strings: its getNum value, its name with any display
 * spec appended, and a ￥-prefixed amount. The amount comes from calcRealPrice for by-weight items,
 * and otherwise from a zero, per-unit or food-based calculation.
 */
package unnamed;

public class FoodPriceFormatter {
	
	public final OrderDetail2 food;
	
	public FoodPriceFormatter(OrderDetail2 orderDetail) {
		
		this.food = orderDetail;
		
	}
	
	public String formatPrice() {
		
		// By-weight items show getNum with three decimals, all others with two.
		return food.isByWeight() ? NumericUtils.formatDoubleThreeDecimals(food.getNum())
				: NumericUtils.formatDoubleTwoDecimals(food.getNum());
	
	}

	public String formatName() {
		
		return TextUtils2.isNullOrEmpty(food.getDisplaySpec()) ? food.getName()
				: food.getName() + food.getDisplaySpec();
	
	}
	
	public String formatTotal() {
		
		if (food.isByWeight()) {
			
			return "￥ " + NumericUtils.formatDoubleTwoDecimals(food.calcRealPrice());
		
		}
		
		String amountText;
		
		// Quantities below 0.001 print 0.00, which also keeps the getNeed/getNum division below
		// from running on a zero or near-zero divisor.
		if (food.getNum() < 0.001) {
		
			amountText = "0.00";
		
		} else if (food.isWaived() || food.getFoodInfo().isFlagOne()) {
		
			// Per-unit amount: need 30 over num 3 gives 10.00.
			amountText = NumericUtils.formatTwoDecimalsNoNegZero(food.getNeed()
					/ food.getNum());
		
		} else {
		
			// calcAmountFromFood is divided by 100.0, so 1250 prints as 12.50.
			amountText = NumericUtils.formatDoubleTwoDecimals(food.calcAmountFromFood(food.getFoodInfo()) / 100.0);
		
		}
		
		return "￥ " + amountText;
	
	}
	
}
