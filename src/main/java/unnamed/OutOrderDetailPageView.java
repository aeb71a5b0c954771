/*
 * Shows one takeaway order as a popup receipt. show posts run to the host. run renders the order
 * through the print pipeline into a bitmap and places it in a panel with a close button. It then
 * swaps in a key dispatcher that calls back here and displays the panel. close undoes both steps:
 * it restores the saved dispatcher and closes the stored panel.
 */
package unnamed;

import com.px.print.PrintType;
import com.px.print.argument.OutOrderArgument;
import com.px.print.module.DrivePrint;
import com.px.print.module.PageView;
import com.px.print.module.PrintModel;
import com.px.print.view.model.impl.ClientPrintSource;
import com.px.print.view.model.impl.datas.OutOrderModel;

/**
 * 外卖账单详情界面
 */
public class OutOrderDetailPageView implements Runnable, ClickListener3, ActionListener {

	public final ModuleRegistry2 context;
	public final OutOrderInfo order;
	/**
	 * Holds the key dispatcher that was active before run replaced it. It is null until run stores
	 * it, and close puts it back.
	 */
	public ItemMatcher popupHandle;
	/**
	 * Set to the shown panel just before showPanel, so close can remove exactly that popup.
	 */
	public View2 printView;

	/**
	 * 构造方法
	 * @param context 上下文管理器
	 * @param order 外卖账单
	 */
	public OutOrderDetailPageView(final ModuleRegistry2 context, final OutOrderInfo order) {
		this.context = context;
		this.order = order;
	}

	/**
	 * Puts back the key dispatcher saved by run() and closes the panel it showed. Both clicking the
	 * close button and confirming the key dispatcher end here.
	 */
	public final void close() {
		AppLog.debug("OutOrderDetailPageView", "点击 关闭");
		this.context.getMainView().setKeyEventDispatcher(this.popupHandle);
		this.context.getMainView().closePopup(this.printView);
		this.context.log(this, "账单详情界面");
	}

	@Override
	public void onAction(final boolean actionYes) {
		this.close();
	}

	@Override
	public void onClick(final View2 view) {
		this.close();
	}

    @Override
	public void run() {
        ViewFactory unionFactory = this.context.getHost();

        PanelBuilder contentPanel = unionFactory.createPanel();
		contentPanel.setAlpha((byte) 1);
        contentPanel.setLayoutParams(unionFactory.loadImage("/img/bill/paper.png"));

        SelectableView closeButton = ConfirmDialogView2.createCloseButton(unionFactory);
		View2 closeView = closeButton.getView();
		LayoutParams closeParams = ConfirmDialogView2.closeButtonParams(unionFactory);
		closeParams.setMarginsFrom(unionFactory, 0, 15, 15, 0);

		contentPanel.insertChild(closeView, closeParams);
		// Clicks reach onClick, which closes the popup.
		closeButton.setClickListener(this);

		PanelBuilder printViewPanel = unionFactory.createPrintPanel();

		PrintModel printModel = new OutOrderModel().buildModel(76, 1015808)
				.toPrintModel(true, true, 0);

		ClientPrintSource clientPrintSource = new ClientPrintSource(this.context);
		PrintType printType = new PrintType(clientPrintSource);

		// Wide screens use 128, others 32. Android adds 0x100, so wide on Android gives 128 | 256
		// = 384.
		int baseFlags = (unionFactory.isWide() ? 128 : 32);
		int printFlags = (unionFactory.isAndroid() ? baseFlags | 0x100 : baseFlags);

        // The print data built from the order and the chosen flags is rendered into a bitmap,
        // using dp-scaled page bounds and offset.
        byte[] printData = printModel.getPrintdata(0, new OutOrderArgument(printType, this.order).buildArgument(printFlags), true, null);

        BitmapHolder printBmp = new DrivePrint(true).printData(printData,
                new PageView(0, unionFactory.scaleDp(10), unionFactory.scaleDp(250)), 0, unionFactory.scaleDp(12));

        printViewPanel.setLayoutParams(new CachedImage("", printBmp));

		// Receipts shorter than 640 dp are inserted directly at their own size. Taller ones are
		// wrapped in a page and placed in a container whose layout height is -1.
		if (printBmp.getHeight() < unionFactory.scaleDp(640)) {
			printViewPanel.pack();
			LayoutParams printLayoutParams = new LayoutParams(printBmp.getWidth(), printBmp.getHeight());
			printLayoutParams.setGravity(1);
			printLayoutParams.setMarginsFrom(unionFactory, 0, 40, 0, 20);
			contentPanel.insertChild(printViewPanel, printLayoutParams);
		} else {
			PanelBuilder page = unionFactory.createPanel();
			printViewPanel.pack();
			page.insertChild(printViewPanel, new LayoutParams(printBmp.getWidth(), printBmp.getHeight()));
			// Android hosts use a plain container. Other hosts get a scrolling session.
			if (unionFactory.isAndroid()) {
				LayoutContainer pageContainer = unionFactory.createLayoutContainer();
				pageContainer.addChildWithLayout(page, new LayoutParams(printBmp.getWidth(), printBmp.getHeight()));
				LayoutParams printLayoutParams = new LayoutParams(printBmp.getWidth(), -1);
				printLayoutParams.setGravity(1);
				printLayoutParams.setMarginsFrom(unionFactory, 0, 40, 0, 20);
				contentPanel.insertChild(pageContainer, printLayoutParams);
			} else {
				DataSession pageScroll = unionFactory.createDataSession(null, null,
						page, new LayoutParams(printBmp.getWidth(), printBmp.getHeight()));
				pageScroll.setEnabled(true);
				pageScroll.setLevel(unionFactory.scaleDp(24));
				pageScroll.pack();
				// The width adds the same 24 dp that was passed to setLevel above, so the session
				// is wider than the bitmap by that amount.
				LayoutParams printLayoutParams = new LayoutParams(printBmp.getWidth() + unionFactory.scaleDp(24), -1);
				printLayoutParams.setGravity(1);
				printLayoutParams.setMarginsFrom(unionFactory, 0, 40, 0, 20);
				contentPanel.insertChild(pageScroll, printLayoutParams);
			}
		}

		// close() puts this dispatcher back, so it must be stored before the new one can call back.
		this.popupHandle = this.context.getMainView().getKeyEventDispatcher();
	    // The new dispatcher is given this view, so confirming it calls onAction and therefore
	    // close.
	    this.context.getMainView().setKeyEventDispatcher(new ConfirmKeyDispatcher(this.context.getMainView().getEntries(), this, "外卖账单_" + this.order.getOrderId()));

	    final ActivityHost mainView = this.context.getMainView();

	    contentPanel.pack();
	    this.printView = contentPanel;

		mainView.showPanel(contentPanel, unionFactory.scaleDp(300), unionFactory.scaleDp(700));
	}

	/** 打开界面 */
	public void show() {
		// Posting means run executes when the host processes the post, not within this call.
		this.context.getHost().post(this);
	}
}
