/*
 * Listens for order changes, queues each added, removed or changed order for cloud upload with
 * data type 6 and logs it as a versioned base64 string. When a change memo ends with 结账, it
 * rebuilds a sheet from the new order and logs whether the checker accepts it.
 */
package com.px.order;

import com.chen.util.Log;
import com.px.calc.check.LongOrderSheetChecker;
import com.px.calc.check.LongOrderSheetData;
import com.px.calc.data.LongFoodDiscount;
import com.px.module.CloudUploadModule;

public class OrderChangeLoger implements OrderChangeListener
{
	private final String TAG;
	private final CloudUploadModule cloudUploadModule;

	/**
	 * One checker, sheet and discount object are shared across all calls, and data is reset before
	 * each fill.
	 */
	private final LongOrderSheetChecker checker = new LongOrderSheetChecker();
	private final LongOrderSheetData data = new LongOrderSheetData();
	private final LongFoodDiscount foodDiscount = new LongFoodDiscount();
	private final PayRealCalc payRealCalc = PayRealCalc.getDefault();

	public OrderChangeLoger(String TAG, CloudUploadModule cloudUploadModule)
	{
		this.TAG = TAG;
		this.cloudUploadModule = cloudUploadModule;
	}

	private String toString(ServerOrder order)
	{
		// A null order logs as the text null; otherwise it is encoded with version 80, the same
		// number the preordain manager's getVersion returns.
		return (order == null) ? "null" : order.toBase64WithVersion(80);
	}

	@Override
	public void onAddOrder(String memo, ServerOrder order)
	{
		cloudUploadModule.addUploadData(6, order);
		Log.d(TAG, "onAddOrder %s %s", memo, toString(order));
	}

	@Override
	public void onRemoveOrder(String memo, ServerOrder order)
	{
		cloudUploadModule.addUploadData(6, order);

		Log.d(TAG, "onRemoveOrder %s %s", memo, toString(order));
	}

	@Override
	public void onOrderChange(String memo, ServerOrder oldOrder, ServerOrder newOrder)
	{
		// Orders where isOut is true are neither uploaded nor logged, yet still reach the checkout
		// check below; a memo equal to 预打 is logged but not uploaded.
		if (!newOrder.isOut())
		{
			if (!"预打".equals(memo))
			{
				cloudUploadModule.addUploadData(6, newOrder);
			}
			Log.d(TAG, "onOrderChange %s %s %s", memo, toString(oldOrder), toString(newOrder));
		}

		// Any memo whose last characters are 结账 triggers the check, and a null memo skips it.
		if (memo != null && memo.endsWith("结账"))
		{
			data.reset();
			newOrder.addOrderSheet(payRealCalc, data, foodDiscount);

			// 结账后校验实收数据
			if (!checker.checkValid(data))
			{
				Log.e(TAG, "%s real check fail", newOrder);
			} else
			{
				Log.d(TAG, "%s check ok %s", newOrder.getBillId(), checker.getInfo());
			}
		}
	}
}
