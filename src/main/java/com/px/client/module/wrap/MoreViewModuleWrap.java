/*
 * Passes each MoreViewModule call straight to the module set through setWrapModule, guarding every
 * call with a null check so nothing happens before a target exists. Methods that return a result
 * give null when the target is absent.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.db.MsgCount;
import com.px.client.db.MsgCountChangeListener;
import com.px.client.db.ShowMessageTask;
import com.px.client.module.MoreViewModule;
import com.px.cloud.db.CesMessage;
import java.util.List;

public class MoreViewModuleWrap extends ModuleWrap implements MoreViewModule {
	private MoreViewModule wrapModule =null;

	private MoreViewModule getWrapModule() {
		return wrapModule;
	}
	
	@Override
	public void setWrapModule(Module wrapModule) {
		// The cast fails with ClassCastException for a module of another type; null clears the
		// target.
		this.wrapModule = (MoreViewModule)wrapModule;
	}
	@Override
	public void onAllModuleAdded() {
		
	}

	@Override
	public void showMoreView() {
		MoreViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showMoreView();
		}
	}

	@Override
	public void showUpdateView(String newVersion, String desc, int option) {
		MoreViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showUpdateView(newVersion, desc, option);
		}
	}

	@Override
	public void addMsgCountChangeListener(MsgCountChangeListener listener) {
		MoreViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			// Listener registration is held only by the target; while no target is set, a listener
			// passed here is silently lost, and a later setWrapModule does not replay it.
			mmodule.addMsgCountChangeListener(listener);
		}
	}

	@Override
	public void removeMsgCountChangeListener(MsgCountChangeListener listener) {
		MoreViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.removeMsgCountChangeListener(listener);
		}
	}

	/**
	 * Class-based overload; the wrapper does no matching itself, so which listeners are removed
	 * depends entirely on the target.
	 */
	@Override
	public void removeMsgCountChangeListener(Class listenerClazz) {
		MoreViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.removeMsgCountChangeListener(listenerClazz);
		}
	}

	@Override
	public MsgCount getMsgCount() {
		MoreViewModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getMsgCount():null;
	}

	@Override
	public void showCesMessageView(CesMessage msg, ShowMessageTask task) {
		MoreViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.showCesMessageView(msg, task);
		}
	}

	@Override
	public void updateMsgCountNum(int num) {
		MoreViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.updateMsgCountNum(num);
		}
	}

	@Override
	public void updateMessages(List<CesMessage> msgs) {
		MoreViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.updateMessages(msgs);
		}
	}

	@Override
	public List getCesMessages() {
		MoreViewModule mmodule = getWrapModule();
		// Raw List from the target, or null rather than an empty list when there is no target.
		return mmodule!=null?mmodule.getCesMessages():null;
	}

	@Override
	public void updateUnreadNum() {
		MoreViewModule mmodule = getWrapModule();
		if(mmodule!=null) {
			mmodule.updateUnreadNum();
		}
	}

}
