/*
 * Forwards each EventModule call to an EventModule held in one field: listener registration,
 * listener counts, and change notices for data, credit, cloud network, tables, orders, food
 * sold-out state, printing, vips and shout messages. setWrapModule fills the field. While it is
 * null, notices and listener changes are dropped, and queries return null, 0 or false. Each method
 * copies the field into a local once, so its null check and the call it guards use the same
 * reference.
 */
package com.px.module.wrap;

import com.chen.module.ModuleWrap;
import com.chen.util.Saveable;
import unnamed.StringList;
import com.px.client.PrintState;
import com.px.client.SoldOutInfo;
import com.px.credit.Credit;
import com.px.db.CloudNetInfo;
import com.px.listener.StateChangeListener;
import com.px.module.EventModule;
import com.px.order.JoinTableInfo;
import com.px.order.PreOrderInfo;
import com.px.order.ServerOrder;
import com.px.order.WebOrderInfo;
import com.px.shout.ShoutMessage;
import com.px.table.Table;
import com.px.user.DevUser;
import com.px.vip.Vip;

public class EventModuleWrap extends ModuleWrap implements EventModule{

	/**
	 * The target of all forwarding. Null means no module is attached, and each method then falls
	 * back to its default instead of throwing.
	 */
	private EventModule wrapModule = null;	
	
	private EventModule getWrapModule(){
		return wrapModule;
	}


	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		// The cast throws ClassCastException for a Module that is not an EventModule. A null
		// argument passes the cast and detaches the target, which brings back the no-op defaults.
		this.wrapModule = (EventModule)wrapModule;
	}


	@Override
	public void onAllModuleAdded() {
		
	}
	@Override
    public void addListener(StateChangeListener stateChangeListener){
    	// Without a target the listener is not kept anywhere, so it is not registered later when
    	// setWrapModule runs. The target must be attached before listeners are added.
    	EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.addListener(stateChangeListener);
    }
	@Override
	public void cloudNetChanged(CloudNetInfo pCloudNetInfo) {
		EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.cloudNetChanged(pCloudNetInfo);
	}
	@Override
	public void creditChanged(Credit credit) {
		EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.creditChanged(credit);
	}
	@Override
	public void dataChanged(int type, Saveable data) {
		EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.dataChanged(type, data);
	}
	@Override
	public void dataChanged(DevUser dev, int type, Saveable data) {
		EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.dataChanged(dev, type, data);
	}
	@Override
	public void dataChanged(DevUser dev, int type, int action, Saveable data) {
		EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.dataChanged(dev, type, action, data);
	}
	@Override
	public void dataChanged(int type, int action, Saveable data) {
		EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.dataChanged(type, action, data);
	}
	@Override
	public void foodActivityChanged(int activityId) {
		EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.foodActivityChanged(activityId);
	}
	
	@Override
	  public void foodAdditionSoldOutChanged(SoldOutInfo info){
		EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.foodAdditionSoldOutChanged(info);
	  }

	@Override
	public void foodSoldOutChanged(SoldOutInfo info) {
		EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.foodSoldOutChanged(info);
	}
	@Override
	public String getEventChangeCount() {
		EventModule mmodule = getWrapModule();
    	// Returns null rather than an empty string when no target is attached, so callers that
    	// format the result must handle null.
    	return ( mmodule != null) ? mmodule.getEventChangeCount() : null;
	}
	@Override
	public void getEventChangeCount(StringList list) {
		EventModule mmodule = getWrapModule();
    	// Without a target the list is left exactly as it was passed in.
    	if(mmodule != null)mmodule.getEventChangeCount(list);
	}
	@Override
	public int getListenerSize() {
		EventModule mmodule = getWrapModule();
    	// Both listener counts report 0 without a target, which matches the fact that listeners
    	// added in that state were dropped.
    	return (mmodule != null) ? mmodule.getListenerSize() : 0;
	}
	@Override
	public int getTotalListenerSize() {
		EventModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.getTotalListenerSize() : 0;
	}
	@Override
	public void joinTableChanged(int operation, JoinTableInfo info) {
		EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.joinTableChanged(operation, info);
	}
	@Override
	public void joinTableDataChanged(int operation, ServerOrder order) {
		EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.joinTableDataChanged(operation, order);
	}
	@Override
	public void shoutDataChaned(int operation, ShoutMessage shoutData) {
		EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.shoutDataChaned(operation, shoutData);
	}
	@Override
    public boolean checkListener(String name){
    	EventModule mmodule = getWrapModule();
    	// Returns false without a target, even for a name whose listener was passed to
    	// addListener, because that registration was dropped too.
    	return ( mmodule != null) ? mmodule.checkListener(name) : false;
    }
	@Override
	public void outOrderChanged(ServerOrder order) {
		EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.outOrderChanged(order);
	}
	@Override
	public void preOrderChanged(PreOrderInfo info) {
		EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.preOrderChanged(info);
	}
	@Override
	public void printStateChanged(PrintState state) {
		EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.printStateChanged(state);
	}
	@Override
    public void removeListener(StateChangeListener stateChangeListener){
    	EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.removeListener(stateChangeListener);
    }
	
	@Override
	public void tableChanged(int action, Table table) {
		EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.tableChanged(action, table);
		
	}
	@Override
	public void vipChanged(Vip vip) {
		EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.vipChanged(vip);
	}
	@Override
	public void webOrderChanged(WebOrderInfo webOrderInfo) {
		EventModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.webOrderChanged(webOrderInfo);
	}

	
}
