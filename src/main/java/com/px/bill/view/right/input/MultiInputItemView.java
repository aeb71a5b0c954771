/*
 * Keeps one bill payment line that can hold several payments of the same method type as
 * PayOrderItem entries in pays. The list is rebuilt from OrderParams by updateBillArgInfo or from
 * dialog PayData by updatePays, and getBillArgInfo writes it out to a ClientBillArg. updatePrePay
 * shows what was already paid and rebuilds the layout, and reset empties pays and clears groupon
 * use in PayInputView.
 */
package com.px.bill.view.right.input;

import com.chen.iui.ILabel;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.PayData;
import com.px.bill.view.right.dialog.android.AndroidMultiGrouponSelectView;
import com.px.bill.view.right.dialog.groupon.MultiGrouponSelectView;
import unnamed.OrderParams;
import com.px.client.module.ClientPayModule;
import unnamed.PayOrderItem;
import unnamed.PayItem2;
import java.util.ArrayList;
import java.util.List;

public class MultiInputItemView extends SinglePayInputItemView{
	
	private static final String TAG="MultiInputItemView";
	private ILabel prePay;
	private UiBuilder ui;
	
	/**
	 * Rebuilt as a whole by updateBillArgInfo and updatePays and emptied by reset; getPays hands
	 * out this same list, not a copy.
	 */
	protected final List<PayOrderItem> pays=new ArrayList<>();

	@Override
	protected void init(UiBuilder ui,PayInputView payInputView,int type, String name, boolean isShow) {
		super.init(ui, payInputView,type, name, isShow);
		this.ui=ui;
		prePay=ui.newScaleLabel(" ", SMALL_COLOR, 12);
		prePay.setHorizontalAlignment(0);
		view.add(prePay, new LayoutParams(-1, -2).setGravity(16));
	}
	
	/**
	 * Runs on the UI thread and re-adds the same three children in the same order; only the name
	 * label's top margin changes, 5 when more than 0.008 is prepaid and 10 otherwise.
	 */
	public void updateVipView(final double prePayMoney) {
		ui.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (prePayMoney > 0.008) {
					view.removeAll();
					view.add(nameLabel, new LayoutParams(1).setScaleMargins(ui, 0, 5, 0, 0));
					view.add(prePay, new LayoutParams(-1, -2).setGravity(16));
					view.add(getMoneyLabel(), new LayoutParams(-1, -2).setGravity(80).setScaleMargins(ui, 0, 0, 0, 6));
					view.doLayout();
				} else {
					view.removeAll();
					view.add(nameLabel, new LayoutParams(1).setScaleMargins(ui, 0, 10, 0, 0));
					view.add(prePay, new LayoutParams(-1, -2).setGravity(16));
					view.add(getMoneyLabel(), new LayoutParams(-1, -2).setGravity(80).setScaleMargins(ui, 0, 0, 0, 6));
					view.doLayout();
				}
			}
		});
	}
	
	public List<PayOrderItem> getPays(){
		return pays;
	}

	@Override
	public void onClick(){
		// Nothing opens unless both checks pass; the dialog gets this view and the methods of this
		// line's type, in its Android or desktop form as UiBuilder reports.
		if(checkPay() && checkSpacePay()){
			List<PayItem2> payMethods=getContext().getClientPayModule().listPayMethod(getPayMethodType(), null);
			
			if(payMethods.isEmpty()){
				getContext().getMainViewModule().showMessage("未配置该类型付款方式！");
			}else{
				if(getContext().getUiBuilder().isAndroid()){
					new AndroidMultiGrouponSelectView(this, payMethods, getName()).show();
				}else{
					new MultiGrouponSelectView(this, payMethods, getName()).show();
				}
			}
		}
	}
	
	@Override
	public void updateBillArgInfo(OrderParams billArg,boolean reset) {
		PayOrderItem[] mPays=billArg.getPays();
		pays.clear();
		if(mPays!=null){
			ClientPayModule payModule=getContext().getClientPayModule();
			double money=0.0;
			for(int i=0;i<mPays.length;i++){
				PayOrderItem pay=mPays[i];
				// Only non-zero pays whose method resolves and passes isPay are kept, as new PayOrderItem
				// objects. The total is summed from the kept ones only.
				if(pay!=null && pay.getMoney()>0.009){
					PayItem2 pm=payModule.getPayMethod(pay.getPayMethodId());
					if(pm!=null && isPay(pm)){
						money+=pay.getMoney();
						pays.add(new PayOrderItem(pm,pay.getMoney(),pay.getNum()));
					}
				}
			}
			setMoney(money);
		}else{
			setMoney(0.0);
		}
	}

	@Override
	public void updatePrePay() {
		// Type 9 folds the prepaid amount into the money text and leaves the label alone. Other
		// types show it in prePay, and type 10 also adds what was prepaid under type 9, e.g. 5.00
		// plus 3.00 shows 8.00.
		double prePayMoney = getPayInputView().getPrePayMoney(getPayMethodType(),-1);
		if(getType()==9){
			updateMoneyText(getMoney()+prePayMoney);
		}else{
			if(getType()==10){
				prePayMoney += getPayInputView().getPrePayMoney(9,-1);
			}
			prePay.setText("已支付：" + NumTool.floatString(prePayMoney));
			prePay.setVisibility(prePayMoney > 0.008 ? 0 : 4);
			updateVipView(prePayMoney);
		}
	}
	
	@Override
	public void getBillArgInfo(ClientBillArg carg) {
		for(int i=0;i<pays.size();i++){
			PayOrderItem pay=pays.get(i);
			// Each held payment becomes one addPay call, with its money narrowed to float.
			carg.addPay(pay.getPayMethodId(), (float) pay.getMoney(),pay.getNum());
		}
	}

	/**
	 * Entries with a use count of 0 stay out of pays, yet their use money still goes into the
	 * total, e.g. 10.00 with count 0 plus 20.00 with count 1 gives 30.00; calcPay(true, false)
	 * then runs on PayInputView.
	 */
	public void updatePays(List<PayData> payMethodDatas) {
		pays.clear();
		double money=0.0;
		for(int i=0;i<payMethodDatas.size();i++){
			PayData data=payMethodDatas.get(i);
			double payMoney=data.getUseMoney();
			int num=data.getUseNum();
			if(num>0){
				pays.add(new PayOrderItem(data.getPayMethod(), (float)payMoney,data.getUseNum()));
			}
			money+=payMoney;
		}
		setMoney(money);
		getPayInputView().calcPay(true, false);
	}

	/**
	 * Both bounds equal the current money, so the accepted amount is exactly the selected sum.
	 */
	@Override
	public double getMaxPayMoney() {
		return getMoney();
	}

	@Override
	public double getMinPayMoney() {
		return getMoney();
	}

	@Override
	public void reset() {
		super.reset();
		pays.clear();
		getPayInputView().cleanUseGroupon();
	}

	public ILabel getPrePay() {
		return prePay;
	}

}
