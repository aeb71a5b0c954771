/*
 * Connects the app to a reporting service. initReport builds device and app details, registers
 * them with Reporter, installs this object as the ReportHub handler and sets a process-wide
 * uncaught-exception handler. The event, count and error methods then add shop and platform fields
 * from the shared app context before handing data to Reporter or to the located monitor service.
 * The app context must already expose host, runtime and shop data, because the constructor and
 * every recording call read it.
 */
package unnamed;

import android.os.Build;

import com.chen.util.NetTool;

import java.util.Arrays;

public class ReportManager implements Logger4, EventLogger {
   /**
    * Sent as the tag of every recordCounts record; it stays empty unless a caller sets it.
    */
   public String tag = "";
   public final ModuleRegistry2 appContext;
   public final int versionCode;
   public final boolean isAndroid;

   public ReportManager(ModuleRegistry2 appContext) {
      this.appContext = appContext;
      // Runs after appContext is assigned, because getVersionCode reads the runtime from it.
      this.versionCode = this.getVersionCode();
      this.isAndroid = this.appContext.getHost().isAndroid();
   }

   @Override
   public void error(String message, Throwable throwable) {
      AppLog.error("Report", message, throwable);
   }

   @Override
   public void info(String message) {
      AppLog.info("Report", message);
   }

   @Override
   public void error(String message) {
      AppLog.error("Report", message);
   }

   /**
    * A failure while building or registering the configuration is only logged. The
    * uncaught-exception handler below is installed either way.
    */
   public void initReport() {
      try {
         ConnectConfig config = this.createReportInfo();
         Reporter.initialize(config);
         ReportHub.setHandler(this);
         AppLog.debug("Report", "Report init ok");
         // The monitor service uses the same app id, 223, as the report config. It reads the union
         // id from preferences each time it is asked.
         ServiceLocator.init(new BaseMonitorService(223, this.versionCode, "https://monitor.example") {
            @Override
            public String queryUnionId() {
               return new OneIdHelper(ReportManager.this.appContext.getSet().getPreferences()).loadUnionId();
            }
         });
      } catch (Exception e) {
         AppLog.error("Report", e);
      }

      // Replaces the process-wide default handler, so each uncaught exception on any thread is
      // logged and reported under the unknown position key.
      Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
         @Override
         public void uncaughtException(Thread thread, Throwable throwable) {
            AppLog.error("Report", "未捕获异常", throwable);
            ReportHub.reportError("pos:unknown", "未知", throwable);
         }
      });
   }

   public final int getVersionCode() {
      // Dots are removed before parsing, so a tag of 5.12.0 becomes 5120. Only the digits count,
      // so 5.1.20 gives the same number.
      String versionDigits = this.appContext.getRuntime().getTag().replace(".", "");
      return NumericUtils.parseLeadingInt(versionDigits);
   }

   public final ConnectConfig createReportInfo() {
      boolean android = this.appContext.getHost().isAndroid();
      String versionName = this.appContext.getRuntime().getTag();
      // The config keeps a reference to this device object, so the oneId callback below fills in
      // its union id whenever it runs, even after this method returns.
      final Device device = new Device();
      device.setSn(NetTool.getLocalHostName());
      device.setDeviceType(android ? "android" : "windows");
      // The serial becomes the device uuid. buildOneIdRequest also sends it as the user id and,
      // off Android, as the serial number.
      String serial = SnReporter.getSerial(android);
      device.setUuid(serial);
      device.setDm(System.getProperty("os.name"));
      device.setOs(System.getProperty("os.version"));
      Dimension screenSize = this.appContext.getHost().getScreenSize();
      StringBuilder resolution = new StringBuilder();
      resolution.append(screenSize.width);
      resolution.append("x");
      resolution.append(screenSize.height);
      device.setSc(resolution.toString());
      if (android) {
         device.setDeviceBrand(AndroidUtils.getSystemProperty("ro.product.brand"));
         device.setDeviceModel(AndroidUtils.getSystemProperty("ro.product.model"));
      } else {
         device.setDeviceBrand(AndroidUtils.getSystemProperty("windows"));
         device.setDeviceModel(device.getDm());
      }

      ConnectConfig config = new ConnectConfig();
      config.setDevice(device);
      config.setChannel("data_sdk_eco");
      config.setAppName("win_pos_app");
      config.setAppVersion(versionName);
      config.setContext(this);
      config.setAppId(String.valueOf(223));
      // Built after the app name, version and device are set on config, because the request copies
      // them from it.
      OneIdRequest request = this.buildOneIdRequest(config, android);
      Callback callback = new Callback() {
         @Override
         public void onResult(String oneId) {
            device.setUnionId(oneId);
            AppLog.debugFormat("Report", "oneId=%s", new Object[]{oneId});
         }
      };
      OneIdHelper helper = new OneIdHelper(this.appContext.getSet().getEvent());
      helper.registerOrUpdate2(request, Arrays.asList(callback));
      return config;
   }

   public final OneIdRequest buildOneIdRequest(ConnectConfig config, boolean android) {
      OneIdRequest request = new OneIdRequest();
      request.setApp("com.example.pos");
      request.setAppName(config.getAppName());
      request.setVersion(config.getAppVersion());
      request.setUserId(config.getDevice().getUuid());
      request.setSdkVersion("1.12.0");
      String platform;
      if (android) {
         platform = "android";
      } else {
         platform = "windows";
      }

      request.setPlatform(platform);
      // When Build.DISPLAY is null, the JVM's os.name is used instead.
      String displayName = Build.DISPLAY;
      if (displayName == null) {
         displayName = System.getProperty("os.name");
      }

      request.setOsName(displayName);
      request.setOsVersion(System.getProperty("os.version"));
      request.setBrand(AndroidUtils.getSystemProperty("ro.product.brand"));
      Device device = config.getDevice();
      String serialNumber;
      // On Android the local host name is sent as the serial number; other platforms send the uuid
      // from SnReporter.
      if (android) {
         serialNumber = device.getSn();
      } else {
         serialNumber = device.getUuid();
      }

      request.setSerialNumber(serialNumber);
      return request;
   }

   @Override
   public void report(StoppableTask task) {
      // Each task runs on a new thread from the runtime, not on the caller's thread.
      this.appContext.getRuntime().newThread(task);
   }

   @Override
   public void recordEntryWithDuration(String bid, String cid, String name, JsonObject2 extra, long timeStamp) {
      Event event = Event.create();
      event.setBid(bid);
      event.setCid(cid);
      event.setExtra(extra);
      event.setNm(name);
      event.setTimeStamp(timeStamp);
      this.enrichAndSend(event);
   }

   @Override
   public void recordEntry(String bid, String cid, String name, JsonObject2 extra) {
      Event event = Event.create();
      event.setBid(bid);
      event.setCid(cid);
      event.setExtra(extra);
      event.setNm(name);
      this.enrichAndSend(event);
   }

   public final void enrichAndSend(Event event) {
      JsonObject2 extra = event.getExtra();
      // Callers may pass no extra. One is then created and attached to the event, so the fields
      // below always have a target.
      if (extra == null) {
         extra = new JsonObject2();
         event.setExtra(extra);
      }

      // poi_id is added only when the caller has not set one, but platform and snack are always
      // overwritten.
      if (extra.getValue("poi_id") == null) {
         extra.putString("poi_id", String.valueOf(this.appContext.getSet().getShop().getHotelId()));
      }

      String platform;
      if (this.appContext.getHost().isAndroid()) {
         platform = "Android";
      } else {
         platform = "Windows";
      }

      extra.putString("platform", platform);
      extra.putString("snack", String.valueOf(this.appContext.getSet().getShop().getSnack()));
      Reporter.reportEvent(event);
   }

   @Override
   public void recordCounts(String name, int first, int second, int third, int fourth) {
      JsonObject2 data = new JsonObject2();
      data.putLong("poi_id", this.appContext.getSet().getShop().getHotelId());
      // Device type is 2 on Android and 1 otherwise, fixed at construction.
      data.putInt("device_type", this.isAndroid ? 2 : 1);
      String json = JsonObject2.fromObject((Object) data).toString();
      // Argument order matters: fourth goes before first, second and third, and two zeros are
      // fixed. The JSON holds only poi_id and device_type.
      ServiceLocator.getService().addRecord(Clock.now(), name, 0, 0, fourth, first, second, third, this.tag, json);
   }

   @Override
   public void recordError(String category, String module, Throwable throwable, String tag) {
      // A null or empty category and a null module are rejected with IllegalArgumentException
      // before anything is sent.
      if (TextUtils2.isNullOrEmpty(category)) {
         throw new IllegalArgumentException("category is null");
      } else if (module == null) {
         throw new IllegalArgumentException("module is null");
      } else {
         // NetworkResult fields are reused: the category goes in as the url, the module as the
         // message, the hotel id as the write time and the current clock as the connect time.
         NetworkResult result = new NetworkResult();
         result.setUrl(category);
         result.setMessage(module);
         result.setException(throwable);
         result.setTag(tag);
         result.setWriteTime(this.appContext.getSet().getShop().getHotelId());
         result.setConnectTime(Clock.now());
         Reporter.reportCat(result);
      }
   }
}
