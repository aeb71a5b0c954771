package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import unnamed.ElementFactory;
import unnamed.StatusListener;
import com.px.client.module.ClientVipModule;
import unnamed.Credit;
import unnamed.DataAccessor;
import com.px.vip.Vip;
import java.util.List;

/**
 * Stands for the ClientVipModule in PxClientModuleManager and passes every call on to the module given to
 * setWrapModule; without one, calls do nothing and give null, 0 or false.
 */
public class ClientVipModuleWrap extends ModuleWrap implements ClientVipModule {
	private ClientVipModule wrapModule = null;

	private ClientVipModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module module) {
		this.wrapModule = (ClientVipModule) module;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void readCardId(StatusListener readCallBack, long timeOut) {
		ClientVipModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.readCardId(readCallBack, timeOut);
		}
	}

	@Override
	public void writeCardId(String cardId, StatusListener callBack, long timeOut) {
		ClientVipModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.writeCardId(cardId, callBack, timeOut);
		}
	}

	@Override
	public Vip[] getVips() {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getVips() : null;
	}

	@Override
	public Credit[] getCredits() {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getCredits() : null;
	}

	@Override
	public List<Vip> listVip(String id, List<Vip> vips, boolean expire, StringBuilder errRet) {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listVip(id, vips, expire, errRet) : null;
	}

	@Override
	public List<Credit> listCredit(String id, List<Credit> credits) {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listCredit(id, credits) : null;
	}

	@Override
	public List<Vip> findVip(String id, List<Vip> vips, int limit, boolean expire, boolean idOnly) {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findVip(id, vips, limit, expire, idOnly) : null;
	}

	@Override
	public List<Credit> findCredit(String id, List<Credit> credits, int limit, boolean expire, boolean phoneOnly) {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findCredit(id, credits, limit, expire, phoneOnly) : null;
	}

	@Override
	public void updateVipData(ElementFactory pc, DataAccessor dataGroup) {
		ClientVipModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.updateVipData(pc, dataGroup);
		}
	}

	@Override
	public void updateVipData(ElementFactory pc, int option) {
		ClientVipModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.updateVipData(pc, option);
		}
	}

	@Override
	public String[] getVipTypes() {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getVipTypes() : null;
	}

	@Override
	public Vip findVipByPhone(String phone) {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findVipByPhone(phone) : null;
	}

	@Override
	public Vip findVipByPid(long pid) {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findVipByPid(pid) : null;
	}

	@Override
	public Vip findVipById(String cardId) {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findVipById(cardId) : null;
	}

	@Override
	public Credit findCreditById(String id) {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findCreditById(id) : null;
	}

	@Override
	public Credit findCreditByPhone(String phone) {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findCreditByPhone(phone) : null;
	}
}

