/*
 * Shows an image in a centered dialog with a title bar and a close button, sized to the image but
 * no taller than a scaled 700. A scroll pane is used when the image does not fit. show() defers
 * building to the UI thread with invokeLater, and run() builds the layout, installs a key
 * dispatcher that routes confirm actions to this object, and opens the dialog. The close button
 * and the dispatcher's action both call close(), which restores the saved dispatcher and closes
 * the stored view, so it depends on run() having set both fields.
 */
package com.px.bill.view.right.dialog;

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
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmActionListener;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmViewKeyEventDispatcher;

public class ImageView implements Runnable, ClickListener, ConfirmActionListener {
	private static final String TAG = "ImageView";
	private final PxClientModuleManager context;
	private final CImage img;
	private final String title;
	public ImageView(PxClientModuleManager context, String title, CImage img) {
		this.context = context;
		this.img = img;
		this.title = title;
	}

	public void show() {
		context.getUiBuilder().invokeLater(this);
	}
	
	private IView view;
	private KeyEventDispatcher oldKeyEventDispatcher;
	/**
	 * Reverses run()'s setup: puts back the previous dispatcher before closing the panel that
	 * run() stored in view.
	 */
	private void close() {
		Log.d(TAG, "点击 关闭");
		context.getMainViewModule().setKeyEventDispatcher(oldKeyEventDispatcher);
    	context.getMainViewModule().closeDialog(view);
	}
	@Override
	public void run() {
		UiBuilder ui = context.getUiBuilder();
		IFrameLayout main = ui.newFrameLayout();
		main.setBackImageRepeat(false);
		main.setBackGroundImage(ui.loadCImage("/img/bill/paper.png"));
		
		ILineLayout center = ui.newVerticalLineLayout();
		int margin = 10;
		main.add(center, new LayoutParams(-1,-1).setScaleMargins(ui, margin, margin, margin, margin));
		
		IFrameLayout titleLayout = ui.newFrameLayout();
		titleLayout.add(ui.newLabel(title, ui.newScaleFont(1, 28)), new LayoutParams(17));
		IImageButton close = ConfirmDialogView.newCloseButton(ui);
		titleLayout.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui));
		close.setOnClickListener(this);
		
		int titleHeight = titleLayout.getExpectedSize().height;
		center.add(titleLayout, new LayoutParams(-1,titleHeight));
		// Space taken by everything except the image: top and bottom margins plus the title row;
		// with scaled margin 10 and a 40-high title, a 500-high image asks for 560, capped at
		// scaleHeight(700).
		int otherHeight = ui.scaleFont(margin)*2 + titleHeight;
		int height = Math.min(ui.scaleHeight(700),img.getHeight() + otherHeight);

		IFrameLayout frame = ui.newFrameLayout();
		
		frame.setBackGroundImage(img);
		
		// True only when the cap did not cut the height, so the whole image fits without
		// scrolling.
		if (height >= img.getHeight() + otherHeight) {
			center.add(frame.toJPanel(), new LayoutParams(img.getWidth(),img.getHeight()).setGravity(1));
		} else {
			// image taller than the dialog allows: show it in a scroll pane
			frame.add(ui.newFrameLayout(), new LayoutParams(img.getWidth(),img.getHeight()));
			IScrollPane scroll = ui.newScrollPane(frame,new LayoutParams(img.getWidth(),img.getHeight()));
			scroll.setVerticalUnitIncrement(25);
			// Adds a scaled 20 to the image width and takes the remaining height through weight 1.
			center.add(scroll, new LayoutParams(img.getWidth() + ui.scaleFont(20),0).setWeight(1).setGravity(1));
		}
		
		// Saved before the replacement is installed so close() can restore it.
		oldKeyEventDispatcher = context.getMainViewModule().getKeyEventDispatcher();
	    context.getMainViewModule().setKeyEventDispatcher(new ConfirmViewKeyEventDispatcher(context.getMainViewModule().getDialogQuicks(), this));
		// Dialog width is the image width plus a scaled 60, but never less than a scaled 300.
		context.getMainViewModule().showCenterDialog(view=main.toJPanel(), Math.max(img.getWidth()+ui.scaleFont(60), ui.scaleFont(300)), height);
	}
	@Override
	public void onClick(IView view) {
		close();
	}

	@Override
	public void onAction(boolean confirm) {
		close();
	}
}
