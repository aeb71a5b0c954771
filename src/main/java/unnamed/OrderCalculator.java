/*
 * Recalculates an order's discounted amount and stores the breakdown and resulting mode on the
 * order. calculateOrder clears the shared resultBuilder, decides eligibility and runs
 * calculateWithFlag. That method sums per-item discounts, derives the combo amount and any
 * meal-slot time discount, and seeds remainMoney. It then runs the combo, member, food and VIP
 * steps in a fixed order. applyPaymentInfo ends the pass, reading remainMoney and the builder that
 * the earlier steps filled.
 */
package unnamed;

/**
 * Order Discount Calculator
 */

public class OrderCalculator extends OrderDiscountCalculator {

	public long totalDiscount2;
	public long comboDiscount;
	
	public final ComboPriceCalculator discountCalc = new ComboPriceCalculator();
	public OrderCalculator(ResourceLookup options, ScheduleData scheduler, DiscountDetail[] memberDetail) {
		super(options, scheduler, memberDetail);
	}

	/**
	 * Recalculates the order and returns whether it is eligible for discounts
	 * 
	 * @param order
	 * @return
	 */
	public boolean calculateOrder(ReaderDevice order) {
		// The builder is shared across calls, so it must be cleared first, or values from the
		// previous order would remain in the summary.
		resultBuilder.reset();
		// Discounts apply only when the order is neither refunded nor a gift.
		boolean dis = order.isRefund() || order.isGift()? false : true;
		calculateWithFlag(order, dis);
		return dis;
	}

	/**
	 * Get a split discount
	 * @param item
	 * @param count
	 * @param origin
	 * @return
	 */
	public final long itemDiscount(FoodItem4 item, long count, long origin){
		PriceOption price = item.getPriceOption();
		int type = price == null? item.getProductItem().getPrice() : price.getPrice();
		// This scales the item count by its share of the order, using integer division. Example:
		// item count 2, count 2, order count 4 gives n = 2*2/4 = 1.
		long n = item.getCount() * count / origin;
		return CommissionCalculator.calcDiscountTotal(item.getOptions(), type, false, n) * count / 100;		
	}
	
	public void calculateWithFlag(ReaderDevice order, boolean discountFlag) {
		boolean memberDiscount = false;
		boolean memberPrice = false;
		final DiscountDetail disCountDetail = findMemberDiscount(order);

		// A price-type member detail turns on both flags. Otherwise a discount of 100 counts as no
		// discount, and any other value, such as 95, enables it.
		if(disCountDetail != null){
			if(disCountDetail.isPrice()){
				memberPrice = true;
				memberDiscount = true;
			}
			else
				memberDiscount = disCountDetail.getDiscount() == 100 ? false : true;
		}

		// A member price rules out the combo discount even when the order is eligible.
		boolean discountApplied = discountConfig.isActive() && discountFlag && !memberPrice;
		order.setFlag(discountApplied);
		this.totalDiscount2 = 0;
		long discLimit = order.getCount();

		FoodItem4[] items = order.getChildren();
		if (items != null && items.length > 0) {
			for (int i = 0; i < items.length; ++i) {
				FoodItem4 item = items[i];
				// Null entries in the item array are skipped and add nothing to the total.
				if(item == null) continue;
				item.setFlag(discountApplied);
				long count = item.getCount();
				long totalDiscount = itemDiscount(item, count, discLimit);
				totalDiscount2 += totalDiscount;
			}
		}

		// The per-item total is kept only for gift orders; otherwise it is 0.
		super.totalDiscount = order.isGift()? totalDiscount2 : 0;

		long orderPrice = discountCalc.calcComboPrice(order);
		MealSlot slot = order.getMealSlot();
		long timeDiscount = 0;
		
		if (slot != null) {
			// diff is the config count minus the slot price, negated when depth is 2. Example:
			// 1000 - 800 = 200 with order count 2 gives a time discount of 2*200/100 = 4.
			long diff = order.getConfig().getCount() - slot.getPrice();
			if(order.getConfig().getDepth() == 2) diff = -diff;					
			timeDiscount = order.getCount() * diff / 100;
			resultBuilder.setTimeDiscount(timeDiscount);

			// Division by 10000 truncates before multiplying by discLimit, so precision is lost at
			// that step.
			comboDiscount = (orderPrice - diff * 10000) / 10000 * discLimit / 100;
			resultBuilder.setComboDiscount(totalDiscount2 - comboDiscount - timeDiscount);				
		} 
		else{
			// Without a slot, example: orderPrice 5,000,000 and order count 2 give
			// 5,000,000*2/1,000,000 = 10.
			comboDiscount = orderPrice * discLimit / 1000000;
			resultBuilder.setComboDiscount(totalDiscount2 - comboDiscount);
		}
			
		// Both remainMoney and originalMoney start at the combo amount, and the later steps work
		// on remainMoney.
		this.remainMoney = originalMoney = comboDiscount;

		if(discountApplied){
			applyComboDiscount(order, slot);
		}

		if(memberDiscount && disCountDetail != null){
			applyMemberDiscount(order, disCountDetail);
		}
		
		applyFoodDiscount(order);
		applyVipDiscount();
		applyPaymentInfo(order);
	}

	public final void applyComboDiscount(ReaderDevice order, MealSlot slot){
		ItemInfo2 item = order.getConfig();

		if (discountConfig.isVisible()) {
			int diff;

			// Without a slot, the difference is the item's count minus its index; with one, it is
			// the slot price minus the slot VIP price.
			if(slot == null) diff = item.getCount() - item.getIndex();
			else diff = slot.getPrice() - slot.getVipPrice();

			if(item.getDepth() == 2) diff = -diff;
			long vipDiscount = (long)order.getCount() * diff / 100;

			// The builder records the amount removed by rounding, and remainMoney keeps the
			// rounded result.
			long totalVipDiscount = MoneyUtils.roundUp( this.remainMoney - vipDiscount);
			resultBuilder.setVipPriceDiscount(this.remainMoney - totalVipDiscount);			
			this.remainMoney = totalVipDiscount;
		}

		Promotion promtion = discountConfig.getConfig();
		if (promtion != null) {
			DiscountDetail2[] discounts = promtion.getDetails();

			AppLog.debugFormat("ComboOrderCalcLong","calc ComboFood = %s, vipDiscounts = %s", order.getName(), ArrayUtils3.joinWithComma((Object[])discounts));
			if (discounts != null) {
				// Only the first matching discount is applied, because the loop breaks after it.
				for(int i = 0; i < discounts.length; ++i){

					if (matchesDiscount(discounts[i], order.getFoodId())) {
						// Example: remainMoney 1000 at discount 90 gives 900 before rounding, and
						// the builder records 100.
						long totalVipDiscount = MoneyUtils.roundUp(this.remainMoney * discounts[i].getDiscount() / 100);
						resultBuilder.setVipDiscountDiscount(this.remainMoney - totalVipDiscount);					
						this.remainMoney = totalVipDiscount;
						AppLog.debugFormat("ComboOrderCalcLong","calc ComboFood = %s, disCountDetail = %s,remainMoney = %s",order.getName(),discounts[i],remainMoney);
						break;
					}
				}
			}
		}
						
		resultBuilder.recalcVipDiscount();
	}

	public void applyPaymentInfo(ReaderDevice order){
		DiscountSummary2 discountSummary = this.resultBuilder;
	
		// The order gets no summary (null) when the builder holds no values.
		order.setDiscountSummary(discountSummary.hasValues() ? discountSummary.copy2() : null);
		
        // The order count must be non-zero, or integer division throws. Example: remainMoney 900
        // and count 3 give a mode of 30000.
        int mode = (int) ((this.remainMoney * 100) / order.getCount());
        order.setMode(mode);
	}
}
