/*
 * Manages the till's devices: two scale drivers, five card-reader drivers and a customer display,
 * with their settings. init must run first, since it stores the module manager and builds the
 * scale array. onAllModuleAdded then reads the display's serial settings from an ini file and
 * restores the scale, card-reader and cash-box settings from the preference store. Each setter
 * keeps the object in memory and writes it back as a version-1 Base64 string under the key
 * onAllModuleAdded reads. readNum forwards to the scale driver that currentType selected.
 */
package com.px.client.data;

import android.content.Context;

import unnamed.PreferenceStore;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.FileTool;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import unnamed.WeightConverter;
import com.px.client.module.DeviceModule;
import com.px.client.module.PxClientModuleManager;
import unnamed.ServiceConfig;
import unnamed.ConfigStore;
import unnamed.IniConfigLoader;
import unnamed.CashBoxSet;
import unnamed.ScaleSettings;
import com.px.client.set.ICardReader;
import unnamed.CustomerDisplay;
import unnamed.DoubleAccumulator;
import com.px.client.set.IElectronicScales;

import java.io.File;

public class DeviceModuleImpl implements DeviceModule {

	private static final String TAG = "DeviceModuleImpl";
	private static final String SCALES_SET_KEY = "ElectronicScalesSet";
	private static final String CARDREADER_SET_KEY = "CardReaderSet";
	private static final String CASHBOX_SET_KEY = "CashBoxSet";
	/**
	 * Built in init, not here, because the drivers need the Android context, which is null off
	 * Android.
	 */
	private IElectronicScales[] supportScales;
	private final ICardReader[] supportCardReader={
			new CardReaderMF800U(),
			new CardReaderMHMTURFR330(),
			new CardReaderMTURFR310(),
			new CardReaderMHR6U040N(),
			new CardReaderCA1028()
	};
	private IElectronicScales currentElectronicScales;
	/**
	 * -1 differs from the driver types shown (1 and 2), so the first setElectronicScalesType call
	 * with either type does the lookup.
	 */
	private int currentType=-1;
	private ScaleSettings electronicScalesSet = new ScaleSettings();
	private ServiceConfig cardReaderSet = null;
	private PxClientModuleManager context;
	private CashBoxSet cbSet = new CashBoxSet();
	/**
	 * Defaults to 2400 baud on COM2; onAllModuleAdded replaces both only when the ini file holds a
	 * positive rate and a non-empty port.
	 */
	private final CustomerDisplay customerDisplay = new CustomerDisplay(2400,"COM2");
	@Override
	public int init(ModuleManager mm) {
		this.context =(PxClientModuleManager)mm;
		this.customerDisplay.setDisabled(context.getUiBuilder().isAndroid());
		Context androidContext=null;
		if(context.getUiBuilder().isAndroid()){
			androidContext=context.getUiBuilder().getAndroidContext();
		}
		supportScales=new IElectronicScales[]{
				new ElectronicScalesACS30ab(androidContext),
				new ElectronicScalesACSPBXos2x(androidContext)
		};
		// Driver 0 stays active until setElectronicScalesType picks a type; an unknown type sets
		// this to null.
		currentElectronicScales=this.supportScales[0];
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
		if(currentElectronicScales!=null) {
			currentElectronicScales.close();
		}
		// reset is sent only when the native layer loaded, while shutdown and closePort run either
		// way.
		if(context.getClientRuntimeModule().isJniOk()) {
			customerDisplay.reset();
		}
		customerDisplay.shutdown();
		customerDisplay.closePort();
	}

	@Override
	public String getType() {
		return "Device";
	}

	@Override
	public String getName() {
		return "设备";
	}

	@Override
	public void setWrapModule(Module wrapModule) {}

	@Override
	public void onAllModuleAdded() {
		ConfigStore info = new ConfigStore();
			String p = this.context.getDbManager().getParent()+File.separatorChar + "Config";
			{
				File pf = new File(p);
				pf.mkdir();
			}
			final String VERSON=p + File.separatorChar + "Verson.ini";
			int baudrate = 0;
			String port = "";
			if (IniConfigLoader.loadConfig(info, VERSON) != null) {//读取配置文件
				info.selectMap("COM");
				baudrate =  info.getInt("BaudRate");
				port =  info.getString("COM_PORT");
			}
			// A failed load leaves baudrate at 0, so the file is rewritten with COM2 at 2400,
			// which are already the display's constructor values.
			if (baudrate <= 0 || !StringTool.isNotEmpty(port)) {//生成配置文件
				FileTool.saveString(VERSON, "[COM]\r\nCOM_PORT=COM2\r\nBaudRate=2400");
			}
			else {
				customerDisplay.setBaudRate(baudrate);
				customerDisplay.setPortName(port);
			}
		if(this.context.getClientRuntimeModule().isJniOk()) {
			customerDisplay.reset();
		}
		final PreferenceStore db = context.getClientSetModule().getSetDb();
		// With no store, all three settings keep their defaults: a new ScaleSettings, a null
		// card-reader set and a new CashBoxSet.
		if (db != null) {
			String json = db.getString(SCALES_SET_KEY, null);
			if (json != null) {
				// A value that fails to parse gives null and the default stays; a parsed one also
				// switches the active driver to its type.
				ScaleSettings mset = ScaleSettings.INSTANCE.readObjectWithVersion(json);
				if (mset != null) {
					electronicScalesSet = mset;
					setElectronicScalesType(mset.getType());
				}
			}
			String carJson = db.getString(CARDREADER_SET_KEY,null);
			if(carJson!=null){
				// Unlike the other two settings, a failed parse here sets cardReaderSet to null.
				cardReaderSet=ServiceConfig.DEFAULT.readObjectWithVersion(carJson);
			}
			String cashboxSetStr=db.getString(CASHBOX_SET_KEY,null);
			if(cashboxSetStr!=null){
				CashBoxSet cset=CashBoxSet.READER.readObjectWithVersion(cashboxSetStr);
				if(cset!=null){
					cbSet=cset;
				}
			}
		}
	}

	@Override
	public IElectronicScales[] getSupportElectronicScales() {
		return supportScales;
	}
	@Override
	public void setElectronicScalesType(int type) {
		// An equal type keeps the current driver object; a type no driver reports leaves it null,
		// and readNum then returns false.
		if(this.currentType!=type){
			this.currentType=type;
			this.currentElectronicScales=this.getElectronicScales(type);
		}
	}

	/**
	 * Rounds the first decimal number in sb to two places, half up on the third decimal; sb is
	 * unchanged when it has no '.' or fewer than three decimals. Example: "1.236" becomes "1.24"
	 * and "1.234" becomes "1.23".
	 */
	public static void keepNum2(StringBuilder sb){
		int pos;
		int len=sb.length();
		for(int i=0;i<len;i++){
			if(sb.charAt(i)=='.'){
				pos=i;
				if(len-pos>=4){//至少有3位小数
					if (sb.charAt(i+3)>='5') {
						char ch=sb.charAt(i+2);
						if(ch<'9') {
							sb.setLength(pos+2);
							sb.append(++ch);
						}
						else{//第二位小数为9，需要进位
							// A 9 cannot just be bumped, so the two-decimal prefix is parsed and
							// 0.011 added before formatting again; "1.295" gives 1.29 + 0.011 =
							// 1.301.
							sb.setLength(pos+3);
							final String n=sb.toString();
							sb.setLength(0);
							sb.append(NumTool.floatString(NumTool.atof(n)+0.011));
						}
					}else{
						sb.setLength(pos+3);
					}
				}
				break;
			}
		}
	}
	@Override
	public boolean readNum(StringBuilder sb, boolean accurace2) {
		if(currentElectronicScales!=null){
			// The driver appends its reading to sb, which goes through
			// WeightConverter.truncateDecimals only on success.
			boolean ok=currentElectronicScales.readNum(sb);
			if(ok){
				WeightConverter.truncateDecimals(sb);
			}
			return ok;
		}
		return false;
	}
	private IElectronicScales getElectronicScales(int type){
		for(int i=0;i<this.supportScales.length;i++){
			IElectronicScales es = supportScales[i];
			if (es.getType()==type) {
				return es;
			}
		}
		return null;
	}

	@Override
	public ScaleSettings getElectronicScalesSet() {
		return this.electronicScalesSet;
	}

	@Override
	public void setElectronicScalesSet(ScaleSettings set) {
		// A null set is ignored; otherwise the driver is switched and the set saved only when the
		// store exists.
		if (set != null) {
			this.electronicScalesSet = set;
			setElectronicScalesType(set.getType());
			PreferenceStore db = context.getClientSetModule().getSetDb();
			if (db != null) {
				db.putString(SCALES_SET_KEY, set.toBase64WithVersion(1));
				db.apply();
			}
		}
	}

	@Override
	public DoubleAccumulator getCustomerDisplay() {
		return this.customerDisplay;
	}

	@Override
	public ICardReader[] getSupportCardRaders() {
		return this.supportCardReader;
	}

	@Override
	public ServiceConfig getCardReaderSet() {
		return this.cardReaderSet;
	}

	@Override
	public void setCardReaderSet(ServiceConfig set) {
		if(set!=null){
			this.cardReaderSet=set;
			PreferenceStore db = this.context.getClientSetModule().getSetDb();
			if (db != null) {
				db.putString(CARDREADER_SET_KEY, set.toBase64WithVersion(1));
				db.apply();
			}
		}
	}

	@Override
	public CashBoxSet getAIDLDirectCashBoxSet() {
		return cbSet != null ? cbSet : null;
	}

	@Override
	public void delAIDLDirectCashBoxSet() {
		if(this.cbSet!=null) {
			PreferenceStore db = this.context.getClientSetModule().getSetDb();
			if (db != null) {
				db.getString(CASHBOX_SET_KEY);// the store's remove
				db.apply();
			}
		}
	}

	@Override
	public void setAIDLDirectCashBox(CashBoxSet set) {
		if(set!=null){
			this.cbSet=set;
			PreferenceStore db = this.context.getClientSetModule().getSetDb();
			if (db != null) {
				db.putString(CASHBOX_SET_KEY, set.toBase64WithVersion(1));
				db.apply();
			}
		}
	}
}
