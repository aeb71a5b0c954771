/*
 * Shows a confirm dialog in which the user picks one discount of a given type and enters a reason,
 * then writes both back to the DiscountInputItemView. showDiscountView builds a page of discount
 * items through getDisCounts plus a reason input, and hands this object to PayInputView.showDialog
 * as the confirm listener. The selected id lives in currentDiscountId, which is seeded from the
 * input view, changed by item clicks and read by onClicked. showDiscountView must run before
 * onClicked, because the reason input that onClicked reads is created there.
 */
package com.px.bill.view.right.dialog.android;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.bill.view.right.DiscountViewFactory;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.input.DiscountInputItemView;
import unnamed.NameValuePair;
import com.px.client.module.PxClientModuleManager;
import unnamed.Promotion;
import com.px.view.DicInfoInputView;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现对折扣的选择
 */
public class AndroidDiscountSelectView implements ConfirmListener{

	private final static String TAG = "AndroidDiscountSelectView";
	
	private final DiscountInputItemView inputItemView;
	private final PayInputView payInputView;
	private final int type;
	private final String title;
	
	/**
	 * 实现对折扣的选择
	 */
	public AndroidDiscountSelectView(DiscountInputItemView inputItemView,int type,String title){
		this.inputItemView = inputItemView;
		this.payInputView = inputItemView.getPayInputView();
		this.type = type;
		this.title = title;
	}
	
	/**
	 * Id of the selected discount; getDisCounts seeds it, and it stays null when no listed
	 * discount is enabled and none was stored.
	 */
	private String currentDiscountId = null;
	private PageViewWithButton discountView;
	
	public void showDiscountView(){
		UiBuilder ui = payInputView.getContext().getUiBuilder();
		DiscountViewFactory factory = new DiscountViewFactory(ui,Color.WHITE,new Color(0xFF444052),new Color(0xFFED8D03));
		factory.setScaleDefaultSize(200, 50).setScaleMargin(10, 10);
		
		// Created before getDisCounts because each item's click handler calls updatePageView on
		// this view to redraw the selection marks.
		discountView = new PageViewWithButton(ui,"",factory,false,18,new LayoutParams(0, 0));
		
		List<SelectItemData> datas = getDisCounts(discountView,type);
		
		discountView.setDatas(datas);
		
		ILineLayout view = ui.newVerticalLineLayout();
		
		ILineLayout line = ui.newLineLayout();
		ILabel discountTitleLabel = ui.newScaleLabel("选择折扣：", Color.WHITE, 16);
		line.add(discountTitleLabel);
		line.add(discountView.getView(), new LayoutParams(0,-1).setWeight(1));
		view.add(line, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 0, 0, 10));
		
		
		ILineLayout discountReason = ui.newLineLayout();
		ILabel discountReasonLabel = ui.newScaleLabel("折扣原因：",Color.WHITE,16);
		discountReason.add(discountReasonLabel);
		NameValuePair[] mReasons = payInputView.getContext().getClientDicModule().getDutyShifts(9);
		
		String currentDiscountReason = inputItemView.getDiscountReason();
		// The reason choices come from the client dictionary module, and the reason already stored
		// on the input view is passed in as the preset value.
		discountReasonView = DicInfoInputView.newSingleInputView(ui, mReasons, currentDiscountReason, "输入其他折扣原因", 200, 50, 8, 8, false);
		
		discountReasonView.initData(mReasons);
		discountReasonView.setBtFont(ui.newScaleFont(1, 18));
		
		discountReason.add(discountReasonView.getView(),new LayoutParams(0, -1)
						.setWeight(1));
		
		view.add(discountReason,new LayoutParams(-1,0)
				.setWeight(1).setScaleMargins(ui, 0, 0, 0, 10));
		payInputView.showDialog(this, view, title);
		
	}
	
	private DicInfoInputView discountReasonView;

	private List<SelectItemData> getDisCounts(PageViewWithButton view,final int type) {
		
		PxClientModuleManager context = payInputView.getContext();
		// Starts from the id already stored on the input view, so reopening the dialog keeps the
		// earlier choice marked.
		currentDiscountId = inputItemView.getDiscountId();
				
		List<SelectItemData> datas = new ArrayList<SelectItemData>();
		Promotion[] discounts = context.getClientPayModule().getDiscounts();
		if(discounts != null){
			final long t = TimeTool.currentTimeMillis();
			for(int i=0;i<discounts.length;i++){
				final Promotion discount = discounts[i];
				if(discount != null && discount.isEnable()){
					// Only enabled promotions of the requested type whose start-to-end window
					// contains the current time are listed; for example, with start 1000, end 2000
					// and t 2500 the promotion is skipped.
					if(discount.getType() == type && t <= discount.getEndTime() && t >= discount.getStartTime()){
						BaseSelectItemData data = new BaseSelectItemData() {
							@Override
							public boolean isSelected() {
								return discount.getUniqueId().equals(currentDiscountId);
							}
							@Override
							public String getContent() {
								return discount.getName();
							}
							@Override
							public void onClicked(ViewItem<SelectItemData> item) {
								// isEnable reads the clock again, so a discount whose end time
								// passes while the dialog is open can no longer be selected.
								if(isEnable()){
									AndroidDiscountSelectView.this.currentDiscountId = discount.getUniqueId();
									view.updatePageView();
								}
							}
							@Override
							public String getState() {
								return discount.isEnable()?"":"已停用";
							}
							
							@Override
							public boolean isEnable(){
								long now = TimeTool.currentTimeMillis();
								return discount.isEnable() && now <=discount.getEndTime() && now>= discount.getStartTime();
							}
						};
						// When no id was stored, the first listed item that is enabled becomes the
						// selection.
						if(data.isEnable() && currentDiscountId==null){
							// 若当前为null，默认选中可用的第一项
							currentDiscountId = discount.getUniqueId();
						}
						datas.add(data);
					}
				}
			}
		}
		
		return datas;
	}
	

	/**
	 * Confirm needs a non-blank reason; after showing the message it returns false without
	 * touching the input view, while cancel and a successful confirm both return true.
	 */
	@Override
	public boolean onClicked(boolean ok) {
		if(ok){
			String reason = discountReasonView.getSingleValue();
			
			if(StringTool.isEmptyOrBlank(reason)){
				inputItemView.getContext().getMainViewModule().showMessage("折扣原因不能为空");
				return false;
			}
			
			// Saves the id and reason together; the id can be null when nothing was listed.
			inputItemView.setDiscountIdAndReason(currentDiscountId,reason);
		}
		
		return true;
	}
	
	
}
