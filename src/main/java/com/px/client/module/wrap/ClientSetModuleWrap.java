/*
 * Forwards every ClientSetModule call to a delegate module installed through setWrapModule, so
 * callers can hold this object before the real settings module exists. Until a delegate is set, or
 * after it is cleared with null, void calls do nothing and queries return a fixed default: null
 * for objects, strings and arrays, false for booleans and 0 for getMaxWipe. Each method reads the
 * delegate once into a local, then checks and calls that same reference. The delegate field is the
 * only state kept here, and onAllModuleAdded adds no behaviour of its own.
 */
package com.px.client.module.wrap;

import unnamed.PreferenceStore;
import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import unnamed.Settings2;
import unnamed.ElementFactory;
import com.px.client.db.ClientLocalSet;
import unnamed.DeviceRecord;
import com.px.client.db.SetChangeListener;
import com.px.client.module.ClientSetModule;
import unnamed.DataAccessor;
import unnamed.AutoOrderConfig;
import unnamed.ExchangeRate;
import unnamed.DeviceInfo;
import unnamed.NameRecord2;
import unnamed.PayMethodList;
import unnamed.QuickKeyManager;
import java.util.ArrayList;

public class ClientSetModuleWrap extends ModuleWrap implements ClientSetModule {
	/**
	 * Null means no delegate, which switches every method below to its default branch.
	 */
	private ClientSetModule wrapModule = null;
	/**
	 * Single read point for the delegate, used by each forwarding method.
	 */
	private ClientSetModule getWrapModule() {
		return wrapModule;
	}
	@Override
	public void setWrapModule(Module module)
	{
		// The cast throws ClassCastException if the module does not implement ClientSetModule, and
		// the old delegate then stays in place; passing null is allowed and clears the delegate.
		this.wrapModule = (ClientSetModule)module;
	}
	@Override
	public void onAllModuleAdded() {

	}
	@Override
	public void addSerialInfo(DeviceRecord serialInfo) {
		// Copying the field to a local keeps the null check and the call on one reference, even if
		// setWrapModule replaces the field between them.
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.addSerialInfo(serialInfo);
	}
	/**
	 * Listeners added before a delegate exists are discarded, not queued, so they are never
	 * registered with a delegate installed later.
	 */
	@Override
	public void addSetChangeListener(SetChangeListener listener) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.addSetChangeListener(listener);
	}
	@Override
	public boolean checkPermission(int permission) {
		ClientSetModule mmodule = getWrapModule();
		// With no delegate every permission reads as not granted, e.g. checkPermission(3) returns
		// false.
		return mmodule!=null?mmodule.checkPermission(permission):false;
	}
	@Override
	public boolean checkPermission(int[] permissions) {
		ClientSetModule mmodule = getWrapModule();
		// The array form falls back to false in the same way, whatever the array holds, when no
		// delegate is set.
		return mmodule!=null?mmodule.checkPermission(permissions):false;
	}
	@Override
	public void clearTempData() {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.clearTempData();
	}
	@Override
	public PayMethodList getAutoLockViewLoginUser() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getAutoLockViewLoginUser():null;
	}
	@Override
	public String getCloudServer() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getCloudServer():null;
	}
	@Override
	public String getCurrentUserDisplayName() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule!=null? mmodule.getCurrentUserDisplayName():null;
	}
	@Override
	public String getCurrentUserName() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getCurrentUserName():null;
	}
	@Override
	public String getCurrentUserPassword() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getCurrentUserPassword():null;
	}
	@Override
	public Object getData(String key) {
		ClientSetModule mmodule = getWrapModule();
		// A null result is ambiguous: it comes back both when no delegate is set and when the
		// delegate returns null for the key.
		return mmodule!=null?mmodule.getData(key):null;
	}
	@Override
	public DeviceInfo getDevInfo(String serverUuid) {
		ClientSetModule mmodule = getWrapModule();
		return mmodule!=null ?mmodule.getDevInfo(serverUuid):null;
	}
	@Override
	public String getDevName() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null? mmodule.getDevName(): null;
	}
	@Override
	public DeviceInfo getDevUser() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null? mmodule.getDevUser() :null;
	}
	@Override
	public String getHotelName() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getHotelName() :null;
	}
	@Override
	public String[] getInfos() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null ?mmodule.getInfos() : null;
	}
	@Override
	public DeviceRecord getLastSerial() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null ?mmodule.getLastSerial() : null;
	}
	@Override
	public ClientLocalSet getLocalSet() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null ?mmodule.getLocalSet() : null;
	}
	@Override
	public double getMaxWipe() {
		ClientSetModule mmodule = getWrapModule();
		// Without a delegate the int literal 0 is widened to the double return, giving 0.0.
		return mmodule != null ?mmodule.getMaxWipe() : 0;
	}
	@Override
	public AutoOrderConfig getOutOrderSet() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null ?mmodule.getOutOrderSet() :null;
	}
	@Override
	public String[] getPrintPlaceNames() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null ?mmodule.getPrintPlaceNames() :null;
	}
	@Override
	public QuickKeyManager getQuickKeyManager() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null ?mmodule.getQuickKeyManager(): null;
	}
	@Override
	public Settings2 getRSet() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null ?mmodule.getRSet() :null;
	}
	@Override
	public String getServer() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null ?mmodule.getServer() :null;
	}
	@Override
	public PreferenceStore getSetDb() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null ?mmodule.getSetDb() :null;
	}
	@Override
	public ExchangeRate getSheetSet() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null ?mmodule.getSheetSet():null;
	}
	@Override
	public String getStringData(String key) {
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null ?mmodule.getStringData(key):null;
	}
	@Override
	public String getUuid() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null ?mmodule.getUuid():null;
	}
	@Override
	public boolean isHaveNewVersion() {
		// This and isPreServer, isTest and isAliTest all report false when no delegate is set, the
		// same as a delegate answering false.
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null ?mmodule.isHaveNewVersion():false;
	}
	@Override
	public boolean isPreServer() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null ?mmodule.isPreServer():false;
	}
	@Override
	public boolean isTest() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null ?mmodule.isTest():false;
	}

	@Override
	public boolean isAliTest() {
		ClientSetModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isAliTest() : false;
	}

	@Override
	public Object putData(String key, Object value) {
		ClientSetModule mmodule = getWrapModule();
		// Without a delegate the value is dropped and null is returned, so a later getData for the
		// same key also returns null.
		return mmodule != null ?mmodule.putData(key, value):null;
	}
	@Override
	public void removeSetChangeListener(SetChangeListener listener) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.removeSetChangeListener(listener);
	}
	@Override
	public void saveAutoLockViewLoginUser(ArrayList<NameRecord2> users) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.saveAutoLockViewLoginUser(users);
	}
	@Override
	public void saveDevInfo(DeviceInfo devUser) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.saveDevInfo(devUser);
	}
	@Override
	public void sendChangeEvent(int type) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.sendChangeEvent(type);
	}
	/**
	 * Setters here are no-ops until a delegate exists, so values written early are lost and
	 * getters on a later delegate will not see them.
	 */
	@Override
	public void setCloudServer(String cloudServer) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.setCloudServer(cloudServer);
	}
	@Override
	public void setCurrentUserDisplayName(String displayName) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.setCurrentUserDisplayName(displayName);
	}
	@Override
	public void setCurrentUserName(String name) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.setCurrentUserName(name);
	}
	@Override
	public void setCurrentUserPassword(String password) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.setCurrentUserPassword(password);
	}
	@Override
	public void setDevUser(DeviceInfo devUser) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.setDevUser(devUser);
	}
	@Override
	public void setHaveNewVersion(boolean haveNewVersion) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.setHaveNewVersion(haveNewVersion);
	}
	@Override
	public void setLocalSet(ClientLocalSet set) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.setLocalSet(set);
	}
	@Override
	public void setMaxWipe(double maxWipe) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.setMaxWipe(maxWipe);
	}
	@Override
	public void setOutOrderSet(AutoOrderConfig outOrderSet) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.setOutOrderSet(outOrderSet);
	}
	@Override
	public void setPermissions(int[] permissions) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.setPermissions(permissions);
	}
	@Override
	public void setPrintPlaceNames(String[] printPlaceNames) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.setPrintPlaceNames(printPlaceNames);
	}
	@Override
	public void setServer(String server) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.setServer(server);
	}
	@Override
	public void setUuid(String uuid, boolean save) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.setUuid(uuid, save);
	}
	@Override
	public void updateSetData(ElementFactory pc, DataAccessor dataGroup) {
		ClientSetModule mmodule = getWrapModule();
		if(mmodule!=null)
			mmodule.updateSetData(pc, dataGroup);
	}
	@Override
	public int[] getPermissions() {
		ClientSetModule mmodule = getWrapModule();
		// Null when no delegate is set, which callers can tell apart from an empty array returned
		// by a delegate.
		return mmodule != null? mmodule.getPermissions():null;
	}

	@Override
	public String getDBValue(String dbKey) {
		ClientSetModule mmodule = getWrapModule();
		// Null either when no delegate is set or when the delegate yields null for dbKey.
		return mmodule != null? mmodule.getDBValue(dbKey):null;
	}

	@Override
	public void putAndSaveDB(String dbKey, String value) {
		// A write made before delegation is skipped, leaving nothing for a later getDBValue to
		// read.
		ClientSetModule mmodule = getWrapModule();
		if(mmodule !=null)
			mmodule.putAndSaveDB(dbKey, value);
	}
}
