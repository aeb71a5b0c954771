/*
 * Builds a panel of four status labels, channel and ID inputs, an enable/disable choice and four
 * action buttons, and drives it through the client task module. Each button click, and the
 * constructor itself, queues this object as a client task with an action code, and doTask then
 * runs that code against the supplied ElementFactory. A load stores the returned name array in
 * wxInfo. When the count code is not a supported code, the load posts run() through invokeLater,
 * so updateView copies wxInfo into the widgets. The enable field is shared state: onSelectChange
 * writes it from the buttons, updateView writes it from loaded data, and saveSet sends it.
 */
package com.px.more.view.device;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.db.SimplePreCheckTask;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;

/**
 * Acts as its own task callback, click listener, selection listener and posted runnable, so all of
 * these paths read and write the same fields below.
 */
public class WxConfigView implements BottomView, UpgradeTaskCallback, ClickListener, Runnable, SelectChangeListener{
	
	private static final String TAG = "WxConfigView" ;
	
	/**
	 * Action codes double as widget ids: onClick passes view.getId() straight to doTask, so each
	 * clickable widget's id must be one of these constants.
	 */
	private static final int CMD_CLOUD = 			0 ;
	private static final int CMD_LOAD_SET = 		1 ;
	private static final int CMD_SAVE_SET = 		2 ;
	
	private static final int CMD_DOWNLOAD_DATA =	3 ;
	private static final int CMD_STOP_DOWNLOAD_DATA = 4 ;
	
	private static final int CMD_ENABLE = 			5 ;
	private static final int CMD_DISABLE = 			6 ;
	
	private final ILineLayout view ;
	private final MoreMainView moreMainView ;

	private final SimplePreCheckTask task ;
	
	/**
	 * Raw status array from the last load; indexes 0-3 feed the labels, 4-5 the inputs and 6 the
	 * enable flag, as read in updateView.
	 */
	private String [] wxInfo ;
	/**
	 * Last count code that loadSet found unsupported; updateView checks it only when wxInfo is
	 * null or has fewer than four entries.
	 */
	private int errCode ;
	private ILabel comState ;
	private ILabel serviceState ;
	private ILabel downloadState ;
	private ILabel wxState ;
	
	
	private ValidateInput channelInput ;
	private ValidateInput idInput ;
	
	/**
	 * Current enable choice that saveSet sends; it starts as true.
	 */
	private boolean enable = true ;
	
	/**
	 * Set in newSelectButton so updateView can select the matching button after a load.
	 */
	private SelectButton enableButton ;
	private SelectButton disableButton ;
	

	/**
	 * Builds the widgets before queuing CMD_LOAD_SET, so the fields that the load fills already
	 * exist.
	 */
	public WxConfigView(MoreMainView moreMainView , SimplePreCheckTask task) {
		view = moreMainView.getContext().getUiBuilder().newVerticalLineLayout() ;
		this.task = task ;
		this.moreMainView = moreMainView ;
		
		initView() ;
		
		moreMainView.getContext().getClientTaskModule().addClientTask(this , CMD_LOAD_SET) ;
	}

	public void show() {
		moreMainView.showBottomView(this) ;
	}

	@Override
	public String getTitle() {
		return "点菜宝及基站" ;
	}
	

	/**
	 * Builds a row of two buttons that take their text and id from indexes 0 and 1 of each array,
	 * so both arrays need at least two entries.
	 */
	private ILineLayout addButton(UiBuilder ui, String [] btnText , int[] btnActions ){
		ILineLayout bottom = ui.newLineLayout() ;
		ILineLayout buttons = ui.newLineLayout() ;
		
		ColorPanel btnSave = new ColorPanel(ui, btnText[0], ui.newScaleFont(16), new Color(0xFF655B67),
				new Color(0xFFFF8C00) , Color.WHITE , Color.WHITE );
		ColorPanel btnUploadData = new ColorPanel(ui, btnText[1], ui.newScaleFont(16),
				new Color(0xFF655B67), new Color(0xFFFF8C00) , Color.WHITE , Color.WHITE );
		
		btnSave.setOnClickListener(this) ;
		btnUploadData.setOnClickListener(this) ;
		
		
		// The first button gets a right margin of 60 scaled units to keep it apart from the
		// second.
		buttons.add(btnSave.setId(btnActions[0]), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 60, 0));
		buttons.add(btnUploadData.setId(btnActions[1]), new LayoutParams(0, -1).setWeight(1));
		
		// The inner row takes weight 8 out of the declared total of 10, so it does not fill the
		// whole outer row.
		bottom.add(buttons, new LayoutParams(0,-1).setWeight(8).setGravity(1));
		
		bottom.setWeightCount(10);
		
		return bottom ;
	}
	
	
	/**
	 * Header with the title on the left and, on the right, a clickable area whose id is CMD_CLOUD,
	 * so clicking it goes through doTask like the other buttons.
	 */
	private IView viewTop() {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();

		IFrameLayout viewTop = ui.newFrameLayout();
		viewTop.setBackGroundColor(0xFFF4DCC2);
		
		ILabel labelInfo = ui.newLabel("点菜宝及基站", ui.newScaleFont(16));
		viewTop.add(labelInfo, new LayoutParams().setScaleMargins(ui, 20, 0, 0, 0).setGravity(16));

		IFrameLayout button = ui.newFrameLayout();
		button.setBackGroundColor(-1);
		button.setCursor(12);
		button.setId(CMD_CLOUD);
		button.setOnClickListener(this);

		ILineLayout line = ui.newLineLayout();
		line.add(ui.newLabel("获取更多信息", ui.newScaleFont(14)));

		IFrameLayout imageLayout = ui.newFrameLayout();
		CImage cimg = ui.loadCImage("/img/right_arrow.png");
		imageLayout.setBackGroundImage(cimg);
		imageLayout.setBackImageMode((byte) 1);
		line.add(imageLayout.toJPanel(), new LayoutParams(ui, 10, 16).setGravity(16).setScaleMargins(ui, 6, 0, 0, 0));
		button.add(line, new LayoutParams(16).setScaleMargins(ui, 10, 0, 10, 0));

		viewTop.add(button.toJPanel(), new LayoutParams(ui, -2, 42).setGravity(21)
				.setScaleMargins(ui, 0, 0, 40, 0));

		return viewTop.toJPanel() ;
	}
	
	/**
	 * Rows are appended to view in call order: four labels, two inputs, the enable choice, then
	 * the two button rows.
	 */
	private void initView() {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();
		
		comState = addLabel("COM口状态：") ;
		serviceState = addLabel("服务状态：") ;
		downloadState = addLabel("下载状态：") ;
		wxState = addLabel("基站状态：") ;
		
		channelInput = addInput("信道(0-15)：") ;
		idInput = addInput("ID(0/240-249)：") ;
		
		LayoutParams lp = new LayoutParams(-1, 42).setScaleMargins(ui, 0, 5, 0, 0) ;
		
		view.add(newBoolInput(ui, "是否启用基站：", CMD_ENABLE , CMD_DISABLE , enable), lp);

		
		// The filters limit the channel to 0-15 and the ID to 0-249.
		channelInput.setEditFilter(new NumEditFilter(0, 0.0, 15.0));
		idInput.setEditFilter(new NumEditFilter(0, 0.0, 249.0)) ;
		
		// The upper row saves or reloads the settings; the lower row starts or stops sending data.
		String [] upText = new String[]{"设置","刷新"} ;
		int[] upAction = new int[]{CMD_SAVE_SET, CMD_LOAD_SET} ;
		ILineLayout upButton = addButton(ui,upText,upAction) ;
		
		String [] downText = new String[]{"下发数据","停止下发"} ;
		int[] downAction = new int[]{CMD_DOWNLOAD_DATA, CMD_STOP_DOWNLOAD_DATA} ;
		ILineLayout downButton = addButton(ui,downText,downAction) ;
		
		view.add(upButton, new LayoutParams(ui,-1,50).setScaleMargins(ui, 0, 30, 0, 0));
		view.add(downButton, new LayoutParams(ui,-1,50).setScaleMargins(ui, 0, 20, 0, 40));

		
	}
	
	
	private IView newBoolInput(UiBuilder ui, String text,
			int valueTrue, int valueFalse, boolean defValue) {
		return newBoolInput(ui, text, "启用", "停用", valueTrue, valueFalse,
				defValue);
	}
	
	/**
	 * Both buttons share one group, which reports changes to onSelectChange with the selected
	 * button's action code.
	 */
	private IView newBoolInput(UiBuilder ui, String text, String btnTrue,
			String btnFalse, int valueTrue, int valueFalse, boolean defValue) {
		ILayout line = ui.newLineLayout();
		ILayout right = ui.newLineLayout();

		SelectButtonGroup selectGroup = new SelectButtonGroup();
		selectGroup.setSelectChangeListener(this);

		right.add(
				newSelectButton(selectGroup, ui, btnTrue, valueTrue, false),
				new LayoutParams(0, -1).setScaleMargins(ui, 0, 0, 20, 0)
						.setWeight(1));
		right.add(
				newSelectButton(selectGroup, ui, btnFalse, valueFalse, !defValue),
				new LayoutParams(0, -1).setWeight(1));

		ILabel jlabel = ui.newLabel(text, ui.newScaleFont(16));
		jlabel.setHorizontalAlignment(4);

		line.add(jlabel, new LayoutParams().setWeight(2).setGravity(16));
		line.add(right,
				new LayoutParams(0, -1).setWeight(3).setScaleMargins(ui, 5, 0, 0, 0));

		return line ;
	}
	
	/**
	 * Besides building the button, stores the buttons for CMD_ENABLE and CMD_DISABLE in fields;
	 * any other action code is only added to the group.
	 */
	private IView newSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int action,
			boolean selected) {
		SelectButton button = new SelectButton(ui, new Color(0xFFED8D03), text, action,
				0xFFDEDEE8, ui.getDefaultLabelColor());
		group.addButton(button);

		if (selected) {
			button.setSelected(true);
		}

		if(action == CMD_ENABLE) {
			enableButton = button ;
		}else if(action == CMD_DISABLE) {
			disableButton = button ;
		}
		
		return button.getView() ;
	}

	/**
	 * Only the two enable codes change state; any other action is ignored.
	 */
	@Override
	public void onSelectChange(int id, int selectAction) {
		switch(selectAction) {
		case CMD_ENABLE:
			enable = true ;
			break ;
		case CMD_DISABLE :
			enable = false ;
			break ;
		}
	}
	
	
	
	/**
	 * Appends a labelled input row to view and returns the input so other methods can read and set
	 * its value.
	 */
	private ValidateInput addInput(String text) {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();
		TextStyle font = ui.newScaleFont(18) ;
		ValidateInput ret = new ValidateInput(ui, font , 10, 
				ValidateInput.newTextField(ui, font, 8194));
		
		ILineLayout line = ui.newLineLayout();

		ILabel jlabel = ui.newLabel(text, ui.newScaleFont(16));
		jlabel.setHorizontalAlignment(4);

		line.add(jlabel, new LayoutParams().setWeight(2).setGravity(16));
		line.add(ret.getView(),
				new LayoutParams(ui, 0, 42).setWeight(3).setScaleMargins(ui, 5, 0, 0, 0));

		view.add(line, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 10, 0, 5));

		return ret;
	}
	
	/**
	 * Uses the same row layout as addInput, but adds a label that shows a loading placeholder
	 * until updateView replaces its text.
	 */
	private ILabel addLabel(String text) {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();
		TextStyle font = ui.newScaleFont(18) ;
		ILabel ret = ui.newLabel("获取中...", font) ;
		ILineLayout line = ui.newLineLayout();

		ILabel jlabel = ui.newLabel(text, ui.newScaleFont(16));
		jlabel.setHorizontalAlignment(4);

		line.add(jlabel, new LayoutParams().setWeight(2).setGravity(16));
		line.add(ret,
				new LayoutParams(ui, 0, 35).setWeight(3).setScaleMargins(ui, 5, 0, 0, 0));

		view.add(line, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 5, 0, 0));

		return ret;
	}

	/**
	 * Runs the work for a queued action and returns its code to the task module; an unknown action
	 * returns 0. CMD_CLOUD opens an external page and then reloads the settings.
	 */
	@Override
	public int doTask(ElementFactory pc, int action) {
		switch(action) {
		case CMD_CLOUD :
			moreMainView.getContext().getUiBuilder().openUrl("http://www.vendor.example/official/irs");
			return loadSet(pc) ;
		case CMD_LOAD_SET :
			return loadSet(pc) ;
		case CMD_SAVE_SET:
			return saveSet(pc);
		case CMD_DOWNLOAD_DATA:
			return downloadData(pc,false);
		case CMD_STOP_DOWNLOAD_DATA:
			return downloadData(pc,true);
		}
		return 0 ;
	}

	/**
	 * Returns 0 when pc is null. Otherwise it reads the status names and then checks the count
	 * code. Only an unsupported code schedules a refresh of the widgets; a supported code is
	 * returned as it is, so the task module can handle it.
	 */
	private int loadSet(ElementFactory pc) {
		if(pc != null) {
			// Called before the device access in each of loadSet, saveSet and downloadData.
			task.upgradePermission(pc) ;
			
			wxInfo = pc.getItemSource().getNames() ;
	
			int err = pc.getCount();
			if(!pc.isSupportedCode(err)) {
				errCode = err ;
				// Widgets are updated only inside run(), which this call queues, so the task path
				// does not write to the labels directly.
				moreMainView.getContext().getUiBuilder().invokeLater(this) ;
				err = pc.getCount() ;
			}
			return err ;
		}
		return 0 ;
	}
	
	/**
	 * Example: a 4-element array fills only the labels and sets enable to true. A 7-element array
	 * also fills both inputs and sets enable from whether element 6 is exactly "true". A null or
	 * shorter array resets the fields only when errCode is 10120; otherwise the text stays as it
	 * was, and the last line still selects the button that matches enable.
	 */
	private void updateView(String[] ret) {
		if(ret != null && ret.length > 3) {
			comState.setText(ret[0]);
			serviceState.setText(ret[1]);
			downloadState.setText(ret[2]);
			wxState.setText(ret[3]);
			// The inputs are set only when both index 4 and index 5 exist.
			if(ret.length > 5) {
				channelInput.setText(ret[4]);
				idInput.setText(ret[5]);
			}
			
			if(ret.length > 6) {
				enable = "true".equals(ret[6]) ;
			}else {
				// A missing flag counts as enabled.
				enable = true ;
			}
			
		}else if(errCode == 10120) {
			// Fixed placeholder values replace every field, and the choice falls back to disabled.
			enable = false ;
			comState.setText("未开启");
			serviceState.setText("未运行");
			downloadState.setText("未开始下载");
			wxState.setText("未开启");
			channelInput.setText("");
			idInput.setText("");
		}
		
		(enable?enableButton:disableButton).setSelected(true) ;
	}
	
	/**
	 * Sends the channel, ID and enable values through find. A supported code is returned for the
	 * task module to handle. Any other result shows a toast, and a result of 0 also triggers a
	 * reload so the labels show the new settings.
	 */
	private int saveSet(ElementFactory pc ) {
		if(pc != null) {
			
			task.upgradePermission(pc) ;
			int channel = channelInput.getIntValue() ;
			int id = idInput.getIntValue() ;
			int err = pc.getItemSource().find(channel, id,
					enable) ;
			
			if(pc.isSupportedCode(err)) {
				return err ;
			}
			
			// ErrorMessages turns a non-zero code into readable text for the failure toast.
			moreMainView.getContext().getMainViewModule().showToast(err==0?"修改成功":"修改失败，"+ErrorMessages.getErrorMessage(err)) ;
			if(err==0) {
				moreMainView.getContext().getClientTaskModule().upgradePermission(pc) ;
				loadSet(pc);
			}
			
		}
		return 0 ;
	}
	
	/**
	 * The stop flag chooses the call: getKind to stop and getCode to start. The results are
	 * handled the same way as in saveSet.
	 */
	private int downloadData(ElementFactory pc , boolean stop) {
		if(pc != null) {
			
			task.upgradePermission(pc) ;
			int err = stop?pc.getItemSource().getKind():pc.getItemSource().getCode() ;
			
			if(pc.isSupportedCode(err)) {
				return err ;
			}
			String action = stop?"停止下发数据":"开始下发数据";
			
			moreMainView.getContext().getMainViewModule().showToast(err==0?action+"成功":action+"失败，"+ErrorMessages.getErrorMessage(err)) ;
			if(err==0) {
				moreMainView.getContext().getClientTaskModule().upgradePermission(pc) ;
				loadSet(pc);
			}
			
		}
		return 0 ;
	}


	/**
	 * Adds the header at 84 scaled units high, then the main column at a width scaled from 500 and
	 * a height that wraps its content.
	 */
	@Override
	public void showOn(IFrameLayout bottom) {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();

		IView viewTop = viewTop();
		bottom.add(viewTop, new LayoutParams(ui, -1, 84));
		bottom.add(view, new LayoutParams(moreMainView.getContext().getUiBuilder().scaleFont(500), -2)
				.setGravity(81));
	}
	


	/**
	 * Left empty, so a cancelled permission request leaves the view as it is.
	 */
	@Override
	public void onCancelUpgradePermission(int action) {
	}



	@Override
	public void onClose() {
	}

	/**
	 * The clicked view's id is queued directly as the action code for doTask.
	 */
	@Override
	public void onClick(IView view) {
		moreMainView.getContext().getClientTaskModule().addClientTask(this , view.getId());
	}

	/**
	 * Runs after loadSet posts it through invokeLater and pushes the stored wxInfo into the
	 * widgets.
	 */
	@Override
	public void run() {
		updateView(wxInfo) ;
	}
	


}
