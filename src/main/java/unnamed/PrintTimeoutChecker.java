/*
 * Tracks ordered dish items waiting to be finished and, on its own thread, finds those that have
 * waited longer than quickDelay. A tracked item gets a slot id into slots, a growable array of
 * TimedNodeChain holding FinishFoodItem tasks, and nextSlot searches from index 1. The
 * synchronized apply, reset, nextRun, stop and over calls edit the chains. execute repeatedly runs
 * checkTimeOutTask and sleeps for the wait it returns. Timed-out orders refresh their table and,
 * when auto urge is on, get urge receipts printed and are saved.
 */
package unnamed;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;

import java.util.ArrayList;

public class PrintTimeoutChecker extends BaseRunTask {

	public final ModuleRegistry banquetModule;
	public final int addSize;
	/**
	 * Cursor where nextSlot starts its next search, so free slots are handed out in rotation.
	 */
	public int findIndex = 1;
	public TimedNodeChain[] slots;
	/**
	 * True only while execute is inside checkTimeOutTask; writers interrupt the thread only when
	 * it is false, that is while it sleeps.
	 */
	public volatile boolean isRun = false;
	public long quickDelay;
	/**
	 * Set when the delay changes, then consumed and reset by the next checkTimeOutTask, which
	 * passes it to refreshDelay.
	 */
	public boolean quickOnDelay = true;
	/**
	 * Reused buffer that refreshDelay fills with the orders found timed out in one check.
	 */
	public final ArrayList<ServerOrder> listPrintFoods = new ArrayList<ServerOrder>(64);

	public PrintTimeoutChecker(ModuleRegistry banquetModule, int size, int addSize, long quickPrintTimeout) {
		slots = new TimedNodeChain[size];
		this.addSize = addSize;
		quickDelay = quickPrintTimeout;
		this.banquetModule = banquetModule;
		new User();
	}

	public synchronized void apply(ServerOrder food, OrderDetail2 item, ComboFood combo) {//[*]申请
		int posId = nextSlot();
		// The slot id is recorded on the item before the task is built, so later reset, stop and
		// over calls can find the chain.
		item.setQuickFinishId(posId);
		insertTask(new FinishFoodItem(food, item, combo), false);
	}

	public synchronized void reset(ServerOrder food, OrderDetail2 item, ComboFood combo) {//[*]重置
		TimedNodeChain[] slots = this.slots;
		int sid = item.getQuickFinishId();
		// An id of 0 or below means the item never received a slot, so nothing is tracked.
		if(sid <= 0) {
			return;
		}
		if(sid >= slots.length) {
			// Growth is in whole steps of addSize: with length 10, addSize 4 and sid 15, newSlots
			// goes from 4 to 8 because 15 >= 14, and the array becomes 18.
			int newSlots = addSize;
			while(sid >= slots.length + newSlots) {
				newSlots += addSize;
			}
			growSlots(newSlots);
		}
		// Items still short of their quantity and not refunded insert with first=false; finished
		// or refunded ones insert with first=true.
		boolean bfree = item.getFinishNum() < item.getNum() && !item.isRefund();
		insertTask(new FinishFoodItem(food, item, combo), !bfree);
	}

	public synchronized void nextRun(ServerOrder food, OrderDetail2 item, ComboFood combo) {
		insertTask(new FinishFoodItem(food, item, combo), false);
	}

	public synchronized void stop(ServerOrder food, OrderDetail2 item, ComboFood combo) {//[*]停止
		TimedNodeChain[] slot = slots;
		int posi = item.getQuickFinishId();
		if(posi <= 0 || posi >= slot.length) {
			return;
		}
		TimedNodeChain chain = slot[posi];
		if(chain != null) {
			// Walks from the tail through getNext, matching item and food by reference. A match is
			// reinserted with first=true and time 0 and unlinked, and no match simply returns.
			// reset runs only when the chain itself is null.
			FinishFoodItem task = chain.getTail();
			if(task == null) {
				return;
			}
			if(task.getQuickItem() == item && task.getFood() == food) {
				chain.insert(task, true, 0);
				chain.setTail(task.getNext());
				return;
			} else {
				FinishFoodItem last = task;
				while(true) {
					task = last.getNext();
					if(null == task) {
						return;
					}
					if(task.getQuickItem() == item && task.getFood() == food) {
						break;
					}
					last = task;
				}
				chain.insert(task, true, 0);
				last.setNext(task.getNext());
				return;
			}
		}
		reset(food, item, combo);
	}

	public synchronized void over(ServerOrder food, OrderDetail2 item, ComboFood combo) {//[*]结束
		TimedNodeChain[] slot = slots;
		int posi = item.getQuickFinishId();
		if(posi <= 0 || posi >= slot.length) {
			return;
		}
		TimedNodeChain chain = slot[posi];
		if(chain != null) {
			// Only the head is compared; if the chain holds a different head item, control falls
			// through to reset.
			FinishFoodItem task = chain.getHead();
			if(task == null) {
				return;
			}
			if(task.getQuickItem() == item && task.getFood() == food) {
				chain.setHead(null);
				chain.insert(task, false, Clock.now()-quickDelay);
				return;
			}
		}
		reset(food, item, combo);
	}


	public synchronized int nextSlot() {//[*]下一个槽
		TimedNodeChain[] slot = slots;
		int sz = slot.length;
		// With 8 slots, findIndex 6 and slot 7 free, i becomes 8, findIndex wraps to 1 and 7 is
		// returned.
		for(int i = findIndex; i < sz; i++) {
			if(isSlotFree(slot[i])) {
				i++;
				findIndex=i < sz ? i : 1;
				return i - 1;
			}
		}
		for(int i = 1; i < sz; i++) {
			if(isSlotFree(slot[i])) {
				findIndex=i + 1;
				return i;
			}
		}
		// When no slot is free, the array grows and the first new index, the old length, is
		// returned.
		growSlots(addSize);
		findIndex=sz + 1;
		return sz;
	}

	public final void growSlots(int addSize) {
		TimedNodeChain[] slots = this.slots;
		int ol = slots.length;
		TimedNodeChain[] used = new TimedNodeChain[ol + addSize];
		System.arraycopy(slots, 0, used, 0, ol);
		this.slots = used;
		return;
	}

	public void setDelayTime(long quickDelay) {
		if(quickDelay == this.quickDelay) {
			return;
		}
		quickOnDelay = true;
		this.quickDelay = quickDelay;
		// Not synchronized; the interrupt wakes a sleeping checker so the new delay is used right
		// away.
		if(null != thread && !isRun) {
			thread.interrupt();
		}
	}

	public void insertTask(FinishFoodItem task, boolean first) {
		TimedNodeChain[] slots = this.slots;
		TimedNodeChain chain = slots[task.getQuickId()];
		if(chain == null) {
			chain = new TimedNodeChain();
			slots[task.getQuickId()] = chain;
		}
		// Chains are created on first use. Only non-first inserts wake the sleeping thread.
		chain.insert(task, first, Clock.now()-quickDelay);
		if(!first && !isRun && null != thread) {
			thread.interrupt();
		}
	}

	public final boolean isSlotFree(TimedNodeChain chain) {
		if(null == chain) {
			return true;
		}
		// Only the tail decides whether a slot is free; a free chain is emptied as a side effect,
		// which reclaims the slot.
		FinishFoodItem tail = chain.getTail();
		if(null != tail && !isFinished(tail.getFood())) {
			return false;
		}
		chain.setHead(null);
		chain.setTail(null);
		return true;
	}

	public final boolean isFinished(ServerOrder food) {//[*]完成
		// Since && binds tighter than ||, a food counts as done when it is null or has both a
		// finish time and a clear time.
		return null == food || 0 != food.getFinishTime() && 0 != food.getClearTime();
	}

	public synchronized TimedNodeChain getSlot(int id) {
		TimedNodeChain[] slot = slots;
		return id <= 0 || id >= slot.length ? null : slot[id];
	}

	@Override
	public void execute() {//[*]执行
		while(!stopped) {
			isRun = true;
			// A non-positive delay skips the check and sleeps 3600000 ms.
			long timeMax = quickDelay>0?checkTimeOutTask(Clock.now()-quickDelay):3600000;
			isRun = false;
			IoUtils.sleepQuietly(timeMax);
		}
	}

	public void resetTimeOutTask(ServerOrder food){
		new FoodApplier(food){
			@Override
			public void applyFood(int index, OrderDetail2 item) {
				// Every item is reset, with combo items carrying their ComboFood; null items are
				// skipped.
				if(item==null) return;
				PrintTimeoutChecker.this.reset(food, item, null);
			}

			@Override
			public void applyComboFood(ComboFood comboFood, int comboId, OrderDetail2 item) {
				if(item==null) return;
				PrintTimeoutChecker.this.reset(food, item, comboFood);
			}
		}.applyItemFoods();

	}


	public final synchronized long checkTimeOutTask(long curTime) {
		boolean useQuickDelay=quickOnDelay;
		quickOnDelay=false;
		TimedNodeChain[] chains = slots;
		final int MAX = chains.length;
		final ArrayList<ServerOrder> listPrintFoods = this.listPrintFoods;
		listPrintFoods.clear();
		// The returned sleep is the smallest wait any chain reports, capped at 3600000 ms.
		long waitTime = 3600000;
		for(int i = 0; i < MAX; ++i) {
			TimedNodeChain chain = chains[i];
			if(null != chain) {
				long timeMax = chain.refreshDelay(curTime, useQuickDelay, listPrintFoods);
				if(timeMax < waitTime) {
					waitTime = timeMax;
				}
			}
		}

		//餐桌更新
		OrderModule2 orderModule = banquetModule.getEventModule();
		for(int i = listPrintFoods.size()-1; i>=0; i--){
			ServerOrder food = listPrintFoods.get(i);
			OrderInfo6 orderInfo = food.getTable();
			if(orderInfo != null){
				orderModule.setPayData(5,orderInfo);
			}
		}
		//催菜更新
		if(banquetModule.getSetModule().getSet().getAutoUrgeFood()){
			for(int i = listPrintFoods.size()-1; i>=0; i--){
				ServerOrder food = listPrintFoods.get(i);
				// Only orders with no finish time are urged, and an order is saved only when some
				// item was marked.
				if(food.getFinishTime()<=0){
					boolean hasPrint=sendUrge(food,null,food.getFoods(),curTime);
					ComboFood[] comboFoods=food.getComboFoods();
					if(comboFoods!=null){
						for(int fi=0; fi<comboFoods.length; fi++){
							ComboFood comboFood=comboFoods[fi];
							if(comboFood!=null){
								if(sendUrge(food,comboFood,comboFood.getSubFoods(),curTime)){
									hasPrint=true;
								}
							}
						}
					}
					if(hasPrint) banquetModule.getOrderModule().saveOrder(food);
				}
			}
		}
		return waitTime;
	}

	public final boolean sendUrge(ServerOrder food, ComboFood comboFood, OrderDetail2[] datas, long curTime){
		boolean hasPrint=false;
		if(datas==null) return false;
		for(OrderDetail2 item : datas){
			if(item==null) continue;
			// Items that started before curTime, are not yet skipped, are short of their quantity,
			// and are neither refunded nor confirmed get marked, so they are urged only once.
			if(item.getStartTime()<curTime&&!item.isSkipPrint()&&item.getFinishNum()<item.getNum()&&!item.isRefund()&&!item.isConfirmed()){
				item.markSkipPrint();
				hasPrint=true;
			}
		}
		if(!hasPrint) return false;
		// For main foods comboFood is null, so this one-element array may hold null.
		ComboFood[] comboFoods={comboFood};
		PrintContext printContext = new PrintContext(PrintOrderBuilder.getDevType(null, food), "0", PrintType.OREDER, food.getBillId());
		banquetModule.getPrintServerModule()
				.print(printContext, new ReceiptType[]{ReceiptType.ORDER_URGE_SPLIT}
						,PrintOrderBuilder.convertDishOrder(banquetModule, food, comboFoods, datas, food.getWaiterName()));
		return hasPrint;
	}

	@Override
	public String getTaskName() {
		return "菜品超时检测线程";
	}

}
