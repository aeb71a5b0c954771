/*
 * Shows shift-handover records for a chosen day range and cashier, with a reprint button on each
 * row and export to an .xls file. The constructor builds the screen through init and queues the
 * view as a client task. doTask then fetches the DutySheet, filters and sorts it in place, and
 * keeps it in dutySheet before scheduling the view with invokeLater. loadSheetData hands that
 * sheet to dutyModel, which supplies both the table cells and the export. Changing the selection
 * in onSelectChange resets the range and queues the same fetch again.
 */
package com.px.more.view.sheet;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.table.TableModel;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.duty.Duty;
import com.px.more.view.MoreMainView;
import com.px.more.view.sheet.data.ShiftDutyModel;
import com.px.order.DutySheet;
import com.px.view.uis.RangeTimeInput;
import com.px.view.uis.UserSelectView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 交班记录报表
 */

public class ShiftDutyView extends BaseSheetView {
	private static final String TAG = "ShiftDutyView";
	private UserSelectView userInput;
	private DutySheet dutySheet;
	private int date = 0;
	private ShiftDutyModel dutyModel;
	/**
	 * These are the relative column widths, one per column name in getDataModel; addSheet indexes
	 * this array by column, so it needs at least as many entries as the model has columns.
	 */
	private final int[] weights;
	private final PxClientModuleManager context;

	public ShiftDutyView(MoreMainView moreMainView) {
		super(moreMainView);
		this.context=moreMainView.getContext();
		weights = new int[]{1, 2, 1, 1};
		init();
		moreMainView.getContext().getClientTaskModule().addClientTask(this);
	}
	@Override
	protected void addSelectInput(PxClientModuleManager context, UiBuilder ui,
			ILineLayout view) {
		
	}
	@Override
	protected void addTimeInput(PxClientModuleManager context, UiBuilder ui,
			ILineLayout center) {
		long start = getStartTime();
		TextStyle font = ui.newScaleFont(16);
		// 结束时间为开始当天的最后一毫秒
		rangeTimeInput = new RangeTimeInput(context.getMainViewModule(), font, start, start
				+ 86400000L - 1);
		// Both inputs show only a date, so a range is picked in whole days.
		rangeTimeInput.getStartTimeInput().setShowDateOnly(true);
		rangeTimeInput.getEndTimeInput().setShowDateOnly(true);
		ILineLayout inputs = ui.newLineLayout();
		inputs.add(rangeTimeInput.getView());
		
		inputs.add(ui.newLabel("收银员", font), new LayoutParams(16).setScaleMargins(ui, 20, 0, 5, 0));
		
		userInput = new UserSelectView(context, true, true);
		userInput.setMaxHeight(ui.scaleFont(400));
		inputs.add(userInput.getView(),
				new LayoutParams(ui, 140, 40).setScaleMargins(ui, 20, 0, 5, 0));
		// This adds the search button with action id 1.
		inputs.add(newButton(ui, "搜 索", 1),
				new LayoutParams(ui, 130, 40).setScaleMargins(ui, 68, 0, 0, 0));
		
		center.add(inputs, new LayoutParams().setScaleMargins(ui, 0, 8, 0, 0));
	}
	
	@Override
	public String getTitle(){
		return "交班记录";
	}
	
	@Override
	public int doTask(ElementFactory pc, int action){
		DutySheet sheet = pc.getHistoryOrderClient().getDutySheet(rangeTimeInput.getStartTime(),
				rangeTimeInput.getEndTime() + 86400000L - 1);
		// The error code comes from pc.getCount(); the block below runs only when isSupportedCode
		// rejects it.
		int err = pc.getCount();
		if(!pc.isSupportedCode(err)){
			Log.d(TAG,"duty sheet=%s",sheet);

			// The sheet is filtered before the error check; filterSheet changes the sheet in
			// place, so its return value is not needed here.
			filterSheet(sheet);
			// Only a zero code stores the sheet and schedules a refresh; any other code shows its
			// error message and leaves the previous data in place.
			if(err == 0){
				dutySheet = sheet;
				moreMainView.getContext().getUiBuilder().invokeLater(this);
			}else{
				moreMainView.getContext().getMainViewModule().showToast(ErrorMessages.getErrorMessage(err));
			}
		}
		return err;
	}

	@Override
	protected void addSheet(UiBuilder ui){
		ILayout sheet = ui.newVerticalLineLayout();

		ILayout sheetTitle = ui.newLineLayout();

		sheet.setBackGroundColor(-1);

		TextStyle font = ui.newScaleFont(18);
		int titleMargin = 5;

		// dutyModel must already exist, which getDataModel ensures, or getColumnCount fails here.
		for(int i = 0, size = dutyModel.getColumnCount(); i < size; i++){
			ILabel label = ui.newLabel(dutyModel.getColumnName(i), font);
			label.setForeGround(Color.WHITE);
			label.setHorizontalAlignment(0);
			sheetTitle.add(label, new LayoutParams(0,-2).setWeight(weights[i]).setGravity(16)
							.setScaleMargins(ui, 1, titleMargin, 1, titleMargin));
		}
		sheetTitle.setBackGroundColor(-7632234);

		sheetLayout = ui.newFrameLayout();

		// The title row is passed as the scroll layout's header, with sheetLayout as its body.
		sheetScroll = ui.newScrollLayout(sheetTitle.toJPanel(), null,
				sheetLayout.toJPanel(),
				new LayoutParams(-2, -2));
		sheet.add(sheetScroll.toJPanel(), new LayoutParams(-1, 0).setWeight(1));

		view.add(sheet, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 5, 0, 0));
	}

	@Override
	protected void exportExcel(){
		SheetTool.saveFile(moreMainView.getContext(), "交班记录表-", ".xls", this);
	}
	@Override
	protected TableModel getDataModel(){
		// The model is created once and reused, so every fetch replaces its data instead of
		// building a new model.
		if(dutyModel == null){
			dutyModel = new ShiftDutyModel(new String[]{"交班人", "交班时间", "班次", "操作"});
		}
		return dutyModel;
	}
	@Override
	protected boolean loadSheetData(){
		boolean ret = false;
		// Returns false until a successful doTask has stored a sheet.
		if(dutySheet != null){
			dutyModel.setDutySheet(dutySheet);
			ret = true;
		}
		return ret;
	}

	@Override
	protected void updateSum(int column, double sumValue){}

	@Override
	protected int[] getColumnWeights(){
		return weights;
	}

	@Override
	protected ILayout buildSheetView(){
		ILayout ret = super.buildSheetView();
		UiBuilder ui = moreMainView.getContext().getUiBuilder();
		ILayout sheetView = ui.newVerticalLineLayout();
		// The base sheet view is wrapped in a vertical layout at its content height.
		sheetView.add(ret, new LayoutParams(-1, -2));
		return sheetView;
	}

	@Override
	protected ILabel newLabel(UiBuilder ui, TextStyle font, String text, LayoutParams lp, ILayout line, int row){
		ILabel ret = null;
		// A cell with this text becomes a reprint button instead of a label, and the method then
		// returns null.
		if("补打交班单".equals(text)){
			boolean hideDuty = context.getClientSetModule().getRSet().getHideDuty();
			final ColorPanel button = new ColorPanel(ui, text, ui.newScaleFont(13),
					new Color(hideDuty ? -8421750 : -10594201, true),
					new Color(hideDuty ? -8421750 : -1209085),
					Color.WHITE, Color.WHITE);

			// While hideDuty is set, the button gets greyed colours and cursor 0, and no click
			// listener is attached.
			if(hideDuty){
				button.getView().setCursor(0);
			}
			button.setId(0);
			
			line.add(button.getView(), new LayoutParams(-1, lp.height)
												.setScaleMargins(ui, 40, 3, 40, 3));
			line.add(ui.newSplitLine(1, 0, Color.LIGHT_GRAY), new LayoutParams(-1, 1));
			if(!hideDuty){
				// The tag is read at row - 1 and at the column index equal to the column count,
				// one past the last visible column; the click handler casts it to Duty, so the
				// model must return the Duty there.
				button.getView().setTag(dutyModel.getValueAt(row - 1, dutyModel.getColumnCount()));
				button.setOnClickListener(new ClickListener(){
					@Override
					public void onClick(IView view){
						final Duty d = (Duty) button.getView().getTag();
						
						// Reprinting runs as a separate client task, and its result is reported by
						// toast for success or for the error code.
						context.getClientTaskModule().addClientTask(new UpgradeTaskCallback(){
							@Override
							public int doTask(ElementFactory pc, int action) {
								int err = pc.getPrintClient().rePrintShift(d.getName(),d, 0f);
								if(!pc.isSupportedCode(err)){
									if(err == 0){
										moreMainView.getContext().getMainViewModule().showToast(
											"打印交班记录表成功！");
									}else{
										moreMainView.getContext().getMainViewModule().showToast(
											"打印交班记录表失败，" + ErrorMessages.getErrorMessage(err));
									}
								}
								return err;
							}

							@Override
							public void onCancelUpgradePermission(int action) {}
						});
					}
				});
			}

		}else{
			lp.setScaleMargins(ui, 10, 3, 10, 3);
			ret = super.newLabel(ui, font, text, lp, line, row);
		}
		return ret;
	}

	public void onSelectChange(int id, int selectAction){
		// Selecting the current value again does nothing; a new value resets the range to one day
		// from getStartTime and queues a fresh fetch.
		if(date != selectAction){
			date = selectAction;
			
			long start = getStartTime();
			long endTime = start + 86400000L - 1;
			Log.d(TAG, "start=%d", start);
			Log.d(TAG, "time=%s", TimeTool.dateTime(start));
			rangeTimeInput.setStartTime(start);
			rangeTimeInput.setEndTime(endTime);
			
			moreMainView.getContext().getClientTaskModule().addClientTask(this);
		}
	}

	/** 按所选收银员过滤交班记录，并按结束时间升序排序 */
	private DutySheet filterSheet(DutySheet sheet){
		String userId = userInput.getSelectUserId();
		if(sheet != null){
			// An empty user id keeps every duty, while any other id keeps only the duties whose
			// getUserId equals it.
			if("".equals(userId)){
				ArrayList<Duty> dutyList = ArrayTool.toList(sheet.getDutys());
				if(dutyList != null){
					Collections.sort(dutyList, new Comparator<Duty>(){
						@Override
						public int compare(Duty d1, Duty d2){
							
							// The end times are compared directly rather than subtracted, so no
							// long difference has to be narrowed to int; equal times keep their
							// order because Collections.sort is stable.
							return (d1.getEndTime() < d2.getEndTime()) ? -1
									: (d1.getEndTime() > d2.getEndTime()) ? 1 : 0;
						}
					});
					sheet.setDutys(dutyList.toArray(new Duty[dutyList.size()]));
				}
			}else{
				ArrayList<Duty> dutyList = new ArrayList<Duty>();
				Duty[] duties = sheet.getDutys();
				// With no duties, an empty array is written back, so the sheet's array is replaced
				// by an empty one.
				if(duties != null && duties.length > 0){
					for(Duty d : duties){
						if(userId.equals(d.getUserId())){
							dutyList.add(d);
						}
					}
				}
				Collections.sort(dutyList, new Comparator<Duty>(){
					@Override
					public int compare(Duty d1, Duty d2){
						
						return (d1.getEndTime() < d2.getEndTime()) ? -1
								: (d1.getEndTime() > d2.getEndTime()) ? 1 : 0;
					}
				});
				sheet.setDutys(dutyList.toArray(new Duty[dutyList.size()]));
			}
		}
		return sheet;
	}
	
	@Override
	public void saveFile(FileInfo fileInfo){
		if(fileInfo != null){
			try{
				DutySheet sheet = dutyModel.getDutySheet();
				// Before any fetch has stored a sheet, a temporary DutySheet holds only the input
				// range, so the exported title still shows dates; its end is extended the same way
				// as in doTask.
				if(sheet == null){
					sheet = new DutySheet();
					sheet.setStartTime(rangeTimeInput.getStartTime());
					sheet.setEndTime(rangeTimeInput.getEndTime() + 86400000L - 1);
				}
				SheetTool sheetTool = new SheetTool();
				int width = 40;
				sheetTool.setColumnWidth(new int[]{width, width, width});
				sheetTool.saveSheet(fileInfo, "交班记录表", "交班记录表  " + TimeTool.dateTime(sheet.getStartTime()) + " -- "
						+ TimeTool.dateTime(sheet.getEndTime()), dutyModel);
				
				SheetTool.showOpen(moreMainView.getContext(), fileInfo);
			}catch(Exception e){
				moreMainView.getContext().getMainViewModule().showToast("所选保存路径错误，请重新选择保存路径.");
			}
		}
	}
}
