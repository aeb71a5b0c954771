/*
 * Shows a single network payment line whose name row carries a logo chosen by type. updatePrePay
 * computes the amount already paid, shows it in prePay and rebuilds the layout through updateView,
 * and a shown prepaid amount also marks the line as selected. After the parent has set the money,
 * updateBillArgInfo starts a GetPayUrlTask at most once between resets, and reset re-arms that
 * step.
 */
package com.px.bill.view.right.input;

import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.bill.view.right.GetPayUrlTask;
import com.px.bill.view.right.PayInputView;
import unnamed.OrderParams;
import unnamed.PayItem2;
public class NetInputItemView extends SinglePayInputItemView {
	
	private static final String TAG="NetInputItemView";
	private ILabel prePay;
	private UiBuilder ui;
	/**
	 * True until the first updateBillArgInfo after creation or reset.
	 */
	private boolean first=true;

	@Override
	protected void init(UiBuilder ui,PayInputView payInputView, int type, String name, boolean isShow) {
		super.init(ui, payInputView, type, name, isShow);
		this.ui=ui;
		prePay=ui.newScaleLabel(" ", SMALL_COLOR, 12);
		prePay.setHorizontalAlignment(0);
		prePay.setVisibility(4);
		view.add(prePay, new LayoutParams(-1, -2).setGravity(16).setEndMargin(ui.scaleFont(2)));
	}

	/**
	 * Each call builds a new name row through getNameLayout; its top margin is 5 when more than
	 * 0.008 is prepaid and 10 otherwise.
	 */
	public void updateView(final double prePayMoney) {
		if (prePayMoney > 0.008) {
			view.removeAll();
			view.add(getNameLayout(ui), new LayoutParams(1).setScaleMargins(ui, 0, 5, 0, 0));
			view.add(prePay, new LayoutParams(-1, -2).setGravity(16));
			view.add(getMoneyLabel(), new LayoutParams(-1, -2).setGravity(80).setScaleMargins(ui, 0, 0, 0, 6));
			view.doLayout();
		} else {
			view.removeAll();
			view.add(getNameLayout(ui), new LayoutParams(1).setScaleMargins(ui, 0, 10, 0, 0));
			view.add(prePay, new LayoutParams(-1, -2).setGravity(16));
			view.add(getMoneyLabel(), new LayoutParams(-1, -2).setGravity(80).setScaleMargins(ui, 0, 0, 0, 6));
			view.doLayout();
		}
	}
	
	/**
	 * Gives the real pay money only when it exceeds 0.001 and payMethodId is set and still
	 * resolves to a method; every other case returns 0.0.
	 */
	public double getNetPayMoney(){
		double money=getRealPayMoney();
		if(money>0.001 && StringTool.isNotEmpty(payMethodId)){
			PayItem2 pay=getContext().getClientPayModule().getPayMethod(payMethodId);
			if(pay!=null){
				return money;
			}
		}
		return 0.0;
	}

	@Override
	protected void addName(UiBuilder ui){
		view.add(getNameLayout(ui), new LayoutParams(1).setScaleMargins(ui, 0, 10, 0, 0));
	}

	private ILayout getNameLayout(UiBuilder ui){
		ILayout line=ui.newLineLayout();
		ILayout logo=ui.newFrameLayout();
		logo.setBackImageRepeat(false);
		int h;
		// Type 11 gets one logo image at height 18, and every other type gets the other image at
		// height 20, with a width of 20 in both cases.
		if(getType()==11){
			logo.setBackGroundImage("/img/bill/weixin.png");
			h=18;
		}else{
			logo.setBackGroundImage("/img/bill/alipay.png");
			h=20;
		}
		line.add(logo.toJPanel(), new LayoutParams(ui, 20,h).setScaleMargins(ui, 0, 0, 10, 0));
		line.add(nameLabel, new LayoutParams(16).setScaleMargins(ui, 0, 0, 0, 0));
		return line;
	}

	@Override
	public void updatePrePay() {
		int type=super.getPayMethodType();
		// The amount for -1 less the amount for 1 for the same type, e.g. 30.00 less 10.00 shows
		// 20.00.
		double prePayMoney = getPayInputView().getPrePayMoney(type,-1)
				-getPayInputView().getPrePayMoney(type,1);
		prePay.setText("已支付：" + NumTool.floatString(prePayMoney));
		prePay.setVisibility(prePayMoney > 0.008 ? 0 : 4);
		updateView(prePayMoney);
	}

	@Override
	protected boolean isSelected() {
		// updatePrePay sets visibility 0 only when the prepaid amount exceeds 0.008, while init
		// and reset set 4, so a prepaid line counts as selected.
		return super.isSelected() || prePay.getVisibility()==0;
	}

	@Override
	public void reset() {
		super.reset();
		first=true;
		prePay.setVisibility(4);
	}

	@Override
	public void updateBillArgInfo(OrderParams billArg,boolean reset) {
		super.updateBillArgInfo(billArg,reset);
		if(first){
			//自动生成二维码
			first=false;
			if(getMoney()>0.009 && super.getPayInputView().getContext().getClientSetModule()
					.getLocalSet().isDoubleScreen()){
				// Skipped for type 12 while the type 11 line already holds more than 0.009.
				// Otherwise the task is registered as the pay money listener and then run on the
				// UI thread.
				if(getType()!=12 || !(super.getPayInputView().getInputItemMoney(11)>0.009)){
					GetPayUrlTask getUrlTask=new GetPayUrlTask(this,super.getPayInputView());
					setPayMoneyChangedListener(getUrlTask);
					super.getPayInputView().getContext().getUiBuilder().invokeLater(getUrlTask);
				}
			}
		}
	}

}
