/*
 * Lets the user switch four message popups on or off and stores each choice as a boolean
 * preference. A static list gives each popup a label, a preference key and an action code from 1
 * to 4. showOn builds one row per entry with an on button and an off button, whose ids pack that
 * code with the button index. The button group preselects the stored state, and onSelectChange
 * unpacks the code and writes the matching key.
 */
package com.px.more.view.set;

import unnamed.Color;
import unnamed.PreferenceStore;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ISelectButton;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;

import java.util.ArrayList;

public class MessageNoticeSetView implements BottomView, SelectChangeListener{
	private static final String TAG = "MessageNoticeSetView";
	/**
	 * The actions here must equal the OUT_ORDER_MESSAGE to CALL_WAITER_MESSAGE constants, and the
	 * keys must equal those in onSelectChange, or a toggle saves to the wrong key or to none.
	 */
	private static final ArrayList<NoticeItem> list = new ArrayList<NoticeItem>(4);
	static{
		//外卖订单，手机点餐订单，网络预定，呼叫
		list.add(createNoticeItem("外卖弹窗：", "showOutOrderMessage", 1));
		list.add(createNoticeItem("扫码点餐弹窗：", "showPhoneOrderMessage", 2));
		list.add(createNoticeItem("网络预定弹窗：", "showPreordianMessage", 3));
		list.add(createNoticeItem("呼叫弹窗：", "showCallWaiterMessage", 4));
	}
	
	private final UiBuilder ui;
	private final PxClientModuleManager context;
	private final MoreMainView moreMainView;
	private final static int OUT_ORDER_MESSAGE = 1;
	private final static int PHONE_ORDER_MESSAGE = 2;
	private final static int PREORDIAN_MESSAGE = 3;
	private final static int CALL_WAITER_MESSAGE = 4;
	
	public MessageNoticeSetView(MoreMainView moreMainView){
		this.moreMainView = moreMainView;
		this.context = moreMainView.getContext();
		this.ui = moreMainView.getContext().getUiBuilder();
	}
	
	@Override
	public String getTitle() {
		return "消息弹窗设置";
	}

	public void show(){
		moreMainView.showBottomView(this);
	}
	
	@Override
	public void onClose() {
		
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		ILineLayout layout = ui.newVerticalLineLayout();
		for(int i=0; i < list.size(); i++){
			layout.add(newLine(list.get(i)), new LayoutParams(-1, -2)
			        .setScaleMargins(ui, 0, 0, 0, 20));
		}
		bottom.add(layout, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 60, 0, 0));
	}

	@Override
	public void onSelectChange(int id, int action) {
		// Uses the same packing as the button ids in newLine: item 3's off button has id 3<<1|1 =
		// 7, so msg is 3, the low bit is 1, and showPreordianMessage is saved as false.
		int msg = action >> 1;
		boolean on = ((action & 1) == 0) ? true : false;//0 开启，1 关闭
		
		switch(msg){
		case OUT_ORDER_MESSAGE:
			save("showOutOrderMessage", on);
			break;
		case PHONE_ORDER_MESSAGE:
			save("showPhoneOrderMessage", on);
			break;
		case PREORDIAN_MESSAGE:
			save("showPreordianMessage", on);
			break;
		case CALL_WAITER_MESSAGE:
			save("showCallWaiterMessage", on);
			break;
		}
	}
	
	private void save(String key, boolean val){
		PreferenceStore db = context.getClientSetModule().getSetDb();
		db.putBoolean(key, val);
		db.apply();
	}
	
	public static NoticeItem createNoticeItem(String name, String key, int action){
	    return new NoticeItem(name, key, action);
	}
	
	private ILayout newLine(final NoticeItem e) {
		//创建左右分割面板布局
		ILayout lineLayout = ui.newLineLayout();
		if(e != null){
			//左面板，作为显示名称的主面板
			IFrameLayout left = ui.newFrameLayout();
			//名称
			ILabel name = ui.newLabel(e.name, ui.newScaleFont(16));
			//左面板增加名称
			left.add(name, new LayoutParams(21));
			//线性面板增加左面板
			lineLayout.add(left, new LayoutParams(0, -1).setWeight(1));
			//右面板，包含两个选择
			int w = ui.scaleFont(160);//按钮默认宽度
			int h = ui.scaleFont(40);//按钮高度
			ILineLayout right = ui.newLineLayout();//右面板是按钮的线性面板
			//通过点击选择按钮的按钮组
			SelectButtonGroup sg = new SelectButtonGroup(){
				//已保存的开关状态，用于控制开启和关闭按钮的选择状态
				final boolean on = context.getClientSetModule().getSetDb().getBoolean(e.key, true);
				@Override
				public void addButton(ISelectButton b) {
					if(b != null){
						int fid = b.getId();
						boolean o = ((fid & 1) == 0) ? true : false;
						// The button belongs to no group while its initial selection is set and is
						// attached to this group afterwards.
						b.setGroup(null);
						// Even ids are on buttons and odd ids are off buttons, so only the button
						// matching the stored state is selected and recorded in selected.
						if(on && o || !on && !o){
							b.setSelected(true);
							this.selected = b;
						}else{
							b.setSelected(false);
						}
						b.setGroup(this);
					}
				}
			};
			sg.setSelectChangeListener(this);
			//添加启用和禁用两个选择按钮
			for(int i=0; i<2; i++){
				String buttonTitle;
				switch(i){
				case 0:
					buttonTitle = "开启";
					break;
				default:
					buttonTitle = "关闭";
					break;
				}
				// The id is the item action shifted left one bit, with bit 0 set to 0 for on and 1
				// for off.
				SelectButton w1 = new SelectButton(ui, new Color(0xffed8d03), buttonTitle, (e.action << 1) | i);
				right.add(w1.getView(), new LayoutParams(w, h).setScaleMargins(ui, i == 0 ? 20 : 30, 0, 0, 0));
				sg.addButton(w1);
			}
			//线性面板右面板
			lineLayout.add(right, new LayoutParams(0, -2).setWeight(2));
		}
		return lineLayout;
	}
}
