/*
 * Runs one update as a BaseRunTask. execute logs in through the cloud module and then either reads
 * an update set (type 1, through fetchUpdateSet and parseUpdateSet) or queries a package version
 * and reuses or downloads the file (queryUpdate, findExistingVersion, downloadUpdate). applyFile
 * then picks installApk or checkPackage. The outcome is recorded in state, errCode and errInfo and
 * read back through getters, while ProgressState carries the progress figures. A forced update set
 * stops at state 5 until startInstall applies it or defers it. The inherited stopped flag is
 * checked after the download and after reading the set.
 */
package unnamed;

import com.px.update.ReadDataException;

import java.io.File;
import java.io.FileOutputStream;

public class UpdateState extends BaseRunTask {
  public ProgressState progress = new ProgressState();
  public final int updateType; //更新类型 手动 自动 定时
  /**
   * Bit 4 marks a forced update (see isForced). The value is also handed to the appliers and
   * checked by FileEntry.hasFlag8.
   */
  public int option;
  /**
   * Filter passed to CloudUpdateDataReader.readAll; configure changes it in place.
   */
  public final MaskFilter updateOptions;
  public int state;//0未开始更新 1下载更新数据 2保存更新数据 3更新成功完成 4更新失败完成 5更新强制重启 6更新强制重启后
  public int errCode;
  public String errInfo;
  public String version;
  /**
   * Set by parseUpdateSet and consumed by startInstall.
   */
  public PrintJobData mPendingUpdate;
  public final String platform;
  public long startTime;
  public final ModuleRegistry context;

  public UpdateState(ModuleRegistry c, int type, int opt, int filter,
                     boolean invert, String pl) {
    updateType = type;
    option = opt;
    context = c;
    updateOptions = new MaskFilter(filter, invert);
    errInfo = "";
    startTime = 0;
    version = null;
    errCode = 0;
    state = 0;
    mPendingUpdate = null;
    platform = pl;
  }

  public int getState() {
    return state;
  }

  @Override
  public void onStop() {
    progress.cancel();
  }

  public int getCrc() {
    return progress.getStep();
  }

  public int getErrCode() {
    return errCode;
  }

  public String getVersion() {
    return version;
  }

  public int getValue() {
    return progress.getProgress();
  }

  /**
   * Returns 8 when no header can be read and 9 when the header name differs from version, as set
   * by queryUpdate. Otherwise it hands the file to UpdateServerHelper.applyUpdate and returns 0.
   */
  public final int checkPackage(final File file) {
    FileHeader header = FileHeader.read(file);
    if (header == null) {
      errInfo = "更新包格式错误";
      return 8;
    }
    if (!header.getName().equals(version)) {
      errInfo = "更新包版本不匹配";
      return 9;
    }
    UpdateServerHelper.applyUpdate(context, version, file, option);
    return 0;
  }

  public void configure(int filter, boolean invert) {
    updateOptions.setInvert(invert);
    updateOptions.setMask(filter);
  }

  /**
   * Downloads into a temporary output file. On success it stores a FileEntry under the key
   * name_platform, which is the key findExistingVersion looks up, and copies the temp file to its
   * versioned location.
   */
  public final void downloadUpdate(int updateType, CardService cardService, CloudAccount account, String reg, OptionTimer timer) {
    state = 2;
    String name = ClientTypes.TYPE_NAMES[updateType];
    FileStorageModule up = context.getUpdateModule();
    boolean ok = false;
    File temp = up.getOutputFile(name, timer.getLabel(), platform);
    // The stream is closed before the result is checked, and any exception counts as a failed
    // download.
    try (FileOutputStream output = new FileOutputStream(temp)) {
      //下载更新数据
      ok = cardService.getUpdateService().download(context.getSetModule().getSet().getHotelId(), updateType, progress, account, reg, platform, output);
    } catch (Exception ex) {
      AppLog.error("UpdateState", ex);
      ok = false;
    }
    if (!ok) {
      AppLog.debugFormat("UpdateState", "getUpdateData fail");
    }
    // A stop request discards even a successful download: it sets errCode 4 and state 4 and
    // records nothing.
    if (stopped || !ok) {
      //取消或下载失败
      errInfo = "下载更新数据失败";
      errCode = 4;
      state = 4;
      return;
    }
    state = 3;
    errCode = 0;
    RestaurantInfo2 setModule = context.getSetModule();
    setModule.putItem(name + "_" + platform, new FileEntry(version, timer.getIndex(), progress.getStep(), Clock.now(), timer.getName(), timer.getOption()));
    File updateFile = up.copyFileTo(name, version, platform, temp);
    // Checks the field rather than the parameter, so a type-3 task queried as type 7 still applies
    // the file at once. Other types only store it.
    if (this.updateType == 3) {
      applyFile(updateFile);
    }
  }

  /**
   * A null or empty name list means the login failed. Error 10001 maps to errCode 1 and any other
   * code to errCode 2. After parsing, errCode 0 ends at state 4, or at state 5 for a forced
   * update.
   */
  public final void fetchUpdateSet(ModuleInterface cloudModule, CardService cardService) {
    String[] login = cloudModule.listNames(cardService);//登录
    if (login == null || login.length < 1) {
      AppLog.infoFormat("UpdateState", "login fail err = %d", cardService.getErrorCode());
      errInfo = cardService.getErrorCode() == 10001 ? "连接云服务器失败" : "用户名或密码错误";
      errCode = cardService.getErrorCode() == 10001 ? 1 : 2;
      state = 4;
      return;
    }
    try {
      parseUpdateSet(cardService);
    } catch (Exception e) {
      AppLog.error("UpdateState", "updateSetJson", e);
      errCode = 4;
    }
    if (errCode == 0) {
      if (!isForced())
        state = 4;
      else
        state = 5;
    } else {
      state = 4;
    }
    cardService.close();
  }

  /**
   * Acts only in state 5. Passing true applies the pending set, with state 6 during the call and
   * state 4 afterwards. Passing false returns to state 0 and leaves mPendingUpdate in place.
   */
  public void startInstall(boolean install) {
    if (state == 5) {
      if (install) {
        //现在安装
        state = 6;
        UpdateHandler.applyUpdateSet(mPendingUpdate, startTime, option,
            this, context);
        state = 4;
      } else {
        //下次启动安装
        state = 0;
      }
    }
  }

  @Override
  public void execute() {
    // Cleared first, because the later steps treat 0 as success.
    errCode = 0;
    ModuleInterface cloudModule = null;
    try {
      startTime = Clock.now();//更新开始时间
      cloudModule = context.getCloudModule();
      try (CardService cardService = cloudModule.getDefault();) {
        CardService cardService2 = cardService;
        cardService2.setLoginDone(false);
        state = 1;//下载更新数据
        if (updateType == 1) {
          //获取更新文件json
          fetchUpdateSet(cloudModule, cardService2);
          // This return skips the state = 4 below, so the 4 or 5 chosen by fetchUpdateSet stands.
          // For the other types, state always ends at 4, and errCode separates success from
          // failure.
          return;
        } else {//手动更新、同步更新、定时更新、静默更新(安卓)
          // For example, type 3 with the runtime module enabled is queried as type 7. Type 3
          // without it, like every other type, is queried as itself.
          int top2 = updateType == 3 && context.getRuntimeModule().isEnabled() ? 7 : updateType;
          queryUpdate(top2, cardService2);
        }
      }
      state = 4;
    } catch (Exception ex) {
      AppLog.error("UpdateState", ex);
      state = 4;
    }
  }

  public void reset() {
    state = 0;
    errCode = 0;
    progress.reset();
  }

  /**
   * option 4 or 5 gives true, while 3 gives false because 3 & 4 is 0.
   */
  public boolean isForced() {
    return (option & 4) > 0;
  }

  //本地已有完整的同版本更新文件时返回其记录,否则返回null
  public final FileEntry findExistingVersion(int updateType, OptionTimer timer) {
    RestaurantInfo2 params = context.getSetModule();
    FileEntry lastUpdate = params.findItem(ClientTypes.TYPE_NAMES[updateType] + "_" + platform);
    if (lastUpdate != null) {
      AppLog.infoFormat("UpdateState", "platform=%s type=%d old ver =%s ", platform, updateType, lastUpdate);
      if (lastUpdate.isSameOrNewer(version, timer.getIndex(), timer.getLevel())) {
        File updateFile = context.getUpdateModule().getFile(ClientTypes.TYPE_NAMES[updateType], lastUpdate.getVersion(), platform);
        if (updateFile.isFile() && updateFile.length() == lastUpdate.getSize()) {
          return lastUpdate;
        }
      }
    } else {
      AppLog.infoFormat("UpdateState", "platform=%s updateType=%d net old ver = null", platform, updateType);
    }
    return null;
  }

  public final void markAlreadyLatest() {
    errInfo = "已是最新版本";
    errCode = 3;
    state = 4;
  }

  public int getTotal() {
    return progress.getMax();
  }

  /**
   * With no version found it sets errCode 7 and returns. Otherwise the progress is reset from the
   * timer. Without a usable local record it downloads. With one, a task that is not type 3 is
   * marked latest, a differing version string is downloaded again, and an identical one is applied
   * from the stored file without downloading. Exceptions become errCode 4, and the finally closes
   * cardService.
   */
  public final void queryUpdate(int updateType, CardService cardService) {
    try {
      RestaurantInfo2 setModule = context.getSetModule();
      CloudAccount account = setModule.getPayment();
      String reg = context.getRuntimeModule().getToken();
      RequestRouter updateService = cardService.getUpdateService();
      OptionTimer timer = updateService.queryVersion(setModule.getSet().getHotelId(), updateType, account, reg, platform);
      if (timer == null) {
        errInfo = "未发现更新包";
        errCode = 7;
        return;
      }
      version = timer.getLabel();
      progress.setLevel(0);
      progress.setMode(timer.getIndex());
      progress.setCount(timer.getLevel());
      FileEntry lastUpdate = findExistingVersion(updateType, timer);
      if (lastUpdate == null) {
        downloadUpdate(updateType, cardService, account, reg, timer);
        return;
      }
      if (this.updateType != 3) {
        markAlreadyLatest();
        return;
      }
      if (!version.equals(lastUpdate.getVersion())) {
        downloadUpdate(updateType, cardService, account, reg, timer);
        return;
      }
      File updateFile = context.getUpdateModule().getFile(ClientTypes.TYPE_NAMES[updateType], version, platform);
      applyFile(updateFile);
    } catch (Exception e) {
      AppLog.error("UpdateState", e);
      errCode = 4;
    } finally {
      if (cardService != null) {
        cardService.close();
      }
    }
  }

  public final void parseUpdateSet(CardService cardService) {
    // This local value shadows the field, so applyOrSkip gets the time parsing began, while
    // startInstall later uses the field set in execute.
    long startTime = Clock.now();
    version = "auto";
    state = 2;//下载数据成功，保存更新信息文件
    try {
      context.getCloudModule().canAccess(context, cardService);
      CloudUpdateDataReader reader = new CloudUpdateDataReader(context);
      mPendingUpdate = reader.readAll(cardService, progress, updateOptions);
    } catch (ReadDataException ex) {
      errInfo = ex.getMessage();
      errCode = 4;
      state = 4;
      AppLog.error("UpdateState", "update fail %s", errInfo);
      AppLog.error("UpdateState", ex);
      return;
    }
    state = 3;// 保存更新信息文件成功
    // A stop request or a null result gives 4. Otherwise errCode takes applyOrSkip's result, which
    // decides state 4 or 5 in fetchUpdateSet.
    errCode = !stopped && mPendingUpdate != null
            ? UpdateHandler.applyOrSkip(mPendingUpdate, startTime, option, this, context) : 4;
  }

  public PrintJobData getPendingUpdate() {
    return mPendingUpdate;
  }

  /**
   * Whichever method runs, its return value becomes errCode.
   */
  public final void applyFile(File releaseFile) {
    errCode = context.getRuntimeModule().isEnabled() ? installApk(releaseFile) : checkPackage(releaseFile);
  }

  /**
   * Reads the first 1024 bytes and takes two UTF strings from them, which are only logged. It then
   * copies the file, starting at the offset after those strings, to apks/StoreApp_<version>.apk
   * under the data root. A failed read or copy returns 9. After a successful copy it logs the
   * update and returns 0, and unless option carries flag 8 it also waits for the download and
   * notifies a restart.
   */
  public final int installApk(File nv) {
    int errCode = 9;
    try {
      byte[] bytes = FileTool.readHead(nv, 1024);
      if (bytes == null) {
        AppLog.error("UpdateState", "read updateFile %s fail", nv);
        return errCode;
      }
      try (ByteBuffer2 inputStream = new ByteBuffer2(bytes)) {
        String mVersion = inputStream.readUTF();
        String mTime = inputStream.readUTF();
        AppLog.debugFormat("UpdateState", "mVersion=%s mTime=%s", mVersion, mTime);
        String s = context.getDataDirectory().getRootPath();
        File file = new File(s + "/apks/StoreApp_" + version + ".apk");
        FileTool.copyFileSkipSame(nv, inputStream.getPos(), file);
      }
    } catch (Exception e) {
      AppLog.error("UpdateState", "save updateApp fail", e);
      return errCode;
    }
    UpdateServerHelper.sendUpdateLog(context, version);
    errCode = 0;
    if (!FileEntry.hasFlag8(option)) {
      UpdateServerHelper.waitForDownload(context);
      UpdateServerHelper.notifyRestart(context, version);
    }
    return errCode;
  }

  public String getDetail() {
    return progress.getMessage();
  }

  @Override
  public String getTaskName() {
    // For example, type 2, platform p and option 0 give the name ending in 2_p_0.
    return "数据更新线程" + updateType + "_" + platform + "_" + option;
  }

  public String getErrInfo() {
    return errInfo;
  }

  @Override
  public String toString() {
    return "UpdateState{"
        + "state=" + state +
        ", err=" + errCode +
        ", total=" + getTotal() +
        ", value=" + getValue() +
        ", version=" + version +
        ", crc=" + getCrc() +
        ", type=" + updateType +
        ", startTime=" + startTime +
        ", cancel=" + stopped +
        ", option=" + option +
        ", errInfo=" + errInfo +
        ", context=" + context +
        '}';
  }

  public void setErrInfo(String errInfo) {
    this.errInfo = errInfo;
  }

  public void setOption(int option) {
    this.option = option;
  }

  public String getPlatform() {
    return platform;
  }

  public long getStartTime() {
    return startTime;
  }
}
