/*
 * Runs a client-driven program update on its own thread: doTask forks the client and starts the
 * thread, and execute calls performUpdate with the registry's update version. performUpdate
 * submits a request and then fails, completes at once, or polls through dispatchUpdate and
 * handleState once a second until a state ends the loop. Completion either downloads the version
 * file (types 5 and 7) or installs the downloaded package through onUpdateSuccess. A good download
 * re-enters performUpdate with type 3, and a failed one may re-enter it once more. The shared
 * running flag is raised in the constructor and cleared, with stopped, by setUpdateState when
 * finished is true.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class AutoUpdateTask extends BaseRunTask implements TaskHandler {
   /**
    * Static, so it is shared by every instance; the constructor sets it and only setUpdateState
    * with finished true clears it.
    */
   public static final AtomicBoolean running = new AtomicBoolean();
   /**
    * Forked copy set by doTask; execute and downloadVersion read it, so doTask must run first.
    */
   public ElementFactory updateClient;
   /**
    * Filled only after a successful download, read by onUpdateSuccess and cleared when the task
    * finishes.
    */
   public UpdatePackage pendingPackage;
   /**
    * Set once a failed download triggers a second request; it adds bit 1 to later request flags
    * and blocks any further retry.
    */
   public boolean retried = false;
   public final ModuleRegistry2 appContext;
   public final int flags;
   public final String source;
   public final boolean isAndroid;
   public final String platformName;

   public AutoUpdateTask(ModuleRegistry2 appContext, int flags, String source) {
      running.set(true);
      this.appContext = appContext;
      this.flags = flags;
      this.source = source;
      this.isAndroid = appContext.getHost().isAndroid();
      String platform;
      if (this.isAndroid) {
         platform = "android";
      } else {
         platform = "j2se";
      }

      this.platformName = platform;
   }

   public final void performUpdate(ElementFactory client, int updateType) {
      if (client == null) {
         this.setUpdateState("连接服务器失败", true);
      } else {
         // Records the running tag under AutoUpdateVersion before every request and applies it at
         // once.
         this.appContext.getSet().getPreferences().putString("AutoUpdateVersion", this.appContext.getRuntime().getTag());
         this.appContext.getSet().getPreferences().apply();
         // Clears stopped so the polling loop in dispatchUpdate can run for this request.
         this.stopped = false;
         int baseFlags;
         // Base flags are 0 when hasFlag4 holds, else 8; for example, without flag 4 and after a
         // retry the request flags are 8 | 1 = 9.
         if (FileEntry.hasFlag4(this.flags)) {
            baseFlags = 0;
         } else {
            baseFlags = 8;
         }

         int requestFlags;
         if (this.retried) {
            requestFlags = baseFlags | 1;
         } else {
            requestFlags = baseFlags;
         }

         int result = client.getPrintDataService().submitPrint(updateType, requestFlags, 0, false, this.platformName);
         boolean needDownload;
         // Only types 5 and 7 download, so the type 3 follow-up sent after a download completes
         // through onUpdateSuccess.
         if (updateType != 5 && updateType != 7) {
            needDownload = false;
         } else {
            needDownload = true;
         }

         // Code 10066 skips polling and completes with retry allowed, any other nonzero code ends
         // the task, and 0 starts polling.
         if (result == 10066) {
            this.completeUpdate(needDownload, updateType, true);
         } else if (result != 0) {
            this.setUpdateState("程序更新失败," + ErrorMessages.getErrorMessage(result), true);
         } else {
            this.dispatchUpdate(client, updateType, needDownload);
         }
      }
   }

   @Override
   public void doTask(ElementFactory client) {
      // The thread works on this forked client, and execute reads it from the field.
      this.updateClient = client.fork();
      this.appContext.getRuntime().newThread(this);
   }

   @Override
   public void execute() {
      this.performUpdate(this.updateClient, this.appContext.getUpdate().getVersion());
   }

   public final void onUpdateSuccess() {
      AppLog.debug("AutoUpdateTask", "程序更新成功");
      String version = this.pendingPackage.getVersion().getVersion();
      this.appContext.getUpdate().installUpdate(version, this.pendingPackage.getFile());
      // With bit 4 of flags set, the runtime is switched to looping and silent after a two second
      // pause.
      if ((this.flags & 4) > 0) {
         IoUtils.sleepQuietly(2000L);
         this.appContext.getRuntime().setLooping(true);
         this.appContext.getRuntime().setSilent(true);
      }
   }

   public static boolean isRunning() {
      return running.get();
   }

   public final void dispatchUpdate(ElementFactory client, int updateType, boolean needDownload) {
      PrintDataService service = client.getPrintDataService();
      int attempt = 0;

      // A failed query calls setUpdateState with finished true, which sets stopped, so the loop
      // ends after that pass's one second sleep.
      while (!this.stopped) {
         ++attempt;
         PatchInfo state = service.queryPrinter(updateType, this.platformName);
         AppLog.debugFormat("AutoUpdateTask", "state=%s", state);
         // The result code of the query is read from client.getCount().
         int resultCode = client.getCount();
         if (resultCode == 0 && state != null) {
            if (!this.handleState(state, needDownload, updateType, attempt)) {
               return;
            }
         } else {
            this.setUpdateState("获取更新状态失败," + ErrorMessages.getErrorMessage(resultCode), true);
         }

         IoUtils.sleepQuietly(1000L);
      }
   }

   public final boolean handleState(PatchInfo info, boolean needDownload, int updateType, int attempt) {
      int errCode = info.getErrCode();
      // Error 3 counts as completed with retry allowed, and any other error ends the task; both
      // return false to stop polling.
      if (errCode != 0) {
         if (errCode == 3) {
            this.completeUpdate(needDownload, updateType, true);
         } else {
            this.setUpdateState("更新失败," + info.getErrMsg(), true);
         }

         return false;
      } else {
         int state = info.getState();
         // States 1 to 3 only report progress and keep polling; state 4 completes with retry not
         // allowed.
         switch (state) {
         case 1:
            this.setUpdateState("连接云服务器......", false);
            return true;
         case 2:
            this.setUpdateState("下载中......", false);
            return true;
         case 3:
            this.setUpdateState("更新中......", false);
            return true;
         case 4:
            this.completeUpdate(needDownload, updateType, false);
            return false;
         default:
            // States of 0 or less are tolerated for the first four attempts and end the task on
            // the fifth; states above 4 stop polling without a state update.
            if (state <= 0) {
               if (attempt <= 4) {
                  this.setUpdateState("连接云服务器......", false);
                  return true;
               }

               this.setUpdateState("更新失败,服务器错误", true);
            }

            return false;
         }
      }
   }

   public final void completeUpdate(boolean needDownload, int updateType, boolean allowRetry) {
      if (needDownload) {
         this.downloadVersion(updateType, allowRetry);
      } else {
         this.onUpdateSuccess();
      }
   }

   public final void setUpdateState(String state, boolean finished) {
      AppLog.debugFormat("AutoUpdateTask", "updateState = %s", new Object[]{state});
      // Progress updates only log; a finished update also resets the shared flag and drops the
      // package.
      if (finished) {
         running.set(false);
         this.stopped = true;
         this.pendingPackage = null;
      }
   }

   public final void downloadVersion(int updateType, boolean allowRetry) {
      FileEntry versionInfo = this.updateClient.getPrintDataService().fetchPrintJob(updateType, 1, this.platformName);
      AppLog.infoFormat("AutoUpdateTask", "%d versionInfo=%s", Integer.valueOf(updateType), versionInfo);
      if (versionInfo != null) {
         TimeCounter timer = new TimeCounter();
         timer.start();
         File file = this.appContext.getUpdate().getFile(versionInfo.getVersion());
         int result;
         // The stream is closed by try-with-resources, and any exception sets result to 10003 so
         // the failure branch runs.
         try (FileOutputStream stream = new FileOutputStream(file)) {
            result = this.updateClient.getPrintDataService().exportToStream(updateType, versionInfo.getVersion(), this.platformName, null, stream);
         } catch (Exception e) {
            AppLog.warn("AutoUpdateTask", "get pos app fail", e);
            result = 10003;
         }

         long elapsed = timer.elapsedMillis();
         timer.logElapsedWithTag("AutoUpdateTask", "getVersionData type=" + updateType + " size=" + versionInfo.getSize() + " err=" + ErrorMessages.getErrorMessage(result));
         if (result != 0) {
            // A failed download is retried once through a fresh update request
            if (allowRetry && !this.retried) {
               // Set before the nested call so that request carries bit 1 and a second failure
               // cannot retry again.
               this.retried = true;
               this.performUpdate(this.updateClient, updateType);
            } else {
               this.setUpdateState("getVersionData fail", true);
            }
         } else {
            this.appContext.getUpdate().recordEvent(versionInfo, elapsed, this.source);
            this.pendingPackage = new UpdatePackage();
            this.pendingPackage.setFile(file);
            this.pendingPackage.setVersion(versionInfo);
            this.appContext.getUpdate().copyFile(versionInfo.getVersion(), file);
            // lastGuideAppVersion is stored only when compareVersions ranks the downloaded version
            // above the running tag.
            if (FileEntry.compareVersions(versionInfo.getVersion(), this.appContext.getRuntime().getTag()) > 0) {
               this.appContext.getSet().getPreferences().putString("lastGuideAppVersion", versionInfo.getVersion());
               this.appContext.getSet().getPreferences().apply();
            }

            // Type 3 is not 5 or 7, so its completion calls onUpdateSuccess, which installs
            // pendingPackage.
            this.performUpdate(this.updateClient, 3);
         }
      } else {
         this.setUpdateState("getVersionInfo fail", true);
      }
   }

   @Override
   public String getTaskName() {
      return "自动升级线程";
   }
}
