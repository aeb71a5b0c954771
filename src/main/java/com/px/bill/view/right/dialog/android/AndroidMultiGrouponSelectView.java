/*
 * Shows a dialog that lists the active group-buying pay methods as GrouponData items, lets the
 * user apply them, and on confirm passes them to the MultiInputItemView as its pays. An
 * order-level groupon calculation built from the items allocates their use over the order's foods;
 * reAlloc stores that allocation and its used money in inherited fields and resets each item, and
 * the items call back through IMultiGrouponSelect to refresh the total and list. onOrderChanged
 * rebuilds the items, calculation and subtitle when the order changes. show must run first, since
 * the view, total label and item list it creates are used by the other methods.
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
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.bill.view.right.PayDialog;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.PayData;
import com.px.bill.view.right.dialog.groupon.BaseCouponSelect;
import com.px.bill.view.right.dialog.groupon.CouponData;
import com.px.bill.view.right.dialog.groupon.GrouponData;
import com.px.bill.view.right.dialog.groupon.GrouponView;
import com.px.bill.view.right.dialog.groupon.GrouponViewFactory;
import com.px.bill.view.right.dialog.groupon.IMultiGrouponSelect;
import com.px.bill.view.right.dialog.groupon.OrderGrouponCalc;
import com.px.bill.view.right.input.MultiInputItemView;
import com.px.calc.groupon.CalcFood;
import com.px.groupon.calc.ICGroupon;
import unnamed.PayOrderItem;
import unnamed.PayItem2;
import com.px.pay.PrePayInfo;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 对多个counpon的选择
 *
 */
public final class AndroidMultiGrouponSelectView extends BaseCouponSelect implements ConfirmListener,ClickListener,IMultiGrouponSelect,PayDialog{

	private final static String TAG = "AndroidMultiGrouponSelectView";

	private final MultiInputItemView inputItemView;
	
	private final List<PayItem2> payMethods;
	private List<GrouponData> payMethodDatas;
	
	private final String title;
	/**
	 * Read by getUseCouponNum; the constructor replaces this empty list with the one held by
	 * PayInputView.
	 */
	private List<CouponData> useCouponDatas = new ArrayList<>(); // 用于剩余可用使用赠送卷/券的记录

	private final boolean isVipCrm;
	
	/**
	 * 对多个counpon的选择
	 */
	public AndroidMultiGrouponSelectView(MultiInputItemView inputItemView,List<PayItem2> payMethods,String title){
		super(inputItemView.getPayInputView());
		this.inputItemView = inputItemView;
		this.payMethods = payMethods;
		this.title = title;
		useCouponDatas = payInputView.getUseCouponDatas();

		// Read once here, so isVipCrm reports the setting as it was when the dialog was built.
		isVipCrm = payInputView.getContext().getClientSetModule().getRSet().getVipCrm();
	}
	
	private PageViewData<GrouponView,GrouponData> payMethodsView;
	
	private ILabel total;
	
	/**显示方法*/
	public void show(){
		UiBuilder ui = payInputView.getContext().getUiBuilder();
		
		GrouponViewFactory factory = new GrouponViewFactory(ui,
				ui.getDefaultLabelColor(),
				new Color(0xFFD1D7DE),
				new Color(0xFFED8D03));
		factory.setScaleDefaultSize(240, 60).setScaleMargin(20, 10);

		payMethodsView = PageViewData.newPageView(ui, factory);

		List<GrouponData> datas = getPayMethods(payMethods);
		// Runs before payMethodDatas is assigned, so on first show reAlloc finds it null and
		// resets no item; onOrderChanged assigns first, so there the new items are reset.
		updateGrouponCalc(datas);
		payMethodDatas = datas;
		
		payMethodsView.setDatas(datas);
		payMethodsView.notifyDataSetChanged();
		
		ILineLayout bottom = ui.newLineLayout();
		bottom.add(ui.newScaleLabel("抵扣合计：￥",Color.WHITE,20), new LayoutParams(80));
		total = ui.newScaleBoldLabel(" ", Color.WHITE, 22);
		bottom.add(total,new LayoutParams(0, -2).setWeight(1));
		
		ILineLayout all = ui.newVerticalLineLayout();
		all.add(payMethodsView.toJPanel(),new LayoutParams(-1, 0).setWeight(1));
		
		// Paging controls join the bottom bar only when the data view is paged.
		if(payMethodsView.isPageView()){
			IPageView<GrouponView, GrouponData> pv = payMethodsView.getPageView();
			payMethodsView.setBackGroundColor(0);
			pv.addMouseWheelListener(new PageMouseWhellListener(pv));
			PageInfoView info = new PageInfoView(ui,pv,true,true,null);
            info.getInfo().setForeGround(Color.WHITE);
			pv.setPageViewListener(info);
			bottom.add(info.getView());
		}
		
		ILabel clear = ui.newLabel("清 除", ui.newScaleFont(18));
		clear.setHorizontalAlignment(0);
		clear.setBackGround(new Color(0xFFDDDDDD));
		// This is the only click listener this class registers, so onClick treats every click as a
		// clear request.
		clear.setOnClickListener(this);
		
		bottom.add(clear,new LayoutParams(ui, 100, 30).setScaleMargins(ui, 5, 0, 0, 0));
		
		all.add(bottom,new LayoutParams(-1, -2).setScaleMargins(ui, 10, 12,0,14));
		payInputView.showDialog(this, all,title,getSubTitle());
		
		// Called after the label exists, so the first total reflects the items after the initial
		// allocation.
		updateTotal();
	}
	
	private List<GrouponData> getPayMethods(List<PayItem2> payMethods){
		List<PayOrderItem> pays = inputItemView.getPays(); // 已交易的支付项
		PrePayInfo[] prePays = payInputView.getServerOrder().getPrePays();

		List<GrouponData> datas = new ArrayList<>();
		int end;
		if(payMethods != null && (end=payMethods.size()) > 0){
			for(int i=0;i<end;i++){
				PayItem2 payMethod = payMethods.get(i);
				// Null or inactive methods are skipped; each item is built with the already paid
				// items and the server order's pre-pays.
				if(payMethod != null && payMethod.isActive()){
					datas.add(new GrouponData(payInputView.getContext(),payMethod,pays,prePays,this));
				}
			}
		}
		
		return datas;
	}

	/**
	 * Always returns true. Confirm hands the items to the input view as its pays, stores them on
	 * PayInputView and asks it to check auto billing; cancel turns that check off.
	 */
	@Override
	public boolean onClicked(boolean ok) {
		if(ok){
			List<PayData> list = new ArrayList<>();
			// Copied into a List<PayData> because updatePays takes that element type.
			list.addAll(payMethodDatas); // 实现转换
			inputItemView.updatePays(list);
			inputItemView.getPayInputView().setUseGrouponDatas(payMethodDatas);

			payInputView.checkAutoBill();
		} else {
			payInputView.setNeedCheckAutoBill(false);
		}
		
		return true;
	}

	/**
	 * Sums each item's money; for example, items of 10.5 and 20 give 30.5 before formatting.
	 */
	@Override
	public void updateTotal() {
		double money = 0D;
		for(int i=0;i<payMethodDatas.size();i++){
			GrouponData data = payMethodDatas.get(i);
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
	 * Clears every item, then reallocates so the calculation and used money match the cleared
	 * items before the total and list are redrawn.
	 */
	private void clearPays(){
		for(int i=0;i<payMethodDatas.size();i++){
			payMethodDatas.get(i).clear();
		}
		reAlloc();

		updateTotal();
		payMethodsView.notifyDataSetChanged();
		payMethodsView.repaint();
	}

	@Override
	public PayInputView getPayInputView() {
		return payInputView;
	}

	/**
	 * 更新ICGroupon 的计算
	 */
	public void updateGrouponCalc(List<GrouponData> datas){
		List<ICGroupon> checkedGroupons = new ArrayList<>();
		checkedGroupons.addAll(datas);
		// The calculation is rebuilt from the given items on every call, and reAlloc then applies
		// it.
		grouponCalc = OrderGrouponCalc.getGrouponCalc(null, payInputView, checkedGroupons, false, true, false);
		reAlloc();
	}
	
	/**
	 * Items are rebuilt from payMethods, the subtitle is refreshed with the new amount due, and
	 * the list and total are redrawn.
	 */
	@Override
	public void onOrderChanged(){
		List<GrouponData> datas = getPayMethods(payMethods);

		payInputView.setDialogSubTitle(getSubTitle());
		payMethodDatas = datas;
		updateGrouponCalc(datas);
		payMethodsView.setDatas(datas, true);
		payMethodsView.notifyDataSetChanged();
		payMethodsView.repaint();
		updateTotal();
	}

	/**
	 * Stores the allocated foods in calcFoods and their summed used money in usedMoney, then calls
	 * reset on each item; a null allocation gives 0.
	 */
	private void reAlloc(){
		CalcFood[] foods = grouponCalc.allocate();
		calcFoods = foods;
		long money = 0;
		if(foods != null){
			for(int i=foods.length-1;i>=0; i--){
				CalcFood calcFood = foods[i];
				long m = calcFood.getUsedMoney();
				money += m;
			}
		}

		usedMoney = money;
		if(payMethodDatas != null){
			for(int i=0;i<payMethodDatas.size();i++){
				GrouponData data = payMethodDatas.get(i);
				data.reset();
			}
		}
		Log.d(TAG, "reAlloc() money=%d", money);
	}
	
	/**
	 * Runs the same allocation and sum as reAlloc but stores nothing and resets no item.
	 */
	@Override
	public long calcUsedMoney(){
		CalcFood[] foods = grouponCalc.allocate();
		long money = 0;
		if(foods != null){
			for(int i=foods.length-1;i>=0; i--){
				CalcFood calcFood = foods[i];
				long m = calcFood.getUsedMoney();
				money += m;
			}
		}

		return money;
	}

	/**
	 * Unlike clearPays, this redraws the list without calling updateTotal.
	 */
	@Override
	public void updateDatas(){
		reAlloc();
		payMethodsView.notifyDataSetChanged();
		payMethodsView.repaint();
	}

	/**
	 * Shows the amount still due for this input view.
	 */
	private String getSubTitle(){
		return "(仍需支付：￥"+NumTool.floatString(payInputView.getNeedPayMoney(inputItemView))+"，系统将自动统计实收)";
	}

	/**
	 * Adds the use counts of recorded coupons whose food id equals foodId, so records of 2 and 1
	 * for the same food give 3; the sum is held in a long.
	 */
	@Override
	public float getUseCouponNum(String foodId){
		long useCouponNum = 0;
		for(CouponData couponData : useCouponDatas){
			if(StringTool.equals(couponData.getFoodId(), foodId)){
				useCouponNum += couponData.getUseNum();
			}
		}
		return useCouponNum;
	}

	@Override
	public boolean isVipCrm(){
		return isVipCrm;
	}

}
