/*
 * Runs a dialog that lets the user split a payment over several enabled pay methods. show builds
 * one PayMethodData per listed method from the input item's existing pays, then lays them out in a
 * paged view with a running total and a clear button. Each item gets this dialog as its
 * MultiSelect. updateTotal sums the items' money into the total label, and clearPays empties every
 * item. On confirm, the item list goes to inputItemView.updatePays. show must run first, since
 * updateTotal, onClick and onClicked use the fields it fills.
 */
package com.px.bill.view.right.dialog.android;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.MultiSelect;
import com.px.bill.view.right.dialog.PayData;
import com.px.bill.view.right.dialog.PayMethodData;
import com.px.bill.view.right.dialog.PayMethodView;
import com.px.bill.view.right.dialog.PayMethodViewFactory;
import com.px.bill.view.right.input.MultiInputItemView;
import unnamed.PayOrderItem;
import unnamed.PayItem2;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现对多个pay method的选择
 */
public class AndroidMultiPayMethodSelectView implements ConfirmListener,ClickListener,MultiSelect{

	private final static String TAG = "AndroidMultiPayMethodSelectView";
	
	private final MultiInputItemView inputItemView;
	private final PayInputView payInputView;
	private final List<PayItem2> payMethods;
	/**
	 * Null until show assigns it, so updateTotal, clearPays and onClicked depend on show having
	 * run.
	 */
	private List<PayData> payMethodDatas;
	private final String title;
	
	/**
	 * 实现对多个pay method的选择
	 */
	public AndroidMultiPayMethodSelectView(MultiInputItemView inputItemView,List<PayItem2> payMethods,String title){
		this.inputItemView = inputItemView;
		this.payInputView = inputItemView.getPayInputView();
		this.payMethods = payMethods;
		this.title = title;
	}
	
	/**
	 * Holds the items' views; clearPays uses it to redraw after the item data changes.
	 */
	private PageViewData<PayMethodView,PayData> paysView;
	
	/**
	 * Created in show and rewritten by every updateTotal call.
	 */
	private ILabel total;
	
	/**显示方法*/
	public void show(){
		UiBuilder ui = payInputView.getContext().getUiBuilder();
		
		PayMethodViewFactory factory = new PayMethodViewFactory(ui,Color.WHITE,new Color(0xFF444052),new Color(0xFFED8D03));
		factory.setScaleDefaultSize(240, 60).setScaleMargin(20, 10);
		
		paysView = PageViewData.newPageView(ui, factory);
		
		List<PayData> datas = getPayMethods(payMethods);
		// The same list is shown in the page view, summed by updateTotal, emptied by clearPays and
		// passed on by onClicked, so all of them act on the same item objects.
		payMethodDatas = datas;
		
		paysView.setDatas(datas);
		paysView.notifyDataSetChanged();
		
		ILineLayout all = ui.newVerticalLineLayout();
		all.add(paysView, new LayoutParams(-1, 0).setWeight(1));
		
		ILineLayout bottom = ui.newLineLayout();
		bottom.add(ui.newScaleLabel("合计：￥",Color.WHITE,20), new LayoutParams(80));
		total = ui.newScaleBoldLabel(" ", Color.WHITE, 22);
		bottom.add(total,new LayoutParams(0, -2).setWeight(1));
		
		// A page indicator is added to the bottom bar only when the layout pages its items.
		if(paysView.isPageView()){
			IPageView<PayMethodView, PayData> pv = paysView.getPageView();
			PageInfoView info = new PageInfoView(ui,pv,true,true,null);
			info.getInfo().setForeGround(Color.WHITE);
			pv.setPageViewListener(info);
			bottom.add(info.getView(),new LayoutParams().setScaleMargins(ui, 0, 0, 5, 0));
		}
		
		ILabel clear = ui.newLabel("清 除", ui.newScaleFont(18));
		clear.setHorizontalAlignment(0);
		clear.setBackGround(new Color(0xFFDDDDDD));
		clear.setOnClickListener(this);
		
		bottom.add(clear,new LayoutParams(ui, 100, 30));
		
		all.add(bottom,new LayoutParams(-1, -2).setScaleMargins(ui, 10, 12,0,14));
		
		// The amount due in the subtitle is computed once, when the dialog opens, and is not
		// refreshed afterwards.
		payInputView.showDialog(this, all,title,"(需支付：￥"+NumTool.floatString(payInputView.getNeedPayMoney(inputItemView))+")");
		// Runs after the dialog opens so the total shows the money the items already hold from
		// existing pays; for example, items holding 30 and 20 show 50.
		updateTotal();
	}
	
	/**
	 * One item per enabled method, each built with the item's existing pays.
	 */
	private List<PayData> getPayMethods(List<PayItem2> payMethods){
		// Pays already recorded on the input item; each new item is built with them.
		List<PayOrderItem> pays = inputItemView.getPays();
		
		List<PayData> datas = new ArrayList<>();
		int end;
		if(payMethods != null && (end=payMethods.size()) > 0){
			for(int i=0;i<end;i++){
				PayItem2 payMethod = payMethods.get(i);
				if(payMethod != null && payMethod.isActive()){
					// A method with rtype 9 is listed only when getRedMoney() is at least 0.005,
					// so a smaller amount counts as none. Every other enabled method is always
					// listed.
					if(payMethod.getRtype() != 9 || !(inputItemView.getPayInputView().getRedMoney() < 0.005)){
						datas.add(new PayMethodData(payMethod,pays,this));
					}
				}
			}
		}
		
		return datas;
	}

	@Override
	public boolean onClicked(boolean ok) {
		// Pays are updated only on confirm. The dialog always closes, because this method always
		// returns true.
		if(ok)
			inputItemView.updatePays(payMethodDatas);
		
		return true;
	}

	@Override
	public void updateTotal() {
		double money = 0D;
		// Sums the money of every item; an empty list gives 0.
		for(int i=0;i<payMethodDatas.size();i++){
			PayData data = payMethodDatas.get(i);
			money += data.getMoney();
		}
		
		total.setText(NumTool.floatString(money));
	}

	@Override
	public void onClick(IView view) {
		Log.d(TAG, "点击 清除支付");
		clearPays();
	}
	
	/**
	 * Clears every item and redraws the total; nothing is reallocated here, unlike the coupon
	 * dialog.
	 */
	private void clearPays(){
		for(int i=0;i<payMethodDatas.size();i++){
			payMethodDatas.get(i).clear();
		}

		updateTotal();
		
		// The page view is notified and repainted after the total, so the cleared items are drawn
		// empty.
		paysView.notifyDataSetChanged();
		paysView.repaint();
	}

	@Override
	public PayInputView getPayInputView() {
		return payInputView;
	}
	
}
