package com.px.bill.view.left.dialog;

import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;

import unnamed.ElementFactory;

/**
 * 划菜 / 取消划菜: marks one food of the bill served (the part not yet served), or takes the mark
 * back (the served part) (155/89, FINISH_FOOD by table; joined tables by the food's merge key,
 * 171/41; as unnamed.MarkDishTask).
 */
public class FinishFoodAction extends FoodAction {

	private final boolean finish;
	private final boolean isJoinTable;

	public FinishFoodAction(PxClientModuleManager context, ServerOrder serverOrder, SingleOrderItemData singleOrder,
			ClientTable clientTable, boolean finish, boolean isJoinTable) {
		super(context, serverOrder, singleOrder, clientTable);
		this.finish = finish;
		this.isJoinTable = isJoinTable;
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		float finished = singleOrder.getSingleOrder().getFinishNum();
		float num = finish ? singleOrder.getQuantity() - finished : finished;
		int err = isJoinTable
				? pc.getPrinterDataStore().addEntry(serverOrder.getBillId(), singleOrder.getMergeId(), finish, singleOrder.getComboKey(), num)
				: pc.getReaderDevice().setFlagWithValue(clientTable.getName(), finish, singleOrder.getComboKey(), num);
		return showResult(pc, err, finish ? "划菜" : "取消划菜");
	}
}
