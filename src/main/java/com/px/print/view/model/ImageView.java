/*
 * Shows a popup with a title header, a close button and a cached image. show() posts this Runnable
 * to the host, and run() builds the panels, swaps in a ConfirmKeyDispatcher and asks the main view
 * to display the popup. The dispatcher that was active before is kept in oldKeyEventDispatcher, so
 * close() can put it back before removing the popup. close() is reached both from the close button
 * (onClick) and from onAction. It relies on view and oldKeyEventDispatcher, which only run() sets,
 * so run() must happen first.
 */
package com.px.print.view.model;

import unnamed.ActionListener;
import unnamed.ActivityHost;
import unnamed.ClickListener3;
import unnamed.CachedImage;
import unnamed.ConfirmDialogView2;
import unnamed.ConfirmKeyDispatcher;
import unnamed.ItemMatcher;
import unnamed.LayoutContainer;
import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.SelectableView;
import unnamed.View2;
import unnamed.ViewFactory;

public class ImageView implements Runnable, ClickListener3, ActionListener {
	public final static String TAG = "ImageView";
	public final ModuleRegistry2 context;
	public final CachedImage img;
	public final String title;

	public View2 view;
	public ItemMatcher oldKeyEventDispatcher;

	public ImageView(ModuleRegistry2 context, String title, CachedImage img) {
		this.context = context;
		this.img = img;
		this.title = title;
	}

	/**
	 * Restores the saved key dispatcher first, so keys go back to their earlier handler once the
	 * popup is gone.
	 */
	private void close() {
		context.getMainView().setKeyEventDispatcher(oldKeyEventDispatcher);
		context.getMainView().closePopup(this.view);
	}

	@Override
	public void onAction(boolean yesOrNo) {
		close();
	}

	@Override
	public void onClick(View2 v) {
		close();

	}

	@Override
	public void run() {
		ViewFactory ui = context.getHost();

		PanelBuilder main = ui.createRootPanel();
		main.setVisible(false);
		main.setLayoutParams(ui.loadImage("/img/bill/paper.png"));

		PanelBuilder box = ui.createColumn();

		LayoutParams lp1 = new LayoutParams(-1, -1);
		lp1.setMarginsFrom(ui, 10, 10, 10, 10);
		main.insertChild(box, lp1);

		// Header with title and close button
		PanelBuilder header = ui.createRootPanel();
		header.insertChild(ui.createLabel(title, ui.createTextStyle(1, 28)),
				new LayoutParams(17));
		SelectableView sv = ConfirmDialogView2.createCloseButton(ui);
		header.insertChild(sv.getView(), ConfirmDialogView2.closeButtonParams(ui));
		sv.setClickListener(this);

		int headerSize = header.getPreferredSize().height;
		box.insertChild(header, new LayoutParams(-1, headerSize));
		// xx is the header height plus a scaled 10 margin on each side; for example, a 40 header
		// with scale(10)=10 gives 60.
		int xx = headerSize + ui.scale(10) * 2;

		// The needed height is getImageWidth() plus xx, capped at screenDimension(700); for
		// example, a cap of 700 with width 900 and xx 60 gives maxHeight 700, which takes the
		// scroll branch below.
		int maxHeight = Math.min(ui.screenDimension(700), img.getImageWidth() + xx);

		PanelBuilder content = ui.createRootPanel();
		content.setLayoutParams(img);

		// Too tall for the screen: wrap the image in a scroll container
		if (maxHeight < img.getImageWidth() + xx) {
			// A child sized to the image gives the scroll pane its content extent, and weight 1
			// lets the pane take the remaining column height.
			content.insertChild(ui.createRootPanel(), new LayoutParams(img.getImageHeight(), img.getImageWidth()));
			LayoutContainer sc = ui.createScrollPane(content,
					new LayoutParams(img.getImageHeight(), img.getImageWidth()));
			sc.setPadding2(25);
			LayoutParams lp2 = new LayoutParams(img.getImageHeight() + ui.scale(20), 0);
			lp2.setWeight(1);
			lp2.setGravity(1);
			box.insertChild(sc, lp2);
		} else {
			content.pack();
			LayoutParams lp2 = new LayoutParams(img.getImageHeight(), img.getImageWidth());
			lp2.setGravity(1);
			box.insertChild(content, lp2);
		}

		// The current dispatcher must be read before it is replaced, or close() would have nothing
		// to restore.
		oldKeyEventDispatcher = context.getMainView().getKeyEventDispatcher();
		context.getMainView()
				.setKeyEventDispatcher(new ConfirmKeyDispatcher(context.getMainView().getEntries(), this, title));

		ActivityHost host = context.getMainView();

		main.pack();
		this.view = main;
		// The popup width is the image height plus scaled 60, but at least scale(300); for
		// example, height 200 at scale 1 gives max(260, 300) = 300, and the popup height is
		// maxHeight.
		host.showView(main, Math.max(img.getImageHeight() + ui.scale(60), ui.scale(300)), maxHeight);
	}

	/**
	 * Posting defers all view building in run() to the host's queue.
	 */
	public void show() {
		context.getHost().post(this);
	}
}
