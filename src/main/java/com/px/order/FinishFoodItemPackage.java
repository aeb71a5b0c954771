package com.px.order;

/**
 * The foods under one quick finish id: the chain still waiting (getWaitFinish, the first to
 * finish) and the last one finished (getFinished, to tell who finished it and when). The time is
 * when the waiting chain last took a food. unnamed.TimedNodeChain is the same in the program's
 * version.
 */
public class FinishFoodItemPackage {
	private FinishFoodItem finished;
	private FinishFoodItem waitFinish;
	private long time;

	public FinishFoodItem getFinished() {
		return finished;
	}

	public FinishFoodItem getWaitFinish() {
		return waitFinish;
	}

	public void setWaitFinish(FinishFoodItem waitFinish) {
		this.waitFinish = waitFinish;
	}

	public long getTime() {
		return time;
	}

	/**
	 * A finished food becomes the last finished one; any other is queued at the end of the
	 * waiting chain, at the given time.
	 */
	public void addItem(FinishFoodItem item, boolean isFinished, long time) {
		if (isFinished) {
			finished = item;
			return;
		}
		item.setNext(null);
		if (waitFinish == null) {
			waitFinish = item;
		} else {
			waitFinish.appendNext(item);
		}
		this.time = time;
	}

	/** Unlinks the food from the waiting chain; it keeps its own next link. */
	public void removeWait(FinishFoodItem node) {
		FinishFoodItem item = waitFinish;
		if (item == null) {
			return;
		}
		if (item == node) {
			waitFinish = node.getNext();
			return;
		}
		while (item.getNext() != null) {
			if (item.getNext() == node) {
				item.setNext(node.getNext());
				return;
			}
			item = item.getNext();
		}
	}
}
