/*
 * Sends usage events, page counts and errors to the reporting services, and wires those services
 * up. The constructor caches whether the runtime module is enabled and a number derived from the
 * app version. init then builds a device-and-app header for Reporter, starts MgeService with the
 * same app id, makes this object ReportHub's handler, and installs an uncaught exception handler.
 * Event, count and error records take the hotel id from the settings module before being passed to
 * Reporter or MgeService.
 */
package unnamed;

import android.os.Build;

import com.chen.util.NetTool;

import java.util.Collections;

public class MeiTuanReporter implements Logger4, EventLogger
{
    /**
     * Queried on every report, so a change to the settings made after construction shows up in
     * later records.
     */
    public final ModuleRegistry context;

    /**
     * Fixed at construction and used by recordCounts and the device header. sendReport asks the
     * runtime module again on each call instead.
     */
    public final boolean isAndroid;

    public final int versionCode;

    /**
     * Sent as the tag of every page-count record. It starts empty and is public, so setting it
     * changes all later records.
     */
    public String tag = "";

    public MeiTuanReporter(ModuleRegistry context) {
        this.context = context;
        this.versionCode = parseVersionCode();
        this.isAndroid = context.getRuntimeModule().isEnabled();
    }

    @Override
    public void error(String s) {
        AppLog.error("MeiTuanReporter", s);
    }

    @Override
    public void info(String s) {
        AppLog.info("MeiTuanReporter", s);
    }

    /**
     * The dots are stripped and the rest is given to NumericUtils.parseLeadingInt. For a version
     * "5.12.3", the text parsed is "5123".
     */
    public final int parseVersionCode() {
        String version = AppVersion.version;
        String date = version.replace(".", "");
        return NumericUtils.parseLeadingInt(date);
    }

    @Override
    public void error(String s, Throwable throwable) {
        AppLog.error("MeiTuanReporter", s, throwable);
    }

    public void init() {
        // Each step depends on the one before. If any step throws, the error is logged and the
        // later steps are skipped. For example, a failing Reporter.initialize leaves MgeService
        // and ReportHub unset. The uncaught exception handler below is installed either way.
        try {
            ConnectConfig header = buildDeviceInfo();
            Reporter.initialize(header);
            AppLog.debug("MeiTuanReporter", "Report init ok");

            // 初始化Mge
            MgeService.init(new BaseMonitorService(224, versionCode, "https://catdot.dianping.com") {
                @Override
                public String queryUnionId() {
                    // Looked up on every query rather than once, so a payment account added later
                    // is picked up. With no account, the union id is an empty string.
                    final CloudAccount account = context.getSetModule().getPayment();
                    return (account != null) ? account.getUuid() : "";
                }
            });
            // Handed on once the page-metrics service stands, since its counts go there.
            ReportHub.setHandler(this);
        } catch (Exception e) {
            AppLog.error("MeiTuanReporter", e);
        }

        // Replaces the default handler for all threads that have no handler of their own. It logs
        // the throwable and passes it to ReportHub under ls:unknown, and the thread that threw
        // still ends.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                AppLog.error("MeiTuanReporter", "未捕获异常", e);
                ReportHub.reportError("ls:unknown", "未知", e);
            }
        });
    }

    /**
     * Identical to recordEntry except that the event carries the caller's timestamp ts.
     * recordEntry leaves the timestamp as Event.create set it.
     */
    @Override
    public void recordEntryWithDuration(String widget, String category, String type, JsonObject2 data, long ts){
        Event event = Event.create();
        event.setBid(widget);
        event.setCid(category);
        event.setExtra(data);
        event.setNm(type);
        event.setTimeStamp(ts);
        sendReport(event);
    }

    @Override
    public void recordEntry(String widget, String category, String type, JsonObject2 data){
        Event event = Event.create();
        event.setBid(widget);
        event.setCid(category);
        event.setExtra(data);
        event.setNm(type);
        sendReport(event);
    }

    /**
     * Both entry methods end here. A null extra map is replaced with a new one attached to the
     * event. A map the caller supplied is filled in place, so the caller's object gains these
     * keys.
     */
    public final void sendReport(Event event) {
        JsonObject2 extras = event.getExtra();
        if (extras == null) {
            extras = new JsonObject2();
            event.setExtra(extras);
        }
        // poi_id is filled only when the caller has not supplied one. platform and snack below are
        // overwritten on every call.
        if (extras.getValue("poi_id") == null) {
            // pos,分店号
            extras.putString("poi_id", String.valueOf(context.getSetModule().getSet().getHotelId()));
        }
        extras.putString("platform", context.getRuntimeModule().isEnabled() ? "Android" : "Windows");
        extras.putBoolean("snack", context.getSetModule().getSet().getSnack()); // 是否小食版
        Reporter.reportEvent(event);
    }


    @Override
    public void recordCounts(String spmb, int pageview, int pagedelay_num, int pagedelay_all, int rt) {
        JsonObject2 extras = new JsonObject2();
        Settings2 set = context.getSetModule().getSet();
        extras.putLong("poi_id", (set == null) ? 0L : set.getHotelId()); // 分店号
        extras.putInt("device_type", isAndroid ? 2 : 1);
        // addRecord takes the extra data as a JSON string, so the object is serialized here.
        String extraJson = JsonObject2.fromObject(extras).toString();

        long ts = Clock.now();
        MgeService.getService().addRecord(ts, spmb, 0, 0, rt, pageview, pagedelay_num, pagedelay_all, this.tag, extraJson);
    }

    @Override
    public void recordError(String api, String errorMsg, Throwable err, String tag) {
        // Null or empty api and a null errorMsg are rejected before anything is sent. err and tag
        // pass through unchecked.
        if (TextUtils2.isNullOrEmpty(api)) {
            throw new IllegalArgumentException("category is null");
        }
        if (errorMsg == null) {
            throw new IllegalArgumentException("module is null");
        }
        NetworkResult entry = new NetworkResult();
        entry.setUrl(api); //分类
        entry.setMessage(errorMsg);
        entry.setException(err); //异常
        entry.setTag(tag);

        entry.setWriteTime(context.getSetModule().getSet().getHotelId());
        entry.setConnectTime(Clock.now()); 
        Reporter.reportCat(entry);
    }

    /**
     * Builds one Device object that both the returned header and the OneId callback refer to.
     * buildReportHeader reads the device back from the header, so the device must be attached
     * before that call.
     */
    public final ConnectConfig buildDeviceInfo() {
        // 设备信息定义
        Device info = new Device();
        info.setSn(NetTool.getLocalHostName());
        info.setDeviceType(this.isAndroid ? "android" : "windows");
        info.setUuid(SnReporter.getSerial(isAndroid)); 
        info.setDm(System.getProperty("os.name")); 
        info.setOs(System.getProperty("os.version"));

        if (this.isAndroid) {
            info.setDeviceBrand(AndroidUtils.getSystemProperty("ro.product.brand")); 
            info.setDeviceModel(AndroidUtils.getSystemProperty("ro.product.model")); 
        } else {
            info.setDeviceBrand(AndroidUtils.getSystemProperty("windows"));
            // The model copies the os.name value set just above, so this line must stay after
            // setDm.
            info.setDeviceModel(info.getDm());
        }

        // 设备连接配置
        ConnectConfig header = new ConnectConfig();
        header.withDevice(info);
        header.withChannel("data_sdk_eco");
        header.withAppName("win_pos_app");
        header.withAppVersion(AppVersion.version);
        header.setContext(this);
        // This is the same app id, 224, that init gives MgeService.
        header.withAppId(String.valueOf(224)); 

        // One Id 设置
        OneIdRequest oneIdOptions = buildReportHeader(header, this.isAndroid);
        // Whenever OneIdHelper invokes this callback, the union id is written onto the Device the
        // header already holds. The header therefore carries the id only after the callback has
        // run.
        Callback callback = new Callback() {
            @Override
            public void onResult(String unionId) {
                info.setUnionId(unionId);
                AppLog.debugFormat("MeiTuanReporter", "oneId=%s", unionId);
            }
        };

        OneIdHelper helper = new OneIdHelper(context.getSetModule().getConfig());
        helper.registerOrUpdate2(oneIdOptions, Collections.singletonList(callback));
        return header;
    }

    /**
     * Copies the app name, version and device uuid out of connectConfig, so it needs a header
     * already filled by buildDeviceInfo. When Build.DISPLAY is null, the OS name comes from
     * os.name.
     */
    public final OneIdRequest buildReportHeader(ConnectConfig connectConfig, boolean isAndroid) {
        OneIdRequest oneIdOptions = new OneIdRequest();
        oneIdOptions.setApp("com.example.pos");
        oneIdOptions.setAppName(connectConfig.getAppName());
        // 上传apk版本号
        oneIdOptions.setVersion(connectConfig.getAppVersion());
        oneIdOptions.setUserId(connectConfig.getDevice().getUuid());
        oneIdOptions.setSdkVersion("1.12.0");
        oneIdOptions.setPlatform(isAndroid ? "android" : "windows");
        String display = Build.DISPLAY;
        
        if (display == null) {
            display = System.getProperty("os.name");
        }
        oneIdOptions.setOsName(display);
        oneIdOptions.setOsVersion(System.getProperty("os.version"));
        oneIdOptions.setBrand(AndroidUtils.getSystemProperty("ro.product.brand"));
        Device device = connectConfig.getDevice();
        // On Android the serial number is the device's sn, which is the local host name. Elsewhere
        // it is the uuid from SnReporter.
        oneIdOptions.setSerialNumber(isAndroid ? device.getSn() : device.getUuid());
        return oneIdOptions;
    }

    @Override
    public void report(StoppableTask task) {
        // The task goes to the runtime module's newThread, which decides how and where it runs.
        this.context.getRuntimeModule().newThread(task);
    }


}
