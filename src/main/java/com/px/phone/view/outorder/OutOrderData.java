package com.px.phone.view.outorder;

import com.chen.iui.CImage;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import com.px.phone.view.outorder.dialog.CancelReasonView;
import com.px.phone.view.outorder.dialog.RiderOrderedView;
import unnamed.CallNumberResult;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.FoodItem6;
import unnamed.OutOrderInfo;
import unnamed.PaymentInfo2;
import unnamed.SignConfig;
import unnamed.TaskHandler;
import unnamed.UpgradeTaskCallback;

/**
 * One take-out order of the list (as unnamed.OutOrderPresenter): its fields for the row and the
 * detail, and the row's actions, sent on the client task through the take-out requests (163):
 * accepting (163/11), cancelling with a reason, cancelling the delivery, printing again (163/105).
 */
public class OutOrderData {
	private static final String TAG = "OutOrderData";
	private final PxClientModuleManager context;
	private final OutOrderInfo order;
	private final OutOrderView view;
	private final SignConfig type;

	public OutOrderData(PxClientModuleManager context, OutOrderInfo order, OutOrderView view, SignConfig type) {
		this.context = context;
		this.order = order;
		this.view = view;
		this.type = type;
	}

	public OutOrderInfo getOrder() {
		return order;
	}

	public OutOrderView getOutOrderView() {
		return view;
	}

	public int getState() {
		return order.getState();
	}

	public long getOrderTime() {
		return order.getOrderTime();
	}

	public int getType() {
		return order.getType();
	}

	/** The platform's name: its type's when known, else the order's. */
	public String getTypeName() {
		return type != null ? type.getTypeName() : order.getTypeName();
	}

	public boolean isStateAll() {
		return view.isStateAll();
	}

	/** The platform's logo, made once from its type's image and kept on the type; null when none. */
	public CImage getIcon() {
		if (type == null)
			return null;
		Object tag = type.getTag();
		if (!(tag instanceof CImage)) {
			byte[] logo = type.getLogoImage();
			if (logo == null || logo.length == 0)
				return null;
			try {
				tag = context.getUiBuilder().loadCImage(logo, 0, logo.length);
			} catch (Throwable e) {
				Log.e(TAG, e);
				return null;
			}
			type.setTag(tag);
		}
		return (CImage) tag;
	}

	/** 1 when the order is paid on delivery, else paid online. */
	public int getPayType() {
		return order.getOnlinePaid();
	}

	public String getOrderId() {
		return order.getOrderId();
	}

	public String getAddress() {
		return order.getRecipientAddress();
	}

	public String getName() {
		return order.getName();
	}

	public String getPhone() {
		return order.getRecipientPhone();
	}

	public String getSendRequest() {
		return order.getSendRequest();
	}

	/** The time the order is to be delivered at, 0 when as soon as possible. */
	public long getSendTime() {
		return order.getDeliveryTime();
	}

	public String getMemo() {
		return order.getMemo();
	}

	public double getNeedMoney() {
		return order.getOriginAmount();
	}

	public String getTakeId() {
		return order.getDaySeq();
	}

	public PaymentInfo2 getSender() {
		return order.getSender();
	}

	public FoodItem6[] getFoods() {
		return order.getOrderDetails();
	}

	/** Accepts the order (163/11); tells only a failure, the list reloads on the server's event. */
	public void onPlaceOrder() {
		final Runnable waitView = context.getMainViewModule().showWaiting(null, "外卖接单中...");
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory pc, int action) {
				CallNumberResult ret = pc.getDataSource().removeCallNumber(order.getOrderId());
				int err = pc.getCount();
				if (pc.isSupportedCode(err))
					return err;
				waitView.run();
				if (ret == null || !ret.isSuccess()) {
					context.getMainViewModule().showMessage("外卖接单失败，"
							+ (ret == null ? ErrorMessages.getErrorMessage(err) : ret.getErrorMsg()));
				} else {
					view.reLoadData();
				}
				return 0;
			}

			@Override
			public void onCancelUpgradePermission(int action) {
				waitView.run();
			}
		});
	}

	/** Cancels the order with a reason chosen in the reason dialog. */
	public void onCancelOrder() {
		new CancelReasonView(context, order).show();
	}

	/** Cancels the platform rider's delivery after a confirm. */
	public void onCancelDelivery() {
		new RiderOrderedView(context, order).show();
	}

	/** Prints the take-out order again on the server (163/105); tells a failure. */
	public void reprint() {
		context.getClientTaskModule().addClientTask(new TaskHandler() {
			@Override
			public void doTask(ElementFactory pc) {
				int err = pc.getDataSource().printOutOrderAgain(order.getOrderId());
				if (err != 0)
					context.getMainViewModule().showToast("补打外卖单失败，" + ErrorMessages.getErrorMessage(err));
			}
		});
	}

	/** Opens the order's detail in place of the list. */
	public void onClick() {
		view.showOutOrderInfo(this);
	}
}
