/*
 * Settings contract covering several areas. It offers a key-value store (putData takes any Object,
 * putAndSaveDB takes only a String), listeners notified through sendChangeEvent, and the current
 * user's name, password and display name. It also holds permission codes with single and array
 * checks, device and server info, serial records, local and auto-order settings, and the users
 * saved for the auto-lock login view. Data pulled from the server arrives through updateSetData.
 */
package com.px.client.module;

import unnamed.PreferenceStore;
import com.chen.module.Module;
import unnamed.Settings2;
import unnamed.ElementFactory;
import com.px.client.db.ClientLocalSet;
import unnamed.DeviceRecord;
import com.px.client.db.SetChangeListener;
import unnamed.DataAccessor;
import unnamed.AutoOrderConfig;
import unnamed.ExchangeRate;
import unnamed.DeviceInfo;
import unnamed.NameRecord2;
import unnamed.PayMethodList;
import unnamed.QuickKeyManager;
import java.util.ArrayList;

public interface ClientSetModule extends Module
{
	Object getData(String key);

	String getStringData(String key);

	PreferenceStore getSetDb();

	Object putData(String key, Object data);

	void putAndSaveDB(String key, String value);

	void addSetChangeListener(SetChangeListener setChangeListener);

	void removeSetChangeListener(SetChangeListener setChangeListener);

	void sendChangeEvent(int changeId);

	Settings2 getRSet();

	String getCurrentUserName();

	String getCurrentUserPassword();

	String getCurrentUserDisplayName();

	void setCurrentUserName(String currentUserName);

	void setCurrentUserPassword(String currentUserPassword);

	void setCurrentUserDisplayName(String currentDisplayName);

	ExchangeRate getSheetSet();

	DeviceInfo getDevUser();

	void updateSetData(ElementFactory client, DataAccessor group);

	int[] getPermissions();

	/**
	 * The array checkPermission overloads presumably test against this; the contract itself does
	 * not fix that.
	 */
	void setPermissions(int[] permissions);

	boolean checkPermission(int code);

	boolean checkPermission(int[] code);

	String getHotelName();

	String getDevName();

	void setDevUser(DeviceInfo devInfo);

	void setServer(String serverString);

	String getServer();

	String getUuid();

	/**
	 * The outSet flag is passed through to the implementation; the contract gives it no fixed
	 * meaning.
	 */
	void setUuid(String uuid, boolean outSet);

	String getDBValue(String name);

	String[] getInfos();

	double getMaxWipe();

	void setMaxWipe(double maxWipe);

	boolean isTest();

	boolean isPreServer();

	boolean isAliTest();

	void clearTempData();

	void setHaveNewVersion(boolean haveNewVersion);

	boolean isHaveNewVersion();

	String[] getPrintPlaceNames();

	void setPrintPlaceNames(String[] printPlaceNames);

	DeviceRecord getLastSerial();

	void addSerialInfo(DeviceRecord serialInfo);

	QuickKeyManager getQuickKeyManager();

	ClientLocalSet getLocalSet();

	void setLocalSet(ClientLocalSet localSet);

	AutoOrderConfig getOutOrderSet();

	void setOutOrderSet(AutoOrderConfig outOrderSet);

	PayMethodList getAutoLockViewLoginUser();

	void saveAutoLockViewLoginUser(ArrayList<NameRecord2> loginUsers);

	void saveDevInfo(DeviceInfo devInfo);

	DeviceInfo getDevInfo(String devName);

	String getCloudServer();

	void setCloudServer(String cloudServer);

	/**
	 * Interface fields are implicitly public static final, so this is a compile-time false shared
	 * by every implementation.
	 */
	boolean ORDER_ONLY=false;
}
