/*
 * Runs the re-settle ("反结") flow for one bill. show builds a dialog listing reasons from the
 * dictionary module plus an "other" entry with free-text input, and ConfirmDialogView calls back
 * onClicked. On confirm with a non-blank reason, it shows a waiting indicator and queues itself as
 * a client task. doTask then sends the bill number and reason through the data repository, closes
 * the waiting view and reports the result. The fields selected, other, reasonInput and waitView
 * are shared across these steps, so show must run before onClicked, and onClicked before doTask.
 */
package com.px.bill.view.list;

import unnamed.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.StringTool;
import unnamed.ErrorMessages;
import com.px.client.BillInfo;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import unnamed.NameValuePair;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.PaintSelectItemView;

import java.util.ArrayList;
import java.util.List;

public class ReoptOrder implements ConfirmListener,TaskHandler{
	private final PxClientModuleManager context;
	private final BillInfo bill;
	private PageViewWithButton<PaintSelectItemView, SelectItemData> reasons;
	private NameValuePair other;
	/**
	 * Holds the chosen reason; it is compared by identity against each entry and against other.
	 */
	private NameValuePair selected;
	private ITextField reasonInput;
	private Runnable waitView;
	private final SimplePreCheckTask task;
	private static final String TAG="ReoptOrder";

	public ReoptOrder(PxClientModuleManager context, BillInfo bill, SimplePreCheckTask task) {
		super();
		this.context = context;
		this.bill = bill;
		this.task=task;
		
	}
	private String getTitle() {
		return "反结原因";
	}
	private String getAction() {
		return "反结";
	}
	public void show() {
		UiBuilder ui = context.getUiBuilder();
		ILineLayout view = ui.newVerticalLineLayout();

		PaintDicViewFactory factory = new PaintDicViewFactory(ui);
		factory.setScaleDefaultSize(140, 50);
		// The text field starts disabled and is enabled only while the "other" entry is selected.
		reasonInput=ui.newTextField("", "输入其他原因，选中其他原因后输入");
		reasonInput.setEmptyBackGround(true);
		reasonInput.setFont(ui.newScaleFont(20));
		reasonInput.setEnable(false);
		ILineLayout bottom = ui.newLineLayout();
		bottom.add(ui.newLabel("其他原因：", ui.newScaleFont(20)), new LayoutParams().setGravity(16));
		IFrameLayout fl = ui.newFrameLayout();
		fl.add(reasonInput, new LayoutParams(-1, -2).setGravity(17).setScaleMargins(ui,8, 0, 0, 0));
		fl.addBorder(Color.LIGHT_GRAY, 2);
		bottom.add(fl.toJPanel(), new LayoutParams(0, -1).setScaleMargins(ui,20, 0, 0, 0).setWeight(1));
		view.add((reasons=new PageViewWithButton<>(ui, "", factory)).getView(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui,0, 10, 0, 10));
		view.add(bottom, new LayoutParams(-1, 42));
		List<SelectItemData> reasonDatas = getReasons();
		// The list is filled later on the UI thread, while the preselection below happens
		// immediately.
		ui.invokeLater(new Runnable() {
			@Override
			public void run() {
				reasons.setDatas(reasonDatas);
				reasons.updatePageView();
			}
		});
		// getReasons always appends the "other" entry, so index 0 exists; with an empty
		// dictionary, "other" is preselected and the text field is enabled.
		reasonDatas.get(0).onClicked(null);

		IFrameLayout main=ui.newFrameLayout();
		int margin=30;
		main.add(view, new LayoutParams(-1,-1).setScaleMargins(ui,margin, 10, margin, 5));
		new ConfirmDialogView(context.getMainViewModule(), getTitle(), main)
				.showScale(600, this);
	}

	private SelectItemData newSelectItemData(NameValuePair reason) {
		return new BaseSelectItemData() {
			
			@Override
			public boolean isSelected() {
				// This is an identity check, so two pairs with the same text still count as
				// different entries.
				return selected==reason;
			}
			
			@Override
			public String getContent() {
				return reason.getValue();
			}

			@Override
			public void onClicked(final ViewItem<SelectItemData> viewItem) {
				if (selected != reason) {
					selected = reason;
					// free text input is only enabled for the "other" reason
					reasonInput.setEnable(selected==other);
					reasons.updatePageView();
				}
			}

		};
	}

	private List<SelectItemData> getReasons() {
		ArrayList<SelectItemData> datas = new ArrayList<>();
		NameValuePair[] mReasons = context.getClientDicModule().getDutyShifts(7);
		// A null result gives only the "other" entry, and null entries are skipped.
		if(mReasons!=null) {
			for(int i=0;i<mReasons.length;i++) {
				NameValuePair reason = mReasons[i];
				if (reason != null) {
					datas.add(newSelectItemData(reason));
				}
			}
		}
		// A new "other" pair is created on each call; getReason recognises it by identity, not by
		// its value.
		other = new NameValuePair("", "其他原因");
		datas.add(newSelectItemData(other));
		return datas;
	}
	
	@Override
	public void doTask(ElementFactory pc) {
		// ret starts empty, so when an exception is thrown the result is reported from the error
		// code instead.
		String[] ret=new String[0];
		try {
			String reason = getReason();
			task.upgradePermission(pc);
			ret = pc.getDataRepository().findNames(bill.getBillNo(), reason);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		// The waiting view is closed after the attempt, whether or not it threw.
		waitView.run();
		int err = pc.getCount();
		// The table number is saved under "lastReoptTable" unless the code is one of the six
		// listed; this includes success, code 0.
		if(err!=10030&&err!=10097&&err!=10231&&err!=10091
				&&err!=10129&&err !=10004) {
			context.getClientSetModule().putAndSaveDB("lastReoptTable",bill.getTableNo());
		}
		// Code 0 returns to the table view. Otherwise the toast shows the first message from ret
		// if there is one, and the message from ErrorMessages if not.
		if(err==0) {
			context.getMainViewModule().onShowTable();
		}else if(ret.length>0) {
			context.getMainViewModule().showToast(getAction() + "失败，"+ret[0]);
		}else {
			context.getMainViewModule().showToast(getAction() + "失败，" + ErrorMessages.getErrorMessage(err ) + "！");
		}
	}
	private String getReason() {
		// For "other" the reason is the typed text; for any other entry it is the dictionary
		// value.
		return selected==other?reasonInput.getText():selected.getValue();
	}
	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			// A blank reason returns false and queues nothing; cancel and a successful queue both
			// return true.
			if(StringTool.isEmptyOrBlank(getReason())) {
				context.getMainViewModule().showMessage(getTitle()+"不能为空");
				return false;
			}else{
	        	waitView = context.getMainViewModule().showWaiting(null,getAction() + "中...");
	        	context.getClientTaskModule().addClientTask(this);
	    	}
		}
		return true;
	}

}
