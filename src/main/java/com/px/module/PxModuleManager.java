/*
 * Keeps one wrapper object per module type and exposes each one through a typed getter. All 37
 * wrappers are created in the constructor and stored in wrapMap under a fixed type key. When a
 * real module is registered through add, the superclass takes it first. Only if that succeeds is
 * the module's getType() looked up in wrapMap, and the matching wrapper is handed the module
 * through setWrapModule. Because the wrappers exist from construction on, callers can fetch and
 * keep them before any real module arrives. An Android Context can also be stored separately
 * through its own setter.
 */
package com.px.module;

import android.content.Context;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.module.wrap.ActivityModuleWrap;
import com.px.module.wrap.CloudEventModuleWrap;
import com.px.module.wrap.CloudModuleWrap;
import com.px.module.wrap.CloudPayModuleWrap;
import com.px.module.wrap.CloudPayNoPreModuleWrap;
import com.px.module.wrap.CloudUploadModuleWrap;
import com.px.module.wrap.CreditModuleWrap;
import com.px.module.wrap.CxtModuleWrap;
import com.px.module.wrap.DevUserModuleWrap;
import com.px.module.wrap.DicModuleWrap;
import com.px.module.wrap.DutyModuleWrap;
import com.px.module.wrap.EventModuleWrap;
import com.px.module.wrap.FinishFoodModuleWrap;
import com.px.module.wrap.FoodModuleWrap;
import com.px.module.wrap.GroupTakeMealModuleWrap;
import com.px.module.wrap.HistoryDataModuleWrap;
import com.px.module.wrap.LocalSetModuleWrap;
import com.px.module.wrap.OpModuleWrap;
import com.px.module.wrap.OrderModuleWrap;
import com.px.module.wrap.OrderServiceModuleWrap;
import com.px.module.wrap.OutOrderModuleWrap;
import com.px.module.wrap.PayModuleWrap;
import com.px.module.wrap.PhoneOrderModuleWrap;
import com.px.module.wrap.PreOrderModuleWrap;
import com.px.module.wrap.PrintModuleWrap;
import com.px.module.wrap.RuntimeModuleWrap;
import com.px.module.wrap.ServerModuleWrap;
import com.px.module.wrap.SetBackUpModuleWrap;
import com.px.module.wrap.SetModuleWrap;
import com.px.module.wrap.ShoutMessageModuleWrap;
import com.px.module.wrap.TableModuleWrap;
import com.px.module.wrap.TempOrderModuleWrap;
import com.px.module.wrap.UpdateModuleWrap;
import com.px.module.wrap.UserGroupModuleWrap;
import com.px.module.wrap.UserModuleWrap;
import com.px.module.wrap.VipModuleWrap;
import com.px.module.wrap.WxModuleWrap;

import java.util.HashMap;

public class PxModuleManager extends ModuleManager{
	/**
	 * Stays null until setAndroidContext is called; nothing in this class sets it otherwise.
	 */
	private Context androidContext;

	/**
	 * Maps a type key to its wrapper; add looks up the string from Module.getType() here by exact
	 * match. It holds 37 entries, and with the initial capacity of 128 and HashMap's default 0.75
	 * load factor it will not resize until it passes 96 entries.
	 */
	protected final HashMap<String, Module> wrapMap = new HashMap<String, Module>(128);
	
	/**
	 * Unlike the other wrappers, this one is created by a field initializer. Field initializers
	 * run after super(dbRootDir) returns and before the constructor body, so both wrapMap and this
	 * field are already set when the body first uses them.
	 */
	private final CloudEventModuleWrap cloudEventModule = new CloudEventModuleWrap();
	/**
	 * Each of these final fields is assigned exactly once in the constructor, right before it is
	 * put into wrapMap, so each getter returns the same instance for the manager's whole life.
	 */
	private final CloudModuleWrap cloudModule;
	private final CloudPayModuleWrap cloudPayModule;
	private final CloudUploadModuleWrap cloudUploadModule;
	private final CreditModuleWrap creditModule;
	private final CxtModuleWrap cxtModule;
	private final DevUserModuleWrap devUserModule;
	private final DicModuleWrap dicModule;
	private final DutyModuleWrap dutyModule;
	private final EventModuleWrap eventModule;
	private final FinishFoodModuleWrap finishFoodModule;
	private final FoodModuleWrap foodModule;
	private final GroupTakeMealModuleWrap groupTakeMealModule;
	private final HistoryDataModuleWrap historyDataModule;
	private final LocalSetModuleWrap localSetModule;
	private final OpModuleWrap opModule;
	private final OrderModuleWrap orderModule;
	private final OrderServiceModuleWrap orderServiceModule;
	private final OutOrderModuleWrap outOrderModule;
	private final PayModuleWrap payModule;
	private final PhoneOrderModuleWrap phoneOrderModule;
	private final PreOrderModuleWrap preOrderModule;
	private final PrintModuleWrap printModule;
	private final RuntimeModuleWrap runtimeModule;
	private final ServerModuleWrap serverModule;
	private final SetBackUpModuleWrap setBackUpModule;
	private final SetModuleWrap setModule;
	private final TableModuleWrap tableModule;
	private final TempOrderModuleWrap tempOrderModule;
	private final UpdateModuleWrap updateModule;
	private final UserGroupModuleWrap userGroupModule;
	private final UserModuleWrap userModule;
	private final VipModuleWrap vipModule;
	private final WxModuleWrap wxModule;
	private final ShoutMessageModuleWrap shoutMessageModule;
	private final CloudPayNoPreModuleWrap cloudPayNoPreModule;
	private final ActivityModuleWrap activityModule;

	/**
	 * The constructor passes dbRootDir to ModuleManager and then registers every wrapper. All 37
	 * keys are distinct, so no put replaces an earlier entry.
	 */
	public PxModuleManager(String dbRootDir){
		super(dbRootDir);
		
		wrapMap.put("CloudEvent", cloudEventModule);
		
		cloudModule = new CloudModuleWrap();
		wrapMap.put("Cloud", cloudModule);
		
		cloudPayModule = new CloudPayModuleWrap();
		wrapMap.put("CloudPay", cloudPayModule);
		
		cloudUploadModule = new CloudUploadModuleWrap();
		wrapMap.put("CloudUpload", cloudUploadModule);
		
		creditModule = new CreditModuleWrap();
		wrapMap.put("Credit", creditModule);
		
		cxtModule = new CxtModuleWrap();
		wrapMap.put("Cxt", cxtModule);
		
		devUserModule = new DevUserModuleWrap();
		wrapMap.put("DevUser", devUserModule);
		
		dicModule = new DicModuleWrap();
		wrapMap.put("Dic", dicModule);
		
		dutyModule = new DutyModuleWrap();
		wrapMap.put("Duty", dutyModule);
		
		eventModule = new EventModuleWrap();
		wrapMap.put("Event", eventModule);
		
		finishFoodModule = new FinishFoodModuleWrap();
		wrapMap.put("FinishFood", finishFoodModule);
		
		foodModule = new FoodModuleWrap();
		wrapMap.put("Food", foodModule);
		
		groupTakeMealModule = new GroupTakeMealModuleWrap();
		wrapMap.put("GroupTakeMeal", groupTakeMealModule);
		
		historyDataModule = new HistoryDataModuleWrap();
		wrapMap.put("HistoryData", historyDataModule);
		
		localSetModule = new LocalSetModuleWrap();
		// This key keeps the "Module" suffix while the other keys drop it. A module must report
		// exactly "LocalSetModule" as its type to reach localSetModule.
		wrapMap.put("LocalSetModule", localSetModule);
		
		opModule = new OpModuleWrap();
		wrapMap.put("Op", opModule);
		
		orderModule = new OrderModuleWrap();
		wrapMap.put("Order", orderModule);
		
		orderServiceModule = new OrderServiceModuleWrap();
		wrapMap.put("OrderService", orderServiceModule);
		
		outOrderModule = new OutOrderModuleWrap();
		wrapMap.put("OutOrder", outOrderModule);
		
		payModule = new PayModuleWrap();
		wrapMap.put("Pay", payModule);
		
		phoneOrderModule = new PhoneOrderModuleWrap();
		wrapMap.put("PhoneOrder", phoneOrderModule);
		
		preOrderModule = new PreOrderModuleWrap();
		wrapMap.put("PreOrder", preOrderModule);
		
		printModule = new PrintModuleWrap();
		wrapMap.put("Print", printModule);
		
		runtimeModule = new RuntimeModuleWrap();
		wrapMap.put("Runtime", runtimeModule);
		
		serverModule = new ServerModuleWrap();
		wrapMap.put("Server", serverModule);
		
		setBackUpModule = new SetBackUpModuleWrap();
		wrapMap.put("SetBackUp", setBackUpModule);
		
		setModule = new SetModuleWrap();
		wrapMap.put("Set", setModule);
		
		tableModule = new TableModuleWrap();
		wrapMap.put("Table", tableModule);
		
		tempOrderModule = new TempOrderModuleWrap();
		wrapMap.put("TempOrder", tempOrderModule);
		
		updateModule = new UpdateModuleWrap();
		wrapMap.put("Update", updateModule);
		
		userGroupModule = new UserGroupModuleWrap();
		wrapMap.put("UserGroup", userGroupModule);
		
		userModule = new UserModuleWrap();
		wrapMap.put("User", userModule);
		
		vipModule = new VipModuleWrap();
		wrapMap.put("Vip", vipModule);
		
		wxModule = new WxModuleWrap();
		wrapMap.put("Wx", wxModule);
		
		shoutMessageModule = new ShoutMessageModuleWrap();
		// The key is "Shout", not "ShoutMessage", so only a module whose getType() returns "Shout"
		// is routed to shoutMessageModule.
		wrapMap.put("Shout",shoutMessageModule);
		cloudPayNoPreModule = new CloudPayNoPreModuleWrap();
		wrapMap.put("CloudPayNoPre", cloudPayNoPreModule);
		
		activityModule = new ActivityModuleWrap();
		wrapMap.put("Activity", activityModule);
	}
	
	/**
	 * Registers the module with the superclass and then wires it into its wrapper. For example, a
	 * module whose type is "Vip" and which the superclass accepts leads to
	 * vipModule.setWrapModule(module). If super.add returns false, no wrapper is touched. If the
	 * type has no key in wrapMap, including a null type, the lookup gives null and the step is
	 * skipped. In every case the superclass's result is returned unchanged.
	 */
	@Override
	public boolean add(Module module) {
		boolean ok = super.add(module);
		if(ok){
			String type = module.getType();
			Module wrap = wrapMap.get(type);
			if(wrap != null){
				wrap.setWrapModule(module);
			}
		}
		return ok;
	}
	
	/**
	 * Returns whatever was last passed to setAndroidContext, or null if it was never called.
	 */
	public Context getAndroidContext() {
		return androidContext;
	}
	public void setAndroidContext(Context androidContext) {
		this.androidContext = androidContext;
	}

	/**
	 * Each getter returns the wrapper typed as its module interface. The same instance is returned
	 * whether or not add has yet supplied the real module behind it.
	 */
	public CloudEventModule getCloudEventModule() {
		return cloudEventModule;
	}

	public CloudModule getCloudModule() {
		return cloudModule;
	}

	public CloudPayModule getCloudPayModule() {
		return cloudPayModule;
	}

	public CloudUploadModule getCloudUploadModule() {
		return cloudUploadModule;
	}

	public CreditModule getCreditModule() {
		return creditModule;
	}

	public CxtModule getCxtModule() {
		return cxtModule;
	}

	public DevUserModule getDevUserModule() {
		return devUserModule;
	}

	public DicModule getDicModule() {
		return dicModule;
	}

	public DutyModule getDutyModule() {
		return dutyModule;
	}

	public EventModule getEventModule() {
		return eventModule;
	}

	public FinishFoodModule getFinishFoodModule() {
		return finishFoodModule;
	}

	public FoodModule getFoodModule() {
		return foodModule;
	}

	public GroupTakeMealModule getGroupTakeMealModule() {
		return groupTakeMealModule;
	}

	public HistoryDataModule getHistoryDataModule() {
		return historyDataModule;
	}

	public LocalSetModule getLocalSetModule() {
		return localSetModule;
	}

	public OpModule getOpModule() {
		return opModule;
	}

	public OrderModule getOrderModule() {
		return orderModule;
	}

	public OrderServiceModule getOrderServiceModule() {
		return orderServiceModule;
	}

	public OutOrderModule getOutOrderModule() {
		return outOrderModule;
	}

	public PayModule getPayModule() {
		return payModule;
	}

	public PhoneOrderModule getPhoneOrderModule() {
		return phoneOrderModule;
	}

	public PreOrderModule getPreOrderModule() {
		return preOrderModule;
	}

	public PrintModule getPrintModule() {
		return printModule;
	}

	public RuntimeModule getRuntimeModule() {
		return runtimeModule;
	}

	public ServerModule getServerModule() {
		return serverModule;
	}

	public SetBackUpModule getSetBackUpModule() {
		return setBackUpModule;
	}

	public SetModule getSetModule() {
		return setModule;
	}

	public TableModule getTableModule() {
		return tableModule;
	}

	public TempOrderModule getTempOrderModule() {
		return tempOrderModule;
	}

	public UpdateModule getUpdateModule() {
		return updateModule;
	}

	public UserGroupModule getUserGroupModule() {
		return userGroupModule;
	}

	public UserModule getUserModule() {
		return userModule;
	}

	public VipModule getVipModule() {
		return vipModule;
	}

	public WxModule getWxModule() {
		return wxModule;
	}
	/**
	 * This getter's name drops "Message", unlike the field and interface names.
	 */
	public ShoutMessageModule getShoutModule(){
		return shoutMessageModule;
	}

	/**
	 * This getter and getActivityModule return the concrete wrapper classes rather than module
	 * interfaces, so callers see the wrapper type itself.
	 */
	public CloudPayNoPreModuleWrap getCloudPayNoPreModule()
	{
		return cloudPayNoPreModule;
	}

	public ActivityModuleWrap getActivityModule()
	{
		return activityModule;
	}
}
