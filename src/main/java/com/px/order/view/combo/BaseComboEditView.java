/*
 * Builds the edit panel for a combo dish and turns its button clicks into edit actions.
 * newComboEditView picks a subclass by combo type, and initView registers the panel on the
 * ComboLeftItem, then stacks a title bar, a weighted center area and a bottom button row.
 * Subclasses supply the center content, item counts, price and clearing. onItemChanged pulls those
 * values into the title and refreshes the item's money. Cancel, and a confirm that passes
 * validation, both detach the panel and return to food selection.
 */
package com.px.order.view.combo;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.client.module.PxClientModuleManager;
import unnamed.DishInfo2;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.order.view.left.ComboLeftItem;
import com.px.order.view.left.SingleItem;
import com.px.order.view.left.SubComboItem;

import java.util.List;

public class BaseComboEditView implements ClickListener{
	private static final String TAG = "BaseComboEditView";
	private ComboTitleView comboTitleView;
	private ILayout main;
	protected ComboLeftItem singleItem;
	protected final int CMD_CLEAR = 1;
	protected final int CMD_CANCEL = 2;
	protected final int CMD_OK = 3;
 
	private boolean needClear = false;

	/**
	 * Type 3 gives MultiComboEditView and type 4 gives MultiGroupComboEditView, both showing the
	 * selected count in the title; any other type gets SimpleComboEditView with the count hidden.
	 */
	public static IView newComboEditView(ComboLeftItem singleItem){
		BaseComboEditView editView;
		boolean showNum = true;
		switch(singleItem.getFoodLabelData().getComboFood().getType()){
		case 3:
			editView = new MultiComboEditView();
			break;
		case 4:
			editView = new MultiGroupComboEditView();
			break;
		default:
			editView = new SimpleComboEditView();
			showNum = false;
		}
		return editView.initView(singleItem, null, showNum);
	}
	
	/**
	 * Must run before the other methods, since it sets singleItem and comboTitleView, which they
	 * dereference; updateInfo comes last because it needs the title view built.
	 */
	public IView initView(ComboLeftItem singleItem, SubComboItem subItem, boolean showNum){
		this.singleItem = singleItem;
		singleItem.setEditView(this);
		PxClientModuleManager context = singleItem.getFoodLabelData().getContext();
		UiBuilder ui = context.getUiBuilder();

		comboTitleView = new ComboTitleView(ui, this, 1, showNum);
		main = ui.newVerticalLineLayout();
		main.add(comboTitleView.getView(), new LayoutParams(ui, -1, 50));
		main.setLayoutParam(LayoutParams.newFullLayoutParams());
		addCenter(ui, main);
		addBottom(ui, main);
		updateInfo();
		return main;
	}

	public PxClientModuleManager getContext() {
		return singleItem.getFoodLabelData().getContext();
	}

	public DishInfo2 getComboFood() {
		return singleItem.getFoodLabelData().getDishInfo();
	}
	
	/**
	 * The default center is an empty frame with weight 1, so it takes whatever height the title
	 * and buttons leave; subclasses override this to place their content.
	 */
	protected void addCenter(UiBuilder ui, ILayout main){
		main.add(ui.newFrameLayout(), new LayoutParams().setWeight(1));
	}
	
	protected void addBottom(UiBuilder ui, ILayout main){
		int btHeight = ui.scaleFont(60);

		ILayout bottom = ui.newFrameLayout();
		bottom.add(getButtons(ui, btHeight), new LayoutParams(17));
		main.add(bottom, new LayoutParams(-1, btHeight).setScaleMargins(ui, 0, 10, 0, 8));
	}
	
	protected ILayout getButtons(UiBuilder ui, int btHeight){
		ILayout buttons = ui.newLineLayout();
		int btWidth = ui.scaleFont(150);
		TextStyle font = ui.newScaleFont(22);
		IView cancel, ok;
		
		//取消
		cancel = newButton(ui, font, 
				ui.getDefaultLabelColor(), 
				"/img/pay_no.png",
				"取　消", CMD_CANCEL);
		
		//确定
		ok = newButton(ui, font, 
				Color.WHITE, 
				"/img/pay_yes.png",
				"确　认", CMD_OK);
		
		// Both buttons share this one LayoutParams: btWidth by btHeight, with a scaled right
		// margin.
		LayoutParams buttonLayoutParams = new LayoutParams(btWidth, btHeight).setMargins(0, 0, ui.scaleFont(10), 0);
	  //button的布局方式，两个button： 水平布局，除了左上右下都为0 两个button设置右边为10

		buttons.add(cancel, buttonLayoutParams);
		buttons.add(ok, buttonLayoutParams);
		return buttons;
	}
	
	/**
	 * The frame and the label get the same listener and the same id, so a click on either reaches
	 * onClick with the action code as the view id.
	 */
	protected IView newButton(UiBuilder ui, TextStyle font, Color color, String img, String buttonStr, int action){
		ILayout fl = ui.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1);
		ILabel label = ui.newLabel(buttonStr, font);
		label.setForeground(color);
		fl.add(label, new LayoutParams(17));
		fl.setOnClickListener(this);
		label.setOnClickListener(this);
		fl.setId(action);
		label.setId(action);
		fl.setCursor(12);
		return fl.toJPanel();
	}
	
	@Override
	public final void onClick(IView view) {
		switch(view.getId()){
		case CMD_CLEAR:
			Log.d(TAG, "点击 一键清除");
			clearFood();
			break;
		case CMD_CANCEL:
			Log.d(TAG, "点击 取消");
			singleItem.setEditView(null);
			singleItem.getFoodLabelData().delFood(singleItem);
			singleItem.getFoodLabelData().showFoodSelectView();
			break;
		case CMD_OK:
			Log.d(TAG, "点击 确认");
			onOkClicked();
			break;
		default:
			onClick(view.getId());
		}
	}
	
	protected void onClick(int action){
		
	}

	protected void updateInfo(){
		DishInfo2 comboFood = singleItem.getFoodLabelData().getDishInfo();
		comboTitleView.setName(comboFood.getName());
		comboTitleView.doLayout();
	}

	public void updateComboTitle(int needNum, int selectedNum, double price){
		comboTitleView.setPrice(NumTool.floatString2(price));
		comboTitleView.setNeedNum(needNum);
		comboTitleView.setSelectedNum(NumTool.intToFloat(selectedNum));
		comboTitleView.doLayout();
	}

	public void onEdit(SubComboItem subComboItem){
		
	}

	protected void clearFood() {
		
	}
	
	public void getSubs(List<SingleItem> datas) {
		
	}

	public void getItems(List<ComboFoodItemWithNum> items) {
		
	}

	public ComboLeftItem getComboLeftItem() {
		return singleItem;
	}

	/**
	 * onConfirm returns null when the combo is acceptable; a non-null result is shown as a
	 * message, and the panel stays open.
	 */
	protected void onOkClicked() {
		String err = singleItem.onConfirm();
		if(err == null){
			endEdit();
		}else{
			showMsg(err);
		}
	}
	
	protected void showMsg(String msg){
		getContext().getMainViewModule().showMessage(msg);
	}

	/**
	 * Detaches the panel and marks the item confirmed before showing the selection view and
	 * recomputing the total.
	 */
	protected void endEdit() {
		singleItem.setEditView(null);
		singleItem.setConfirmed(true);
		singleItem.getFoodLabelData().showFoodSelectView();
		singleItem.getFoodLabelData().updateTotal();
	}

	/**
	 * Integer division of the clamped price, e.g. 123456 gives 1234.
	 */
	public int getRealPrice() {
		return (int)(getPriceSafe() / 100);
	}

	/**
	 * A negative getPrice is clamped, e.g. -500 becomes 0.
	 */
	protected long getPriceSafe() {
		long ret = getPrice();
		if(ret < 0) ret = 0;
		return ret;
	}

	protected long getPrice() {
		return 0;
	}

	protected int getNeedItemNum(){
		return 0;
	}

	protected int getSelectedFoodItemNum(){
		return 0;
	}

	/**
	 * The title price is the clamped price divided by 10000.0, so 123400 becomes 12.34 before
	 * NumTool formatting; then the item's real money is refreshed and delFood is called with null.
	 */
	public final void onItemChanged() {
		updateComboTitle(getNeedItemNum(), getSelectedFoodItemNum(), getPriceSafe() / 10000.0);
		singleItem.updateRealMoney();
		singleItem.getFoodLabelData().delFood(null);
    }

	/**
	 * Read by ComboGroupEditData.onSelectedEnd: when true, a confirmed dialog also updates the
	 * item price and notifies the group.
	 */
	public boolean isNeedClear() {
		return needClear;
	}

	public void setNeedClear(boolean needClear) {
		this.needClear = needClear;
	}

}
