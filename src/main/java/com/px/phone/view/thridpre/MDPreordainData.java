/*
 * Turns one PreordainInfo, with its ServerOrder and optional PhoneOrder, into the text and actions
 * of the third-party preorder screen. Getters use the phone order's value when one is attached and
 * fall back to the server order otherwise. Cancel and finish run later on the client task queue,
 * which calls back with an ElementFactory. Click and back calls go to the owning ThridPreView when
 * it is set.
 */
package com.px.phone.view.thridpre;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import unnamed.ErrorMessages;
import com.px.client.ClientTable;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.PhoneOrder;
import com.px.order.ServerOrder;
import com.px.preordain.PreordainInfo;
import com.px.preordain.QuanTumUtil;

/**
 * Wraps one preorder for the third-party preorder screen. It is queued as a TaskHandler to delete
 * the order on cancel, and as a Runnable it closes the detail view.
 */
public class MDPreordainData implements TaskHandler, Runnable{
	private static final String TAG = "MDPreordainData";
	private final PxClientModuleManager context;
	private final PreordainInfo preordain;
	private final ServerOrder order;
	private final PhoneOrder phoneOrder;
	private final ThridPreView thirdPreView;
	private int id;
	/**
	 * Set when a cancel task is queued and cleared at the end of doTask, so repeated onCancel
	 * calls queue at most one task at a time.
	 */
	private boolean cancelIng=false;
	public MDPreordainData (PxClientModuleManager context,PreordainInfo preordain,ThridPreView thridPreView) {
		thirdPreView = thridPreView;
		this.preordain = preordain; 
		this.context = context;
		order = preordain.getOrder();
		phoneOrder = preordain.getPhoneOrder();
	}
	public PreordainInfo getPreordain(){
		return preordain;
	}
	public long getTime(){
		return preordain.getPreordian().getTime();
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getState(){
		return order.getPhoneOrderState();
	}
	public String getPhoneOrderId(){
		return phoneOrder == null ? order.getBillId() : phoneOrder.getOrderNo();
	}
	public String getPeoleName(){
		return preordain.getPreordian().getName();
	}
	public String getPhone(){
		return preordain.getPreordian().getPhone();
	}
	public String getOrderTime(){
		return phoneOrder==null ? TimeTool.dateTime(order.getOpenTime()):phoneOrder.getOrderTime();
	}
	public String getMoney(){
		return NumTool.floatString(order.getMoney());
	}
	public String getMeiDaReceiveMoney(){
		return NumTool.floatString(phoneOrder.getMeiDaPreReceiveMoney());
	}
	public String getInvoiceTitle(){
		// Empty when there is no phone order; invoice type "0" gets the (单位) prefix and any other
		// type gets (个人), so type "0" with title "ABC" gives "(单位)ABC".
		return phoneOrder==null?"":(phoneOrder.getInvoiceType().equals("0")?"(单位)":"(个人)")+phoneOrder.getInvoiceTitle();
	}
	
	public PxClientModuleManager getContext() {
		return context;
	}
	public ServerOrder getOrder() {
		return order;
	}
	public PhoneOrder getPhoneOrder() {
		return phoneOrder;
	}
	public String getMoneyPerPeople(){
		// getPeopleNum never returns less than 1, so a preorder with 0 people divides the full
		// amount by 1 instead of by zero.
		return NumTool.floatString(order.getMoney()/getPeopleNum());
	}
	
	public void onCancel() {
		if(cancelIng == false){
			if(getState()== 1){
				cancelIng = true;
				context.getClientTaskModule().addClientTask(this);
			}
		}
	}
	
	public void onConfirm(String tableName){
		ClientTable ct = context.getClientTableModule().findClientTable(tableName);
		if(ct == null){
			context.getMainViewModule().showToast("您输入的餐台号有误！请输入正确的餐台号！");
			return;
		}else{
			// State 0 stamps the table's start time and goes on, state 4 stops with a toast, and
			// every other state goes on unchanged.
			switch(ct.getState()){
			case 0:
				ct.setStartTime(TimeTool.currentTimeMillis());
				break;
			case 4:
				context.getMainViewModule().showToast("该餐台未清台！请返回餐台界面处理！");
				return;
			}
		}
		
		
		order.setMemo("");
		context.getOrderFoodViewModule().showConfirmPhoneOrderView(ct, order);
	}
	
	@Override
	public void doTask(ElementFactory pc) {
		try {
			// Runs from the client task queue; a non-zero result is shown as a toast and any
			// throwable is only logged, so cancelIng is reset afterwards whatever the outcome.
			int err =pc.getItemQueryService().countOf(order.getBillId());
			if(err != 0)
				context.getMainViewModule().showToast("取消手机点餐失败，"+ErrorMessages.getErrorMessage(err));
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		cancelIng = false;
	}
	
	public boolean isAddFood(){
		String mainId = order.getMainWebId();
		// True only when a main web id exists and differs from this order's own web order id; an
		// empty or equal main id gives false.
		return StringTool.isNotEmpty(mainId) && !mainId.equals(order.getWebOrderId());
	}
	
	public int getPeopleNum(){
		return Math.max(1,preordain.getPreordian().getPeople());
	}

	public String getCommingTime() {
		return QuanTumUtil.getQuanName(preordain.getPreordian().getTime(), true, true);
	}
	
	public void onFinish() {
		if(isWaitFinish()){
			context.getClientTaskModule().addClientTask(new UpgradeTaskCallback(){
				@Override
				public int doTask(ElementFactory pc,int action){
					int err = pc.getColumnIndex().hashOf(preordain.getOrder().getBillId());
					// Codes that isSupportedCode accepts are returned unchanged; any other
					// non-zero code is reported by toast and then replaced with 0.
					if(!pc.isSupportedCode(err)){
						if(err != 0){
							context.getMainViewModule().showToast("确任顾客到店失败，"+ErrorMessages.getErrorMessage(err));			
						}
						err = 0;
					}
					return err;
				}

				@Override
				public void onCancelUpgradePermission(int action) {} 
			});
		
		}
	}

	public void onClick() { 
		Log.d(TAG, "点击 预定单 %s", getPhoneOrderId());
		if(thirdPreView !=null)
			thirdPreView.showPreordainInfo(this);
	}

	public void onBack() {
		if(thirdPreView !=null)
		thirdPreView.onClosePreordainInfo();
	}

	public String getMemo() {
		return preordain.getPreordian().getMemo();
	}

	/**
	 * State values used here: 0 for isWaipProcess, 1 for both isHaveTable and isWaitFinish, 2 for
	 * isHaveTable only.
	 */
	public boolean isWaipProcess() {
		return preordain.getState() == 0;
	}

	public boolean isHaveTable() {
		int state = preordain.getState();
		return state == 1 || state == 2;
	}

	public boolean isWaitFinish() {
		return preordain.getState() == 1;
	}

	public String getTableDisplayName() {
		return preordain.getPreordian().getTableName();
	}

	@Override
	public void run() {
		onBack();		
	}
}
