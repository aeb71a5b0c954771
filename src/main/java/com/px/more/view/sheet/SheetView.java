/*
 * Builds the report menu as a titled list of buttons and opens the matching report screen when one
 * is pressed. initList registers each button with an icon, a label and a command id taken from the
 * constants below. run receives that id back and creates and shows a new view for it.
 */
package com.px.more.view.sheet;

import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BaseButtonListView;
import com.px.more.view.ButtonData;
import com.px.more.view.MoreMainView;

import java.util.List;

public class SheetView extends BaseButtonListView{
	/**
	 * These command ids travel through the buttons into run, so each must stay distinct for a
	 * press to reach exactly one case.
	 */
	private static final int CMD_Daily_Sheet=1;
	private static final int CMD_Time_Bill_Sheet=2;
	private static final int CMD_Time_Food_Sheet=3;
	private static final int CMD_Shift_Duty_Sheet=4;
	private static final int CMD_Shift_VipConsume_Sheet=5;
	private PxClientModuleManager context;
	private boolean isVipCrm = false;

	public SheetView(MoreMainView moreMainView){
		super(moreMainView);
	}

	@Override
	protected String getTitle(){
		return "统计分析";
	}

	@Override
	protected void initList(List<ButtonData> list){
		list.add(newConstButtonData(this, "/sheet/yingyeribaobiao.png", CMD_Daily_Sheet, "营业日报表"));
		list.add(newConstButtonData(this, "/sheet/shiduanzhangdan.png", CMD_Time_Bill_Sheet, "时段账单报表"));
		list.add(newConstButtonData(this, "/sheet/shiduancaipin.png", CMD_Time_Food_Sheet, "时段菜品报表"));
		list.add(newConstButtonData(this, "/sheet/jiaobanjilu.png", CMD_Shift_Duty_Sheet, "交班记录"));
		// The member-consumption entry is listed only while isVipCrm is true.
		if (isVipCrm) {
			list.add(newConstButtonData(this, "/sheet/jiaobanjilu.png", CMD_Shift_VipConsume_Sheet, "会员流水"));
		}
	}
	
	@Override
	public void run(int state){
		switch(state){
		case CMD_Daily_Sheet:
			new DailySheetView(moreMainView).show();
			break;
		case CMD_Time_Bill_Sheet:
			new TimeOrderSheetView(moreMainView).show();
			break;
		case CMD_Time_Food_Sheet:
			new TimeFoodSheetView(moreMainView).show();
			break;
		case CMD_Shift_Duty_Sheet:
			new ShiftDutyView(moreMainView).show();
			break;
		case CMD_Shift_VipConsume_Sheet:
			VipConsumeSheetView view=new VipConsumeSheetView(moreMainView);
			view.show();
			break;
		// Ids without a case open nothing.
		default:break;
		}
	}
}
