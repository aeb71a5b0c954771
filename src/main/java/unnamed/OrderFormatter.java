package unnamed;

/**
 * Read-only view of one VipChargeRecord that turns its money, gift money, score and time into display
 * strings.
 */
public class OrderFormatter{
	public final VipChargeRecord order;

	public OrderFormatter(VipChargeRecord paramOrder, VipRechargeCancelTask paramMaiDanInfo){
		order = paramOrder;
	}

	/**
	 * 返回订单的售卖价格（实际售价的金额格式化）
	 */
	public String formatAmount(){
		return NumericUtils.formatTwoDecimalsNoNegZero(order.getMoney());
	}

	/**
	 * 返回格式化后的赠送金额
	 */
	public String formatGiftMoney(){
		return NumericUtils.formatTwoDecimalsNoNegZero(order.getGiftMoney());
	}

	/**
	 * 返回格式化后的积分值
	 */
	public String formatDiscount(){
		// Formats the order's score with the same two-decimal rule used for money.
		return NumericUtils.formatTwoDecimalsNoNegZero(order.getScore());
	}

	/**
	 * 返回订单的时间（以便于阅读的形式格式化时间）
	 */
	public String formatTime(){
		return Clock.format(order.getTime());
	}

	public double getGiftMoneyValue(){
		return order.getGiftMoney();
	}

	public double getAmountValue(){
		return order.getMoney();
	}

	public long getCountValue(){
		return order.getScore();
	}
}
