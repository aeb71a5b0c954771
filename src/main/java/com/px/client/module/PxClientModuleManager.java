package com.px.client.module;

import android.content.Context;

import com.chen.iui.UiBuilder;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.px.client.module.wrap.BillOrderViewModuleWrap;
import com.px.client.module.wrap.ClientDutyModuleWrap;
import com.px.client.module.wrap.ClientEventModuleWrap;
import com.px.client.module.wrap.ClientFoodModuleWrap;
import com.px.client.module.wrap.ClientGroupTakeMealModuleWrap;
import com.px.client.module.wrap.ClientPayModuleWrap;
import com.px.client.module.wrap.ClientPhoneOrderModuleWrap;
import com.px.client.module.wrap.ClientPrintModuleWrap;
import com.px.client.module.wrap.ClientRuntimeModuleWrap;
import com.px.client.module.wrap.ClientSetModuleWrap;
import com.px.client.module.wrap.ClientTableModuleWrap;
import com.px.client.module.wrap.ClientTaskModuleWrap;
import com.px.client.module.wrap.ClientVipModuleWrap;
import com.px.client.module.wrap.DeviceModuleWrap;
import com.px.client.module.wrap.LoginViewModuleWrap;
import com.px.client.module.wrap.MainViewModuleWrap;
import com.px.client.module.wrap.MoreViewModuleWrap;
import com.px.client.module.wrap.OrderFoodViewModuleWrap;
import com.px.client.module.wrap.WebOrderViewModuleWrap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DelegatingModule4;
import unnamed.DelegatingModule9;
import unnamed.DelegatingModuleWrapper;
import unnamed.DutyDataService;
import unnamed.UserModule;
import unnamed.ViewActions;

/**
 * The client's modules, reached through one wrapper per module type: a module added is handed to
 * the wrapper keyed by its getType(), and the typed getters give the wrappers, so a caller keeps
 * working while a module is replaced. The UI builder of the client comes with it.
 * unnamed.ModuleRegistry2 is the same registry in the program's version.
 */
public class PxClientModuleManager extends ModuleManager {
    private static final String TAG = "PxClientModuleManager";
    private final UiBuilder uiBuilder;
    private final HashMap<String, Module> wrapMap = new HashMap<String, Module>(64);
    private boolean checkLeak;
    /** Views closed while checkLeak is on, held weakly with their names until they are collected. */
    private final ArrayList<WeakReference<Object>> closedViews = new ArrayList<WeakReference<Object>>();
    private final ArrayList<String> closedViewNames = new ArrayList<String>();

    private final BillOrderViewModuleWrap billOrderViewModule = new BillOrderViewModuleWrap();
    private final ClientDutyModuleWrap clientDutyModule = new ClientDutyModuleWrap();
    private final ClientEventModuleWrap clientEventModule = new ClientEventModuleWrap();
    private final ClientFoodModuleWrap clientFoodModule = new ClientFoodModuleWrap();
    private final ClientGroupTakeMealModuleWrap clientGroupTakeMealModule = new ClientGroupTakeMealModuleWrap();
    private final ClientPayModuleWrap clientPayModule = new ClientPayModuleWrap();
    private final ClientPhoneOrderModuleWrap clientPhoneOrderModule = new ClientPhoneOrderModuleWrap();
    private final ClientPrintModuleWrap clientPrintModule = new ClientPrintModuleWrap();
    private final ClientRuntimeModuleWrap clientRuntimeModule = new ClientRuntimeModuleWrap();
    private final ClientSetModuleWrap clientSetModule = new ClientSetModuleWrap();
    private final ClientTableModuleWrap clientTableModule = new ClientTableModuleWrap();
    private final ClientTaskModuleWrap clientTaskModule = new ClientTaskModuleWrap();
    private final ClientVipModuleWrap clientVipModule = new ClientVipModuleWrap();
    private final DeviceModuleWrap deviceModule = new DeviceModuleWrap();
    private final LoginViewModuleWrap loginViewModule = new LoginViewModuleWrap();
    private final MainViewModuleWrap mainViewModule = new MainViewModuleWrap();
    private final MoreViewModuleWrap moreViewModule = new MoreViewModuleWrap();
    private final OrderFoodViewModuleWrap orderFoodViewModule = new OrderFoodViewModuleWrap();
    private final WebOrderViewModuleWrap webOrderViewModule = new WebOrderViewModuleWrap();
    /** The staff and user groups, and the dictionary, as the 2.43.20 client keeps them (unnamed.UserModule, unnamed.DutyDataService). */
    private final DelegatingModule4 clientUserModule = new DelegatingModule4();
    private final DelegatingModule9 clientDicModule = new DelegatingModule9();
    /** The table page, as the 2.43.20 client shows it (unnamed.ViewActions). */
    private final DelegatingModuleWrapper tableViewModule = new DelegatingModuleWrapper();

    public PxClientModuleManager(UiBuilder uiBuilder, String dbRootDir) {
        super(dbRootDir);
        this.uiBuilder = uiBuilder;
        wrapMap.put("BillOrderView", billOrderViewModule);
        wrapMap.put("Duty", clientDutyModule);
        wrapMap.put("Event", clientEventModule);
        wrapMap.put("Food", clientFoodModule);
        wrapMap.put("GroupTakeMeal", clientGroupTakeMealModule);
        wrapMap.put("Pay", clientPayModule);
        wrapMap.put("PhoneOrder", clientPhoneOrderModule);
        wrapMap.put("Print", clientPrintModule);
        wrapMap.put("Runtime", clientRuntimeModule);
        wrapMap.put("Set", clientSetModule);
        wrapMap.put("Table", clientTableModule);
        wrapMap.put("ClientTask", clientTaskModule);
        wrapMap.put("Vip", clientVipModule);
        wrapMap.put("Device", deviceModule);
        wrapMap.put("LoginView", loginViewModule);
        wrapMap.put("MainView", mainViewModule);
        wrapMap.put("MoreView", moreViewModule);
        wrapMap.put("OrderFoodView", orderFoodViewModule);
        wrapMap.put("WebOrderView", webOrderViewModule);
    }

    /**
     * Links an added module to the wrapper of its type. With checkLeak on, each module loaded is
     * logged, to find modules that are never taken down.
     */
    @Override
    public boolean add(Module module) {
        boolean ok = super.add(module);
        if (ok) {
            Module wrap = wrapMap.get(module.getType());
            if (wrap != null) {
                wrap.setWrapModule(module);
            } else if (module instanceof UserModule) {
                clientUserModule.setWrapModule((UserModule) module);
            } else if (module instanceof DutyDataService) {
                clientDicModule.setWrapModule((DutyDataService) module);
            } else if (module instanceof ViewActions) {
                tableViewModule.setWrapModule((ViewActions) module);
            }
            if (checkLeak) {
                Log.d(TAG, "add module %s %s", module.getType(), module);
            }
        }
        return ok;
    }

    /**
     * Called when a view closes. With checkLeak on, the view is kept weakly, and each call logs
     * the views closed earlier that are still not collected (a view that stays is leaking).
     */
    public synchronized void checkLeak(Object view, String name) {
        if (!checkLeak) {
            return;
        }
        for (int i = closedViews.size() - 1; i >= 0; i--) {
            Object old = closedViews.get(i).get();
            if (old == null) {
                closedViews.remove(i);
                closedViewNames.remove(i);
            } else if (old != view) {
                Log.d(TAG, "closed view still held: %s %s", closedViewNames.get(i), old);
            }
        }
        closedViews.add(new WeakReference<Object>(view));
        closedViewNames.add(name);
    }

    public void setCheckLeak(boolean checkLeak) {
        this.checkLeak = checkLeak;
    }

    public UiBuilder getUiBuilder() {
        return uiBuilder;
    }

    /** The Android package of the app; null off Android. */
    public String getPackageName() {
        Context c = uiBuilder.getAndroidContext();
        return c == null ? null : c.getPackageName();
    }

    public BillOrderViewModule getBillOrderViewModule() {
        return billOrderViewModule;
    }

    public ClientDutyModule getClientDutyModule() {
        return clientDutyModule;
    }

    public ClientEventModule getClientEventModule() {
        return clientEventModule;
    }

    public ClientFoodModule getClientFoodModule() {
        return clientFoodModule;
    }

    public ClientGroupTakeMealModule getClientGroupTakeMealModule() {
        return clientGroupTakeMealModule;
    }

    public ClientPayModule getClientPayModule() {
        return clientPayModule;
    }

    public ClientPhoneOrderModule getClientPhoneOrderModule() {
        return clientPhoneOrderModule;
    }

    public ClientPrintModule getClientPrintModule() {
        return clientPrintModule;
    }

    public ClientRuntimeModule getClientRuntimeModule() {
        return clientRuntimeModule;
    }

    public ClientSetModule getClientSetModule() {
        return clientSetModule;
    }

    public ClientTableModule getClientTableModule() {
        return clientTableModule;
    }

    public ClientTaskModule getClientTaskModule() {
        return clientTaskModule;
    }

    public ClientVipModule getClientVipModule() {
        return clientVipModule;
    }

    public DeviceModule getDeviceModule() {
        return deviceModule;
    }

    public LoginViewModule getLoginViewModule() {
        return loginViewModule;
    }

    public MainViewModule getMainViewModule() {
        return mainViewModule;
    }

    public MoreViewModule getMoreViewModule() {
        return moreViewModule;
    }

    public OrderFoodViewModule getOrderFoodViewModule() {
        return orderFoodViewModule;
    }

    public WebOrderViewModule getWebOrderViewModule() {
        return webOrderViewModule;
    }

    public UserModule getClientUserModule() {
        return clientUserModule;
    }

    public DutyDataService getClientDicModule() {
        return clientDicModule;
    }

    public ViewActions getTableViewModule() {
        return tableViewModule;
    }
}
