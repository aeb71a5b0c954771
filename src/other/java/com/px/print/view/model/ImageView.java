/*
 * Shows an image in a centered dialog drawn over a paper background, with a title row and a close
 * button, and scrolls the image vertically when the image plus its title and margins would exceed
 * the scaled 700 height. show() only queues run() through the UI builder's invokeLater, so the
 * layout is built later on that builder's thread. run() saves the current key event dispatcher and
 * installs a confirm dispatcher. close(), reached from the close button or the confirm action,
 * restores that dispatcher and closes the dialog, so it depends on run() having filled view and
 * oldKeyEventDispatcher.
 */
package com.px.print.view.model;

import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmActionListener;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmViewKeyEventDispatcher;

public class ImageView implements Runnable, ClickListener, ConfirmActionListener {

	private static final String TAG = "ImageView";
	private final PxClientModuleManager context;
	private final CImage img;
	private final String title;
	private IView view;
	/**
	 * Saved by run before the confirm dispatcher replaces it, so that close can put it back.
	 */
	private KeyEventDispatcher oldKeyEventDispatcher;

	public ImageView(PxClientModuleManager context, String title, CImage img) {
		this.context = context;
		this.img = img;
		this.title = title;
	}

	public void show() {
		context.getUiBuilder().invokeLater(this);
	}

	/**
	 * The dispatcher is restored before the dialog closes; if run has not executed yet, both view
	 * and the saved dispatcher are still null here.
	 */
	private void close() {
		context.getMainViewModule().setKeyEventDispatcher(oldKeyEventDispatcher);
		context.getMainViewModule().closeDialog(view);
	}

	@Override
	public void run() {
		UiBuilder ui = context.getUiBuilder();
		IFrameLayout main = ui.newFrameLayout();// 底层的白纸图标
		main.setBackImageRepeat(false);
		main.setBackGroundImage(ui.loadCImage("/img/bill/paper.png"));

		ILineLayout center = ui.newVerticalLineLayout();
		int margin = 10;
		main.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, margin, margin, margin, margin));

		IFrameLayout titleLayout = ui.newFrameLayout();
		titleLayout.add(ui.newLabel(title, ui.newScaleFont(1, 28)), new LayoutParams(17));// 居中对齐
		IImageButton close = ConfirmDialogView.newCloseButton(ui);
		titleLayout.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui));
		close.setOnClickListener(this);
		int titleHeight = titleLayout.getExpectedSize().height;

		center.add(titleLayout, new LayoutParams(-1, titleHeight));
		// This is the space the dialog needs besides the image: two scaled margins plus the title
		// row. For example, a margin scaling to 10 and a 40-pixel title give 60.
		int otherHeight = ui.scaleFont(margin) * 2 + titleHeight;

		// The dialog height is capped at the scaled 700. If that scales to 700, a 900-pixel image
		// plus 60 of chrome needs 960, so height becomes 700 and the scroll branch below is taken.
		int height = Math.min(ui.scaleHeight(700), img.getHeight() + otherHeight);
		// 可视高度是否小于预览图高度
		IFrameLayout frame = ui.newFrameLayout();
		frame.setBackGroundImage(img);
		if (height < img.getHeight() + otherHeight) {// 高度小于所需高度,添加滚动条
			// An empty child sized to the image gives the frame content of the image's full size
			// for the scroll pane to scroll over.
			frame.add(ui.newFrameLayout(), new LayoutParams(img.getWidth(), img.getHeight()));

			IScrollPane scroll = ui.newScrollPane(frame, new LayoutParams(img.getWidth(), img.getHeight()));
			scroll.setVerticalUnitIncrement(25);
			// The extra scaled 20 of width leaves room for the scrollbar. A zero height with
			// weight 1 lets the pane take whatever height is left after the title row.
			center.add(scroll, new LayoutParams(img.getWidth() + ui.scaleFont(20), 0).setWeight(1).setGravity(1));
		} else {
			center.add(frame.toJPanel(), new LayoutParams(img.getWidth(), img.getHeight()).setGravity(1));
		}
		oldKeyEventDispatcher = context.getMainViewModule().getKeyEventDispatcher();
		context.getMainViewModule().setKeyEventDispatcher(
				new ConfirmViewKeyEventDispatcher(context.getMainViewModule().getDialogQuicks(), this));
		view = main.toJPanel();
		// The width is the image plus a scaled 60, but never less than a scaled 300.
		context.getMainViewModule().showCenterDialog(view,
				Math.max(img.getWidth() + ui.scaleFont(60), ui.scaleFont(300)), height);
	}

	@Override
	public void onClick(IView view) {
		close();
	}

	@Override
	public void onAction(boolean confirm) {// 确认按钮动作
		close();
	}

}
