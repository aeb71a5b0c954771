/*
 * Plugs the wx ordering channel into the module host. init registers two network handlers.
 * onAllModuleAdded then applies the log setting, loads the saved LocalWxConfig, starts the local
 * session, the external runner and the easy-order HTTP worker, and on some platforms a shutdown
 * watcher. State lives in fields shared by all lifecycle calls, so start must run before
 * applyCloudConfig. close releases each worker and nulls its field so a later start can rebuild
 * it. Settings persist as Base64 strings in the settings module's preference stores.
 */
package unnamed;

import java.io.File;

public class WxModule implements ChannelModule {
   public ModuleRegistry host = null;
   public NetWxHandler commandHandler = null;
   public WxRunner otherWx = null;
   public LocalWx wxSession = null;
   public LocalWxConfig wxSettings = new LocalWxConfig();
   public EasyOrderHttpServlet easyOrderModule;
   public CloudConfig easyOrderConfig;
   public final OperationNameTable localConfigStore = new OperationNameTable(false);
   public final OperationNameTable globalConfigStore = new OperationNameTable(true);
   public ShutdownWatcher wxWorkerHost;

   @Override
   public int getState() {
      // Each call spawns a new EasyOrderDataSync thread and always reports 0.
      this.host.getRuntimeModule().newThread(new EasyOrderDataSync(this.host));
      return 0;
   }

   @Override
   public void pause() {
      // pause only shuts the session down and keeps the reference, so resume can still call
      // updateConfig on it.
      LocalWx ws = this.wxSession;
      if (ws != null) {
         ws.shutdown();
      }

   }

   @Override
   public void stop() {
      // Persists the current settings as Base64 under wxSet, the key loadSettings reads back.
      PreferenceStore sp = this.host.getSetModule().getMenu();
      sp.putString("wxSet", this.wxSettings.toBase64());
      sp.apply();
   }

   public final void loadEasyOrderConfig() {
      RestaurantInfo2 s = this.host.getSetModule();
      PreferenceStore sp = s.getMenuInfo();
      // Cleared first so that a failed decode falls through to the default config below instead of
      // keeping an older one.
      this.easyOrderConfig = null;
      String str = sp.getString("easyorderConfig", (String)null);
      if (str != null) {
         this.easyOrderConfig = CloudConfig.DEFAULT.readObjectWithVersion(str);
      }

      if (this.easyOrderConfig == null) {
         this.easyOrderConfig = new CloudConfig();
         this.easyOrderConfig.setName("easyorder09");
         this.easyOrderConfig.setPassword("123456");
      }

      // The HTTP worker thread starts only when the config, saved or default, is enabled.
      if (this.easyOrderConfig.isEnable()) {
         this.easyOrderModule = new EasyOrderHttpServlet(this.host);
         this.host.getRuntimeModule().newThread(this.easyOrderModule);
      }

   }

   public final void startWxSession() {
      if (this.wxSettings.isEnableLocalWx()) {
         // A running session is kept, so repeat calls do nothing until close clears the field.
         if (this.wxSession != null) {
            return;
         }

         this.wxSession = new LocalWx(this.host);
         this.wxSession.start(this.wxSettings);
         // The handler created in init receives the session's service here, so init must have run
         // first or commandHandler is still null.
         this.commandHandler.setWxService(this.wxSession.getWxService());
      }

   }

   @Override
   public void close() {
      if (this.wxSession != null) {
         LocalWx ws = this.wxSession;
         ws.release();
         this.wxSession = null;
      }

      if (this.otherWx != null) {
         WxRunner runner = this.otherWx;
         runner.quit();
         this.otherWx = null;
      }

      if (this.wxWorkerHost != null) {
         this.wxWorkerHost.close();
         this.wxWorkerHost = null;
      }

      if (this.easyOrderModule != null) {
         this.easyOrderModule.close();
         this.easyOrderModule = null;
      }

   }

   public final void startOtherWx2() {
      // Runs only when the external runner is enabled and both the txt and wx paths are non-empty.
      // The type picks which model resource is loaded.
      if (this.wxSettings.isEnableOtherWx() && TextUtils2.isNotEmpty(this.wxSettings.getTxtPath()) && TextUtils2.isNotEmpty(this.wxSettings.getWxPath())) {
         ModelIndex model;
         switch(this.wxSettings.getType()) {
         case 1:
            model = TxtModelReader.readModel("/model/bl.model");
            break;
         case 2:
            model = TxtModelReader.readModel("/model/syx.model");
            break;
         case 3:
         case 4:
         case 5:
         // Types 3, 4 and 5 and any unlisted value share the default model.
         default:
            model = TxtModelReader.readModel("/model/bl60.model");
            break;
         case 6:
            model = TxtModelReader.readModel("/model/bl40.model");
            break;
         case 7:
            model = TxtModelReader.readModel("/model/bl60plus.model");
            break;
         case 8:
            model = TxtModelReader.readModel("/model/wx2019.model");
         }

         // The fifth argument is true only for types 7 and 8. For example, type 8 loads the wx2019
         // model and passes true, while type 6 loads bl40 and passes false.
         this.otherWx = new WxRunner(this.wxSettings.getTxtPath(), this.wxSettings.getWxPath(), model, this.host, this.wxSettings.getType() == 7 || this.wxSettings.getType() == 8, this.wxSettings.getType());
         AppLog.info("WxModuleImpl-excute", "startOtherWx() - otherWx");
         ThreadTool.executeRunnable(this.otherWx);
      }

   }

   public final void applySettings() {
      Settings2 ss = this.host.getSetModule().getSet();
      LoggingDevice.setDebugEnabled(ss.getLogWxComm());
   }

   @Override
   public void resume() {
      if (this.wxSession != null) {
         this.wxSession.updateConfig(this.host);
      }

   }

   @Override
   public int init(ModuleContext host) {
      // The host is cast to ModuleRegistry, so init requires that implementation. commandHandler
      // is kept so startWxSession can later hand it the wx service.
      this.host = (ModuleRegistry)host;
      NetworkSession 因为模块包装 = ((ModuleRegistry)host).getServerModule();
      因为模块包装.setChannel(this.commandHandler = new NetWxHandler((ModuleRegistry)host));
      因为模块包装.setChannel(new OtherWxHandler((ModuleRegistry)host));
      return 0;
   }

   @Override
   public void onAllModuleAdded() {
      // Settings load before start so that startWxSession and startOtherWx2 read the saved config.
      // The refresh callback registered last re-applies only the log flag.
      this.applySettings();
      this.loadSettings();
      this.start();
      // The shutdown watcher runs only outside client mode and only on platforms other than macOS
      // and Linux. The runtime module's isEnabled is its Android flag (the client mode here).
      if (!this.host.getRuntimeModule().isEnabled() && !PlatformUtils2.isMac() && !PlatformUtils2.isLinux()) {
         this.wxWorkerHost = new ShutdownWatcher(this.host);
         this.host.getRuntimeModule().newThread(this.wxWorkerHost);
      }

      this.host.getSetModule().setCallback(new Refreshable() {
         @Override
         public void refresh() {
            WxModule.this.applySettings();
         }
      });
   }

   @Override
   public void start() {
      this.startWxSession();
      this.startOtherWx2();
      this.loadEasyOrderConfig();
   }

   public final void loadSettings() {
      PreferenceStore 因为配置存储 = this.host.getSetModule().getMenu();
      String 因为字符 = 因为配置存储.getString("wxSet", (String)null);
      LocalWxConfig 因为配置 = LocalWxConfig.INSTANCE.readBase64(因为字符);
      if (因为配置 == null) {
         // fall back to older serialized versions
         int[] 因为数组 = new int[]{43, 40, 38};

         // The versions are tried in the order 43, 40, 38, and the loop stops at the first
         // non-null result.
         for(int 因为循环 = 0; 因为循环 < 因为数组.length; ++因为循环) {
            因为配置 = LocalWxConfig.INSTANCE.readBase64(因为字符, 因为数组[因为循环]);
            if (因为配置 != null) {
               break;
            }
         }
      }

      if (因为配置 != null) {
         this.wxSettings = 因为配置;
      } else {
         // When nothing decodes, the type comes from the wx_type menu setting (default "1"), and
         // the local session is enabled only when the runtime module's flag is off. Other fields
         // keep the values of the config created with the module.
         int 因为type = NumericUtils.parseLeadingInt(this.host.getSetModule().getMenuInfo().getString("wx_type", "1"));
         this.wxSettings.setType(因为type);
         this.wxSettings.setUseType(因为type);
         this.wxSettings.setEnableLocalWx(!this.host.getRuntimeModule().isEnabled());
      }

   }

   @Override
   public void destroy(ModuleContext host) {
   }

   @Override
   public String getName() {
      return "点菜宝";
   }

   @Override
   public String getType() {
      return "Wx";
   }

   @Override
   public InvokeWatcher getInbound() {
      return this.globalConfigStore;
   }

   @Override
   public LocalWxConfig getConfig() {
      return this.wxSettings;
   }

   @Override
   public InvokeWatcher getOutbound() {
      return this.localConfigStore;
   }

   @Override
   public void setConfig(LocalWxConfig set) {
      if (set != null) {
         // Check times below 10000 are raised to 10000, so 5000 becomes 10000. The config is then
         // saved through stop, but running workers are not restarted.
         if (set.getLocalWxCheckTime() < 10000L) {
            set.setLocalWxCheckTime(10000L);
         }

         this.wxSettings = set;
         this.stop();
      }

   }

   /**
    * Deletes the wx requests that TxtReader saved (E:\txt\<key>\<timestamp>_<result>.txt) once
    * they are older than seven days.
    */
   @Override
   public void cleanExpired() {
      // 604800000 is seven days in milliseconds. Only plain files directly inside each key
      // directory are checked, and a failed delete is logged, not retried.
      long cutoff = Clock.currentTimeMillis() - 604800000L;
      File[] keyDirs = new File("E:\\txt\\").listFiles();
      if (keyDirs == null) {
         return;
      }
      for (File keyDir : keyDirs) {
         File[] saved = keyDir.listFiles();
         if (saved == null) {
            continue;
         }
         for (File file : saved) {
            if (file.isFile() && file.lastModified() < cutoff && !file.delete()) {
               AppLog.debugFormat("WxModule", "delete expired %s fail", file);
            }
         }
      }
   }

   @Override
   public String getChannelName() {
      // Returns null while no local session exists, for example before startWxSession or after
      // close.
      return this.wxSession == null ? null : this.wxSession.getSessionId();
   }

   @Override
   public CloudConfig getCloudConfig() {
      return this.easyOrderConfig;
   }

   @Override
   public int applyCloudConfig(CloudConfig config) {
      if (config != null) {
         // easyOrderConfig must already be loaded by start. The worker is started or closed only
         // when the enable flag flips. The config is always stored.
         if (config.isEnable() != this.easyOrderConfig.isEnable()) {
            if (config.isEnable()) {
               this.easyOrderModule = new EasyOrderHttpServlet(this.host);
               this.host.getRuntimeModule().newThread(this.easyOrderModule);
            } else if (this.easyOrderModule != null) {
               this.easyOrderModule.close();
               this.easyOrderModule = null;
            }
         }

         RestaurantInfo2 s = this.host.getSetModule();
         PreferenceStore sp = s.getMenuInfo();
         // Saved with version 1 so that readObjectWithVersion in loadEasyOrderConfig can decode it
         // later.
         sp.putString("easyorderConfig", config.toBase64WithVersion(1));
         sp.apply();

         this.easyOrderConfig = config;
      }

      return 0;
   }

   @Override
   public void setWrapModule(PluginModule module) {
   }
}
