/*
 * Builds the left navigation column: a vertical stack of image buttons carrying count badges, plus
 * a bottom block with a network-state icon and clock labels. A click goes through onShowTab, which
 * runs a SimplePreCheckTask first for tab types that have a permission code and otherwise goes
 * straight to doShowTab; doShowTab moves the highlight painter and opens the matching module view.
 * As a BaseRunTask it loops once a second and hands an UpdateTimeTask to the UI thread. Listener
 * callbacks store the new value, then repaint directly on the UI thread or post a CMD_ code that
 * run(int) dispatches.
 */
package com.px.view.left;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import unnamed.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.shape.CirclePainter;
import com.chen.ui.LayoutParams;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.chen.util.thread.BaseRunTask;
import com.chen.util.thread.StateRunnable;
import com.px.client.ClientTable;
import unnamed.ElementFactory;
import com.px.client.db.ClientEventListener;
import unnamed.TaskHandler;
import com.px.client.db.MsgCount;
import com.px.client.db.MsgCountChangeListener;
import com.px.client.db.SetChangeListener;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.db.WebOrderCount;
import com.px.client.db.WebOrderCountChangeListener;
import com.px.client.module.PxClientModuleManager;
import unnamed.CloudNetInfo;
import com.px.ui.ImageLayout;
import com.px.view.RectPainter;

import java.util.ArrayList;
import java.util.List;

public class MainLeftView extends BaseRunTask implements ClickListener,StateRunnable,
	ClientEventListener,SetChangeListener,WebOrderCountChangeListener, MsgCountChangeListener{
	
	/**
	 * Id of the network icon, kept apart from the tab types 1 to 8 so onClick can tell the icon
	 * from a tab.
	 */
	private static final int CMD_SHOW_NET = 100;
	/**
	 * The CMD_UPDATE_ values are state codes passed to invokeLater and dispatched by run(int); the
	 * value 2 is also the phone-order tab type.
	 */
	private static final int CMD_UPDATE_MSG_NUM = 4;
	private static final int CMD_UPDATE_SNACK = 3;
	private static final int CMD_UPDATE_PHONE_ORDER = 2;
	private static final int CMD_UPDATE_PRINT = 1;
	private static final String TAG = "MainLeftView";
	
	private final PxClientModuleManager context;
	private final RectPainter painter;
	private final List<ImageLayout> buttons;
	/**
	 * The selected button, kept disabled so that it shows its selected image.
	 */
	private ImageLayout current;
	private ImageLayout printButton;
	private ImageLayout tableButton;
	private ILayout netState;
	private IFrameLayout view;
	private ILabel timeLabel;
	private ILabel dateLabel;
	private ILabel weekLabel;
	private final ILabel phoneNumLabel;
	private final IView phoneNumPanel;
	private final ILabel msgNumLabel;
	private final IView msgNumPanel;
	
	private final String[] weekDays = {"日","一","二","三","四","五","六"};
	private boolean printOk = true;
	private boolean snack = false;
	private int phoneNum = 0;
	/**
	 * Stays -1 until a tab is selected through one of the button lookups.
	 */
	private int currentType = -1;
	private int msgNum = 0;
	
	/**
	 * The badge panels are built before initView because addUp attaches them to the phone and more
	 * buttons. They start hidden and appear once a count above zero arrives. The painter is
	 * created after initView because it needs the finished view. The two direct callback calls
	 * seed the badges with the current counts instead of waiting for the first change.
	 */
	public MainLeftView(PxClientModuleManager context){
		this.context = context;
		buttons = new ArrayList<ImageLayout>();
		UiBuilder uiBuilder = context.getUiBuilder();
		IFrameLayout phoneNumLayout = uiBuilder.newFrameLayout();
		phoneNumLabel = uiBuilder.newScaleLabel("0", Color.WHITE, 12);
		phoneNumLabel.setHorizontalAlignment(0);
		phoneNumLayout.add(phoneNumLabel,new LayoutParams(-1, -2).
				setGravity(16));
		phoneNumLayout.setBorder(new CirclePainter(new Color(-3664595)));
		phoneNumLayout.setBackGroundColor(0);
		phoneNumPanel = phoneNumLayout.toJPanel();
		phoneNumPanel.setVisibility(4);
		{
			IFrameLayout msgNumLayout = uiBuilder.newFrameLayout();
			msgNumLabel = uiBuilder.newScaleLabel("0", Color.WHITE, 12);
			msgNumLabel.setHorizontalAlignment(0);
			msgNumLayout.add(msgNumLabel,new LayoutParams(-1, -2).
					setGravity(16));
			msgNumLayout.setBorder(new CirclePainter(new Color(-3664595)));
			msgNumLayout.setBackGroundColor(0);
			msgNumPanel = msgNumLayout.toJPanel();
			msgNumPanel.setVisibility(4);
		}
		initView();
		// addUp has just made the table button current, so disabling it marks that button as
		// selected at startup.
		current.setEnable(false);
		context.getClientRuntimeModule().excute(this);
		painter = new RectPainter(new Color(-160999),view);
		view.setBorder(painter);
		context.getClientEventModule().addListener(153, this);
		context.getClientSetModule().addSetChangeListener(this);
		context.getClientPhoneOrderModule().addWebOrderCountChangeListener(this);
		onWebOrderCountChange(context.getClientPhoneOrderModule().getWebOrderCoun());
		context.getMoreViewModule().addMsgCountChangeListener(this);
		onMsgCountChange(context.getMoreViewModule().getMsgCount());
	}
	
	private void initView(){
		UiBuilder uiBuilder = context.getUiBuilder();
		view = uiBuilder.newFrameLayout();
		view.setBackGroundColor(-1722460809);
		addUp(uiBuilder,view);
		addBottom(uiBuilder,view);
	}
	
	private void addUp(UiBuilder ui,IFrameLayout fl){
		ILineLayout btns = ui.newVerticalLineLayout();
		// The action numbers 1 to 8 are the tab types that doShowTab switches on.
		current = tableButton = addButton(ui,btns,"cantai.png","cantai2.png",1,true);
		ImageLayout phoneButton = addButton(ui,btns,"hujiao.png","hujiao2.png",CMD_UPDATE_PHONE_ORDER,true);
		{
			phoneButton.getLayout().add(phoneNumPanel, new LayoutParams(ui, 20, 20).setScaleMargins(ui, 0, 5, 2, 0).
					setGravity(53));
		}
		addButton(ui,btns,"zhangdan.png","zhangdan2.png",3,true);
		addButton(ui,btns,"guqing.png","guqing2.png",4,true);
		addButton(ui,btns,"jiaoban.png","jiaoban2.png",5,true);
		addButton(ui,btns,"huiyuan.png","huiyuan2.png",6,true);
		printButton = addButton(ui,btns,"dayin.png","dayin2.png",7,true);
		// The last button gets no split line after it.
		ImageLayout moreButton = addButton(ui,btns,"gengduo.png","gengduo2.png",8,false);
		{
			moreButton.getLayout().add(msgNumPanel, new LayoutParams(ui, 20, 20).setScaleMargins(ui, 0, 5, 2, 0).
					setGravity(53));
		}
		fl.add(btns, new LayoutParams(-1,-2));
	}
	
	private void addLine(UiBuilder uiBuilder,ILineLayout btns){
		btns.add(uiBuilder.newSplitLine(8, 0, Color.GRAY),new LayoutParams(-1,1));
	}
	
	private void addBottom(final UiBuilder uiBuilder,IFrameLayout fl){
		ILineLayout bottom = uiBuilder.newVerticalLineLayout();
		Color labelColor = Color.LIGHT_GRAY;
		LayoutParams lp = new LayoutParams(-1, -2).setMargins(0,0,0,5);
		netState = uiBuilder.newFrameLayout();
		netState.setBackGroundImage("/img/left/left_wifi_normal.png");
		// The icon starts with the normal image. This queued task switches it to the disabled
		// image when the reader device reports a nonzero net state, and it also fills netInfo for
		// showCloudNetState. Without a reader device it changes nothing.
		context.getClientTaskModule().addClientTask(new TaskHandler() {
			@Override
			public void doTask(ElementFactory pc) {
				if(pc.getReaderDevice() == null) return;
				netInfo = pc.getReaderDevice().getNetInfo();
				if (netInfo != null) {
					if (netInfo.getState() != 0) {
						netState.setBackGroundImage("/img/left/left_wifi_disabled.png");
					}
				}
			}
		});
		netState.setBackImageRepeat(false);
		netState.setId(CMD_SHOW_NET);
		netState.setOnClickListener(this);
		netState.setCursor(12);
		bottom.add(netState.toJPanel(),new LayoutParams(-1, -4).setMargins(0,0,0,5));
		bottom.add(timeLabel = newJLabel(uiBuilder, labelColor,14,true),lp);
		bottom.add(dateLabel = newJLabel(uiBuilder, labelColor,12,false),lp);
		bottom.add(weekLabel = newJLabel(uiBuilder, labelColor,12,false),lp);
		fl.add(bottom,new LayoutParams(-1, -2).setMargins(0, 0, 0, 20).setGravity(80));
	}
	
	/**
	 * Every button is appended to buttons, which the tab lookups search by id.
	 */
	private ImageLayout addButton(UiBuilder uiBuilder,ILineLayout btns,String normalImage,String selectedImage,int action,boolean addSplit){
		String pathPre = "/img/left/";
		ImageLayout bt = new ImageLayout(uiBuilder, uiBuilder.loadCImage(pathPre+normalImage), uiBuilder.loadCImage(pathPre+selectedImage), null);
		bt.setActionCommand(action);
		bt.setOnClickListener(this);
		btns.add(bt.getView(),new LayoutParams(-1, -4));
		if(addSplit){
			addLine(uiBuilder,btns);
		}
		buttons.add(bt);
		return bt;
	}
	
	@Override
	public void subRun() {
		// Refreshes the clock about once per second until the task is stopped.
		while(!stoped){
			updateTime();
			IOTool.safeSleep(1000);
		}
	}
	
	private UpdateTimeTask updateTimeTask;
	/**
	 * A single task is reused. needRun is read before updateInfo because updateInfo clears the
	 * ended flag. A new post happens only when the previous run has finished; if the UI thread
	 * lags, the pending run simply shows the newer text.
	 */
	private void updateTime(){
		if(updateTimeTask == null){
			updateTimeTask = new UpdateTimeTask(this);
		}
		boolean needRun = updateTimeTask.isEnded();
		updateTimeTask.updateInfo();
		if(needRun){
			context.getUiBuilder().invokeLater(updateTimeTask);
		}
	}
	
	/**
	 * week runs from 0 to 6 with 0 meaning Sunday, the first entry in weekDays.
	 */
	public void updateTime(String dateText,String timeText,int week){
		timeLabel.setText(timeText);
		dateLabel.setText(dateText);
		weekLabel.setText("星期"+weekDays[week]);
	}
	
	private ILabel newJLabel(UiBuilder uiBuilder,Color labelColor,int size,boolean bold){
		ILabel label = bold?uiBuilder.newScaleBoldLabel("", labelColor,size):uiBuilder.newScaleLabel("", labelColor,size);
		label.setHorizontalAlignment(0);
		return label;
	}
	
	/**
	 * Returns false, and changes nothing, when bt is null or already current. Otherwise it swaps
	 * the enabled states and slides the painter. For example, with the painter at y 0 and the
	 * button top at 120, the animation starts at offset -120 and overshoots into place over 400
	 * ms.
	 */
	private boolean showAnimate(ImageLayout bt){
		boolean animate = true;
		if (bt != current && bt != null) {
			bt.setEnable(false);
			current.setEnable(true);
			current = bt;
			int endY = bt.getView().getTop();
			int startY = painter.getyMargin();
			Animation animation = new TranslateAnimation(0, 0, startY-endY, 0);
			animation.setDuration(400);
			animation.setInterpolator(new OvershootInterpolator());
			painter.moveTo(context, endY, animation);
			painter.setView(bt.getView());
		}else{
			animate = false;
		}
		return animate;
	}
	
	@Override
	public void onClick(IView v){
		Log.d(TAG,"点击导航栏 %d",v.getId());
		if(v.getId() == CMD_SHOW_NET){
			showCloudNetState();
		}else{
			onShowTab(v.getId(),0);
		}
	}
	
	public IView getView() {
		return view.toJPanel();
	}
	
	/**
	 * In snack mode it first looks for the "<uuid>-反结" table in state 2 or 3, then for the stored
	 * lastReoptTable name plus that suffix, then for the plain uuid table. Finding a suffixed
	 * table in state 2 or 3 opens the bill view instead of the order view. When nothing is found,
	 * it builds a new table named after the uuid with num 1.
	 */
	private void onShowTable(){
		if(context.getClientSetModule().getRSet().getSnack()){
			//点菜模式
			ClientTable table = context.getClientTableModule().findClientTable(context.getClientSetModule().getUuid()+"-反结");
			boolean reopt = false;
			if(table == null || (table.getState() != 2 
					&& table.getState() != 3)){
				String lastReoptTable = context.getClientSetModule().getDBValue("lastReoptTable");
				if (StringTool.isNotEmpty(lastReoptTable)) {
					table = context.getClientTableModule().findClientTable(lastReoptTable + "-反结");
					if (table == null || (table.getState() != 2 
							&& table.getState() != 3)) {
						table = context.getClientTableModule().findClientTable(context.getClientSetModule().getUuid());
					} else {
						reopt = true;
					}
				} else {
					table = context.getClientTableModule().findClientTable(context.getClientSetModule().getUuid());
				}
			} else {
				reopt = true;
			}
			if(table == null){
				context.getClientTaskModule().addClientTask(new TaskHandler() {
					@Override
					public void doTask(ElementFactory pc) {
						pc.getFileIndex().collectNames(pc.getFileIndex(), true);
						
					}
				});
				table = new ClientTable();
				table.setName(context.getClientSetModule().getUuid());
				table.setNum(1);
				table.setId(table.getName());
			} else if(table.getState() == 4){
				final String tableName = table.getName();
				context.getClientTaskModule().addClientTask(new TaskHandler() {
					@Override
					public void doTask(ElementFactory pc) {
						// 155/19 clears the table, the request that unnamed.ServiceClientImpl sends for it
						pc.getRow().requestErrorCode(20, 155, 19, tableName);
					}
				});
			}
			if(reopt){
				context.getBillOrderViewModule().showBillOrderView(table);
			}else{
				context.getOrderFoodViewModule().showOrderFoodView(table);
			}
		}else{
			context.getTableViewModule().show();
		}
	}
	
	/**
	 * The keyboard is hidden before any view is opened.
	 */
	private void doShowTab(int type,int option,boolean animate,SimplePreCheckTask task){
		context.getMainViewModule().showKeyBoard(false);
		switch (type) {
		case 1://点击餐台
			onShowTable();
			break;
		case MainLeftView.CMD_UPDATE_PHONE_ORDER:
			context.getWebOrderViewModule().showCloudOrderView(option);
			break;
		case 3://选择账单
			context.getBillOrderViewModule().showBillListView(task, option);
			break;
		case 7:
			context.getClientDutyModule().showPrintView();
			break;
		case 4://估清
			context.getOrderFoodViewModule().showSoldOutFoodView(0l);
			break;
		case 5://交班
			context.getClientDutyModule().showSwitchDutyView();
			break;
		case 8:
			context.getMoreViewModule().showMoreView();
			break;
		case 6://会员
			context.getClientDutyModule().showVipView(0L, task);
			break;
		}
	}
	
	/**
	 * Only types 6 and 3 require a pre-check; 0 means none.
	 */
	private int getPermission(int type){
		switch(type){
		case 6:
			return 1001;
		case 3:
			return 3001;
		}
		return 0;
	}
	
	/**
	 * With a permission code, the highlight moves before the check runs. The check's run then
	 * calls doShowTab, where showAnimate returns false because the button is already current.
	 * Without one, the view opens at once with a null task.
	 */
	public void onShowTab(final int type,final int option){
		int permission = getPermission(type);
		if(permission != 0){
			for (int i = 0; i < buttons.size(); i++) {
				if (buttons.get(i).getId() == type) {
					showAnimate(buttons.get(i));
					currentType = type;
					break;
				}

			}
			new SimplePreCheckTask(context,permission) {
				@Override
				public void run() {
					// Sets end before opening the view.
					end = true;
					MainLeftView.this.doShowTab(type, option, this);
				}
			}.doTask();
		}else{
			doShowTab(type,option,null);
		}
	}

	/**
	 * Moves the highlight only; it opens no view.
	 */
	public void changeTab(int type) {
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i).getId() == type) {
				showAnimate(buttons.get(i));
				currentType = type;
				return;
			}
		}
	}
	
	/**
	 * Selects the matching button, if any, and then opens the view for type.
	 */
	private void doShowTab(int type,int option,SimplePreCheckTask task){
		boolean animate = false;
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i).getId() == type) {
				animate = showAnimate(buttons.get(i));
				currentType = type;
				break;
			}
		}
		doShowTab(type,option,animate,task);
	}
	
	/**
	 * Acts only on a change and only once the print button exists. Off the UI thread it posts
	 * CMD_UPDATE_PRINT, and run reads the field at that later time, so the latest value wins.
	 */
	public void updatePrintSate(boolean printOk){
		if(this.printOk != printOk){
			this.printOk = printOk;
			if(printButton != null){
				final UiBuilder ui = context.getUiBuilder();
				if(ui.isUiThread()){
					doUpdatePrintState(printOk);
				}else{
					ui.invokeLater(this,CMD_UPDATE_PRINT);
				}
			}
		}
	}
	
	private void doUpdatePrintState(boolean printOk){
		UiBuilder uiBuilder = context.getUiBuilder();
		String pathPre = "/img/left/";
		String normalImage,selectedImage;
		if(printOk){
			normalImage = "dayin.png";
			selectedImage = "dayin2.png";
		}else{
			normalImage = "nodayin.png";
			selectedImage = "nodayin2.png";
		}
		if(printButton != null){
			printButton.setNormal(uiBuilder.loadCImage(pathPre+normalImage));
			// The disable image is the one shown while this button is selected, because the
			// current button is kept disabled.
			printButton.setDisable(uiBuilder.loadCImage(pathPre+selectedImage));
		}
	}
	
	/**
	 * Reads the setting itself and compares it with the cached flag. The flag starts false to
	 * match the cantai images set in addUp, so a false setting needs no repaint.
	 */
	private void doUpdateSnack(){
		boolean nSnack = context.getClientSetModule().getRSet().getSnack();
		if(snack != nSnack){
			snack = nSnack;
			UiBuilder uiBuilder = context.getUiBuilder();
			String pathPre = "/img/left/";
			String normalImage,selectedImage;
			if(snack){
				normalImage = "diancai.png";
				selectedImage = "diancai2.png";
			}else{
				normalImage = "cantai.png";
				selectedImage = "cantai2.png";
			}
			tableButton.setNormal(uiBuilder.loadCImage(pathPre+normalImage));
			tableButton.setDisable(uiBuilder.loadCImage(pathPre+selectedImage));
		}
	}
	
	/**
	 * Same change-only, thread-aware pattern as updatePrintSate, using CMD_UPDATE_PHONE_ORDER.
	 */
	public void updatePhoneNum(int phoneNum){
		if(this.phoneNum != phoneNum){
			this.phoneNum = phoneNum;
			UiBuilder ui = context.getUiBuilder();
			if(ui.isUiThread()){
				doUpdatePhoneNum(phoneNum);
			}else{
				ui.invokeLater(this, CMD_UPDATE_PHONE_ORDER);
			}
		}
	}
	
	private void doUpdatePhoneNum(int phoneNum){
		phoneNumLabel.setText(String.valueOf(phoneNum));
		phoneNumPanel.setVisibility(phoneNum > 0?0:4);
	}

	@Override
	public void run(int state) {
		switch (state) {
		case CMD_UPDATE_PRINT:
			doUpdatePrintState(printOk);
			break;
		case CMD_UPDATE_PHONE_ORDER:
			doUpdatePhoneNum(phoneNum);
			break;
		case CMD_UPDATE_SNACK:
			doUpdateSnack();
			break;
		case CMD_UPDATE_MSG_NUM:
			doUpdateMsgNum(msgNum);
			break;
		}
	}
	
	private CloudNetInfo netInfo;
	@Override
	public void dataChanged(int type, int action, int cid, final Saveable data) {
		if(data != null){
			// The server's event carries com.px.db.CloudNetInfo; the client keeps its state as unnamed.CloudNetInfo.
			final CloudNetInfo newInfo = new CloudNetInfo();
			newInfo.setState(((com.px.db.CloudNetInfo)data).getState());
			if(netInfo == null || netInfo.getState() != newInfo.getState()) {
				context.getUiBuilder().invokeLater(new Runnable() {
					@Override
					public void run() {
						netState.setBackGroundImage(newInfo.getState() == 0 ? "/img/left/left_wifi_normal.png" : "/img/left/left_wifi_disabled.png");
					}
				});
			}
			netInfo = newInfo;
			context.getClientRuntimeModule().setCloudNetInfo(netInfo);
		}
		
	}

	/**
	 * State 1 shows the message about the network connection, and any other nonzero state shows
	 * the one about server configuration. A null info or state 0 counts as connected.
	 */
	private void showCloudNetState() {
		if(netInfo != null && netInfo.getState() != 0){
			String img = "/img/left/wifi_disabled.png";
			if(netInfo.getState() == 1){
				context.getMainViewModule().showToast(img, "当前处于单机运行,请检查网络连接！");
			}else{
				context.getMainViewModule().showToast(img, "当前处于单机运行,请检查服务器配置！");
			}
		}else{
			context.getMainViewModule().showToast("/img/left/wifi_normal.png", "恭喜！当前网络连接正常！");
		}
	}
	@Override
	public void onSetChange(int changeType) {
		// Only change type 3 triggers the snack icon refresh, always posted to the UI thread.
		if(changeType == 3){
			context.getUiBuilder().invokeLater(this, CMD_UPDATE_SNACK);
		}
	}

	@Override
	public void onWebOrderCountChange(WebOrderCount webOrderCount) {
		if(webOrderCount != null){
			// Snack mode shows the snack total; otherwise it shows the full web order total. A
			// null count is ignored.
			if(context.getClientSetModule().getRSet().getSnack()){
				updatePhoneNum(webOrderCount.getTotalNumForSnack());
			}else{
				updatePhoneNum(webOrderCount.getTotalNum());
			}
		}
	}

	@Override
	public String getThreadName() {
		return "更新时间线程";
	}

	public int getCurrentType() {
		return currentType;
	}

	/**
	 * Sets the selection without animation and without changing the buttons' enabled states. If no
	 * button matches, only currentType changes.
	 */
	public void setCurrentType(int currentType) {
		this.currentType = currentType;
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i).getId() == currentType) {
				ImageLayout bt = buttons.get(i);
				current = bt;
				painter.setView(bt.getView());
				return;
			}
		}
	}

	@Override
	public void onMsgCountChange(MsgCount msgCount) {
		if(msgCount != null){
			updateMsgNum(msgCount.getMsgNum());
		}
	}
	
	/**
	 * Same change-only, thread-aware pattern as updatePhoneNum, using CMD_UPDATE_MSG_NUM.
	 */
	public void updateMsgNum(int msgNum){
		if(this.msgNum != msgNum){
			this.msgNum = msgNum;
			UiBuilder ui = context.getUiBuilder();
			if(ui.isUiThread()){
				doUpdateMsgNum(msgNum);
			}else{
				ui.invokeLater(this, CMD_UPDATE_MSG_NUM);
			}
		}
	}
	
	private void doUpdateMsgNum(int msgNum){
		msgNumLabel.setText(String.valueOf(msgNum));
		msgNumPanel.setVisibility(msgNum > 0?0:4);
	}
}
