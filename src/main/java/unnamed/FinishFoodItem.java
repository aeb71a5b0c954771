/*
 * A node in a chain of items, each pairing a server order, its detail line and a combo status.
 * appendNext links a new node at the tail, and isFinished reads the detail line's counts.
 */
package unnamed;

//表示一个需要消单的菜品
public class FinishFoodItem {
	public ServerOrder food;
	public OrderDetail2 quickItem;
	public ComboFood status;
	public FinishFoodItem next;
	public FinishFoodItem previous;

	public ServerOrder getFood() {
		return food;
	}

	public void setFood(ServerOrder food) {
		this.food = food;
	}

	public OrderDetail2 getQuickItem() {
		return quickItem;
	}

	public void setQuickItem(OrderDetail2 quickItem) {
		this.quickItem = quickItem;
	}

	public ComboFood getStatus() {
		return status;
	}

	public void setStatus(ComboFood status) {
		this.status = status;
	}

	public FinishFoodItem(ServerOrder food, OrderDetail2 quickItem, ComboFood status) {
		super();
		this.food = food;
		this.quickItem = quickItem;
		this.status = status;
		this.next = null;
	}

	public FinishFoodItem getNext() {
		return next;
	}

	public void setNext(FinishFoodItem next) {
		this.next = next;
	}

	public FinishFoodItem getPrevious() {
		return previous;
	}

	public void setPrevious(FinishFoodItem previous) {
		this.previous = previous;
	}

	public int getQuickId() {
		// Expects quickItem to be set; a null one throws NullPointerException here and in
		// toString.
		return this.quickItem.getQuickFinishId();
	}

	/** 追加到链尾 */
	public void appendNext(FinishFoodItem nextFood) {
		// Recurses once per existing node, so the call depth grows with the chain length. It sets
		// next links only.
		FinishFoodItem next = this.next;
		if (next == null) {
			this.next = nextFood;
		}else{
			next.appendNext(nextFood);
		}
	}
	public boolean isFinished() {
		// Finished when the finished count reaches the ordered count or the line is refunded. For
		// example, 2 finished of 2 gives true, while 1 of 2 gives false unless the line is
		// refunded.
		return this.quickItem.getFinishNum() >= this.quickItem.getNum()
				|| this.quickItem.isRefund()
				;
	}
	@Override
	public String toString() {
		return "FinishFoodItem{ quickId = " + quickItem.getQuickFinishId() + "}";
	}
}
