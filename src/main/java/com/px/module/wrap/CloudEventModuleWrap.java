/*
 * Relays every CloudEventModule operation to a delegate attached through setWrapModule: event
 * counts and listing, delivery of incoming events, registering listeners and processes, and
 * starting or stopping listeners. Each method reads the delegate once. When none is set,
 * countCloudEvent and getCurrentEventId return 0, listCloudEvent returns null, and every other
 * call is dropped. A registration made while no delegate is attached is thrown away, not kept, so
 * a delegate attached later knows nothing of it.
 */
package com.px.module.wrap;

import unnamed.JsonValue;
import com.chen.module.ModuleWrap;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.event.CloudEventProcess;
import com.px.cloud.db.event.CloudMqEventProcess;
import com.px.cloud.db.event.QueryCloudEvent;
import unnamed.CloudEventListener;
import com.px.module.CloudEventModule;

public class CloudEventModuleWrap extends ModuleWrap implements CloudEventModule{
	/**
	 * Null until setWrapModule runs, and that null state is what makes each method fall back.
	 */
	private CloudEventModule wrapModule = null;
	
	
	private CloudEventModule getWrapModule() {
		return wrapModule;
	}


	/**
	 * A module of another type makes the cast throw ClassCastException, and null detaches the
	 * current delegate.
	 */
	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = (CloudEventModule) wrapModule;
	}
	

	@Override
	public void onAllModuleAdded() {
		
	}


	@Override
	public int countCloudEvent() {
		CloudEventModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.countCloudEvent() : 0;
	}


	/**
	 * Returns 0 without a delegate, which a caller cannot tell apart from a delegate whose current
	 * id is 0.
	 */
	@Override
	public long getCurrentEventId() {
		CloudEventModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getCurrentEventId() : 0;
	}


	@Override
	public QueryCloudEvent[] listCloudEvent(int start, int offset) {
		CloudEventModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listCloudEvent(start, offset) : null;
	}


	@Override
	public void onRecieveEvent(QueryCloudEvent event) {
		CloudEventModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.onRecieveEvent(event);
		}
		
	}

	@Override
	public void onRecieveEvents(QueryCloudEvent[] events) {
		CloudEventModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.onRecieveEvents(events);
		}
	}


	@Override
	public void onRecieveMqEvent(int what, JsonValue eventData) {
		CloudEventModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.onRecieveMqEvent(what , eventData);
		}
		
	}


	@Override
	public void regCloudEventListener(int what, CloudEventListener listener) {
		CloudEventModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.regCloudEventListener(what , listener);
		}
		
	}


	

	@Override
	public void regCloudEventProcess(String mac, CloudEventProcess process) {
		CloudEventModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.regCloudEventProcess(mac , process);
		}
		
	}


	@Override
	public void regMqEventProcess(int what, CloudMqEventProcess process) {
		CloudEventModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.regMqEventProcess(what , process);
		}
		
	}


	@Override
	public void setMaxId(long id) {
		CloudEventModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.setMaxId(id);
		}
		
	}


	@Override
	public void startListener(PxCloudClient cloudClient) {
		CloudEventModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.startListener(cloudClient);
		}
		
	}


	@Override
	public void stopAllListener() {
		CloudEventModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.stopAllListener();
		}
		
	}


	

	@Override
	public void stopMQEventListener() {
		CloudEventModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.stopMQEventListener();
		}
		
	}


	@Override
	public void startMQEventListener() {
		CloudEventModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.startMQEventListener();
		}
		
	}


	@Override
	public void stopCloudListener() {
		CloudEventModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.stopCloudListener();
		}
		
	}


	@Override
	public void unRegCloudEventListener(int what, CloudEventListener listener) {
		CloudEventModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.unRegCloudEventListener(what , listener);
		}
		
	}


	@Override
	public void unRegCloudEventProcess(String mac, CloudEventProcess process) {
		CloudEventModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.unRegCloudEventProcess(mac , process);
		}
		
	}


	@Override
	public void unRegMqEventProcess(int mqtype, CloudMqEventProcess process) {
		CloudEventModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.unRegMqEventProcess(mqtype , process);
		}
		
	}


	

}
