/*
 * Boots the client process and tears it down again. startClient builds the runtime module and a
 * ModuleRegistry2 around the host, then hands control to runClient2. runClient2 prepares the
 * platform and native library, registers every feature module and the server module, and starts
 * background tasks. After controller.flush returns it stops the runtime and removes all modules.
 * startClient then calls shutdown, which releases HTTP and controller state and closes the
 * client's class loaders. compare is the integer-action entry point used by a launcher. The
 * moduleManager field is the only state shared between calls, so setRunning only acts between
 * startClient and shutdown.
 */
package unnamed;

import com.px.print.module.PrintText;

import java.io.Closeable;
import java.io.File;
import java.util.Comparator;

import mt.protect.Installer;

public class ClientLauncher implements Comparator<Object> {
   /**
    * Set by startClient before any module is registered and set back to null by shutdown;
    * setRunning reads it, so action 2 does nothing outside that window.
    */
   public ModuleRegistry2 moduleManager;

   /**
    * Makes Arrays and Collections sorting use the legacy merge sort, which does not throw when a
    * comparator breaks its contract; it only takes effect if set before the JDK first reads the
    * property, and a refused property write is just logged.
    */
   public static void setLegacyMergeSort() {
      try {
         System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
      } catch (Throwable e) {
         AppLog.error("ClientMainTask", e);
      }
   }

   /**
    * Runs one whole client session on the calling thread and returns only after runClient2 and
    * shutdown are done, unless runClient2 exits the process first; the result is the runtime's
    * ready flag.
    */
   public boolean startClient(Comparator<Object> checker, ViewFactory host, boolean enableUpdate,
         boolean enablePrinterRepair, String resDir, String logDir, String label) {
      // The OEM_Pic directory is resolved against the working directory and removed before the
      // runtime exists.
      FileTool.deleteRecursively(new File("OEM_Pic"));
      ModuleController runtime = createClientRuntime(checker, enableUpdate, enablePrinterRepair, logDir);
      // The host must also implement Scheduler, otherwise the cast throws and compare's catch
      // turns the whole start into result 1.
      TaskDispatcher.setHandler((Scheduler) host);
      runtime.setTag(label);
      if (enableUpdate) {
         try {
            // A failing background install is logged and startup continues.
            Installer.installInBackground(host.getContext());
         } catch (Throwable e) {
            AppLog.error("ClientMainTask", e);
         }
      }

      AppLog.startFileLog(false, logDir, "clientErrLog");
      AppLog.debugFormat("ClientMainTask", "branch=%s user=%s time=%s buildId=%s type=%s", "hotfix/2.43.20",
            "builduser", "2022-05-05 19:13:02", "1402", "Release");
      // The registry is stored in the field before runtime and settings modules are registered, so
      // setRunning can reach it while runClient2 is still running.
      ModuleRegistry2 manager = new ModuleRegistry2(host, resDir);
      this.moduleManager = manager;
      manager.registerModule(runtime);
      manager.registerModule(new SettingsModuleImpl2());
      ReportManager reportManager = new ReportManager(manager);
      reportManager.initReport();
      runClient2(manager, runtime, checker);
      PlatformUtils2.runPendingTasks();
      // Must run after runClient2 has removed all modules, because it nulls the field and closes
      // the class loaders the client code was loaded by.
      this.shutdown(runtime);
      AppLog.close();
      return runtime.isReady();
   }

   // Action 1 starts the client and returns 0 when it finished ready; action 2 calls setRunning
   @Override
   public int compare(Object action, Object args) {
      // action must be an Integer; for action 1, args is an Object[] whose [0] is {checker,
      // Boolean update, Boolean printer repair, resDir, logDir} and whose [1] is the label, and
      // any cast or index error lands in the catch below.
      try {
         int id = ((Integer) action).intValue();
         switch (id) {
            case 1 :
               Object[] data = (Object[]) ((Object[]) args)[0];
               Comparator<Object> checker = (Comparator<Object>) data[0];
               ViewFactory host = new ActivityEntry(null, "Config" + File.separatorChar + "normal.ttf",
                     "Config" + File.separatorChar + "bold.ttf");
               // The boolean is inverted into a status code: startClient returning true gives 0,
               // false gives 1.
               return !this.startClient(checker, host, ((Boolean) data[1]).booleanValue(),
                     ((Boolean) data[2]).booleanValue(), data[3].toString(), data[4].toString(),
                     ((Object[]) args)[1].toString()) ? 1 : 0;
            case 2 :
               this.setRunning();
               return 1;
            default :
               AppLog.debugFormat("ClientMainTask", "unknow action %d", new Object[]{Integer.valueOf(id)});
               return 1;
         }
      } catch (Throwable e) {
         // Every failure, including a bad argument shape, is printed, logged and reported as 1
         // after the log is closed.
         e.printStackTrace(System.out);
         AppLog.error("ClientMainTask", e);
         AppLog.close();
         return 1;
      }
   }

   /**
    * The start time is taken here, at runtime creation, before the registry and modules exist.
    */
   public static ModuleController createClientRuntime(Comparator<Object> checker, boolean enableUpdate,
         boolean enablePrinterRepair, String baseDir) {
      long startTime = System.currentTimeMillis();
      return new ClientRuntimeModule(checker, enableUpdate, baseDir, startTime, enablePrinterRepair);
   }

   /**
    * Each module is registered in its own try, so one throwing module is logged and the rest, in
    * array order, still register; registry logging is switched off first.
    */
   public static void registerModules(ModuleRegistry2 moduleManager) {
      PluginModule[] modules = new PluginModule[]{new ClientTaskModule(), new FoodModule2(), new DictionaryModule2(),
            new UserDataSource(), new ClientEventModule(), new LoginViewModuleImpl(), new ClientTableModule(),
            new ClientPrintModule(), new ClientPayModule(), new VipCardManager(), new ClientUpdateModuleImpl(),
            new PhoneOrderModule(), new DeviceModule(), new MainViewModule(), new ClientCommonModule(),
            new OrderFoodViewModuleImpl(), new MoreViewModule(), new BillOrderViewModule(), new DutyModule(),
            new WebOrderModule(), new GroupTakeMealModule(), new ClientManageModule(),
            new ClientFoodCategoryModule(), new ClientExtraModule(), new ClientConfigModule(), new PorscheModule()};
      moduleManager.setLogEnabled(false);

      for (int i = 0; i < modules.length; ++i) {
         try {
            moduleManager.registerModule(modules[i]);
         } catch (Throwable e) {
            AppLog.error("ClientMainTask", e);
         }
      }

   }

   /**
    * Prepares the platform, then either exits at once or registers all modules, runs the session
    * until controller.flush returns, and tears the modules down.
    */
   public static void runClient2(ModuleRegistry2 moduleManager, ModuleController controller,
         Comparator<Object> comparator) {
      AppLog.debugFormat("ClientMainTask", "start pxClient version=%s buildTime=%s patchVersion=%s logPath=%s",
            new Object[]{controller.getTag(), controller.getKey(), controller.getLabel(), controller.getTitle()});
      // Desktop hosts turn the wrap flag off and enable legacy sorting; Android hosts instead set
      // text printing to Android mode with antialiasing.
      if (!moduleManager.getHost().isAndroid()) {
         AndroidWrapTool.setFlag(false);
         setLegacyMergeSort();
      } else {
         PrintText.setAndroid(true);
         PrintText.setFontAntialias(true);
      }

      AppLog.debug("ClientMainTask", "initJni");
      boolean android = moduleManager.getHost().isAndroid();
      // The library name is libComm86 only on Android x86, else libComm; on Android it is looked
      // up in the data root's so folder, on desktop in the absolute path of cjars.
      boolean result = DllLoader.loadDll(android && PlatformUtils2.isX86Arch() ? "libComm86" : "libComm",
            android ? moduleManager.getDataDirectory().getRootPath() + File.separatorChar + "so"
                  : (new File("cjars")).getAbsolutePath());
      // The load result is passed straight to setMuted.
      controller.setMuted(result);
      UninstallExeReplacer uninstallReplacer = new UninstallExeReplacer(560992, "/Uninstall_sign.exe", "Uninstall.exe");
      uninstallReplacer.replaceIfNeeded();
      ShortcutGuard clientExeReplacer = new ShortcutGuard(205152, -266610586, "/client.exe", "temp_client.exe");
      // When either shortcut is found, the log is closed and the process exits before any feature
      // module is registered.
      if (clientExeReplacer.hasShortcut("餐饮管家.lnk", "示例客户端.lnk")) {
         AppLog.close();
         System.exit(0);
      } else {
         if (!moduleManager.getHost().isAndroid()) {
            ServerLauncher.startLsAsync(null);
         }

         registerModules(moduleManager);
         moduleManager.getDevice().setLevel(1);
         PreOrderService preOrderService = new ServerModuleImpl();
         moduleManager.registerModule(preOrderService);
         // The server module is registered before the focus action and module notification; when
         // isStateValid fails a warning is logged, and flush and close below are then skipped for
         // it.
         boolean serverStateValid = preOrderService.isStateValid(6405);
         if (!serverStateValid) {
            AppLog.warnFormat("ClientMainTask", "绑定监听端口 %d 失败", new Object[]{Integer.valueOf(6405)});
         }

         Dimension screenSize = moduleManager.getHost().getScreenSize();
         AppLog.debugFormat("ClientMainTask", "screenSize= %dx%d",
               new Object[]{Integer.valueOf(screenSize.width), Integer.valueOf(screenSize.height)});
         moduleManager.getHost().initScreen();
         // Final copy so the anonymous focus action can reach the registry.
         final ModuleRegistry2 modf = moduleManager;
         // Switches the main view's input state on while an enabled input field is pressed
         moduleManager.getHost().addFocusAction(new FocusAction() {
            // Holds the input field that last turned the main view's input state on; addObserver
            // with that same field turns it off and clears it, and other views are ignored.
            public View2 focused;

            @Override
            public void addObserver(View2 inputField) {
               if (this.focused == inputField) {
                  this.focused = null;
                  modf.getMainView().setKeyboardVisible(false);
                  modf.getMainView().updateHomeSwitch(false);
               }

            }

            @Override
            public void removeObserver(View2 view) {
            }

            @Override
            public void onPresed(ViewHolderInfo e) {
               // The pressed view is cast to InputField, so this action assumes only input fields
               // report presses to it; disabled fields are ignored.
               if (((InputField) e.getView()).isEnable()) {
                  this.focused = e.getView();
                  modf.getMainView().setKeyboardVisible(true);
                  modf.getMainView().updateHomeSwitch(true);
               }

            }

            @Override
            public void onCancel(ViewHolderInfo e) {
            }

            @Override
            public void onClick(ViewHolderInfo e) {
            }

            @Override
            public void onReleased(ViewHolderInfo e) {
            }

            @Override
            public void mouseEntered(ViewHolderInfo e) {
            }

            @Override
            public void mouseExited(ViewHolderInfo e) {
            }
         });

         try {
            AppLog.debug("ClientMainTask", "onAllModuleAdded");
            // Fires only after every module, including the server module, is registered; a failure
            // here is logged and the session still starts.
            moduleManager.notifyAllModulesAdded();
            EventForwarder.forward(moduleManager.getClientTask());
         } catch (Throwable e) {
            AppLog.error("ClientMainTask", e);
         }

         if (comparator != null) {
            // The caller's comparator gets "5" once startup is done and "4" after teardown, each
            // time with itself as the second argument.
            comparator.compare("5", comparator);
         }

         if (serverStateValid) {
            preOrderService.flush();
         }

         controller.execute(new PrintJvmInfoTask());
         controller.execute(new DiskFullCheckTask(moduleManager, 20000L));
         controller.execute(new ClockSyncTask(moduleManager, 5000L));
         if (moduleManager.getHost().isAndroid()) {
            controller.execute(new TimedTask(moduleManager, 200L));
            Runnable lsCheckRunnable = ServerLauncher
                  .createLsRunnable(moduleManager.getHost().getContext());
            if (lsCheckRunnable != null) {
               controller.execute(lsCheckRunnable);
            }
         }

         AppLog.info("ClientMainTask-excute",
               "runClient(PxClientModuleManager, ClientRuntimeModule, Comparator<Object>) - ClearClientHistoryLogTask");
         ThreadTool.executeRunnable(new LogCleanupTask(controller));
         (new JcefDownloadDialog(moduleManager)).startDownload();
         // After flush returns, the server module is closed only if its state check succeeded.
         controller.flush();
         if (serverStateValid) {
            preOrderService.close();
         }

         // The ready flag is read before the runtime is stopped; a runtime that is neither ready
         // nor visible gets its current frame hidden.
         boolean restart = moduleManager.getRuntime().isReady();
         if (!restart && !moduleManager.getRuntime().isVisible()) {
            moduleManager.getMainView().hideCurrentFrame();
         }

         // Events are processed both before and after stopping the runtime and removing modules,
         // so work queued by either step is handled before run end is logged.
         moduleManager.getHost().processEvents();
         moduleManager.getRuntime().stop();
         moduleManager.removeAllModules();
         moduleManager.getHost().processEvents();
         AppLog.debug("ClientMainTask", "run end");
         if (comparator != null) {
            comparator.compare("4", comparator);
         }

         // The process exits only when the runtime is neither ready nor visible and the host is a
         // desktop.
         if (!restart && !moduleManager.getRuntime().isVisible() && !moduleManager.getHost().isAndroid()) {
            if (moduleManager.getHost().isAndroid()) {
               checkAppVersion(moduleManager.getHost());
            } else {
               AppLog.info("ClientMainTask", "invoke System.exit(0)");
               System.exit(0);
            }
         }

      }
   }

   /**
    * Reads the installed app's version code and kills the app process when it is below 23809;
    * higher codes only log.
    */
   public static void checkAppVersion(ViewFactory host) {
      int versionCode = AndroidWrapTool.getVersionCode(host.getContext());
      AppLog.infoFormat("ClientMainTask", "appVersion=%d", new Object[]{Integer.valueOf(versionCode)});
      if (versionCode < 23809) {
         AppLog.info("ClientMainTask", "invoke killSelf()");
         AndroidWrapTool.killSelf();
      }

   }

   /**
    * The context is read before the field is cleared; with no context the app loader is null and
    * closeClassLoaders walks the whole parent chain.
    */
   public final void shutdown(ModuleController controller) {
      // the app's own loader (the shell's, which loaded the client or is its loader's parent)
      android.content.Context app = this.moduleManager.getHost().getContext();
      this.moduleManager = null;
      HttpTool.releaseClient();
      controller.reset();
      AppLog.debug("ClientMainTask", "new version end");
      closeClassLoaders(controller.getClass().getClassLoader(), app == null ? null : app.getClassLoader());
      AppLog.close();
   }

   /**
    * Example: for client loader, then its parent X, then the app loader, the walk closes client
    * and X if they are Closeable and stops at the app loader; non-Closeable loaders are skipped
    * but the walk goes on to their parent.
    */
   public static void closeClassLoaders(ClassLoader classLoader, ClassLoader appLoader) {
      // Closes every Closeable loader up the parent chain below the app's own, which the shell
      // still runs on. The first failure stops the walk.
      while (classLoader != null && classLoader != appLoader) {
         try {
            if (classLoader instanceof Closeable) {
               AppLog.debugFormat("ClientMainTask", "close classLoader %s", new Object[]{classLoader});
               ((Closeable) classLoader).close();
            }

            classLoader = classLoader.getParent();
         } catch (Exception e) {
            AppLog.error("ClientMainTask", e);
            break;
         }
      }

   }

   /**
    * Marks the running runtime silent; does nothing before startClient or after shutdown.
    */
   public void setRunning() {
      ModuleRegistry2 manager = this.moduleManager;
      if (manager != null) {
         manager.getRuntime().setSilent(true);
      }

   }

   public ModuleRegistry2 getModuleManager() {
      return this.moduleManager;
   }
}
