/*
 * Holds a set of scale drivers, picks the active one by a numeric type, and reads weight text
 * through it, alongside a serial-port object (CustomerDisplay) and saved scale, card reader and
 * cash box settings. init must run first: it stores the host registry and builds the driver array,
 * which findDevice, setLevel and every later method depend on. onAllModuleAdded then registers an
 * event listener, loads the port settings from Config/Verson.ini beside the data directory
 * (writing defaults if they are missing), and restores the three settings from the preference
 * store. The setters save changed settings back as versioned base64 strings, and destroy closes
 * the active driver and the port.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class DeviceModule implements ChainedModule {
    public ElectronicScale currentDevice;
    public ModuleRegistry2 host;
    public ElectronicScale[] devices;
    /**
     * Selectable models, returned unchanged by getColumns; the second constructor argument is a
     * distinct id per entry, from 1 to 7 with 5 skipped before 6 and 7.
     */
    public final TypedEntry[] supportedModels = new TypedEntry[]{
            new NamedEntry("达华 MF-800U", 1, 0, true),
            new NamedEntry("明华/明泰 URF-R330", 2, 0, false),
            new NamedEntry("明泰 URF-R310", 3, 0, false),
            new NamedEntry("明华 R6-U040-N", 4, 0, true),
            new NamedEntry("祖程 CA1028", 5, 1, true),
            new NamedEntry("MTDP-IC1", 7, 0, true),
            new NamedEntry("MTDP-ID1", 6, 1, true)};
    /**
     * -1 matches no id in supportedModels, so the first setLevel call with a real type always runs
     * findDevice; until then currentDevice stays at the default chosen in init.
     */
    public int selectedType = -1;
    public ScaleSettings scaleSettings = new ScaleSettings();
    /**
     * Stays null until a saved CardReaderSet value is read or setTableSpec is called, so
     * getTableSpec can return null.
     */
    public ServiceConfig cardReaderSettings = null;
    /**
     * Stays null unless a saved CashBoxSet value decodes or none is stored, so getFilterSpec can
     * return null.
     */
    public CashBoxSet cashBoxSettings = null;
    /**
     * Defaults to 2400 baud on COM2; onAllModuleAdded replaces both only when Verson.ini holds a
     * positive BaudRate and a non-empty COM_PORT.
     */
    public final CustomerDisplay serialPort = new CustomerDisplay(2400, "COM2");

    @Override
    public void setWrapModule(PluginModule paramModule) {
    }

    /**
     * Static forwarder so the anonymous listener in registerDataListener can reach
     * setSkipDeviceName2 on this instance.
     */
    public static void sendSkipDeviceName(DeviceModule main, String paramString) {
        main.setSkipDeviceName2(paramString);
    }

    @Override
    public void execute(ElementFactory paramDstDataParam) {
        // A null factory is ignored; otherwise the result's value goes to setSkipDeviceName2,
        // which applies it only when the current device is enabled.
        if (paramDstDataParam != null) {
            DataParam receiver = paramDstDataParam.getResult();
            String str = receiver.getValue();
            AppLog.debugFormat("DeviceModuleImpl", "get wx use serial = '%s'", str);
            this.setSkipDeviceName2(str);
        }
    }

    @Override
    public void destroy(ModuleContext paramModuleContext) {
        // The active driver is closed first. The display is reset only when the native library
        // loaded (the runtime's isClosed, set by ClientLauncher), then its writer is shut down and
        // the port closed.
        ElectronicScale localScaleDevice = this.currentDevice;
        // currentDevice can be null after setLevel picks a type that no driver reports.
        if (localScaleDevice != null) {
            localScaleDevice.close();
        }
        if (this.host.getRuntime().isClosed()) {
            this.serialPort.reset();
        }
        this.serialPort.shutdown();
        this.serialPort.closePort();
    }

    @Override
    public void setLevel(int paramInt) {
        // Only a changed type triggers a lookup. Example: setLevel(3) when no driver's getType
        // returns 3 sets currentDevice to null, and appendTo then returns false until a matching
        // type is set.
        if (this.selectedType != paramInt) {
            this.selectedType = paramInt;
            this.currentDevice = findDevice(paramInt);
        }
    }

    @Override
    public int init(ModuleContext paramModuleContext) {
        // Every other method dereferences host, so init must run before them; a context that is
        // not a ModuleRegistry2 throws ClassCastException here.
        this.host = (ModuleRegistry2) paramModuleContext;

        // Configure serial port enabled status
        this.serialPort.setDisabled(this.host.getHost().isAndroid());

        // Get application context if enabled
        Context context = null;
        // When the host is not enabled the drivers are built with a null Context.
        if (this.host.getHost().isEnabled()) {
            context = this.host.getHost().getAppContext();
        }

        // Initialize device list
        this.devices = new ElectronicScale[]{new Acs30ScaleDriver(context), new PbxScaleReader(context), new ScaleReader(context)};

        // Set default device
        this.currentDevice = this.devices[0];

        return 0;
    }

    @Override
    public void onAllModuleAdded() {
        // Register data listener
        registerDataListener();

        // Receives the parsed ini contents; the port settings are read from its COM section.
        ConfigStore localObject = new ConfigStore();
        StringBuilder localStringBuilder = new StringBuilder();
        // The config path is the data directory's parent plus Config/Verson.ini, e.g. parent
        // /data/app gives /data/app/Config/Verson.ini.
        localStringBuilder.append(this.host.getDataDirectory().getParentPath());
        localStringBuilder.append(File.separatorChar);
        localStringBuilder.append("Config");
        String str = localStringBuilder.toString();
        // The mkdir result is not checked; an existing folder is left as is.
        new File(str).mkdir();
        localStringBuilder = new StringBuilder();
        localStringBuilder.append(str);
        localStringBuilder.append(File.separatorChar);
        localStringBuilder.append("Verson.ini");
        String cfgFilePath = localStringBuilder.toString();
        // Both stay at 0 and empty when loading fails, which routes control to the branch that
        // writes defaults.
        int i = 0;
        String portName = "";
        if (IniConfigLoader.loadConfig(localObject, cfgFilePath) != null) {
            localObject.selectMap("COM");
            i = localObject.getInt("BaudRate");
            portName = localObject.getString("COM_PORT");
        }
        // Both values are required. BaudRate=9600 with COM_PORT=COM3 applies 9600/COM3; a missing
        // or zero BaudRate or an empty port rewrites the file and keeps the constructor's
        // COM2/2400.
        if ((i > 0) && (TextUtils2.isNotEmpty(portName))) {
            this.serialPort.setBaudRate(i);
            this.serialPort.setPortName(portName);
        } else {
            // Writes "[COM]\r\nCOM_PORT=COM2\r\nBaudRate=2400", matching the constructor defaults,
            // so the next start finds valid values.
            localStringBuilder = new StringBuilder();
            localStringBuilder.append("[COM]\r\n");
            localStringBuilder.append("COM_PORT");
            localStringBuilder.append("=");
            localStringBuilder.append("COM2");
            localStringBuilder.append("\r\n");
            localStringBuilder.append("BaudRate");
            localStringBuilder.append("=");
            localStringBuilder.append(2400);
            FileTool.writeText(cfgFilePath, localStringBuilder.toString());
        }
        // Same condition as in destroy: the port is reset only when the runtime's isClosed is
        // true.
        if (this.host.getRuntime().isClosed()) {
            this.serialPort.reset();
        }
        // With no store, all three settings keep their current values.
        PreferenceStore localSharedPreferences = this.host.getSet().getSettingsStore();
        if (localSharedPreferences != null) {
            String scaleData = localSharedPreferences.getString("ElectronicScalesSet",
                    (String) null);
            if (scaleData != null) {
                // A failed decode returns null and leaves the default ScaleSettings in place.
                ScaleSettings settings = ScaleSettings.INSTANCE.readObjectWithVersion(scaleData);
                if (settings != null) {
                    this.scaleSettings = settings;
                    // Applying the saved type here picks the matching driver at startup.
                    setLevel(this.scaleSettings.getType());
                }
            }
            String cardReaderData = localSharedPreferences.getString("CardReaderSet",
                    (String) null);
            if (cardReaderData != null) {
                // Assigned directly, so a value that fails to decode leaves cardReaderSettings
                // null.
                this.cardReaderSettings = ServiceConfig.DEFAULT.readObjectWithVersion(cardReaderData);
            }
            String cashBoxData = localSharedPreferences.getString("CashBoxSet",
                    (String) null);
            if (cashBoxData != null) {
                CashBoxSet cashBox = CashBoxSet.READER.readObjectWithVersion(cashBoxData);
                if (cashBox != null) {
                    this.cashBoxSettings = cashBox;
                }
            }
        }
    }

    @Override
    public ElectronicScale[] getItems() {
        return this.devices;
    }

    @Override
    public boolean appendTo(StringBuilder paramStringBuilder, boolean paramBoolean) {
        // Delegates to the active driver, which appends weight text to the builder; on success
        // WeightConverter.truncateDecimals trims the builder's decimals. With no driver, nothing
        // is appended and false is returned.
        if (this.currentDevice != null) {
            paramBoolean = this.currentDevice.readWeight(paramStringBuilder);
            if (paramBoolean) {
                WeightConverter.truncateDecimals(paramStringBuilder);
            }
            return paramBoolean;
        }
        return false;
    }

    /**
     * Linear scan of the array built in init; the first driver whose getType equals the argument
     * wins, and null means no match.
     */
    public final ElectronicScale findDevice(int paramInt) {
        for (int i = 0; i < this.devices.length; i++) {
            ElectronicScale localScaleDevice = this.devices[i];
            if (localScaleDevice.getType() == paramInt) {
                return localScaleDevice;
            }
        }
        return null;
    }

    @Override
    public ScaleSettings getSortSpec() {
        return this.scaleSettings;
    }

    @Override
    public void setSortSpec(ScaleSettings paramScaleSettings) {
        // A null argument changes nothing and saves nothing.
        if (paramScaleSettings != null) {
            this.scaleSettings = paramScaleSettings;
            // The driver is switched before saving, so the new type applies even when no
            // preference store exists.
            setLevel(paramScaleSettings.getType());
            PreferenceStore localSharedPreferences = this.host.getSet().getSettingsStore();
            if (localSharedPreferences != null) {
                // Saved under the same key and version-prefixed base64 form that onAllModuleAdded
                // reads back at startup.
                localSharedPreferences.putString("ElectronicScalesSet",
                        paramScaleSettings.toBase64WithVersion(1));
                localSharedPreferences.apply();
            }
        }
    }

    @Override
    public String getName() {
        return "设备";
    }

    @Override
    public DoubleAccumulator getGroupSpec() {
        return this.serialPort;
    }

    @Override
    public String getType() {
        return "Device";
    }

    @Override
    public TypedEntry[] getColumns() {
        return this.supportedModels;
    }

    @Override
    public ServiceConfig getTableSpec() {
        return this.cardReaderSettings;
    }

    @Override
    public void setTableSpec(ServiceConfig paramServiceConfig) {
        if (paramServiceConfig != null) {
            this.cardReaderSettings = paramServiceConfig;
            PreferenceStore localSharedPreferences = this.host.getSet().getSettingsStore();
            if (localSharedPreferences != null) {
                // Saved under CardReaderSet, the key onAllModuleAdded reads at startup.
                localSharedPreferences.putString("CardReaderSet", paramServiceConfig.toBase64WithVersion(1));
                localSharedPreferences.apply();
            }
        }
    }

    /**
     * Get cash box settings
     *
     * @return CashBoxSet object or null if not available
     */
    @Override
    public CashBoxSet getFilterSpec() {
        if (cashBoxSettings == null) {
            return null;
        }
        return cashBoxSettings;
    }

    public final void registerDataListener() {
        // Listens for event 500; only SerialDeviceRecord payloads are used, and their current
        // device name is passed on as in execute.
        this.host.getEvent().register(500, new DataChangeListener() {
            @Override
            public void dataChanged(int paramInt1, int paramInt2,
                                    int paramInt3, Saveable2<? extends Saveable2<?>> paramSaveable) {
                AppLog.debugFormat("DeviceModuleImpl", "receive wx dev change event %s", paramSaveable);
                if ((paramSaveable instanceof SerialDeviceRecord)) {
                    sendSkipDeviceName(DeviceModule.this,
                            ((SerialDeviceRecord) paramSaveable).getCurrentDeviceName());
                }
            }
        });
    }

    public final void setSkipDeviceName2(String paramString) {
        DeviceInfo localDeviceInfo = this.host.getSet().getCurrentDev();
        // The name reaches AccountRegistry.setAccount only when a current DeviceInfo exists and is
        // enabled; otherwise it is dropped without logging.
        if ((localDeviceInfo != null)
                && (localDeviceInfo.isEnabled())) {
            AppLog.debugFormat("DeviceModuleImpl",
                    "setSkipDeviceName(%s)", paramString);
            AccountRegistry.setAccount(paramString);
        }
    }
}
