/*
 * A print template settings page. The constructor asks the presenter for template data, and
 * onGetModelSuccess stores the group and template maps and builds the widget tree. The left side
 * holds a row of printer group tabs, an editing area and a bottom button row; the right side holds
 * the preview. Clicking a tab opens a popup of that group's templates, and picking one switches
 * currentModel through the presenter, first offering to save any unsaved edits.
 * selectedGroupIndex, currentGroup, currentModel and tempModel are shared state that the tab,
 * popup, button and presenter callbacks all read and change.
 */
package com.px.print.view;

import com.px.print.util.UiHelper;

import com.px.print.api.to.PrintReceiptTO;
import com.px.print.api.to.PrinterTO;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.constant.ReceiptType;
import com.px.print.presenter.PrintModelMainContract;
import com.px.print.presenter.PrintModelPresenter;
import com.px.print.printmodel.model.PrintDataController;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.view.model.PrintModelSelectView;
import com.px.print.view.model.dialog.PrintFoodInfoLabelView;
import com.px.print.view.model.dialog.PrintTableInfoLabelView;
import com.px.print.view.model.dialog.PrintTestView;
import com.px.print.vo.PrintReceiptVO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseItem;
import unnamed.BasePresenterView;
import unnamed.CanvasPainter;
import unnamed.ChildPainter;
import unnamed.Clock;
import unnamed.Color;
import unnamed.ClickCallback;
import unnamed.ClickListener3;
import unnamed.ControllerView;
import unnamed.DataView;
import unnamed.EcoCodes;
import unnamed.AppLog;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.Page;
import unnamed.PanelBuilder;
import unnamed.PopupView;
import unnamed.TextStyle;
import unnamed.View2;
import unnamed.ViewData;
import unnamed.ViewFactory;

public class PrintModelView extends BasePresenterView<PrintModelMainContract.MainPresenter> implements Page, ClickListener3,
        Runnable,PrintModelMainContract.ModelMainView {

	/**
	 * ARGB background for the selected group tab, used both when a tab is built and when it is
	 * restyled in updateButton.
	 */
	public static final int modelGroupSelectedBgColor = 0xfffa8c01;
	
	public final static String TAG = "PrintModelView";

	/**
	 * Group tab ids are CMD_TYPE_START plus the tab's index, so subtracting it gives the index
	 * into modelGroupList. For example, the third tab has id 1002, and 1002 - 1000 = 2. This also
	 * keeps tab ids apart from the bottom button ids 1 to 5.
	 */
	public final static int CMD_TYPE_START = 1000;
	
	/**
	 * Bottom button ids are stored with setId in newButton and matched in onClick.
	 */
	public static final int CMD_SAVE = 1;
	public static final int CMD_RESET = 2;
	public static final int CMD_TEST = 3;
	public static final int CMD_PRINT = 4;
	public static final int CMD_BACK = 5;
	/**
	 * Root panel built by initView. It stays null until template data has arrived, and show()
	 * checks for that.
	 */
	public ModeView view;

	public PanelBuilder leftBgLayout;
	public PanelBuilder modelGroups;
	public PrintPreviewModelView mPreviewModelView;
	public PrintHandleModelView mPrintHandleModelView;
	/** 打印机组列表*/
	public final ArrayList<PanelBuilder> modelGroupList = new ArrayList<>();
	/**
	 * Filled in modelGroupMap key order, so position i holds the name of tab i.
	 * showSelectPrintView reads it by selectedGroupIndex.
	 */
	public List<String> printerNames = new ArrayList<>();
	/** 底部按钮组*/
	public PanelBuilder bottomButtoGroup;
	public TextStyle font;
	public LayoutParams bottomButtonLp;
	public boolean onEditing;
	/** 隐藏底部按钮组*/
	@Override
	public void hideButton() {
		// updateButton(boolean) reverses this with value 0 and rebuilds the buttons. The root is
		// laid out again so the change takes effect.
		bottomButtoGroup.setVisibility(4);
		view.layout();
	}

	/**
	 * 根布局
	 */
	public LayoutHolder down;
	/** 当前选中的打印机模板组*/
	public PanelBuilder currentGroup;
	/** 当前选中的模板信息*/
	public PrintReceiptTO currentModel;
	/** 列表中选择的模板（还未确认）*/
	public PrintReceiptTO tempModel;
	/**
	 * One painter instance of each kind is shared by all group tabs; updateButton swaps them on a
	 * tab to show whether it is selected.
	 */
	public final UpArrowPainter upPainer = new UpArrowPainter();
	public final DownArrowPainter downPainer = new DownArrowPainter();
	/** 模板组列表*/
	public LinkedHashMap<String, List<String>> modelGroupMap;
	/** 所有模板信息集合*/
	public Map<String, PrintReceiptTO> modelMap;
	public PrintReceiptVO mReceiptVO;
	public ViewFactory mUiBuilder;
	/** 当前选中的模板组下标*/
	public int selectedGroupIndex;
	public int currentSetGroup;
	
	/**
	 * The widget tree is not built here but only once onGetModelSuccess supplies data, so view is
	 * null after construction.
	 */
	public PrintModelView(ModuleRegistry2 context, LayoutHolder down) {
		super(context);
		AppLog.info("time cut", "start time = " + Clock.now());
		this.down = down;
		mUiBuilder = context.getHost();
		// Runs after down and mUiBuilder are set, because the model callback builds the view with
		// mUiBuilder and inserts it into down.
		initPresenter();
	}

	@Override
	public PrintModelMainContract.MainPresenter createPresenter() {
		return new PrintModelPresenter(this);
	}

	/**
	 * 根据是否已有默认打印数据选择初始化方式
	 */
	private void initPresenter(){
		// Without default print data, every template is fetched; otherwise only the settings are
		// fetched.
		if (PrintDataController.getInstance().getDefaultPrintData() == null) {
			mPresenter.getAllPrintModel();
		} else {
			mPresenter.getAllPrintSettings();
		}
	}

	/**
	 * 展示打印setting，刷新当前界面
	 */
	public void show(LayoutHolder down) {
		// If the data is already cached, initView builds the view and calls show again with the
		// field down, so it is inserted there. Otherwise the data is requested again. Either way
		// this call returns without inserting anything itself.
		if (view == null){
			if (mReceiptVO != null){
				AppLog.error(TAG, "mReceiptVO is not null");
				initView(mReceiptVO);
			}else {
				AppLog.error(TAG, "mReceiptVO is null");
				//如果获取界面数据失败，从新取一次
				initPresenter();
			}
			AppLog.error(TAG, "print model view is null");
			return;
		}
		down.insertChild(view, new LayoutParams(-1, -1));
		down.layout();
	}

	/**
	 * 更新模板选项按钮状态
	 * @param bt
	 * @param selected
	 */
	public void updateButton(PanelBuilder bt, boolean selected) {
		((ControllerView)bt.getTag()).setTextColor(selected? Color.WHITE: mUiBuilder.getDefaultColor());
		// The tag is the label view stored by newModelGroupLayout or newButton. A selected tab
		// gets white text, the up arrow painter and the orange background. An unselected tab gets
		// the default text colour, the down arrow and the colour built from -1.
		bt.setTheme(selected? upPainer: downPainer);
		bt.setBackgroundColor(UiHelper.color(selected? modelGroupSelectedBgColor: -1));
	}
	
	private void initView(PrintReceiptVO receiptVO) {
		view = mUiBuilder.createLinearPanel();
		initLeftView();
		initRightView();
		selectedGroupIndex = 0;
		currentGroup = modelGroupList.get(0);
		currentModel = modelMap.get(receiptVO.getCurrentName());
		onModelChange();
		show(down);
	}
	private void initLeftView(){
		// Builds a column of three parts: the group tab row (height 40), the editing area, which
		// takes the remaining height through weight 1, and the bottom button row (height 50).
		leftBgLayout = mUiBuilder.createColumn();

		modelGroups = mUiBuilder.createLinearPanel();
		font = mUiBuilder.createTextStyle(18);
		LayoutParams layoutParams = new LayoutParams(0, -1);
		layoutParams.setWeight(1);
		layoutParams.setMarginsFrom(mUiBuilder, 0, 0, 20, 0);
        int index = 0;
		// LinkedHashMap keeps insertion order, so tab order, tab ids and printerNames positions
		// stay consistent. The tab whose index equals selectedGroupIndex is built already
		// selected.
		for (String key : modelGroupMap.keySet()){
		    printerNames.add(key);
            PanelBuilder holder = newModelGroupLayout(mUiBuilder,key,font,CMD_TYPE_START + index,index == selectedGroupIndex);
            modelGroupList.add(holder);
            holder.pack();
            modelGroups.insertChild(holder,layoutParams);
            index++;
        }

        LayoutParams modelLayoutParam=new LayoutParams(mUiBuilder,-1,40);
		modelLayoutParam.setMarginsFrom(mUiBuilder,20,15,0,0);
		leftBgLayout.insertChild(modelGroups,modelLayoutParam);


        PanelBuilder bg = mUiBuilder.createPanel();

        mPrintHandleModelView = new PrintHandleModelView(context);
        PanelBuilder handler = mPrintHandleModelView.getView();
        LayoutParams handlerLayoutParams= new LayoutParams(-1,-1);
        handlerLayoutParams.setMarginsFrom(mUiBuilder,20,25,20,20);
        bg.insertChild(handler,handlerLayoutParams);
        LayoutParams bgParam = new LayoutParams(-1,0);
        bgParam.setWeight(1);
        bgParam.setMarginsFrom(mUiBuilder,0,0,0,10);
        leftBgLayout.insertChild(bg,bgParam);

		bottomButtonLp = new LayoutParams(0, -1);
		bottomButtonLp.setWeight(1);
		bottomButtonLp.setMarginsFrom(mUiBuilder, 10, 0, 10, 0);
		bottomButtoGroup = mUiBuilder.createLinearPanel();
		PanelBuilder testButton = newButton(mUiBuilder, "/img/pay_no.png", "打印测试页", font, mUiBuilder.getDefaultColor(), CMD_TEST);
		testButton.pack();
		bottomButtoGroup.insertChild(testButton,bottomButtonLp);
		PanelBuilder resetButton = newButton(mUiBuilder, "/img/pay_no.png", "恢复默认", font, mUiBuilder.getDefaultColor(), CMD_RESET);
		resetButton.pack();
		bottomButtoGroup.insertChild(resetButton,bottomButtonLp);
		PanelBuilder saveButton = newButton(mUiBuilder, "/img/pay_yes.png", "保存", font, Color.WHITE, CMD_SAVE);
		saveButton.pack();
		bottomButtoGroup.insertChild(saveButton,bottomButtonLp);
		
		LayoutParams bottomLayoutParam=new LayoutParams(mUiBuilder,-1,50);
		bottomLayoutParam.setMarginsFrom(mUiBuilder,10,10,10,20);
		leftBgLayout.insertChild(bottomButtoGroup,bottomLayoutParam);
		LayoutParams leftParam = new LayoutParams(0, -1);
		// Weight 55 here against 45 for the preview in initRightView splits the width between the
		// two sides.
		leftParam.setWeight(55);
		view.insertChild(leftBgLayout,leftParam);

	}

    /**
     * The label is stored as the tag so updateButton can recolour it. The id encodes the tab
     * index, and a click opens the template popup for this group name.
     */
    private PanelBuilder newModelGroupLayout(ViewFactory uiBuilder, String name, TextStyle ts, int index, boolean selected) {
		LayoutHolder bg = uiBuilder.createLayoutHolder();
		bg.setGravity(12);
		
		View2 lb = uiBuilder.createTextView(name, ts);
		bg.setTag(lb);

		LayoutParams lt = new LayoutParams(17);
		lt.setStartMargin(-13);
		bg.insertChild(lb, lt);
		
		bg.setClickListener(new ModelGroupClick(name));
		bg.setId(index);
		bg.setTheme(selected? upPainer: downPainer);
		if(selected){
			lb.setColor(Color.WHITE);
			bg.setBackgroundColor(UiHelper.color(modelGroupSelectedBgColor));
		}
		return bg;
	}

	/**
	 * 模板组界面点击监听器
	 *
	 */
	public class ModelGroupClick implements ClickListener3{
		public String name;

		public ModelGroupClick(String name) {
			this.name = name;
		}

		@Override
		public void onClick(View2 comp) {
			// The component id, CMD_TYPE_START plus the index, lets the popup work out which group
			// index a later pick belongs to.
			showModelSelectView(comp.getId(),comp,name);
		}
	}
	/**
	 * 展示模板选择界面
	 * @param id
	 * @param component
	 * @param name
	 */
	private void showModelSelectView(int id, View2 component, String name){
	    // Only highlights the clicked tab; selectedGroupIndex changes only once a template is
	    // actually picked in the popup.
	    doClickModelGroup(id);
		PopupView popupView = (context.getMainView().getCurrentFrame());
		ViewFactory uiFactory = context.getHost();

		View2 contentView = modelGroups;
		PrintModelSelectView selectView = new PrintModelSelectView(context);

		int xOfs = popupView.indexOfView(leftBgLayout);
		// Horizontal offset of the tab's centre relative to the left column, passed to the popup
		// as its x offset. For example, if indexOfView returns 100 for the column and 300 for a
		// tab 80 wide, showOffX = 300 - 100 + 40 = 240.
		int showOffX = popupView.indexOfView(component) - xOfs + component.getWidth() / 2;
		selectView.setxOff(showOffX);
		selectView.updateData(getDatas(name,id,selectView));
		int tbMargin = 4;
		// The popup is placed just below the group row, inset by 4 on each side of the left
		// column, with a scaled height of 420.
		selectView.showView(xOfs + tbMargin, popupView.positionOf(contentView) + contentView.getHeight(), leftBgLayout.getWidth() - tbMargin * 2, uiFactory.scale(420), new Runnable() {
			@Override
			public void run() {
				//view close
				int count = modelGroupList == null? 0: modelGroupList.size();
				for (int i = 0; i < count; i++) {
					PanelBuilder groupLayout = modelGroupList.get(i);
					if (groupLayout != null){
						updateButton(groupLayout, i == selectedGroupIndex);
					}
				}
			}
		});
	}

	/**
	 * Builds one list item per template name in the group, resolving each name through modelMap.
	 */
	private List<ViewData> getDatas(String key, int id, PrintModelSelectView view) {
		List<String> modelList = modelGroupMap.get(key);
		List<ViewData> datas = new ArrayList<>();
		for (int i = 0;i < modelList.size();i++){
			String modelName = modelList.get(i);
			PrintReceiptTO receiptTO = modelMap.get(modelName);
			datas.add(new BaseItem() {
				@Override
				public String getContent() {
					return receiptTO.getName();
				}

				@Override
				public boolean isSelected() {
					// Compares by reference, so an item is marked selected only when it is the
					// very instance held in currentModel.
					return currentModel == receiptTO;
				}

				@Override
				public void onClicked(DataView<ViewData> parent) {
					// Picking the current template just closes the popup. A different one moves
					// the group selection to this popup's group before any save prompt, and
					// hideView runs in both cases.
					if (currentModel != receiptTO){
						int lastSelect = selectedGroupIndex;
						selectedGroupIndex = id - CMD_TYPE_START;
						currentGroup = modelGroupList.get(selectedGroupIndex);
						preModelChanged(receiptTO,lastSelect);
					}
					view.hideView();
				}
			});
		}
		return datas;
	}

	/**
	 * With unsaved edits, the choice is kept in tempModel, which refreshBySaveStatus adopts as
	 * currentModel. "Yes" saves; "no" discards the edits and switches at once. Without edits, the
	 * view switches directly.
	 */
	private void preModelChanged(PrintReceiptTO receiptTO ,int lastSelect) {
		if (mPresenter.hasChanged()){
			tempModel = receiptTO;
			context.getMainView().showConfirm("提示", "打印模板已修改，保存打印模板？", new ClickCallback() {
				@Override
				public boolean onClicked(boolean yes) {
					if (yes) {
						mPresenter.saveSettingModel(CMD_TEST);
					} else {
						mPresenter.resetModel();
						// 进行数据更新
						onModelChanged(receiptTO,true);
					}
					return true;
				}
			});
		}else {
			onModelChanged(receiptTO,true);
		}
	}

    private void onModelChange() {
		// The presenter loads whatever currentModel holds, so callers set the field first.
		mPresenter.changeModel(currentModel);

	}

	/**
	 * The preview panel sits on a translucent background and takes the weight-45 share of the root
	 * panel.
	 */
	private void initRightView(){
		PanelBuilder previewModelLayout = mUiBuilder.createPanel();
		previewModelLayout.setBackgroundColor(UiHelper.color(0x99ffffff));

		mPreviewModelView = new PrintPreviewModelView(context);
		View2 viewPreviewModel = mPreviewModelView.getView();
		LayoutParams previewModelParam = new LayoutParams(-1,-1);
		previewModelParam.setMarginsFrom(mUiBuilder,15,10,15,20);
		previewModelLayout.insertChild(viewPreviewModel, previewModelParam);
		previewModelLayout.pack();
		LayoutParams rightParam = new LayoutParams(0, -1);
		rightParam.setWeight(45);
		view.insertChild(previewModelLayout,rightParam);
	}

	private void doClickModelGroup(int id) {
		// Restyles only when another tab is clicked. For example, with current id 1000 and a click
		// on 1001, tab 0 is turned off and tab 1 on.
		int selectId = currentGroup.getId();
		if (selectId != id){
            updateButton(modelGroupList.get(selectId - CMD_TYPE_START),false);
            updateButton(modelGroupList.get(id - CMD_TYPE_START),true);
		}
	}

	/**
	 * 创建底部按钮
	 * @param uiBuilder
	 * @param icon
	 * @param label
	 * @param ts
	 * @param fontColor
	 * @param id
	 * @return
	 */
	public PanelBuilder newButton(ViewFactory uiBuilder, String icon, String label, TextStyle ts, Color fontColor, int id) {
		LayoutHolder bt = uiBuilder.createLayoutHolder();
		
		bt.setBackgroundImage(icon);
		bt.setClickable(false);
		
		View2 lb = uiBuilder.createTextView(label, ts);
		lb.setColor(fontColor);
		
		bt.insertChild(lb, new LayoutParams(17));
		bt.setGravity(12);
		bt.setId(id);
		bt.setClickListener(this);
		bt.setTag(lb);
		return bt;
	}

	@Override
	public void onClick(View2 component) {
		final int id = component.getId();
		switch (id) {
		case CMD_SAVE:
			// tempModel is set to currentModel so that refreshBySaveStatus keeps the same template
			// after saving.
			tempModel = currentModel;
			mPresenter.saveSettingModel(CMD_SAVE);
			break;
		case CMD_RESET:
			mPresenter.resetModel();
			break;
		case CMD_TEST:
			showSelectPrintView();
			break;
		case CMD_BACK:
			// Restores the test, reset and save row and asks the presenter to refresh the editing
			// area.
			updateButton(false);
			mPresenter.notifyHandleRefresh();
			break;
		default:
			break;
		}
	}

	/**
	 * 展示打印机选择页面
	 */
	private void showSelectPrintView() {
		PrinterTO[] printers = context.getPrint().getPrinters();
		List<PrinterTO> newPrinters = new ArrayList<>();

		// The message is shown, and no test dialog opens, when no printer exists at all.
		if (CollectionUtils.isEmpty(printers)) {
			//未配置打印机
			context.getMainView().showMessage("未配置打印机，请先配置打印机！");
			return;
		}
		// 获取类型
		int type = PrinterEnum.Type.valueOf(selectedGroupIndex + 1).getValue();
		for (PrinterTO printer : printers) {
			if (printer.getType() == type){
				newPrinters.add(printer);
			}
		}
		if (CollectionUtils.isEmpty(newPrinters)) {
			//没有配置对应类型的打印机
			String typeName = printerNames.get(selectedGroupIndex);
			context.getMainView().showMessage("未配置" + typeName + "打印机！");
			return;
		}
		mPresenter.getCurrentPaperSize();
		PrintTestView mPrintListView = new PrintTestView(context,mPresenter);
		// Paper size is requested from the presenter before the dialog opens with the filtered
		// printers and the template's type.
		mPrintListView.show(newPrinters,currentModel.getType());
	}
	@Override
	public void run() {

	}
	@Override
	public void onClose() {
		// Child views are closed only if initView built them, since they stay null otherwise.
		EcoCodes.printModelClose.trigger();
		if (this.mPrintHandleModelView != null) {
			this.mPrintHandleModelView.close();
		}
		if (this.mPreviewModelView != null) {
			this.mPreviewModelView.close();
		}
		close();
	}
	
	@Override
	public void onShow() {
		EcoCodes.printModelShow.trigger();
	}
	
	@Override
	public Page reLoad() {
		return null;
	}

	@Override
	public View2 getView() {
		return null;
	}

	public static final boolean SHOW_CREDIT = true;
	public static final boolean SHOW_TIME_FOOD_SHEET = false;
	@Override
    public void showPrintView(long modelId) {
		int type = currentModel.getType();
		if (type == ReceiptType.CODE_FOOD.getValue()){
			new PrintFoodInfoLabelView(context,modelId,mPresenter,type).show();
		}else if (type == ReceiptType.CODE_TABLE.getValue()){
			new PrintTableInfoLabelView(context,modelId,mPresenter,type).show();
		}
    }

	@Override
	public void onGetModelSuccess(PrintReceiptVO receiptVO) {
		// The maps must be stored before initView, because initLeftView reads modelGroupMap and
		// initView reads modelMap.
		mReceiptVO = receiptVO;
		modelGroupMap = receiptVO.getReceiptKindMap();
		modelMap = receiptVO.getMReceiptTOMap();
		initView(receiptVO);
	}

	@Override
	public void refreshBySaveStatus(boolean flag) {
		// Adopts the template stashed by onClick or preModelChanged. When flag is false, edits are
		// reset before that template is loaded.
		currentModel = tempModel;
		if (flag){
			mPresenter.changeModel(currentModel);
		}else {
            mPresenter.resetModel();
            mPresenter.changeModel(tempModel);
        }
	}

	@Override
	public void showPrintTestStatus(int result,String msg) {
		// A result of 0 counts as success; anything else shows the failure with msg appended.
		if(result == 0){
			context.getMainView().showMessage("打印测试页成功！");
		}else{
			context.getMainView().showMessage("打印测试页失败," + msg);
		}
	}
	/**
	 * 更新渲染模板组的选择界面
	 * @param index
	 */
	private void updateModelGroup(int index) {

		// Restyles both tabs and moves the selection only when the index really changes.
		if (selectedGroupIndex != index){
			updateButton(modelGroupList.get(selectedGroupIndex), false);
			updateButton(modelGroupList.get(index), true);
			selectedGroupIndex = index;
			currentGroup = modelGroupList.get(selectedGroupIndex);
		}

	}

	@Override
	public void updateButton(boolean printTest) {
		// The row is shown again and the buttons are re-added. With printTest true the row is
		// back, test and save; otherwise it is test, reset and save, as in initLeftView.
		bottomButtoGroup.setVisibility(0);
		bottomButtoGroup.refresh4();
		if (!printTest){
			PanelBuilder testButton = newButton(mUiBuilder, "/img/pay_no.png", "打印测试页", font, mUiBuilder.getDefaultColor(), CMD_TEST);
			testButton.pack();
			bottomButtoGroup.insertChild(testButton,bottomButtonLp);
			PanelBuilder resetButton = newButton(mUiBuilder, "/img/pay_no.png", "恢复默认", font, mUiBuilder.getDefaultColor(), CMD_RESET);
			resetButton.pack();
			bottomButtoGroup.insertChild(resetButton,bottomButtonLp);
			PanelBuilder saveButton = newButton(mUiBuilder, "/img/pay_yes.png", "保存", font, Color.WHITE, CMD_SAVE);
			saveButton.pack();
			bottomButtoGroup.insertChild(saveButton,bottomButtonLp);
		}else {
			PanelBuilder backButton = newButton(mUiBuilder, "/img/pay_no.png", "返回", font, mUiBuilder.getDefaultColor(), CMD_BACK);
			backButton.pack();
			bottomButtoGroup.insertChild(backButton,bottomButtonLp);
			PanelBuilder testButton = newButton(mUiBuilder, "/img/pay_no.png", "打印测试页", font, mUiBuilder.getDefaultColor(), CMD_TEST);
			testButton.pack();
			bottomButtoGroup.insertChild(testButton,bottomButtonLp);
			PanelBuilder saveButton = newButton(mUiBuilder, "/img/pay_yes.png", "保存", font, Color.WHITE, CMD_SAVE);
			saveButton.pack();
			bottomButtoGroup.insertChild(saveButton,bottomButtonLp);
		}
		bottomButtoGroup.layout();
		view.layout();
	}

	@Override
	public void savePrintModel() {
		mPresenter.saveSettingModel(2);
	}

	public void onModelChanged(PrintReceiptTO templateTO,boolean isSelect){
		currentModel = templateTO;
		onModelChange();
	}

	/** 选中的模板组的箭头*/
	public class UpArrowPainter implements ChildPainter {

		@Override
		public void paintChildren(CanvasPainter g, int x, int y) {
			// Draws the selected arrow image, 18 by 9 scaled, offset 33 left and 24 up from the
			// point it is given.
			g.drawImage(mUiBuilder.createImage("/img/print/printModelSelect.png",mUiBuilder.scale(18),mUiBuilder.scale(9)),x - mUiBuilder.scale(33),y - mUiBuilder.scale(24),null);
		}

	}
	/** 未选中的模板组的箭头*/
	public class DownArrowPainter implements ChildPainter {

		@Override
		public void paintChildren(CanvasPainter g, int x, int y) {
			// Same size and offset as UpArrowPainter, drawing the unselected image.
			g.drawImage(mUiBuilder.createImage("/img/print/printModelNotSelect.png",mUiBuilder.scale(18),mUiBuilder.scale(9)),x - mUiBuilder.scale(33),y - mUiBuilder.scale(24),null);
		}

	}

}
