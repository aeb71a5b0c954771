package com.px.module.wrap;

import com.chen.db.DB;
import com.chen.iui.CImage;
import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.chen.util.Crypt;
import unnamed.Settings2;
import unnamed.IpFilter;
import unnamed.LocalHotelInfo;
import com.px.db.CloudAccount;
import com.px.db.PrintTimeSet;
import unnamed.FileEntry;
import com.px.listener.SetChangeListener;
import com.px.module.SetModule;

/**
 * Stands for the SetModule in PxModuleManager and passes every call on to the module given to
 * setWrapModule; without one, calls do nothing and give null, 0 or false.
 */
public class SetModuleWrap extends ModuleWrap implements SetModule {
	private SetModule wrapModule = null;

	private SetModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module module) {
		this.wrapModule = (SetModule) module;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public String getWeiXing() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getWeiXing() : null;
	}

	@Override
	public void setWeiXing(String weiXing) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setWeiXing(weiXing);
		}
	}

	@Override
	public String getPhone() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPhone() : null;
	}

	@Override
	public void setPhone(String phone) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setPhone(phone);
		}
	}

	@Override
	public String getAddress() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getAddress() : null;
	}

	@Override
	public String getRestaurantName() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getRestaurantName() : null;
	}

	@Override
	public String getAd() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getAd() : null;
	}

	@Override
	public byte[] getLogo() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getLogo() : null;
	}

	@Override
	public void setLogo(byte[] logo) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setLogo(logo);
		}
	}

	@Override
	public IpFilter getIpFilter() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getIpFilter() : null;
	}

	@Override
	public void setIpFilter(IpFilter ipFilter) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setIpFilter(ipFilter);
		}
	}

	@Override
	public boolean checkIp(String ip) {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.checkIp(ip) : false;
	}

	@Override
	public DB getDB() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDB() : null;
	}

	@Override
	public DB getSDB() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getSDB() : null;
	}

	@Override
	public Settings2 getSet() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getSet() : null;
	}

	@Override
	public void updateSet() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.updateSet();
		}
	}

	@Override
	public boolean isCanInBack() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isCanInBack() : false;
	}

	@Override
	public void setCanInBack(boolean canInBack) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setCanInBack(canInBack);
		}
	}

	@Override
	public String[] getHotelInfor() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getHotelInfor() : null;
	}

	@Override
	public boolean updateHotelInfor(String[] hotelInfo) {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.updateHotelInfor(hotelInfo) : false;
	}

	@Override
	public String getCurrentPath() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getCurrentPath() : null;
	}

	@Override
	public String setCurrentPath(String path) {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.setCurrentPath(path) : null;
	}

	@Override
	public void addSetChangeListener(SetChangeListener listener) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addSetChangeListener(listener);
		}
	}

	@Override
	public void removeSetChangeListener(SetChangeListener listener) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.removeSetChangeListener(listener);
		}
	}

	@Override
	public void setVersion(String name, FileEntry version) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setVersion(name, version);
		}
	}

	@Override
	public FileEntry getVersion(String name) {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getVersion(name) : null;
	}

	@Override
	public void setSet(Settings2 set) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setSet(set);
		}
	}

	@Override
	public void setCloudAccount(CloudAccount account) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setCloudAccount(account);
		}
	}

	@Override
	public CloudAccount getCloudAccount() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getCloudAccount() : null;
	}

	@Override
	public void updateLocalHotelInfor(LocalHotelInfo hotelInfo) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.updateLocalHotelInfor(hotelInfo);
		}
	}

	@Override
	public String nextTempFoodId() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.nextTempFoodId() : null;
	}

	@Override
	public boolean isAccountChange() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isAccountChange() : false;
	}

	@Override
	public boolean isJsonChange() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isJsonChange() : false;
	}

	@Override
	public void updateWctFoodTakingMode() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.updateWctFoodTakingMode();
		}
	}

	@Override
	public Crypt getCrypt(String key) {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getCrypt(key) : null;
	}

	@Override
	public CImage getLogoImage() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getLogoImage() : null;
	}

	@Override
	public void setPtintSleepTime(PrintTimeSet printTimeSet) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setPtintSleepTime(printTimeSet);
		}
	}

	@Override
	public PrintTimeSet getPtintSleepTime() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPtintSleepTime() : null;
	}

	@Override
	public String getTableQtTitle() {
		SetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getTableQtTitle() : null;
	}

	@Override
	public void setTableQtTitle(String title) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setTableQtTitle(title);
		}
	}
}

