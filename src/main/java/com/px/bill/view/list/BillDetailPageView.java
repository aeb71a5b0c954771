/*
 * Builds and shows a bill-detail dialog in two steps on two threads. show runs on the task thread:
 * it fetches the order's print data, renders it with VirtualPrint into img, and only on success
 * schedules run on the UI thread. run lays out the image, scrolling it when it is tall, swaps in a
 * key dispatcher and opens the dialog. close undoes run by restoring the saved dispatcher and
 * closing the saved view, so it relies on run having executed first.
 */
package com.px.bill.view.list;

import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import com.px.print.VirtualPrint;
import com.px.view.uis.ConfirmActionListener;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmViewKeyEventDispatcher;

import unnamed.ElementFactory;
import unnamed.ErrorMessages;

/**
 * Shows a history order's bill as the server prints it (its print data, 158/25 with the picture
 * flag, drawn by the print engine into an image) in a closable dialog.
 */
public class BillDetailPageView implements Runnable, ClickListener, ConfirmActionListener {
	private static final String TAG = BillDetailPageView.class.getSimpleName();

	private final PxClientModuleManager context;
	/**
	 * Captured in run and restored in close.
	 */
	private KeyEventDispatcher oldKeyEventDispatcher;

	private IView view;

	private final com.px.order.ServerOrder order;

	private BufferedImage img;

	public BillDetailPageView(PxClientModuleManager context, com.px.order.ServerOrder order) {
		this.context = context;

		this.order = order;
	}

	/**
	 * Runs on the client task thread: asks the server for the bill's print data and draws it; the
	 * dialog is built later on the UI thread, in run. A failure is shown as a toast.
	 */
	public void show(ElementFactory pc) {
		byte[] data = pc.getHistoryOrderClient().printOrderImg(order.getBillId());
		int err = pc.getCount();
		try {
			// Any Throwable from rendering is logged and leaves img null, so it is reported below
			// like any other failure.
			if (err == 0 && data != null) {
				img = new BufferedImage(VirtualPrint.print(data).getBitmap());
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		if (img == null) {
			// With err 0 but no image, the message names image generation; otherwise it uses the
			// server error text.
			context.getMainViewModule().showToast("获取账单信息失败，" + (err == 0 ? "生成图片错误" : ErrorMessages.getErrorMessage(err)));
			return;
		}
		// run dereferences img, so it is scheduled only after img has been set.
		context.getUiBuilder().invokeLater(this);
	}

	private void close() {
		Log.d(TAG, "点击 关闭");
		context.getMainViewModule().setKeyEventDispatcher(oldKeyEventDispatcher);
		context.getMainViewModule().closeDialog(view);
		context.checkLeak(this, "账单详情界面");
	}

	public void run() {
		UiBuilder ui = context.getUiBuilder();

		IFrameLayout main = ui.newFrameLayout();
		main.setBackImageMode((byte) 1);
		main.setBackGroundImage(ui.loadCImage("/img/bill/paper.png"));
		IImageButton close = ConfirmDialogView.newCloseButton(ui);
		main.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 15, 15, 0));

		close.setOnClickListener(this);

		// The dialog is 600 by 700 after font scaling.
		final int width = 600;

		ILineLayout center = ui.newVerticalLineLayout();
		center.setBackGroundImage(new CImage("", img));

		// For example, with scaleFont(640) equal to 640, an image 500 high is added directly at
		// its own size, while one 900 high goes into a scroll container.
		if (img.getHeight() < ui.scaleFont(640)) {
			main.add(center.toJPanel(), new LayoutParams(img.getWidth(), img.getHeight()).setGravity(1).setScaleMargins(ui, 0, 40, 0, 20));
		} else {
			ILayout ll = ui.newFrameLayout();
			ll.add(center.toJPanel(), new LayoutParams(img.getWidth(), img.getHeight()));

			if (ui.isAndroid()) {
				IScrollPane sp = ui.newScrollPane();
				sp.setView(ll, new LayoutParams(img.getWidth(), img.getHeight()));

				main.add(sp, new LayoutParams(img.getWidth(), -1).setGravity(1).setScaleMargins(ui, 0, 40, 0, 20));
			} else {
				IScrollLayout scrollPane = ui.newScrollLayout(null, null, ll, new LayoutParams(img.getWidth(), img.getHeight()));
				scrollPane.setShowVerticalScroll(true);
				scrollPane.setScrollBarSize(ui.scaleFont(24));
				// The width grows by the scroll bar size so that the bar sits beside the image
				// instead of over it.
				main.add(scrollPane.toJPanel(), new LayoutParams(img.getWidth() + ui.scaleFont(24), -1).setGravity(1).setScaleMargins(ui, 0, 40, 0, 20));
			}
		}

		// Saved before being replaced so that close can restore the previous handler.
		oldKeyEventDispatcher = context.getMainViewModule().getKeyEventDispatcher();
		context.getMainViewModule().setKeyEventDispatcher(new ConfirmViewKeyEventDispatcher(context.getMainViewModule().getDialogQuicks(), this));

		// view is assigned here, and close uses it to close this dialog.
		context.getMainViewModule().showCenterDialog(view = main.toJPanel(), ui.scaleFont(width), ui.scaleFont(700));
	}

	public void onClick(IView view) {
		close();
	}

	@Override
	public void onAction(boolean confirm) {
		close();
	}
}
