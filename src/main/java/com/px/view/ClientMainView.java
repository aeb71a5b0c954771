/*
 * Builds and owns the client's root frame. It holds a horizontal layout with the left navigation
 * and a right column, where the right column has a top bar and a bottom frame that hosts a
 * swappable right view and the message view. Open dialogs are kept in the dialogs list in opening
 * order; current is the topmost one, and a click on its backdrop can close it. On Android new
 * dialog layers are appended to the frame, while on other platforms the frame is rebuilt with the
 * dialogs from last to first followed by the current view. setFullView swaps the whole content and
 * reLoad rebuilds the layout. Payment and recharge events become entries in the message view, some
 * of them queued through the client task module first.
 */
package com.px.view;

import com.chen.ui.context.DialogInfo;
import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.util.Log;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CloudVipCharge;
import unnamed.CloudPayResult;
import unnamed.PrePayEvent;
import unnamed.PayBill;
import com.px.ui.EmptyKeyEventDispatcher;
import unnamed.DeviceInfo;
import com.px.view.dialog.NewCloudPayResultView;
import com.px.view.dialog.NewPrePayEventView;
import com.px.view.dialog.NewTableCodePayEventView;
import com.px.view.dialog.NewVipRechageEventView;
import com.px.view.left.MainLeftView;

import java.util.ArrayList;

public class ClientMainView implements ClickListener {
	private static final String TAG = "ClientMainView";

	private final ILineLayout mainLayout;
	private final MessageView messageView;

	private RightViewGeter rightView;
	private final IFrameLayout all;
	private final ArrayList<DialogInfo> dialogs;
	private final PxClientModuleManager context;
	/**
	 * Loaded once and handed to each DialogInfo when building its backdrop layer.
	 */
	private final BufferedImage translucent;
	private MainLeftView mainLeftView;
	private IView currentView;

	/**
	 * When non-null, its view replaces mainLayout as currentView.
	 */
	private RightViewGeter fullView;

	private CImage backGroundImage;

	/**
	 * Set by showCenterDialog and showDialog and recomputed after a close; showFullDialog leaves
	 * it unchanged.
	 */
	private DialogInfo current = null;

	/**
	 * One shared full-size params object reused for many children, so it must not be modified.
	 */
	private final LayoutParams fullLayoutParams = new LayoutParams(-1, -1);

	private final KeyEventDispatcher emptyKeyEventDispatcher = new EmptyKeyEventDispatcher();

	private IFrameLayout rightBottom;

	public ClientMainView(PxClientModuleManager context, IFrame frame, boolean canMove) {
		super();
		this.context = context;
		backGroundImage = null;
		rightView = null;

		dialogs = new ArrayList<>();
		UiBuilder uiBuilder = context.getUiBuilder();
		mainLayout = uiBuilder.newLineLayout();
		all = uiBuilder.newFrameLayout();
		translucent = uiBuilder.loadImage("/img/translucent.png");
		currentView = mainLayout;
		all.setBackImageRepeat(false);
		messageView = new MessageView(context);

		all.add(mainLayout, fullLayoutParams);
		initView(uiBuilder, canMove);

	}



	private void initView(UiBuilder ui, boolean canMove) {
		// The previous left view is kept so that the selected tab survives reLoad; a negative type
		// means no tab is selected and is not restored.
		MainLeftView oldLeftView = mainLeftView;
		mainLeftView = new MainLeftView(context);
		mainLayout.add(
				mainLeftView.getView(),
				new LayoutParams(ui.scaleFont(70), -1).setMinSize(60, 0)
						.setMargins(0, 0, ui.scaleWidth(10), 0));
		if (oldLeftView != null) {
			int currentType = oldLeftView.getCurrentType();
			if (currentType >= 0) {
				mainLeftView.setCurrentType(currentType);
			}
		}
		ILineLayout right = ui.newVerticalLineLayout();
		right.add(new MainTopView(context, canMove).getView(), new LayoutParams(
				-1, ui.scaleHeight(60)));
		IFrameLayout down = ui.newFrameLayout();
		if (ui.isAndroid()) {
			// 如果是Android，则messageView放在最外边，否则TextField输入时就看不到了
			addRight(ui, down);
			addMessageView(ui, down);
		} else {
			addMessageView(ui, down);
			addRight(ui, down);
		}

		right.add(down, new LayoutParams(-1, 0).setWeight(1));
		// The left column has a fixed scaled width with a minimum of 60, so the weighted right
		// column takes all of the remaining width.
		mainLayout.add(right, new LayoutParams(0, -1).setWeight(944));
	}

	private void addMessageView(UiBuilder ui, IFrameLayout down) {
		down.add(messageView.getView(),
				new LayoutParams(ui,400,200).setGravity(85).setScaleMargins(ui,0, 0, 10, 10));
	}

	private void addRight(UiBuilder ui, IFrameLayout down) {
		rightBottom = ui.newFrameLayout();
		down.add(rightBottom, new LayoutParams(-1, -1));
	}

	/**
	 * Returns false for null or for a view already in the list, so the same dialog can never be
	 * stacked twice.
	 */
	private boolean checkShowDialog(IView view) {
		if (view != null) {
			for (int i = 0; i < dialogs.size(); i++) {
				if (dialogs.get(i).getDialog() == view)
					return false;
			}
			return true;
		} else
			return false;
	}

	public boolean isDialogShowing(IView view) {
		if (view != null) {
			for (int i = 0; i < dialogs.size(); i++) {
				if (dialogs.get(i).getDialog() == view)
					return true;
			}
		}
		return false;
	}

	private DialogInfo checkCloseDialog(IView view) {
		if (view != null) {
			// Searches from the end so that the most recently added matching entry is the one
			// removed.
			for (int i = dialogs.size() - 1; i >= 0; i--) {
				DialogInfo info = dialogs.get(i);
				if (info.getDialog() == view) {
					dialogs.remove(i);
					return info;
				}
			}
			return null;
		} else
			return null;
	}

	/**
	 * Clears the frame and adds only this dialog and the current view; because current is not set,
	 * clicks on the background do not close it.
	 */
	public void showFullDialog(IView view, Runnable closeCallBack) {
		if (checkShowDialog(view)) {
			LayoutParams lp = fullLayoutParams;
			dialogs.add(new DialogInfo(view, lp, true, false, closeCallBack));
			all.removeAll();
			all.add(view, lp);
			all.add(currentView, lp);
			all.doLayout();
			all.repaint();
		}
	}

	public void showCenterDialog(IView view, int width, int height,
			boolean emptyBackGround, Runnable closeCallBack) {
		if (checkShowDialog(view)) {
			LayoutParams layoutParams = new LayoutParams(width, height)
					.setGravity(17);
			dialogs.add(current = new DialogInfo(view, layoutParams,
					emptyBackGround, false, closeCallBack));
			showDialogView(current);
		}
	}

	private void showDialogView(DialogInfo dialogInfo) {
		IView translucentPanel = dialogInfo.getView(
				context.getUiBuilder(), translucent);
		// A backdrop click listener is attached only when the rest of the screen must not be
		// touched; onClick then decides whether to close.
		if (!dialogInfo.isCanTouchOther())
			translucentPanel.setOnClickListener(this);
		if (context.getUiBuilder().isAndroid()) {
			all.add(translucentPanel, fullLayoutParams);
		} else {
			all.removeAll();
			// 重新按从底到上的顺序按层级 添加显示
			for (int i = dialogs.size() - 1; i >= 0; i--) {
				all.add(dialogs.get(i).getView(context.getUiBuilder(),
						translucent), fullLayoutParams);
			}
			all.add(currentView, fullLayoutParams);
		}
		all.doLayout();
		all.repaint();
	}

	public void closeDialog(IView view) {
		DialogInfo info = checkCloseDialog(view);
		if (info != null) {
			// Layout order: remove the layer first, then recompute current to the new top, and
			// only then run the dialog's close callback.
			all.remove(info.getView(context.getUiBuilder(), null));
			all.repaint();
			if (info == current) {
				current = null;
			}

			updateCurrent();
			info.close();
		}
	}

	/**
	 * An exception from the old view's onClose is logged and does not stop the swap; the key
	 * dispatcher is reset to an empty one before the new view's onShow runs.
	 */
	public void setRightView(RightViewGeter view) {
		try {
			if (rightView != null)
				rightView.onClose();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		rightView = view;
		// rightBottom is created in initView, which the constructor calls, so this depends on
		// initView having run.
		rightBottom.removeAll();
		if (view != null)
			rightBottom.add(view.getView(), fullLayoutParams);
		all.doLayout();
		all.repaint();
		try {
			context.getMainViewModule().setKeyEventDispatcher(
					emptyKeyEventDispatcher);
			if (view != null)
				view.onShow();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	public void closeDialog() {
		// Closes the most recently opened dialog; with no dialogs open it does nothing.
		if (dialogs.size() > 0)
			closeDialog(dialogs.get(dialogs.size() - 1).getDialog());
	}

	public void setFullView(RightViewGeter fullView) {
		RightViewGeter oldFullView = this.fullView;
		// removeAll also drops any dialog layers from the frame; they are added back below.
		all.removeAll();
		if (oldFullView != null) {
			try {
				oldFullView.onClose();
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		this.fullView = fullView;
		boolean android = context.getUiBuilder().isAndroid();
		// Dialog layers are re-added around the new content in the same per-platform order as in
		// showDialogView, since removeAll dropped them.
		if (!android) {
			for (int i = dialogs.size() - 1; i >= 0; i--) {
				all.add(dialogs.get(i).getView(context.getUiBuilder(),
						translucent), fullLayoutParams);
			}
		}
		if (fullView == null) {
			all.add(currentView = mainLayout, fullLayoutParams);
		} else
			all.add(currentView = fullView.getView(), fullLayoutParams);
		if (android) {
			for (int i = 0; i < dialogs.size(); i++) {
				all.add(dialogs.get(i).getView(context.getUiBuilder(),
						translucent), fullLayoutParams);
			}
		}
		all.doLayout();
		all.repaint();

		if (fullView != null) {
			try {
				fullView.onShow();
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	public void setBackGroundImage(CImage img) {
		backGroundImage = img;
		all.setBackGroundImage(img);
	}

	public ILayout getView() {
		return all;
	}

	public CImage getBackGroundImage() {
		return backGroundImage;
	}

	public void showDialog(IView view, LayoutParams layoutParams,
			boolean emptyBackGround, boolean canTouchOther,
			Runnable closeCallBack) {
		if (checkShowDialog(view)) {
			dialogs.add(current = new DialogInfo(view, layoutParams,
					emptyBackGround, canTouchOther, closeCallBack));
			showDialogView(current);
		}
	}

	@Override
	public void onClick(IView view) {
		// Only the topmost dialog reacts, and only when it uses an empty background and the click
		// came from its own backdrop view, compared by identity.
		if (current != null && current.isEmptyBackGround()
				&& view == current.getView(null, translucent)) {
			closeDialog();
		}
	}

	public void doLayout() {
		all.doLayout();
	}

	public void onShowTab(int type, int option) {
		Log.d(TAG, "onShowTab %d %d", Integer.valueOf(type), Integer.valueOf(option));
		mainLeftView.onShowTab(type, option);
	}

	public void changeTab(int type) {
		Log.d(TAG, "changeTab %d", Integer.valueOf(type));
		mainLeftView.changeTab(type);
	}

	public void updatePrintSate(boolean printOk) {
		mainLeftView.updatePrintSate(printOk);
	}

	public void show(MessageViewGeter messageView) {
		this.messageView.show(messageView);
	}

	public void showNewWebCloudPay(CloudPayResult cloudPayResult) {
		// 支付类型为9时不处理
		if (cloudPayResult.getPayType() != 9) {
			NewCloudPayResultView newCloudPayResultView = new NewCloudPayResultView(
					context, messageView, cloudPayResult);
			// The setting showPhoneOrderMessage, true by default, controls both this message and
			// the pre-pay message; the view is built even when it is not shown.
			if (context.getClientSetModule().getSetDb().getBoolean(
					"showPhoneOrderMessage", true))
				messageView.show(newCloudPayResultView);
		}
	}

	public void showNewPrePayEvent(PrePayEvent prePayEvent) {
		// Only pre-pay events of type 1 produce a message.
		if (prePayEvent.getType() == 1) {
			NewPrePayEventView view = new NewPrePayEventView(context,
					messageView, prePayEvent);
			if (context.getClientSetModule().getSetDb().getBoolean(
					"showPhoneOrderMessage", true))
				messageView.show(view);
		}
	}

	public void showNewTableCodePayEvent(final PayBill tableCodePayInfo) {
		//添加Task
		context.getClientTaskModule().addClientTask(new TaskHandler() {

			@Override
			public void doTask(ElementFactory pc) {
				//如果有Pos_mark 则只在对应的客户端显示
				if(tableCodePayInfo.posMark != null && !tableCodePayInfo.posMark.isEmpty()) {
					DeviceInfo clientDevUser = context.getClientSetModule().getDevUser();
					// A non-empty posMark must equal this device's first MAC, otherwise the event
					// is shown on no client but the matching one.
					if(!clientDevUser.getMacs()[0].equals(tableCodePayInfo.posMark)) {
						return;
					}
				}
				messageView.show(new NewTableCodePayEventView(
						context, messageView, tableCodePayInfo));
			}
			
		});
	}

	public void showNewVipRechargeEvent(final CloudVipCharge tableCodePayInfo) {
		//添加Task
		context.getClientTaskModule().addClientTask(new TaskHandler() {

			@Override
			public void doTask(ElementFactory pc) {
				// Unlike the cloud-pay and pre-pay messages, this one is not controlled by
				// showPhoneOrderMessage, and it passes 3000L to show.
				messageView.show(new NewVipRechageEventView(
						context, messageView, tableCodePayInfo), 3000L);
			}
			
		});
	}

	public void reLoad(boolean canMove) {
		// initView builds a new rightBottom, so the right view is reloaded and set into the new
		// frame; setRightView then calls onClose on the old view.
		mainLayout.removeAll();
		initView(context.getUiBuilder(), canMove);
		try {
			if (rightView != null)
				setRightView(rightView.reLoad());
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		try {
			// Each reload has its own try, so a failure in the right view does not prevent the
			// full view from reloading.
			if (fullView != null)
				setFullView(fullView.reLoad());
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	public MessageView getMessageView() {
		return messageView;
	}

	private void updateCurrent() {
		// The last list entry is always the topmost dialog, because shows append to the end.
		if (dialogs.isEmpty()) {
			current = null;
		} else {
			current = dialogs.get(dialogs.size() - 1);
		}
	}

}
