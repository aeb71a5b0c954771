/*
 * Renders one row of the payment-method settings list and forwards its actions to
 * PayMethodSetView. A row holds the method name, an on/off switch, up and down sort buttons and a
 * set-default button, each in a bordered cell, followed by a split line. bindViewData copies a
 * PayMethodInfo into the widgets and enables the buttons from the set view's first, last and
 * default values. Switch changes and button clicks first make this row's data the set view's
 * current info, then ask the set view to change the method's status, order or default.
 */
package com.px.more.view.payset;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.payset.data.PayMethodInfo;
import com.px.view.uis.OptionButton;

/**
 * 支付方式列表中的单项
 * */
public class PayMethodInfoListView implements ViewItem<PayMethodInfo>, ClickListener {
	private static final String TAG = "PayMethodInfoListView";

	private final PxClientModuleManager context;

	private final PayMethodSetView payMethodSetView;

	private PayMethodInfo data;

	private final UiBuilder ui;

	private ILabel label;

	private OptionButton optionButton;

	private IImageButton upButton;

	private IImageButton downButton;

	private IImageButton defaultButton;

	private ILineLayout iLineLayout;

	/**
	 * Ids that onClick switches on; the switch instead gets the bound method's id in bindViewData.
	 */
	private static final int CMD_UP = 1;
	private static final int CMD_DOWN = 2;
	private static final int CMD_DEFAULT = 3;

	public PayMethodInfoListView(PxClientModuleManager context, TextStyle font, PayMethodSetView payMethodSetView) {
		this.context = context;
		this.ui = context.getUiBuilder();
		this.payMethodSetView = payMethodSetView;
		this.label = ui.newLabel("", font);
		showInfoList();
	}

	private void showInfoList() {
		iLineLayout = ui.newLineLayout();
		// The same params object is reused for all four cells, giving each zero width and an equal
		// weight of 1.
		LayoutParams lp = new LayoutParams(0, -1).setWeight(1).setGravity(16);
		iLineLayout.add(label, lp);
		label.setHorizontalAlignment(0);
		
		IFrameLayout statusLayout = ui.newFrameLayout();
		statusLayout.addBorder(new Color(0xffabb5c0), 1);
		optionButton = new OptionButton(ui, 0xff48465a, ui.newScaleFont(16), new Color(0xfffa8c00), new Color(0xff6d6b7b), "开", "关", 0, true);
		statusLayout.add(optionButton.getView(), new LayoutParams(ui,62,28).setGravity(17));
		optionButton.setWidth(ui.scaleWidth(28));
		
		optionButton.setListener(new SelectChangeListener() {
			@Override
			public void onSelectChange(int id, int selectAction) {
				// The switch id is the payment method id, so it can be compared with the default
				// id. Turning off the default method (selectAction 0) only shows a toast and
				// returns; any other change is passed on, with enabled meaning selectAction is
				// non-zero.
				payMethodSetView.setCurrentInfo(data);
				if(id == payMethodSetView.getDefaultId()&&selectAction==0) {
					context.getMainViewModule().showToast("默认收银方式不可以关闭！");
					return;
				}
				payMethodSetView.setPayMethodStatus(id,selectAction != 0);
			}
		});
		
		iLineLayout.add(statusLayout, lp);
		
		ILineLayout sortLayout = ui.newLineLayout();
		sortLayout.addBorder(new Color(0xffabb5c0), 1);
		ILineLayout btnLayout= ui.newLineLayout();
		sortLayout.add(btnLayout,new LayoutParams(ui,195,-1).setGravity(16));
		
		upButton = ui.newImageButton("/img/more/payset/up.png", "/img/more/payset/up_enable.png", "");
		downButton = ui.newImageButton("/img/more/payset/down.png", "/img/more/payset/down_enable.png", "");
		
		btnLayout.add(upButton, new LayoutParams(ui,50,30).setGravity(16).setScaleMargins(ui, 37, 0, 0, 0));
		btnLayout.add(downButton, new LayoutParams(ui,50,30).setGravity(16).setScaleMargins(ui, 20, 0, 0, 0));
		
		upButton.setId(CMD_UP);
		upButton.setOnClickListener(this);

		downButton.setId(CMD_DOWN);
		downButton.setOnClickListener(this);
		
		iLineLayout.add(sortLayout, lp);
		
		ILineLayout defaultLayout = ui.newLineLayout();
		defaultLayout.addBorder(new Color(0xffabb5c0), 1);
		defaultButton = ui.newImageButton("/img/more/payset/default.png", "/img/more/payset/default_sel.png", "/img/more/payset/default.png");
		defaultLayout.add(defaultButton, new LayoutParams(ui,26,26).setGravity(16).setScaleMargins(ui, 83, 0, 0, 0));
		defaultButton.setId(CMD_DEFAULT);
		defaultButton.setOnClickListener(this);
		iLineLayout.add(defaultLayout, lp);
		iLineLayout.add(ui.newSplitLine(10, 0, new Color(0xffabb5c0)),new LayoutParams(-1, 1));
	}

	@Override
	public void bindViewData(PayMethodInfo viewData) {
		this.data = viewData;
		label.setText(viewData.getPayMethodName());
		optionButton.setId(viewData.getId());
		
		// switchTrue is called only when the switch state differs from isStartUse.
		if(viewData.isStartUse()!=optionButton.isTrue()) {
			optionButton.switchTrue();
		}
		
		// The first and last sort positions disable up and down respectively, so a list holding a
		// single method has both buttons disabled.
		if (viewData.getSortIndex() == payMethodSetView.getFirstIndex()) {
			upButton.setEnable(false);
		} else {
			upButton.setEnable(true);
		}

		if (viewData.getSortIndex() == payMethodSetView.getFinishIndex()) {
			downButton.setEnable(false);
		} else {
			downButton.setEnable(true);
		}

		// The current default cannot be chosen again, and for discount methods the default
		// button's visibility is set to 4 instead of 0.
		int defaultId = payMethodSetView.getDefaultId();
		if (defaultId == viewData.getId()) {
			defaultButton.setEnable(false);
		} else {
			defaultButton.setEnable(true);
		}
		
		if(payMethodSetView.isDiscountMethod(viewData)) {
			defaultButton.setVisibility(4);
		} else {
			defaultButton.setVisibility(0);
		}
	}

	@Override
	public IView getView() {
		return iLineLayout.toJPanel();
	}

	@Override
	public PayMethodInfo getViewData() {
		return data;
	}

	@Override
	public void onClick(IView view) {
		int id = view.getId();
		// The row becomes current before any check, so even a rejected click on a closed method
		// still selects it.
		payMethodSetView.setCurrentInfo(data);
		if (!data.isStartUse()) {
			context.getMainViewModule().showToast("状态为关闭不可操作！");
			return;
		}

		// Up and down act only while enabled and pass the current sort index with a step, e.g.
		// sortIndex 3 gives setPayMethodIndex(3, -1) for up and setPayMethodIndex(3, 1) for down;
		// the default button has no enable check here.
		switch (id) {
		case CMD_UP:
			if (upButton.isEnable()) {
				Log.d(TAG, "点击 UP %s", data.toString());
				payMethodSetView.setPayMethodIndex(data.getSortIndex(), -1);
			}
			break;

		case CMD_DOWN:
			if (downButton.isEnable()) {
				Log.d(TAG, "点击 DOWN %s", data.toString());
				payMethodSetView.setPayMethodIndex(data.getSortIndex(), 1);
			}
			break;

		case CMD_DEFAULT:
			Log.d(TAG, "点击 DEFAULT %s", data.toString());
			payMethodSetView.setPayMethodDefault(data);
			break;
		default:
			break;
		}
	}

}
