/*
 * Shows one phone order as a row with its number, a clickable state icon and text, order details,
 * a table-name input and cancel and order buttons. bindViewData copies a CloudPhoneOrderData into
 * these widgets and keeps it in data. The same instance listens to every clickable widget, and
 * onClick picks an action by view id: cancel, confirm with the typed table, edit the table name,
 * or open the detail view. checkChange gates every table-name edit by the order's state and writes
 * accepted text back into data.
 */
package com.px.phone.view;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrame;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.ITextView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.PressButton;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;

/**
 * One object serves as the row, its click listener and its edit filter, so all clicks and
 * table-name edits come back to the methods below.
 */
public class SinglePhoneOrderView implements ViewItem<CloudPhoneOrderData>, ClickListener,EditFilter {
	
	private static final String TAG = "SinglePhoneOrderView";
	/**
	 * Ids for the buttons and the Android table label; any other view id reaches the default
	 * branch of onClick, which opens the detail view.
	 */
	private static final int CMD_CANCEL = 1;
	private static final int CMD_CONFIRM = 2;
	private static final int CMD_NAME = 3;
	
	private final PhoneOrderView phoneOrderView;
	private final TextStyle font;
	private final ILineLayout view;
	private final ILabel id;
	private final ILayout state;
	private final ILabel stateText;
	private final ILabel billId;
	private final ILabel people;
	private final ILabel phone;
	private final ILabel money;
	private final ILabel orderTime;
	private final PressButton cancel;
	private final PressButton confirm;
	private final ValidateInput tableName;
	/**
	 * Stays null until bindViewData ends, and is set back to null while a new order is being
	 * bound.
	 */
	private CloudPhoneOrderData data;
	
	public SinglePhoneOrderView(UiBuilder ui,TextStyle font,PhoneOrderView phoneOrderView) {
		this.phoneOrderView = phoneOrderView;
		this.font = font;
		this.view = ui.newLineLayout();
		this.id = newLabel(ui, font);
		this.id.setHorizontalAlignment(0);
		this.view.add(id, new LayoutParams(40, -1));
		// The state icon is a square whose side is the scaled height of 25, also used as the
		// height of the state text.
		int stateHeight = ui.scaleFont(25);
		this.state = ui.newFrameLayout();
		this.view.add(state.toJPanel(), new LayoutParams(stateHeight,stateHeight).setGravity(16));
		this.stateText = newLabel(ui, font);
		this.view.add(stateText, new LayoutParams(-2,stateHeight).setGravity(16)
				.setScaleMargins(ui, 8, 0, 10, 0));
		state.setOnClickListener(this);
		state.setBackImageRepeat(false);
		ILineLayout center = ui.newVerticalLineLayout();
		this.view.add(center, new LayoutParams(0,-1).setWeight(1).setScaleMargins(ui, 10, 5, 0, 5));
		ILineLayout up =ui.newLineLayout();
		ILineLayout down = ui.newLineLayout();
		center.add(up, new LayoutParams(-1,0).setWeight(4));
		center.add(down,  new LayoutParams(-1,0).setWeight(6));
		LayoutParams lp = new LayoutParams(0,-1).setWeight(4);
		LayoutParams centerLp = new LayoutParams(0,-1).setWeight(3).setScaleMargins(ui, 20, 0, 0, 0);
		this.billId = newLabel(ui, font);
		up.add(billId, lp);
		this.people = newLabel(ui, font);
		up.add(people,centerLp);
		this.phone = newLabel(ui, font);
		up.add(phone,lp);
		ILineLayout input = ui.newLineLayout();
		ILabel label = newLabel(ui, font);
		label.setText("餐桌：");
		input.add(label,new LayoutParams(-2,-1));
		// On Android the table name is shown in a clickable label with id CMD_NAME, edited through
		// the editName dialog; elsewhere a text field is edited in place.
		if(ui.isAndroid()){
			ILabel nameLabel = ui.newLabel("", font);
			nameLabel.setCursor(2);
			nameLabel.setOnClickListener(this);
			nameLabel.setId(CMD_NAME);
			tableName = new ValidateInput(ui, font, 5, nameLabel);
		}else{
			tableName=new ValidateInput(ui, font, 5, ValidateInput.newTextField(ui, font));
		}
		input.add(tableName.getView(),new LayoutParams(0,-1).setWeight(1).setMaxSize(ui.scaleFont(200), 0)
				.setScaleMargins(ui, 0, 5, 0, 5));
		// Every change to the table name passes through checkChange before it is accepted.
		tableName.setEditFilter(this);
		down.add(input,lp);
		this.money = newLabel(ui, font);
		down.add(money, centerLp);
		this.orderTime = newLabel(ui, font);
		down.add(orderTime,lp);
		this.cancel = new PressButton(ui, new Color(0xffed8d03), "　取消　", CMD_CANCEL);
		this.confirm = new PressButton(ui, new Color(0xffed8d03), "　下单　", CMD_CONFIRM);
		int normalColor = 0xaa5e5867;
		cancel.setNormalColor(normalColor);
		confirm.setNormalColor(normalColor);
		cancel.setClickListener(this);
		confirm.setClickListener(this);
		int buttonHeight = ui.scaleFont(40);
		view.add(cancel.getView(), new LayoutParams(-2,buttonHeight).setGravity(16));
		view.add(confirm.getView(), new LayoutParams(-2,buttonHeight).setGravity(16)
				.setScaleMargins(ui, 10, 0, 10, 0));
		// Clicks on the row background fall to the default branch and open the detail view.
		view.setOnClickListener(this);
		view.setCursor(12);
	}

	/**
	 * Each label forwards its clicks to this object, so clicking any text also opens the detail
	 * view.
	 */
	private ILabel newLabel(UiBuilder ui,TextStyle font){
		ILabel ret = ui.newLabel(" ", font);
		ret.setOnClickListener(this);
		return ret;
	}

	@Override
	public void bindViewData(CloudPhoneOrderData viewData) {
		// Clearing data first lets checkChange accept the text set by tableName.setText below
		// without writing it into the previous order. If a setter throws, the error is logged, the
		// remaining fields keep old values, and data is still set to the new order.
		this.data=null;
		try {
			this.id.setText(String.valueOf(viewData.getId()));
			int mState = viewData.getState();
			view.setBackGroundColor(getBackGroundColor(mState));
			billId.setText("单号："+viewData.getPhoneOrderId());
			people.setText("订单人："+viewData.getPeoleName());
			phone.setText("电话："+viewData.getPhone());
			money.setText("金　额：￥"+viewData.getMoney());
			orderTime.setText("时间："+viewData.getOrderTime());
			tableName.setText(viewData.getTableName());
			stateText.setText(getState(mState, viewData));
			state.setBackGroundImage(phoneOrderView.getStateIcon(mState));
			// State 1 gives the buttons visibility 0 and every other state gives 4, so the two
			// buttons change together.
			int i = mState==1?0:4;
			cancel.setVisibility(i);
			confirm.setVisibility(i);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		this.data=viewData;
	}

	@Override
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public CloudPhoneOrderData getViewData() {
		return data;
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_CANCEL:
			Log.d(TAG, "点击 手机点餐 取消 %s",data.getPhoneOrderId());
			data.onCancel();
			break;
		case CMD_CONFIRM:
			// The table is read from the input at click time, not from the data object.
			String table = tableName.getText();
			Log.d(TAG, "点击 手机点餐 确认 %s %s",data.getPhoneOrderId(),table);
			data.onConfirm(table);
			break;
		case CMD_NAME:
			editName();
			break;
		default:
			Log.d(TAG, "点击 手机点餐 详情 %s",data.getPhoneOrderId());
			new PhoneOrderDetailView(data).show();
			break;
		}
	}
	
	/**
	 * State 1 and state 2 each get their own colour; every other state shares a third.
	 */
	private int getBackGroundColor(int mState){
		switch (mState) {
		case 1:
			return 0xccffffff;
		case 2:
			return 0x88dd8d2a;
		default:
			return 0x77cccccc;
		}
	}
	
	@Override
	public boolean checkChange(String pre, String end) {
		// Accepts the edit when no order is bound or the order is in state 1; e.g. in state 2 it
		// returns false and data is left as it was, while in state 1 the new text is stored with
		// setTableName.
		boolean ret = (data==null||data.getState()==1);
		if(ret&&data!=null){
			data.setTableName(end);
		}
		return ret;
	}
	
	/**
	 * Any state other than 1, 2 and 11, including unknown codes, is labelled as cancelled.
	 */
	private String getState(int mState,CloudPhoneOrderData viewData){
		switch (mState) {
		case 1:
			if(viewData.isAddFood()){
				return "＋加菜";
			}else{
				return "待处理";
			}
		case 2:
			return "已确认";
		case 11:
			return "待支付";
		default:
			return "已取消";
		}
	}
	
	/**
	 * Opens a dialog holding a text field placed over the table label, using the label's size and
	 * its position within the main frame, so the field appears where the label is.
	 */
	private void editName() {
		PxClientModuleManager context = phoneOrderView.getContext();
		LayoutParams lp = new LayoutParams();
		ITextView tv = tableName.getTextView();
		final ITextField input = ValidateInput.newTextField(context.getUiBuilder(), font);
		input.setText(tv.getText());
		IFrame f = context.getMainViewModule().getFrame();
		lp.width = tv.getWidth();
		lp.height = tv.getHeight();
		lp.leftMargin=f.getX(tv);
		lp.topMargin=f.getY(tv);
		ILayout main = context.getUiBuilder().newFrameLayout();
		main.add(input, LayoutParams.newFullLayoutParams());
		// The dialog field uses the same filter, so its edits are also limited to state 1 and
		// stored in data.
		input.setEditFilter(this);
		context.getMainViewModule().showDialog(main.toJPanel(), lp, true, false,
				new Runnable(){
				@Override
				public void run() {
					// When the dialog closes, its text is copied back to the label, and that
					// setText passes through checkChange again.
					SinglePhoneOrderView.this.tableName.setText(input.getText());
				}
			});
		// Selecting all of the current text after the dialog is shown means the first key typed
		// replaces the old table name.
		input.setSelection(0, input.getText().length());
		input.requestViewFocus();
		context.getUiBuilder().setShowKeyBoard(true);
	}
	
}
