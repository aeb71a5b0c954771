/*
 * Shows the cash-box page: a top bar with an add panel and a manage/finish toggle, and below it
 * either the cash-box list or an empty placeholder in the same space. deliver builds these views
 * and asks the presenter for data with the current manage state. setSummaries then stores the
 * given list and decides which of the two views is visible. The toggle flips every stored item's
 * in-manage flag and feeds the same list back to the list view so the items redraw.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CashBoxView extends BasePresenterView<ValueListener> implements ResultListener2, SelectChangeListener, ClickListener3, BillListener{
	/**
	 * 管理Button状态，true代表在管理状态，false代表不在管理状态
	 */
	private boolean manageState;
	/**
	 * The view id doubles as state. It is 0 while the button reads 管理钱箱, so a click enters manage
	 * mode, and 1 while it reads 完成管理, so a click leaves it; onClick branches on that id.
	 */
	private ControllerView bt_manager;
	/**
	 * 钱箱列表
	 */
	private DataListView2<CashBoxItemView, PrintCashBoxVO> cashBoxList;
	private View2 mEmptyView;
	private ViewFactory mUIBuilder;
	private MoreView mFrame;
	/**
	 * Holds the list last passed to setSummaries, by reference. onClick changes its items'
	 * in-manage flags and getSelectedIds reads their printer ids. It starts as an empty list, so
	 * those calls work before any data has come.
	 */
	private List<PrintCashBoxVO> cashBoxs;
	private View2 cashBoxView;

	public CashBoxView(MoreView frame, UpgradePreCheckTask pi) {
		super(frame.getApp());
		manageState=false;
		mFrame = frame;
		mUIBuilder = frame.getApp().getViewFactory();
		cashBoxs = new ArrayList<PrintCashBoxVO>();
		cashBoxUPC = pi;
	}

	/**
	 * Column with the image centred under a top margin of 100, then the grey text centred 30 below
	 * it.
	 */
	private View2 creatEmptyView() {
		ViewFactory builder = mUIBuilder;
		View2 noTV = builder.createTextView("没有任何钱箱", builder
				.createTextStyle(16));
		noTV.setTextColor(Color.GRAY);
		LayoutHolder panel = builder.createPanel();
		CachedImage img = builder.createImage("/img/print/noPrint.png");
		panel.setImage(img);
		panel.setAlpha((byte) 1);
		PanelBuilder noPanel = builder.createColumnPanel();
		panel.pack();
		LayoutParams
				para = new LayoutParams(img.getImageWidth(),img.getImageHeight());
		
		para.setGravity(1);
		para.setMarginsFrom(builder, 0, 100, 0, 0);
		noPanel.insertChild(panel, para);
		LayoutParams
				para2 = new LayoutParams();
		para2.setGravity(1);
		para2.setMarginsFrom(builder, 0, 30, 0, 0);
		noPanel.insertChild(noTV, para2);
		noPanel.pack();
		return noPanel;
	}
/**
 * Given in the constructor. Its permission info is sent with every setSelected request: in
 * deliver, in onRefresh and when the printer selector is cancelled.
 */
private UpgradePreCheckTask cashBoxUPC;
	/**
	 * Both buttons are 130 by 42 with a left and top margin of 20. The add panel has id 2 and the
	 * manage button id 0, so a row height of 62 (20 + 42) fits them, and deliver gives the bar
	 * that height.
	 */
	private View2 createMangerView() {
		ViewFactory builder = mUIBuilder;
		PanelBuilder rowPanel = builder.createRowPanel();
		LayoutHolder layoutPanel = builder.createPanel();
		layoutPanel.setBackgroundColor(new Color(0xFFF1932F, true));
		layoutPanel.setFontSize(12);

		PanelBuilder row = builder.createRowPanel();

		LayoutHolder bottomPanel = builder.createPanel();
		bottomPanel.setImage(builder.createImage("/img/addPrint.png"));
		bottomPanel.setAlpha((byte) 1);
		bottomPanel.pack();
		LayoutParams
				bottomIVPara = new LayoutParams(mUIBuilder,16, 16);
		bottomIVPara.setGravity(16);
		bottomIVPara.setMarginsFrom(builder, 0, 0, 0, 0);
		row.insertChild(bottomPanel, bottomIVPara);

		ControllerView bottomBt = builder.createText("添加钱箱", Color.WHITE, 16);
		LayoutParams
				bottomBtPara = new LayoutParams();
		bottomBtPara.setMarginsFrom(builder, 10, 0, 0, 0);
		row.insertChild(bottomBt, bottomBtPara);

		LayoutParams
				rowPara = new LayoutParams(16);
		rowPara.setMarginsFrom(builder, 20, 0, 20, 0);

		layoutPanel.insertChild(row, rowPara);

		layoutPanel.setId(2);
		layoutPanel.setClickListener(this);
		layoutPanel.pack();

		LayoutParams
				layoutPanelPara = new LayoutParams(mUIBuilder,130, 42);
		layoutPanelPara.setMarginsFrom(builder, 20, 20, 0, 0);
		rowPanel.insertChild(layoutPanel, layoutPanelPara);

		bt_manager = builder.createText("管理钱箱", Color.WHITE, 16);
		bt_manager.setId(0);
		bt_manager.setFontSize(12);
		bt_manager.setGravity(0);
		bt_manager.setBackgroundColor(new Color(0xFF48465A));
		bt_manager.setClickListener(this);
		LayoutParams
				bt_managerPara = new LayoutParams(mUIBuilder,130, 42);
		bt_managerPara.setMarginsFrom(builder, 20, 20, 0, 0);
		rowPanel.insertChild(bt_manager, bt_managerPara);
		return rowPanel;
	}

	@Override
	public void close() {
		super.close();
	}

	@Override
	public void onClick(View2 view) {
		if (view.getId() == 0) {// 管理
			// Entering manage mode goes through an UpgradePreCheckTask. The flag changes and the
			// button swap happen in its run, after super.run, not directly on the click.
			new UpgradePreCheckTask(context,800003022) {
				@Override
				public void run() {
					super.run();
					for (PrintCashBoxVO fs : cashBoxs) {
						fs.setInManage(true);
					}
					// 并切换按钮
					cashBoxList.setData(cashBoxs);
					manageState=true;
					bt_manager.setText("完成管理");
					bt_manager.setId(1);
				}
			}.doTask();
		} else if (view.getId() == 1) {// 完成
			// Leaving manage mode happens at once, without that task.
			for (PrintCashBoxVO bo : cashBoxs) {
				bo.setInManage(false);
			}
			// 并切换按钮
			cashBoxList.setData(cashBoxs);
			manageState=false;
			bt_manager.setText("管理钱箱");
			bt_manager.setId(0);
		} else if (view.getId() == 2) {// 添加
			ValueListener presenter = mPresenter;
			List<Long> beanNames = getSelectedIds();
			presenter.setIds(beanNames);
		}
		
	}

	@Override
	public void show() {
		super.show();
		mFrame.pushPage(this);
	}

	@Override
	public ValueListener createPresenter() {
		return new MoneyBoxPresenter(this, context);
	}

	@Override
	public void deliver(LayoutHolder rootView) {
		// 1.管理(添加,管理,完成)
		rootView.insertChild(createMangerView(),
				new LayoutParams(mUIBuilder,-1, 62));

		// 2.钱箱列表
		cashBoxView = createCashBoxList();
		// A top margin of 82 (the 62-high bar plus 20) puts the list below the bar. The empty view
		// uses the same box, so the two overlap and only one is shown.
		LayoutParams
				para = new LayoutParams(mUIBuilder,-1, -1);
		para.setMarginsFrom(mUIBuilder, 20, 82, 10, 20);
		rootView.insertChild(cashBoxView, para);
		cashBoxView.setVisibility(4);

		// 3.空view
		mEmptyView = creatEmptyView();
		LayoutParams
				para2 = new LayoutParams(mUIBuilder,-1, -1);
		para2.setMarginsFrom(mUIBuilder, 20, 82, 10, 20);
		rootView.insertChild(mEmptyView, para2);
		// Both views stay hidden until setSummaries shows one.
		mEmptyView.setVisibility(4);
		mPresenter.setSelected(manageState, cashBoxUPC.getUpgradePermissionInfo());
	}

	@Override
	public void setSummaries(List<PrintCashBoxVO> caseBeans) {
		cashBoxs = caseBeans;
		// 如果没数据，显示空view
		if (cashBoxs.size() > 0) {
			mEmptyView.setVisibility(4);
			cashBoxView.setVisibility(0);
		} else {
			cashBoxView.setVisibility(4);
			mEmptyView.setVisibility(0);
		}

		cashBoxList.setData(cashBoxs);
		context.getMainView().updateView();

	}

	private View2 createCashBoxList() {
		// Also sets the cashBoxList field. deliver calls this before onClick or setSummaries can
		// use that field.
		cashBoxList = mUIBuilder.createListView(new ItemViewFactory4(context, mPresenter));
		cashBoxList.setBackgroundColor(new Color(0xFFFFFF, true));
		cashBoxList.pack();
		return cashBoxList;
	}

	private List<Long>  getSelectedIds() {
		// Returns null only when cashBoxs is null. Otherwise it returns one printer id per box in
		// list order, or an empty list when there are none.
		if (cashBoxs==null) {
			return null;
		}
		List<Long> beanNames=new ArrayList<Long>();
		for (PrintCashBoxVO printCashBox : cashBoxs) {
			beanNames.add(printCashBox.getPrinterId());
		}
		return beanNames;
	}

	@Override
	public void setItems(List<PrinterVO2> prices) {
		// When the selector is cancelled, the cash boxes are requested again with the current
		// manage state.
		PrinterSelectView k = new PrinterSelectView(context, prices);
		k.show();
		k.setListener(new PrinterSelectView.SelectionCallback() {
			@Override
			public void onCancel() {
				mPresenter.setSelected(manageState, cashBoxUPC.getUpgradePermissionInfo());
			}
		});
		
	}

	@Override
	public void onSelectChange(int arg0, int arg1) {
		
	}

	@Override
	public void onRefresh() {
		mPresenter.setSelected(manageState, cashBoxUPC.getUpgradePermissionInfo());
	}

	@Override
	public void onClose() {
		
	}

	@Override
	public  String getKey(){
		return "钱箱";
	}
}
