/*
 * Declares the settings module: shop contact details and logo, an IP filter with an address check,
 * two DB handles, the Settings2 object with its update and replace methods, hotel info, change
 * listeners, named version entries, the cloud account, a Crypt per key and print timing.
 */
package com.px.module;

import com.chen.db.DB;
import com.chen.iui.CImage;
import com.chen.module.Module;
import com.chen.util.Crypt;
import unnamed.Settings2;
import unnamed.IpFilter;
import unnamed.LocalHotelInfo;
import com.px.db.CloudAccount;
import com.px.db.PrintTimeSet;
import unnamed.FileEntry;
import com.px.listener.SetChangeListener;

public interface SetModule extends Module{
	public String getWeiXing();
	void setWeiXing(String weiXing);
	/**
	 * 获取公司电话
	 */
	public String getPhone();
	public void setPhone(String phone);
	
	public String getAddress();
	
	/**
	 * 获取店名
	 */
	public String getRestaurantName();
	
	/**
	 * 获取店铺广告
	 */
	String getAd();
	
	/**
	 * 打印广告图片
	 */
	public byte[] getLogo();
	
	public void setLogo(byte[] logo);
	
	public IpFilter getIpFilter();
	
	public void setIpFilter(IpFilter ipFilter);
	
	/**
	 * Takes an address as a string and returns a boolean; the filter it works with is set and read
	 * through setIpFilter and getIpFilter.
	 */
	public boolean checkIp(String ip);
	
	public DB getDB();
	
	public DB getSDB();
	
	public Settings2 getSet();
	
	void updateSet();
	
	public boolean isCanInBack();

	public void setCanInBack(boolean canInBack);
	
	/**
	 * Hotel information moves as a String array; the update method reports success as a boolean.
	 */
	public String[] getHotelInfor();
	
	public boolean updateHotelInfor(String[] hotelInfo);
	
	public String getCurrentPath();

	/**
	 * Unlike most setters here, this one returns a String.
	 */
	public String setCurrentPath(String path);
	
	/**
	 * Listeners are added and removed by these two paired calls.
	 */
	public void addSetChangeListener(SetChangeListener listener);
	public void removeSetChangeListener(SetChangeListener listener);

	/**
	 * Version entries are stored and read by name as FileEntry values.
	 */
	public void setVersion(String name, FileEntry version);

	public FileEntry getVersion(String name);
	
	public void setSet(Settings2 set);
	
	public void setCloudAccount(CloudAccount account);
	public CloudAccount getCloudAccount();


	public void updateLocalHotelInfor(LocalHotelInfo hotelInfo);
	/***
	 * 下一个临时菜品id
	 */
	public String nextTempFoodId();

	public boolean isAccountChange();

	public boolean isJsonChange();

	public void updateWctFoodTakingMode();

    Crypt getCrypt(String key);

	public CImage getLogoImage();

	/**
	 * Stores and reads the print timing as a PrintTimeSet; the method names are spelled "Ptint".
	 */
	public void setPtintSleepTime(PrintTimeSet printTimeSet);

	public PrintTimeSet getPtintSleepTime();

	public String getTableQtTitle();

	public void setTableQtTitle(String title);
}
