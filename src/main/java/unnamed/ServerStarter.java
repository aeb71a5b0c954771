/*
 * Starts and runs the server process. compare is the entry point: it unpacks arguments for start
 * or passes a message to stop. start builds the runtime module and a ModuleRegistry, then
 * startServer runs in order: native libraries, port bind, database open with retries, module and
 * service registration, background tasks, the closing steps, and module teardown. openDbAtPath
 * picks the database file by an account prefix and calls itself again when the settings point at
 * another prefix, restoring from a RecoverData copy when needed. currentModule is the state that
 * stop reads while start runs, and several failures end the process through System.exit.
 */
package unnamed;

import android.content.Context;

import com.chen.hwnd.Hwnd;
import com.chen.sql.SqlLite;
import com.px.print.module.PrintText;

import java.io.File;
import java.util.Comparator;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ServerStarter implements Comparator<Object> {
   public AppModule currentModule;
   /**
    * Started once in the constructor; each startup stage logs through it.
    */
   public final TimeCounter timer = new TimeCounter();

   public ServerStarter() {
      this.timer.start();
   }

   public final AppModule createModule(boolean testMode, String logPath, boolean enableLog) {
      // Stays at the current time when the main class or its static time field can't be read,
      // because any error is swallowed.
      long startTime = System.currentTimeMillis();

      try {
         Class mainClass = Class.forName("com.chen.servebase.Main");
         if (mainClass != null) {
            startTime = mainClass.getDeclaredField("time").getLong(null);
         }
      } catch (Throwable ignored) {
      }

      return new RuntimeModule(testMode, logPath, enableLog, startTime, null);
   }

   /**
    * Exits the process when the shortcut guard reports a match. Otherwise it tries openDbAtPath
    * with an empty prefix up to 40 times, sleeping 2 seconds after each failure, so it waits about
    * 80 seconds before returning false.
    */
   public final boolean loadDatabase(ModuleRegistry modules, ClientCountLoader loader) {
      String dbName = modules.getDbManager().getParentPath();
      if ((new ShortcutGuard(349216, -1049730149, "/server.exe", "temp_server.exe")).hasShortcut("餐饮管家服务器.lnk", "示例收银·专业版服务器.lnk")) {
         AppLog.close();
         System.exit(0);
         return false;
      } else {
         RestaurantInfo2 info = null;

         for(int attempt = 0; attempt < 40; ++attempt) {
            info = openDbAtPath(modules.getDbManager(), dbName, "");
            if (info != null) {
               break;
            }

            AppLog.warnFormat("MainTask", "openDb fail %d", attempt);
            IoUtils.sleepQuietly(2000L);
         }

         if (info == null) {
            return false;
         } else {
            this.timer.logElapsed("load db");
            // The loaded settings are registered as a module only on success.
            modules.addModule(info);
            return true;
         }
      }
   }

   // Action 1 runs the server with the packed arguments, action 2 forwards an update notice.
   @Override
   public int compare(Object action, Object data) {
      try {
         // For action 1, data is {options, patchVersion} and options is {notifier, enableLog,
         // testMode, logPath, installDir}. It returns 0 only when start reports the module
         // active. Every other path, including a caught error, returns 1.
         int actionCode = (Integer)action;
         if (actionCode == 1) {
            Object[] params = (Object[])data;
            Object[] options = (Object[])params[0];
            return !this.start((Comparator)options[0], (Boolean)options[1], (Boolean)options[2], options[3].toString(), options[4].toString(), params[1].toString(), null) ? 1 : 0;
         }

         if (actionCode != 2) {
            // Unknown codes are only logged.
            AppLog.debugFormat("MainTask", "unknow action %d", actionCode);
         } else {
            this.stop(data.toString());
         }
      } catch (Throwable error) {
         error.printStackTrace(System.out);
         AppLog.error("MainTask", error);
         AppLog.close();
      }

      return 1;
   }

   public final boolean loadNativeLibs(ModuleRegistry modules, ClientCountLoader loader) {
      boolean jniOk = false;

      // SqlLite.init runs only after the libraries load; an exception leaves jniOk false.
      try {
         jniOk = NativeLibLoader2.load(modules.getDbManager().getRootPath());
         if (jniOk) {
            SqlLite.init();
         }
      } catch (Throwable error) {
         AppLog.error("MainTask", error);
      }

      AppLog.debugFormat("MainTask", "jniOk=%s", jniOk);
      if (!jniOk) {
         AppLog.debugFormat("MainTask", "jni 初始化失败");
         // On failure the loader is told to exit and false is returned; startServer then closes
         // the log and exits with code 0.
         loader.sendExit();
         return false;
      } else {
         if (!modules.getRuntimeModule().isEnabled()) {
            // libNet is loaded from a "jars" folder beside the root path, and only when the
            // runtime module is not enabled.
            DllLoader.loadDll("libNet", (new File(new File(modules.getDbManager().getRootPath()).getParent(), "jars")).getAbsolutePath());
         }

         this.timer.logElapsed("load jni");
         return true;
      }
   }

   public static void recoverDbIfMissing(SqliteDbManager dbManager, String prefix) {
      String dataPath = dbManager.resolvePath(prefix + "ServerData.db");
      String recoverPath = dbManager.resolvePath(prefix + "RecoverData.db");
      // Promotes the recover copy only when the data file is missing and the recover file exists.
      if (!(new File(dataPath)).isFile() && (new File(recoverPath)).isFile()) {
         restoreDb(dataPath, recoverPath);
      }

   }

   public final void startServer(final ModuleRegistry modules, final ClientCountLoader loader) {
      loader.sendState("程序升级启动中，请稍候！");
      // The reporter collects reports in a file under the database directory; loadAndDelete below
      // handles them once the modules are up.
      FileReporter reporter = new FileReporter(modules.getDbManager().resolvePath("serverLxReport.dat"));
      ReportHub.setHandler(reporter);
      this.timer.logElapsed("init ServerModule");
      final NetworkSession serverTransportHolder = new ServerModule();
      modules.addModule(serverTransportHolder);
      // Both HTTP clients share one version string whose suffix depends on the runtime enabled
      // flag.
      PxHttpClient.appVersion = HttpTool.appVersion = NumberTables.appendSuffix(AppVersion.version, modules.getRuntimeModule().isEnabled());
      AppLog.debugFormat("MainTask", "HttpClient.curVersion = %s HttpTool.curVersion = %s", PxHttpClient.appVersion, HttpTool.appVersion);
      if (!this.loadNativeLibs(modules, loader)) {
         AppLog.close();
         System.exit(0);
      } else {
         // A failed port bind tells the loader and exits with code 0 before any database is
         // opened.
         if (!(new NetBindInit()).bindAvailablePort(serverTransportHolder, modules.getRuntimeModule().isEnabled())) {
            AppLog.info("MainTask", "bind port fail exit ls");
            AppLog.close();
            loader.sendExit();
            System.exit(0);
            return;
         }

         this.timer.logElapsed("bind port");
         if (modules.getRuntimeModule().isEnabled()) {
            PrintText.setAndroid(true);
            PrintText.setFontAntialias(true);
         }

         // The loader's client count follows the index passed with each add or remove event.
         serverTransportHolder.setListener(new ItemEventListener() {
            @Override
            public void onItemAdded(int index, PrintContext2 data) {
               loader.setClientCount(index);
            }

            @Override
            public void onItemRemoved(int index, PrintContext2 data) {
               loader.setClientCount(index);
            }
         });
         serverTransportHolder.flush();
         this.timer.logElapsed("start server");
         final ModuleRegistry3 moduleRegistry = new ModuleRegistry3(modules);

         // A false from loadDatabase only stops the listener before leaving startServer. Other
         // errors here are logged and startup continues.
         try {
            if (!this.loadDatabase(modules, loader)) {
               serverTransportHolder.cancel();
               return;
            }

            try {
               AndroidWrapTool.hideForegroundNotification(modules.getContext());
               AndroidWrapTool.showForegroundNotification(modules.getContext(), 9658, "示例收银·专业版服务");
            } catch (Throwable error) {
               AppLog.error("MainTask", error);
            }

            moduleRegistry.start();
         } catch (Throwable error) {
            AppLog.error("MainTask", error);
         }

         this.timer.logElapsed("create module");
         // The steps from here run even when moduleRegistry.start threw, because that error was
         // only logged.
         ServiceHolder.startMulticast(modules);
         ServiceHolder.prefs = modules.getSetModule().getMenu();
         PxHttpClient.posCode = HttpTool.positionCode = String.valueOf(modules.getSetModule().getSet().getHotelId());
         moduleRegistry.registerServices();
         (new MeiTuanReporter(modules)).init();
         reporter.loadAndDelete();
         EcoRegistry.oPvRoot.send();
         this.timer.logElapsed("start load module");
         // Called only after all registrations above, so modules are notified once the full set is
         // present.
         modules.notifyAllModulesAdded();
         this.timer.logElapsed("end load module");
         this.checkNeedUpdateData(modules);
         this.timer.logElapsed("end checkUpdateData");
         final AppModule runtime = modules.getRuntimeModule();
         // The patch check runs on another thread, and only when the runtime module is not
         // enabled.
         if (!modules.getRuntimeModule().isEnabled()) {
            AppLog.info("MainTask-excute", "runAsync(PxModuleManager, LoaderAction) - CheckPatchUpdate");
            ThreadTool.executeRunnable(new PatchUpdateChecker(modules));
         }

         PlaceholderHandler.handle(modules);
         ProcessorHandler2.register(modules);
         this.timer.logElapsed("end initHandle");
         RestaurantHandler.comparator = NativeLibLoader2.keyComparator();
         loader.sendState("运行中");
         loader.sendHideView();
         // One thread runs the network time check every second after a one-second delay; the
         // finally block always shuts it down.
         ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1);

         try {
            modules.getOpModule().recordLog("系统", 74, "系统启动", modules.getRuntimeModule().getToken() + "_" + modules.getRuntimeModule().getVersion(), Clock.formatElapsed(System.currentTimeMillis() - runtime.getStartTime()) + " logPath=" + runtime.getPath());
            DiskSpaceCheck diskSpaceCheck = new DiskSpaceCheck(modules, 3000L);
            runtime.post(new ControlSetTask(modules));
            runtime.post(new ExpiredDataCleaner(modules));
            runtime.post(new PrintJvmInfoTask());
            runtime.post(new TimedTask2(modules, 5000L));
            runtime.post(diskSpaceCheck);
            runtime.post(new MethodInvokeTask(modules));
            scheduler.scheduleAtFixedRate(new NetTimeCheckTask(modules), 1000L, 1000L, TimeUnit.MILLISECONDS);
            AppLog.info("MainTask-excute", "runAsync(PxModuleManager, LoaderAction) - ClearHistoryLogTask");
            ThreadTool.executeRunnable(new ClearHistoryLogTask(runtime));
            // The disk check is posted to the runtime and also run once directly here.
            diskSpaceCheck.run();
            this.timer.logElapsed("start runDaemon");
            (new ExeCrashDataProcessor(this.timer.elapsedMillis())).scheduleProcess();
            // The steps after runtime.stop record the close, report the closing state and cancel
            // the transport.
            runtime.stop();
            modules.getOpModule().recordLog("系统", 75, "系统关闭", modules.getRuntimeModule().getToken(), Clock.formatTime(Clock.nowMillis()));
            loader.sendState("关闭中");
            AppLog.infoFormat("MainTask", "runAsync-->nettime:%s,nanotime:%s", Clock.netTime(), Clock.nanoTime());
            serverTransportHolder.cancel();
            modules.getServerModule().start();
         } catch (Throwable error) {
            AppLog.error("MainTask", error);
         } finally {
            scheduler.shutdown();
         }

         // Teardown errors are caught and logged, so runPendingTasks and the final log line still
         // run.
         EcoRegistry.oPdRoot.send();

         try {
            ServiceHolder.stopMulticast();
            modules.getWxModule().close();
            modules.getCloudEventModule().release();
            modules.getRuntimeModule().start();
            modules.removeAllModules();
         } catch (Throwable error) {
            AppLog.error("MainTask", error);
         }

         PlatformUtils2.runPendingTasks();
         AppLog.info("MainTask", "end listern saveDB");
      }
   }

   public static boolean backupFile(String path) {
      // A missing file counts as a successful backup.
      if (!(new File(path)).isFile()) {
         return true;
      } else {
         File backup = new File(path + ".bk");
         // Any old .bk file is deleted first, since renameTo onto an existing file can fail on
         // some platforms.
         backup.delete();
         boolean renamed = (new File(path)).renameTo(backup);
         if (!renamed) {
            AppLog.infoFormat("MainTask", "backup fail file = %s", path);
         }

         return renamed;
      }
   }

   public static boolean restoreDb(String dataPath, String recoverPath) {
      TimeCounter counter = new TimeCounter();
      counter.start();
      // The && chain stops at the first failed backup, leaving the later companion files
      // untouched.
      boolean backedUp = backupFile(dataPath) && backupFile(dataPath + "-shm") && backupFile(dataPath + "-wal");
      counter.logElapsedWithTag("MainTask", "backup old db " + backedUp);
      if (backedUp) {
         // The result reports the backup, not the renames: a failed main rename is only logged,
         // and the -shm and -wal results are ignored.
         boolean renamed = (new File(recoverPath)).renameTo(new File(dataPath));
         if (!renamed) {
            AppLog.infoFormat("MainTask", "rename %s to %s fail", recoverPath, dataPath);
         }

         (new File(recoverPath + "-shm")).renameTo(new File(dataPath + "-shm"));
         (new File(recoverPath + "-wal")).renameTo(new File(dataPath + "-wal"));
         counter.logElapsedWithTag("MainTask", "copy recover db " + backedUp);
      }

      return backedUp;
   }

   public static void recoverData(SqliteDbManager dbManager, String prefix) {
      // Does anything only when quickCheck fails: it rebuilds into the recover file, closes, swaps
      // that file in and reopens with WAL on.
      if (!dbManager.quickCheck()) {
         String dataName = prefix + "ServerData.db";
         String recoverName = prefix + "RecoverData.db";
         if (dbManager.rebuildDatabase(recoverName)) {
            dbManager.close();
            if (restoreDb(dbManager.resolvePath(dataName), dbManager.resolvePath(recoverName))) {
               dbManager.open(dataName);
               dbManager.enableWal(true);
            }
         } else {
            AppLog.debugFormat("MainTask", "copy db data fail");
         }
      }

   }

   /**
    * An empty prefix opens ServerData.db without WAL or recovery. If the settings name another
    * account prefix whose data or recover file exists, it closes and recurses with that prefix.
    * Otherwise a cloud user other than "user" yields a new prefix, which is stored as current; the
    * current file is copied if neither target file exists, and it recurses. Example: with "" and
    * settings naming "abc", where abcServerData.db exists, it reopens with "abc"; that call sees a
    * match and returns the settings.
    */
   public static RestaurantInfo2 openDbAtPath(SqliteDbManager dbManager, String dbName, String prefix) {
      AppLog.debugFormat("MainTask", "checkDBPath '%s'", prefix);
      if (TextUtils2.isNotEmpty(prefix)) {
         recoverDbIfMissing(dbManager, prefix);
      }

      dbManager.open(prefix + "ServerData.db");
      dbManager.enableWal(TextUtils2.isNotEmpty(prefix));
      SettingsModuleImpl settings = new SettingsModuleImpl(dbName);
      if (dbManager.isOpened() && dbManager.isFileExists()) {
         if (TextUtils2.isNotEmpty(prefix)) {
            recoverData(dbManager, prefix);
         }

         // A load failure returns null, which loadDatabase treats as a reason to retry.
         if (!settings.loadStores(dbManager)) {
            AppLog.debugFormat("MainTask", "数据库读写失败！");
            return null;
         }

         String currentPrefix = settings.getCurrentAccount();
         AppLog.debugFormat("MainTask", "currentDBPath = %s", currentPrefix);
         if (TextUtils2.isNotEmpty(currentPrefix)) {
            if (currentPrefix.equals(prefix)) {
               return settings;
            }

            if ((new File(dbManager.resolvePath(currentPrefix + "ServerData.db"))).isFile() || (new File(dbManager.resolvePath(currentPrefix + "RecoverData.db"))).isFile()) {
               dbManager.close();
               return openDbAtPath(dbManager, dbName, currentPrefix);
            }
         }

         CloudAccount account = settings.getPayment();
         if (account != null) {
            String user = account.getUser();
            if (!"user".equals(user) && !TextUtils2.isNullOrEmpty(user)) {
               String accountPrefix = AccountTool.encodeServerData(user);
               settings.setCurrentAccount(accountPrefix);
               dbManager.close();
               String targetPath = dbManager.resolvePath(accountPrefix + "ServerData.db");
               if (!(new File(targetPath)).isFile() && !(new File(dbManager.resolvePath(accountPrefix + "RecoverData.db"))).isFile()) {
                  try {
                     FileTool.copyFile(dbManager.resolvePath(prefix + "ServerData.db"), targetPath);
                  } catch (Throwable error) {
                     AppLog.error("MainTask", error);
                  }
               }

               return openDbAtPath(dbManager, dbName, accountPrefix);
            }
         }
      }

      return settings;
   }

   public final void checkNeedUpdateData(ModuleRegistry modules) {
      PreferenceStore prefs = modules.getSetModule().getMenu();
      // Runs once per preference store: the flag defaults to true and is cleared after the first
      // run whether or not a cloud user exists.
      if (prefs.getBoolean("needUpdateData2.42.00", true)) {
         AppLog.debug("MainTask", "needUpdateData");
         CloudAccount account = modules.getSetModule().getPayment();
         String user = account.getUser();
         if (!"user".equals(user) && !TextUtils2.isNullOrEmpty(user)) {
            PxHttpClient.posCode = String.valueOf(modules.getSetModule().getSet().getHotelId());
            modules.getCloudModule().resolvePath(account.getUser(), account.getPwd());
         }

         prefs.putBoolean("needUpdateData2.42.00", false);
         prefs.apply();
      }

   }

   /**
    * currentModule is non-null only while this runs, so stop does nothing outside it.
    */
   public boolean start(final Comparator<Object> notifier, final boolean enableLog, boolean testMode, final String logPath, final String installDir, final String patchVersion, final Context context) {
      final ClientCountLoader loader = new ClientCountLoader(notifier);
      final File installFolder = new File(installDir);
      // The install folder is created before the registry is built on its absolute path.
      installFolder.mkdirs();
      BaseManager.setEnableLockCheck(false);
      AppModule module = this.createModule(testMode, logPath, enableLog);
      this.currentModule = module;
      module.setTag(patchVersion);
      final ModuleRegistry modules = new ModuleRegistry(installFolder.getAbsolutePath());
      modules.addModule(module);
      modules.setContext(context);
      loader.sendState("启动中");
      loader.sendVersion(module.getToken());
      loader.sendBuildTime(module.getVersion());
      loader.sendShowView();

      try {
         // Everything from here to startServer's return is wrapped so an error is logged and
         // shutdown handling below still runs.
         AppLog.startFileLog(false, logPath, "errLog");
         AppLog.debugFormat("MainTask", "start server version=%s buildTime=%s patchVersion=%s", module.getToken(), module.getVersion(), patchVersion);
         AppLog.debugFormat("MainTask", "logToFile=%s logPath=%s", enableLog, module.getPath());
         AppLog.debugFormat("MainTask", "branch=%s user=%s time=%s buildId=%s type=%s", "hotfix/2.43.20", "builduser", "2022-05-05 19:13:02", "1402", "Release");
         this.startServer(modules, loader);
      } catch (Throwable error) {
         AppLog.error("MainTask", error);
      }

      this.currentModule = null;
      AppLog.debugFormat("MainTask", "end server restart = %s dbErr=%s", module.isActive(), modules.getDbManager().getFlag());
      // Exits with code 100 when the db manager flag is set or the module is active, but only when
      // the module is not enabled.
      if ((modules.getDbManager().getFlag() || module.isActive()) && !module.isEnabled()) {
         this.exitForRestart();
      }

      AppLog.close();
      loader.sendState("未启动");
      loader.sendShowView();
      // An active module sets the static restart field of the main class through reflection,
      // ignoring errors; a paused one exits with code 0.
      if (module.isActive()) {
         try {
            Class mainClass = Class.forName("com.chen.servebase.Main");
            if (mainClass != null) {
               mainClass.getDeclaredField("restart").setBoolean(null, true);
            }
         } catch (Throwable ignored) {
         }
      } else if (module.isPaused()) {
         System.exit(0);
      }

      // compare turns true into 0 and false into 1.
      return module.isActive();
   }

   public void stop(String message) {
      // Passes true and the message to the running module's update.
      AppModule module = this.currentModule;
      if (module != null) {
         module.update(true, message);
      }

   }

   /**
    * Exit code 100 is the restart path used by start.
    */
   public final void exitForRestart() {
      AppLog.debugFormat("MainTask", "exePath=%s", Hwnd.getModuleFileName());
      AppLog.close();
      System.exit(100);
   }
}
