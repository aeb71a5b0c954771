/*
 * Provides the cash box page shown by MoreMainView: a top bar with add and manage buttons, and a
 * paged list of cash boxes or an empty-state view in the same area. updatePage loads the boxes on
 * a client task, numbers them, stores them in datas and swaps the two center views on the UI
 * thread. The inManage flag and the manage button's id change together between normal and manage
 * mode, and each item copies the flag to show its delete area. Adding opens CashBoxAddView after
 * checks, and both it and CashBoxItemView call back into updatePage.
 */
package com.px.more.view.device;

import unnamed.Color;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.px.client.PrintClient;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import unnamed.UpgradeTaskCallback;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import unnamed.CashBoxSet;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.print.Print;
import com.px.print.PrintDetail;

import java.util.ArrayList;
import java.util.List;

public class CashBoxView implements BottomView, SelectChangeListener, ClickListener {
	private static final String TAG = "CashBoxView";
	/**
	 * Upper bound on listed boxes; the add button refuses to open the dialog once datas holds this
	 * many, the direct box included.
	 */
	private static final int NUM_MAX = 8;
	private static final int CMD_MANAGE = 0;
	private static final int CMD_FINISH_MANAGE = 1;
	private static final int CMD_ADD_CASH_BOX = 2;
	private final MoreMainView moreMainView;
	private final PxClientModuleManager context;
	private final UiBuilder ui;
	/**
	 * Manage mode; copied into every CashBoxItemData that updatePage builds, so a reload keeps the
	 * mode.
	 */
	private boolean inManage = false;
	private ILabel buttonManager;
	private IPageView<CashBoxItemView, CashBoxItemData> pageView;
	/**
	 * Replaced wholesale by each updatePage task and read on the UI thread by the add check and
	 * the manage toggles; it starts empty so those reads work before the first load.
	 */
	private List<CashBoxItemData> datas;
	private IView viewCenter;
	private IView viewCenterNone;
	private final SimplePreCheckTask viewTask;

	public CashBoxView(MoreMainView moreMainView, SimplePreCheckTask viewTask) {
		this.moreMainView = moreMainView;
		this.context = moreMainView.getContext();
		this.ui = moreMainView.getContext().getUiBuilder();
		datas = new ArrayList<CashBoxItemData>();
		this.viewTask = viewTask;
	}

	@Override
	public String getTitle() {
		return "钱箱";
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		IView viewTop = viewTop();
		bottom.add(viewTop, new LayoutParams(ui, -1, 62));
		viewCenter = viewCenter();
		bottom.add(viewCenter, new LayoutParams(ui, -1, -1).setScaleMargins(ui, 20, 82, 10,
		        20));
		// Both center views share the same bounds and start at visibility 4; updatePage sets one
		// to 0 and the other to 4 depending on whether datas is empty.
		viewCenter.setVisibility(4);
		viewCenterNone = viewCenterNone();
		bottom.add(viewCenterNone, new LayoutParams(ui, -1, -1).setScaleMargins(ui, 20, 82, 10,
		        20));
		viewCenterNone.setVisibility(4);
		updatePage();
	}

	private IView viewTop() {
		ILineLayout viewTop = ui.newLineLayout();
		IFrameLayout buttonAdd = ui.newFrameLayout();
		buttonAdd.setBackGroundColor(-945361);
		buttonAdd.setCursor(12);

		ILineLayout line = ui.newLineLayout();
		IFrameLayout imageLayout = ui.newFrameLayout();
		CImage cimg = ui.loadCImage("/img/addPrint.png");
		imageLayout.setBackGroundImage(cimg);
		imageLayout.setBackImageMode((byte) 1);
		line.add(imageLayout.toJPanel(), new LayoutParams(ui, 16, 16).setGravity(16).setScaleMargins(
		        ui, 0, 0, 0, 0));

		line.add(ui.newLabel("添加钱箱", Color.WHITE, ui.scaleFont(16)), new LayoutParams().setScaleMargins(ui, 10, 0,
		        0, 0));
		buttonAdd.add(line, new LayoutParams(16).setScaleMargins(ui, 20, 0, 20, 0));
		// The add button and the manage label both send clicks to onClick, which tells them apart
		// by id.
		buttonAdd.setId(CMD_ADD_CASH_BOX);
		buttonAdd.setOnClickListener(this);
		viewTop.add(buttonAdd.toJPanel(), new LayoutParams(ui, 130, 42).setScaleMargins(ui, 20, 20, 0, 0));
		buttonManager = ui.newScaleLabel("管理钱箱", Color.WHITE, 16);
		// The id starts as CMD_MANAGE and onClick swaps it with CMD_FINISH_MANAGE, so the one
		// label toggles the mode.
		buttonManager.setId(CMD_MANAGE);
		buttonManager.setCursor(12);
		buttonManager.setHorizontalAlignment(0);
		buttonManager.setBackGround(new Color(-12040614));
		buttonManager.setOnClickListener(this);
		viewTop.add(buttonManager, new LayoutParams(ui, 130, 42).setScaleMargins(ui, 20, 20, 0, 0));
		return viewTop;
	}

	private IView viewCenter() {
		// Items get this view so that a delete can request a reload.
		pageView = ui.newPageView(new CashBoxItemViewFactory(context, this));
		pageView.setBackGroundColor(0xffffff);
		return pageView.toJPanel();
	}

	private IView viewCenterNone() {
		ILabel label = ui.newLabel("没有任何钱箱", ui.newScaleFont(16));
		label.setForeGround(Color.GRAY);
		ILayout noneImage = ui.newFrameLayout();
		CImage cimg = ui.loadCImage("/img/print/noPrint.png");
		noneImage.setBackGroundImage(cimg);
		noneImage.setBackImageMode((byte) 1);
		ILayout noneFrame = ui.newVerticalLineLayout();

		// The image area takes the loaded image's own width and height.
		noneFrame.add(noneImage.toJPanel(), new LayoutParams(cimg.getWidth(), cimg.getHeight()).setGravity(1)
		        .setScaleMargins(ui, 0, 100, 0, 0));
		noneFrame.add(label, new LayoutParams().setGravity(1).setScaleMargins(ui,
		        0, 30, 0, 0));
		return noneFrame.toJPanel();
	}

	/**
	 * Queued as a client task; returns 0 with no change when there is no ElementFactory or print
	 * client, and runs viewTask.upgradePermission before asking for the money boxes.
	 */
	public void updatePage() {
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory pc, int errorNum) {
				if (pc == null)
					return 0;
				PrintClient pclient = pc.getPrintClient();
				if (pclient == null)
					return 0;
				viewTask.upgradePermission(pc);
				final List<CashBoxItemData> array = new ArrayList<CashBoxItemData>();
				Print[] prints = pclient.listMoneyBox(0, Integer.MAX_VALUE);
				errorNum = pc.getCount();
				// When pc.isSupportedCode accepts the count from pc.getCount(), it is returned
				// before datas or the views change.
				if (pc.isSupportedCode(errorNum))
					return errorNum;
				int currentIndex = 0;
				int j = 0;
				if (MakeDirectCashBox.getDirectBoxIp() != null) {
					CashBoxSet set = context.getDeviceModule().getAIDLDirectCashBoxSet();
					// A set created here has inManage false and index 1, so the direct box is not
					// listed until it is added through CashBoxAddView.
					if (set == null) { // 如果已设置直连钱箱IP但无钱箱设置，直接在此设置钱箱
						set = new CashBoxSet();
						set.inManage = false;
						set.print = MakeDirectCashBox.makeDirectPrint();
						set.index = 1;
						context.getDeviceModule().setAIDLDirectCashBox(set);
					}
					// A listed direct box takes index 1 and bumps currentIndex, so printer boxes
					// then start at 2.
					if (set != null && set.isInManage() && set.print != null) {
						currentIndex++;
						array.add(makeDirectCashBox(set.print));
					}
				}
				if (prints != null && prints.length > 0) {
					for (int i = 0; i < prints.length; i++) {
						Print print = prints[i];
						PrintDetail detail = print.getPrints()[0];
						// Only prints whose first PrintDetail isOpenBox are listed, and j counts
						// just those, keeping indexes gapless. Example: direct box listed, prints
						// A (open box), B (not), C (open box) give indexes 1, 2 for A and 3 for C.
						if (detail.isOpenBox()) {
							CashBoxItemData cashBoxItemData = new CashBoxItemData(CashBoxView.this);
							cashBoxItemData.setIndex(currentIndex + j + 1);
							cashBoxItemData.setInManage(inManage);
							cashBoxItemData.setPrint(print);
							array.add(cashBoxItemData);
							j++;
						}
					}
				}
				// Assigned on the task thread and read inside the invokeLater below.
				datas = array;
				context.getUiBuilder().invokeLater(new Runnable() {
					@Override
					public void run() {
						if (datas.size() > 0) {
							viewCenterNone.setVisibility(4);
							viewCenter.setVisibility(0);
						} else {
							viewCenter.setVisibility(4);
							viewCenterNone.setVisibility(0);
						}
						// Rebinds the page view to the new list and asks the main view module to
						// redraw.
						pageView.setDatas(datas);
						context.getMainViewModule().updateView();
					}
				});
				return 0;
			}

			@Override
			public void onCancelUpgradePermission(int errorNum) {
			}
		});
	}

	private CashBoxItemData makeDirectCashBox(Print print) {
		CashBoxItemData cashBoxItemData = new CashBoxItemData(this);
		// The direct box always takes index 1, matching the currentIndex bump in updatePage.
		cashBoxItemData.setIndex(1);
		cashBoxItemData.setInManage(inManage);
		cashBoxItemData.setPrint(print);
		return cashBoxItemData;
	}

	public void show() {
		moreMainView.showBottomView(this);
	}

	@Override
	public void onSelectChange(int value, int selectState) {

	}

	@Override
	public void onClose() {

	}

	@Override
	public void onClick(IView view) {
		if (view.getId() == CMD_MANAGE) {
			//管理钱箱权限判断
			SimplePreCheckTask manageTask = new SimplePreCheckTask(context, 800003022) {
				// The switch happens in the pre-check task's run() after super.run(): every item
				// is flagged, the page view is rebound so delete areas appear, and the label
				// becomes the finish button.
				@Override
				public void run() {
					super.run();
					for (CashBoxItemData data : datas) {
						data.setInManage(true);
					}
					pageView.setDatas(datas);
					inManage = true;
					buttonManager.setText("完成管理");
					buttonManager.setId(CMD_FINISH_MANAGE);
				}
			};
			manageTask.doTask();
		} else if (view.getId() == CMD_FINISH_MANAGE) {
			// Finishing needs no check: it unflags every item, rebinds, and restores the label and
			// its id.
			for (CashBoxItemData data : datas) {
				data.setInManage(false);
			}
			pageView.setDatas(datas);
			inManage = false;
			buttonManager.setText("管理钱箱");
			buttonManager.setId(CMD_MANAGE);
		} else if (view.getId() == CMD_ADD_CASH_BOX) {
			context.getClientTaskModule().addClientTask(new TaskHandler() {
				@Override
				public void doTask(ElementFactory pc) {
					if (pc == null)
						return;
					PrintClient pclient = pc.getPrintClient();
					if (pclient == null)
						return;
					// Candidates are gathered as in CashBoxAddView.updatePage, including giving
					// the direct box's set a print when it has none.
					List<Print> printList = new ArrayList<Print>(); 
					if (MakeDirectCashBox.getDirectBoxIp() != null) {
						CashBoxSet set = context.getDeviceModule().getAIDLDirectCashBoxSet();
						if (set != null) {
							if (set.print == null) { // 如果已设置直连钱箱IP但无钱箱信息，直接在此设置
								set.print = MakeDirectCashBox.makeDirectPrint();
								printList.add(set.print);
								context.getDeviceModule().setAIDLDirectCashBox(set);
							} else if (!set.isInManage())
								printList.add(set.print);
						}
					}
					final Print[] prints = MakeDirectCashBox.getAllPrints(printList, pclient.list(0, Integer.MAX_VALUE));
					context.getUiBuilder().invokeLater(new Runnable() {
						@Override
						public void run() {
							// On the UI thread, an empty candidate list or a list already at
							// NUM_MAX shows a toast instead of the dialog.
							if (prints == null || prints.length <= 0) {
								context.getMainViewModule().showToast("请先配置打印机");
								return;
							}
							if (datas.size() >= NUM_MAX) {
								context.getMainViewModule().showToast("已达钱箱数量限制");
								return;
							}
							CashBoxAddView cashBoxAddView = new CashBoxAddView(context, CashBoxView.this);
							cashBoxAddView.show();
						}
					});
				}
			});
		}
	}
}
