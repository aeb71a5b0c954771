/*
 * Builds the device description for an event processor and keeps that processor running. After
 * every module is added, a background thread fills a HotelInfo2 from settings, or from the copy
 * saved under "posClientInfo" when no server IP is set. It then creates the manager, registers
 * three numbered handlers and starts it. Later info changes rebuild the manager's own config
 * object in place, save it, and reconnect only when its text changed; destroy stops the manager.
 * The manager field stays null until that background setup assigns it, so info changes that arrive
 * earlier are ignored.
 */
package unnamed;

import com.chen.util.NetTool;

public class ClientManageModule implements InfoChangeListener {
    /**
     * Set by init; the later steps read settings, runtime, host and checks through it.
     */
    public ModuleRegistry2 context;
    /**
     * Null until the background task in onAllModuleAdded assigns it; onInfoChange and
     * shutdownManager both check for null before using it.
     */
    public EventProcessor2 manager;

    @Override
    public void setWrapModule(PluginModule wrapModule) {
    }

    @Override
    public String getType() {
        return "ClientManageModule";
    }

    @Override
    public String getName() {
        return "后台管理连接模块";
    }

    @Override
    public void destroy(ModuleContext moduleContext) {
        shutdownManager();
    }

    @Override
    public int init(ModuleContext moduleContext) {
        // Assumes the runtime passes a ModuleRegistry2; any other ModuleContext fails this cast.
        this.context = (ModuleRegistry2) moduleContext;
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
        AppLog.info("ClientManageModuleImpl-excute", "onAllModuleAdded");
        // Setup runs off the caller's thread through ThreadTool, so onAllModuleAdded returns
        // before the manager exists.
        ThreadTool.executeRunnable(new Runnable() { 
            @Override
            public void run() {
                ModuleController runtime = ClientManageModule.this.context.getRuntime();
                HotelInfo2 clientInfo = new HotelInfo2();
                // persist is false, so this first fill only builds the object and writes nothing
                // to settings.
                ClientManageModule.this.syncClientInfo(clientInfo, false);
                ClientInfoSetup.initClientInfo(ClientManageModule.this.context, clientInfo);
                // The platform label is chosen by runtime.isPaused(), the same flag syncClientInfo
                // uses to pick product type 2 and to read brand and model.
                ClientManageModule.this.manager = new EventProcessor2(runtime.isPaused() ? "AndroidPos" : "JavaPos", clientInfo);
                ChannelHandler channelHandler = new ChannelHandler(ClientManageModule.this.context, ClientManageModule.this.manager);
                ClientManageModule.this.manager.registerHandler(1000001, new LogUploader(channelHandler));
                ClientManageModule.this.manager.registerHandler(1000002, new RemoteConnProcess(channelHandler));
                // After the base handling, handler 1000003 schedules a runtime task that clears
                // the running state for the requested type bits. When either flag is set, it also
                // queues a client-task listener that scores the request.
                ClientManageModule.this.manager.registerHandler(1000003, new SelfCheckEventHandler() {
                    @Override
                    public void onSelfCheck(final VipOptionArg checkArg) {
                        super.onSelfCheck(checkArg);
                        // Copied into a final local so the task created below can capture it.
                        final long types = checkArg.getTypes();
                        ClientManageModule.this.context.getRuntime().execute(new BaseRunTask() {
                            @Override
                            public void execute() {
                                ClientManageModule.this.context.getCheck().setRunning(false, types);
                            }

                            @Override
                            public String getTaskName() {
                                return "自检线程";
                            }
                        });
                        if (checkArg.hasFlagTwo() || checkArg.hasFlagOne()) {
                            ClientManageModule.this.context.getClientTask().addListener(new TaskHandler() {
                                @Override
                                public void doTask(ElementFactory kd) {
                                    // The listener may be handed a null factory, and scoring is
                                    // skipped then.
                                    if (kd != null) {
                                        kd.getScorer().score(checkArg);
                                    }
                                }
                            });
                        }
                    }
                });
                // Started only after all three handlers are registered.
                ClientManageModule.this.manager.start();
            }
        });
    }

    @Override
    public void onInfoChange() {
        // Before setup has assigned the manager there is nothing to refresh, so the change is
        // dropped.
        if (this.manager != null) {
            AppLog.info("ClientManageModuleImpl-excute", "onInfoChange");
            ThreadTool.executeRunnable(new Runnable() { 
                @Override
                public void run() {
                    // Updates the manager's own config object in place with persist true; connect
                    // is called only when the rebuilt text differs from the text before.
                    if (ClientManageModule.this.syncClientInfo(ClientManageModule.this.manager.getConfig(), true)) {
                        ClientManageModule.this.manager.connect();
                    }
                }
            });
        }
    }

    // Packs the shop flags into a bit mask
    public final void fillDeviceFlags(HotelInfo2 clientInfo, Settings2 deviceArg) {
        // Example: snack and vip CRM set give 1 | 4 = 5.
        int option = 0;
        if (deviceArg.getSnack()) {
            option = 0 | 1;
        }
        // Each flag sets its own bit, so chain alone gives 2 and all three flags give 7.
        if (deviceArg.getChain()) {
            option |= 2;
        }
        if (deviceArg.getVipCrm()) {
            option |= 4;
        }
        clientInfo.setHotelOption(option);
        clientInfo.setHotelId(deviceArg.getHotelId());
    }

    public final void fillSystemInfo(HotelInfo2 clientInfo, boolean withDeviceModel) {
        // Records the processor count, then screen size, OS name and arch, host name, optional
        // brand and model, and total memory.
        clientInfo.setProcessNum(Runtime.getRuntime().availableProcessors());
        try {
            // A failure to read the screen size is logged, leaves the size unset, and the
            // remaining fields are still filled. Example: a 1920 by 1080 screen gives "1920x1080".
            Dimension screenSize = AndroidWrapTool.getScreenSize(this.context.getHost().getActivity());
            clientInfo.setScreenSize(((int) screenSize.getWidth()) + "x" + ((int) screenSize.getHeight()));
        } catch (Throwable e) {
            AppLog.error("ManageModuleImpl", e);
        }
        clientInfo.setOsName(System.getProperty("os.name"));
        clientInfo.setOsArch(System.getProperty("os.arch"));
        clientInfo.setPcName(NetTool.getLocalHostName());
        // Callers pass runtime.isPaused(), so brand and model are read from system properties only
        // in that mode; a failure there is logged and skipped.
        if (withDeviceModel) {
            try {
                clientInfo.setBrand(AndroidUtils.getSystemProperty("ro.product.brand"));
                clientInfo.setModel(AndroidUtils.getSystemProperty("ro.product.model"));
            } catch (Throwable e2) {
                AppLog.error("ManageModuleImpl", e2);
            }
        }
        clientInfo.setMemory(ServiceRegistry2.getAuxService().getTotalMemory());
    }

    public void shutdownManager() {
        // Reads the field once into a local, so a manager that was never created makes this a
        // no-op.
        EventProcessor2 current = this.manager;
        if (current != null) {
            current.stop();
        }
    }

    /**
     * Fills clientInfo in place and returns whether its toString text changed. With persist true,
     * the text before and after is compared and a change is also saved under "posClientInfo". With
     * persist false the baseline is an empty string and nothing is saved.
     */
    public final boolean syncClientInfo(HotelInfo2 clientInfo, boolean persist) {
        boolean restored;
        String previous = persist ? clientInfo.toString() : "";
        SettingsStore settings = this.context.getSet();
        DeviceInfo selectedItem = settings.getCurrentDev();
        // Without a server address, fall back to the client info saved earlier
        if (TextUtils2.isNullOrEmpty(settings.getServerIp())) {
            String string = settings.getString("posClientInfo");
            if (TextUtils2.isNotEmpty(string)) {
                // restored becomes true only when the saved text parses and reads back into a
                // HotelInfo2. An empty, unparsable or unreadable copy leaves it false.
                JsonObject2 parse = JsonObject2.parse(string);
                if (parse != null) {
                    HotelInfo2 readObject = HotelInfo2.prototype.readObject(parse);
                    if (readObject == null) {
                        restored = false;
                    } else {
                        clientInfo.copyData(readObject);
                        restored = true;
                    }
                } else {
                    restored = false;
                }
            } else {
                restored = false;
            }
        } else {
            clientInfo.setUserName(settings.getUserName());
            clientInfo.setServerIp(settings.getServerIp());
            // With no current device the server UUID is an empty string.
            clientInfo.setServerUuid(selectedItem != null ? selectedItem.getUuid() : "");
            clientInfo.setCloudIp(settings.getHost());
            clientInfo.setHotelName(settings.getLastServer());
            fillDeviceFlags(clientInfo, settings.getShopConfig());
            restored = false;
        }
        // A restored copy keeps its saved UUID. Otherwise the UUID comes from the current device's
        // devId, or from the settings device id when no device is selected.
        if (!restored) {
            clientInfo.setUuid(selectedItem == null ? settings.getDeviceId() : selectedItem.getDevId());
        }
        // These fields are set on every call, restored or not, so a restored copy still gets the
        // current runtime values.
        clientInfo.setType(2);
        ModuleController runtime = this.context.getRuntime();
        // isPaused false gives product type 1; true gives 2.
        clientInfo.setProductType(!runtime.isPaused() ? 1 : 2);
        clientInfo.setAppTime(runtime.getKey());
        clientInfo.setVersion(runtime.getTag());
        clientInfo.setSystemInfo(NumberTables.appendSuffix(this.context.getRuntime().getTag(), this.context.getRuntime().isPaused()));
        fillSystemInfo(clientInfo, this.context.getRuntime().isPaused());
        String current = clientInfo.toString();
        // Saving happens only on a real change, and this saved text is what a later call reads
        // back when no server IP is set.
        if (persist && !current.equals(previous)) {
            settings.putString("posClientInfo", current);
        }
        return !current.equals(previous);
    }
}
