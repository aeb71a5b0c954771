/*
 * Handles update sub-commands that arrive on a data channel. A dispatcher maps each command code
 * to a handler, which checks permissions, reads arguments from the string list starting at index
 * 1, and answers with a message or returns a numeric code. Update tasks live in a map keyed by
 * type and normalized platform, so repeated requests reuse and reconfigure one task and only start
 * a thread when its state is 0 or 4. Static helpers unpack a settings zip, validate it and apply
 * it inside a database transaction under table and food write locks. Another helper posts a
 * request for patch information to the account's update server.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 作用：更新命令处理器
 */
public class UpdateHandler extends SubCommandHandler {
    /**
     * 数据库查询业务实例
     */
    public final ExtendedModule dbHelper;
    /**
     * 更新任务列表
     */
    public final Map<String, UpdateState> taskMap;

    public UpdateHandler(ModuleRegistry ctx) {
        super("150", ctx);
        this.dbHelper = ctx.getOpModule();
        this.taskMap = new HashMap<>(32);
    }

    /************************** general *****************************/
    /**
     * 修正平台信息
     *
     * @param updateType 更新类型
     * @param platform   平台信息
     * @return 修正后的平台信息
     */
    public final String normalizePlatform(int updateType, String platform) {
        // Null or empty platforms become j2se, and type 1 is always j2se. Type 3 becomes android
        // only when the runtime module is enabled, and otherwise falls through to j2se. Other
        // types keep the given platform; for example, (3, "x") with the runtime disabled gives
        // j2se.
        if (!TextUtils2.isNullOrEmpty(platform)) {
            if (updateType == 1) {
                return "j2se";
            }
            if (updateType != 3) {
                return platform;
            }
            if (this.context.getRuntimeModule().isEnabled()) {
                return "android";
            }
        }
        return "j2se";
    }


    /**
     * 获取补丁文件信息
     *
     * @param ctx 打印上下文{@link PrintContext2}
     * @param s   通道{@link DataChannel}
     * @param sl  数据
     * @return 处理结果
     */
    public final int handleGetPatchInfo(final PrintContext2 ctx, final DataChannel s, StringList sl) {
        // On a failed permission check the print context's line count is returned as the result,
        // the same pattern the other handlers follow.
        if (!checkPermission(ctx, s, 900, sl, 0)) {
            return ctx.getLineCount();
        }
        // Arguments are read from index 1 on, in order: package type, platform, app version and
        // patch version.
        sl.setReadIndex(1);
        final String pkgType = sl.readString();
        final String platform = sl.readString();
        final String appVersion = sl.readString();
        final String cVersion = sl.readString();
        // The server request runs on a new runtime thread and its answer is sent later as message
        // 28. The handler therefore returns 0 at once, and a null response from the request is
        // passed to sendMsg as is.
        this.context.getRuntimeModule().newThread(new BaseRunTask() {
            @Override
            public void execute() {
                String infoString = requestUpdateUrl(UpdateHandler.this.context, pkgType, platform, appVersion, cVersion);
                s.sendMsg(28, infoString);
            }

            @Override
            public String getTaskName() {
                return "获取补丁包信息线程";
            }
        });

        return 0;
    }

    /**
     * 处理应用更新
     *
     * @param ctx 打印上下文
     * @param s   数据通道
     * @param sl  数据
     * @return 应答类型
     */
    public final int handleApplyUpdate(PrintContext2 ctx, DataChannel s, StringList sl) {
        /* 权限检查 */
        if (!checkPermission(ctx, s, 802, sl, 0)) {
            return ctx.getLineCount();
        }

        // Only the type-1 task under the default platform key is consulted. Applying needs state 5
        // and a pending update; otherwise 10213 is sent.
        UpdateState task = this.getTask(1, null);
        if (task != null && task.getState() == 5) {
            PrintJobData setData = task.getPendingUpdate();
            if (setData != null) {
                SyncInfoPair ps = new SyncInfoPair();
                // The current settings are backed up and the backup header is copied into the old
                // info. The pending data writes the new info together with the payment account
                // user, and both are sent base64-encoded for the client's version as message 24.
                BackupWriter m = new BackupWriter(this.context, 0);
                DataPayload p;
                p = m.createBackup(false);
                ps.getOldInfo().copyData(p.getHeader());
                setData.writeReport(ps.getNewInfo(), this.context.getSetModule().getPayment().getUser());
                return s.sendMsg(24, ps.toBase64(ctx.getVersion()));
            }
        }
        return s.sendMsg(10213);
    }

    /**
     * 读文件
     *
     * @param ctx 打印上下文{@link PrintContext2}
     * @param s   通道{@link DataChannel}
     * @param sl  指令内容
     * @return 应答码
     */
    public final int handleReadFile(PrintContext2 ctx, DataChannel s, StringList sl) {
        int size;
        int offset;
        int updatePolicy;
        File file;
        String remark;
        String platform;

        if (!checkPermission(ctx, s, 0, sl, 2)) {
            return ctx.getLineCount();
        }
        sl.setReadIndex(1);
        updatePolicy = sl.readInt();
        remark = sl.readString();
        platform = this.normalizePlatform(updatePolicy, sl.readString());

        // Types outside 1..7 return 10020 without sending anything. Valid types index the
        // type-name table below.
        if (updatePolicy < 1 || updatePolicy >= 8) {
            return 10020;
        }

        // A negative offset clamps to 0, and a size that is absent falls back to Integer.MAX_VALUE
        // so the min below trims it to the rest of the file.
        offset = Math.max(0, sl.readInt());
        size = sl.readIntOrDefault(Integer.MAX_VALUE);

        file = this.context.getUpdateModule().getFile(ClientTypes.TYPE_NAMES[updatePolicy], remark, platform);

        // A missing file, a path that is not a regular file, or an offset at or past the end all
        // send 10158.
        if (file == null || !file.isFile() || (file.length() <= offset)) {
            return s.sendMsg(10158);
        }
        // For example, a 1000-byte file read from offset 200 with size 5000 sends 800 bytes.
        size = Math.min((int) (file.length() - offset), size);
        /* 告诉远程端数据长度 */
        int result = s.sendMsg(22, size);
        // File bytes follow only when the length message succeeded. For types 5 and 7 the update
        // module's applyTo runs on the context and channel before streaming.
        if (result == 0) {
            if (5 == updatePolicy
                    || updatePolicy == 7) {
                this.context.getUpdateModule().applyTo(ctx, s);
            }
            result = s.sendFileData(file, offset, size);
        }
        return result;
    }

    /**
     * 处理获取版本
     *
     * @param ctx 打印上下文{@link PrintContext2}
     * @param s   通道{@link DataChannel}
     * @param sl  指令内容
     * @return 应答码
     */
    public final int handleGetVersion(PrintContext2 ctx, DataChannel s, StringList sl) {
        if (!checkPermission(ctx, s, 0, sl, 1)) {
            return ctx.getLineCount();
        }
        sl.setReadIndex(1);
        int type = sl.readInt();
        // The second argument is read and discarded only to advance to the platform.
        sl.readString();
        String platform = sl.readString();

        if (type < 1 || type >= 8) {
            return 10020;
        }
        UpdateState t = getTask(type, platform);
        if (t != null) {

            // Lists with more than two entries also get the error info and platform. With no task,
            // a reply with an empty version and zeros is sent.
            if (sl.getSize() > 2) {
                return s.sendMsg(20, t.getVersion(), t.getTotal(), t.getCrc(), t.getStartTime(),
                        t.getState(), t.getValue(), t.getErrCode(), t.getErrInfo(), t.getPlatform());
            }
            return s.sendMsg(20, t.getVersion(), t.getTotal(), t.getCrc(), t.getStartTime(),
                    t.getState(), t.getValue(), t.getErrCode());
        }
        return s.sendMsg(20, "", 0, 0, 0, 0, 0, 0);

    }

    /**
     * 处理获取更新文件信息
     *
     * @param ctx 打印上下文{@link PrintContext2}
     * @param s   通道{@link DataChannel}
     * @param sl  指令内容
     * @return 应答码
     */
    public final int handleGetFileInfo(PrintContext2 ctx, DataChannel s, StringList sl) {
        int result;
        int type;
        String platform;

        if (!checkPermission(ctx, s, 0, sl, 1)) {
            return ctx.getLineCount();
        }
        sl.setReadIndex(1);
        type = sl.readInt();
        // This second argument acts as a flag: a value of 1 adds a description field to the reply.
        result = sl.readInt();
        platform = sl.readString();
        platform = this.normalizePlatform(type, platform);

        if (type < 1 || type >= 8) {
            return 10020;
        }
        /* 查找对应更新文件的信息 */
        FileEntry vi = this.context.getSetModule().findItem(ClientTypes.TYPE_NAMES[type]
                + "_" + platform);

        // The request list is reused as the reply: it is cleared, gets code 16 at index 0, then
        // version, size, crc and update time. When no entry exists, 0.0.0 and zeros fill those
        // fields.
        sl.clear();
        sl.add(16);
        if (null == vi) {
            sl.add("0.0.0");
            sl.add("0");
            sl.add("0");
            sl.add("0");
            if (result == 1) {
                sl.add("");
            }
        } else {
            sl.add(vi.getVersion());
            sl.add(vi.getSize());
            sl.add(vi.getCrc());
            sl.add(vi.getUpdateTime());
            if (result == 1) {
                sl.add(vi.getDesc());
            }
        }
        if (3 == type) {
            // For type 3 the version slot at index 1 is overwritten with the runtime module's
            // token.
            sl.set(1, this.context.getRuntimeModule().getToken());
        }
        return s.sendStringList(sl);
    }

    /**
     * 处理本地更新
     *
     * @param ctx 打印上下文
     * @param s   数据通道
     * @param sl  数据
     * @return 处理结果
     */
    public final int handleLocalUpdate(PrintContext2 ctx, DataChannel s, StringList sl) {
        String path;
        int type;
        int build;
        int version;
        int showProgress;
        String filter;

        if (!checkPermission(ctx, s, 0, sl, 5)) {
            return ctx.getLineCount();
        }
        // Permission is checked twice because the required permission depends on the type parsed
        // here: 802 for type 1, 900002 for any other.
        type = NumericUtils.parseLeadingInt(sl.get(1));

        /* 检查权限 */
        if (!checkPermission(ctx, s,
                (type == 1 ? 802 : 900002), sl, 4)) {
            return ctx.getLineCount();
        }

        path = sl.get(2);
        build = NumericUtils.parseLeadingInt(sl.get(3));
        version = NumericUtils.parseLeadingInt(sl.get(4));
        showProgress = NumericUtils.parseLeadingInt(sl.get(5));
        // The request is recorded before the type range check, so out-of-range types are recorded
        // too.
        this.dbHelper
                .recordFullDetail(ctx, 26, "本地更新",
                        String.valueOf(type) + "," + showProgress, path);

        // Unlike the read and version handlers, an out-of-range type here is sent as message 10020
        // rather than returned.
        if (type < 1 || type >= 8) {

            return s.sendMsg(10020);
        }


        AppLog.infoFormat("UpdateHandler", "local update %s(%s,%d,%d)", ClientTypes.TYPE_NAMES[type],
                path, build, version);
        FileEntry oldver = this.context.getSetModule().findItem(ClientTypes.TYPE_NAMES[type]);
        if (null != oldver) {
            AppLog.infoFormat("UpdateHandler", "%d local oldver = %s", type, oldver);
            /* 如果是非强制更新 */
            if ((showProgress & 1) == 0 && oldver.isSameOrNewer(path, build, version)) {
                return s.sendMsg(10066);
            }
        } else {
            AppLog.info("UpdateHandler", "oldver = null");
        }
        // Reply 12 goes out before the optional trailing mask, force flag and filter are read.
        // With fewer than seven entries, the mask resets to 0 and the force flag to true.
        int ret = s.sendMsg(12);
        sl.setReadIndex(6);
        int mask = sl.readInt();
        boolean isForced = sl.readBoolean();
        filter = sl.readString();
        if (sl.getSize() < 7) {
            mask = 0;
            isForced = true;
        }
        // The upload is read asynchronously with the build value as the first argument and a
        // callback holding the mask filter. If reply 12 failed, its code is returned instead.
        return ret == 0 ? s.readAsync(build, new UpdateDownloadCallback(this.context, version, type, path, filter,
                showProgress, s, new MaskFilter(mask, isForced))) : ret;
    }

    /**
     * 处理在线网络更新
     *
     * @param ctx 打印上下文{@link PrintContext2}
     * @param s   通道{@link DataChannel}
     * @param sl  指令内容
     * @return 应答码
     */
    public final int handleOnlineUpdate(PrintContext2 ctx, DataChannel s, StringList sl) {
        String platform;
        int updateType;
        int courseOfAction;
        int updateStage;
        int tab;
        boolean isForce;

        // The size guard runs before any permission check, so short requests always get 10006.
        if (sl.getSize() < 3) {
            return s.sendMsg(10006);
        }

        sl.setReadIndex(1);
        updateType = sl.readInt();
        courseOfAction = sl.readInt();
        updateStage = sl.readInt();
        isForce = sl.readBoolean();
        platform = sl.readString();

        // Types 3, 5 and 7 need permission 801 unless option flag 16 is set. When 801 is missing
        // but the update module's entry for the type and platform has flag 8, no permission is
        // needed. Type 1 needs 802 and every other type needs 900.
        if (updateType == 3 || updateType == 5
                || updateType == 7) {
            if (!FileEntry.hasFlag16(courseOfAction)) {
                tab = 801;

                if (!checkPermission(ctx, 801)) {
                    IntValueHolder res = new IntValueHolder();
                    OptionTimer ti = this.context.getUpdateModule().openStream(updateType, platform, res);
                    if (null != ti && FileEntry.hasFlag8(ti.getOption())) {
                        tab = 0;
                    }
                }
            } else {
                tab = 0;
            }
        } else {
            tab = updateType == 1 ? 802 : 900;
        }

        if (!this.checkPermission(ctx, s, tab, sl, 1)) {
            return ctx.getLineCount();
        }

        /* 记录更新信息 */
        this.dbHelper.recordDetail(ctx, 25,
                "在线更新", updateType + "," + courseOfAction
                        + "," + platform);

        // With fewer than four entries, the stage and force values that were read are overridden
        // with 0 and true.
        if (sl.getSize() < 4) {
            updateStage = 0;
            isForce = true;
        }

        // The type name is looked up only for 1..7, so logging never indexes outside the table;
        // startUpdate rejects the rest.
        AppLog.infoFormat("UpdateHandler", "net update %s %d platform=%s",
                (updateType >= 1 && updateType < 8) ? ClientTypes.TYPE_NAMES[updateType] : String.valueOf(updateType),
                courseOfAction, platform);

        int check = this.startUpdate(updateType, courseOfAction, updateStage, isForce, platform);

        // Success sends 14. Any nonzero result from startUpdate is sent as the message code
        // itself.
        return s.sendMsg(check == 0 ? 14 : check);
    }

    @Override
    public int subProcess(PrintContext2 ctx, DataChannel s, StringList sl, int type) {
        // Each listed command code routes to one handler, and unlisted codes go to the parent
        // class.
        switch (type) {
            case 19:
                /* 获取更新任务信息 */
                return handleGetVersion(ctx, s, sl);
            case 15:
                /* 获取更新文件信息 */
                return handleGetFileInfo(ctx, s, sl);
            case 21:
                /* 读取更新文件 */
                return handleReadFile(ctx, s, sl);
            case 23:
                /* 应用更新 */
                return handleApplyUpdate(ctx, s, sl);
            case 11:
                /* 执行本地升级 */
                return handleLocalUpdate(ctx, s, sl);
            case 13:
                /* 启动更新 */
                return handleOnlineUpdate(ctx, s, sl);
            case 27:
                /* 获取补丁包信息 */
                return handleGetPatchInfo(ctx, s, sl);
            case 25:
                /* 设置更新是否后台进行 */
                return this.handleSetSilent(ctx, s, sl);
            case 17:
                /*  查询更新任务 */
                return this.handleQueryRecord(ctx, s, sl);
            default:
                return super.subProcess(ctx, s, sl, type);

        }
    }

    /************************** general *****************************/

    /************************** task manager *****************************/
    public final String buildTaskKey(int type, String platform) {
        // The key uses the normalized platform, so type 1 with any platform maps to 1_j2se and all
        // such requests share one task.
        platform = this.normalizePlatform(type, platform);
        return type + "_" + platform;
    }

    public final UpdateState getTask(int type, String platform) {
        String key = this.buildTaskKey(type, platform);
        return this.taskMap.get(key);
    }

    /**
     * 更新任务
     *
     * @param type       更新应用类型
     * @param option     更新选项
     * @param mask       更新文件过滤类型
     * @param isForced   强制更新还是更新识别
     * @param w_platform 指定平台类型
     * @return 执行结果
     */
    public int startUpdate(int type, int option, int mask, boolean isForced, String w_platform) {
        // Types outside 1..7 are rejected with 10008 before any task is touched.
        if (type < 1 || type >= 8) {
            return 10008;
        }
        try {
            String key = this.buildTaskKey(type, w_platform);
            UpdateState t = this.taskMap.get(key);
            // An existing task is reconfigured in place with the new option, mask and force flag
            // rather than replaced.
            if (t == null) {
                /* 创建更新任务 */
                t = new UpdateState(this.context, type, option, mask, isForced,
                        this.normalizePlatform(type, w_platform));
                this.taskMap.put(key, t);
            } else {
                t.setOption(option);
                t.configure(mask, isForced);
            }
            // Only states 0 and 4 reset the task and start it on a new thread. In any other state
            // the state is only logged, but the new settings set above stay applied.
            if (t.getState() == 4 || t.getState() == 0) {
                t.reset();
                this.context.getRuntimeModule().newThread(t);
            } else {
                AppLog.infoFormat("UpdateHandler", "state=%d", t.getState());
            }
        } catch (Throwable e) {
            // Any throwable, including one from thread creation, is logged and reported as 10004.
            AppLog.error("UpdateHandler", e);
            return 10004;
        }
        return 0;
    }

    /************************** task manager *****************************/

    /**
     * 设置更新是否后台进行
     *
     * @param ctx 打印上下文
     * @param s   数据通道
     * @param sl  数据
     * @return 处理结果
     */
    public final int handleSetSilent(PrintContext2 ctx, DataChannel s, StringList sl) {
        /* 检查权限 */
        if (!checkPermission(ctx, s, 802, sl, 1)) {
            return ctx.getLineCount();
        }
        // As in apply, only the type-1 task in state 5 accepts the request. It starts the install
        // with the boolean at index 1 and answers 26; otherwise it answers 10213.
        UpdateState t = this.getTask(1, null);
        if (t != null && t.getState() == 5) {
            sl.setReadIndex(1);
            /* 修改后台进行安装标志 */
            t.startInstall(sl.readBoolean());
            return s.sendMsg(26);
        }
        return s.sendMsg(10213);
    }

    /**
     * 查询更新任务
     *
     * @param ctx 打印上下文
     * @param s   数据通道
     * @param sl  数据
     * @return 处理结果
     */
    public final int handleQueryRecord(PrintContext2 ctx, DataChannel s, StringList sl) {
        if (!checkPermission(ctx, s, 0, sl, 1)) {
            return ctx.getLineCount();
        }
        sl.setReadIndex(1);
        int type = sl.readInt();
        int flag = sl.readInt();
        String platform = sl.readString();
        IntValueHolder res = new IntValueHolder();
        // When no entry is found, the update module leaves an error code in the holder, and that
        // code becomes the reply.
        OptionTimer task = this.context.getUpdateModule().openStream(type, platform, res);
        if (null == task) {
            return s.sendMsg(res.value);
        }
        /* 按两端版本范围调整索引 */
        if (versionInRange(ctx.getLayout().getClientVersion(), 23515,
                23600) > 0
                && versionInRange(this.context.getRuntimeModule().getToken(),
                23600, Integer.MAX_VALUE) > -1) {
            task.setIndex(2);
        }
        // Flag 1 adds the name and option after the label, index, level and time.
        if (flag == 1) {
            return s.sendMsg(18, task.getLabel(), task.getIndex(), task.getLevel(),
                    task.getTime(), task.getName(), task.getOption());
        }
        return s.sendMsg(18, task.getLabel(), task.getIndex(), task.getLevel(), task.getTime());

    }

    /************************** extended function  *****************************/

    /**
     * 更新设置
     *
     * @param priCtx  更新数据
     * @param updTime 更新时间
     * @param updCode 更新文件类型代码
     * @param bf      设置更新缓存对象{@link UpdateState}
     * @param ms      数据模块{@link ModuleRegistry}
     * @return 结果码
     */
    public static int applyUpdateSet(PrintJobData priCtx, long updTime, int updCode, UpdateState bf,
                                     ModuleRegistry ms) {
        long t1 = Clock.monotonic();
        long t2;
        long t_bak;
        long t_up_full;
        SqliteDbManager db = ms.getDbManager();
        // Both write locks are taken before the transaction starts and released after the commit,
        // in reverse order.
        ms.getTableModule().lockWrite();
        ms.getFoodModule().lockWrite();
        try {
            db.beginTransaction("更新设置");
            // The settings backup is written inside the same transaction, before the update is
            // applied.
            ms.getSetBackUpModule().backUpInfo((PrintContext2) null);
            // 获取备份时间
            t2 = Clock.monotonic();
            t_bak = t2 - t1;
            SetUpdater.applyUpdate(priCtx, updCode, ms);
            // 获取完全更新时间
            t_up_full = Clock.monotonic();
        } finally {
            // The commit sits in finally, so it runs even when the backup or apply throws. The
            // exception then propagates after the locks are released.
            db.commitTransaction("更新设置");
            ms.getFoodModule().unLockWrite();
            ms.getTableModule().unLockWrite();
        }
        // After the locks are released, listeners get an item-removed event with the current time
        // and the update module version, and the manage module is told the settings changed.
        ms.getEventModule().onItemRemoved(305, 5, new SyncEventData(Clock.now(), ms.getUpdateModule().getVersion()));
        ms.getManageModule().onInfoChange();
        /* print benchmark  */
        AppLog.debugFormat("UpdateHandler", "更新设置耗时 %d dbTime=%d backUpTime=%d updateSetTime=%d",
                (Clock.now() - updTime), (Clock.monotonic() - t1), t_bak, (t_up_full - t1 - t_bak));
        // The log above computes update time as t_up_full - t1 - t_bak. For example, with t1 at
        // 100, the backup ending at 130 and the update at 180, the backup time is 30 and the
        // update time 50.
        t2 = Clock.monotonic();
        // A non-empty title becomes the cloud module's name. The method returns 0 whenever nothing
        // throws.
        if (TextUtils2.isNotEmpty(priCtx.getTitle())) {
            ms.getCloudModule().setName(priCtx.getTitle());
        }
        AppLog.debugFormat("UpdateHandler", "上传票据信息耗时 %d", (Clock.monotonic() - t2));

        return 0;
    }

    /**
     * 验证和更新
     *
     * @param data    数据
     * @param updTime 更新时间，调试使用
     * @param error   错误码
     * @param bf      实际执行更新{@link UpdateState}
     * @param ms      数据构件{@link ModuleRegistry}
     * @return 0 成功，其他 错误码
     */

    public static int applyOrSkip(PrintJobData data, long updTime, int error, UpdateState bf,
                                  ModuleRegistry ms) {
        MenuValidator acv = new MenuValidator();

        // Valid data is applied unless the task is forced, in which case 0 is returned without
        // applying. Invalid data stores its remark as the task's error info and returns the data's
        // type as the result code.
        boolean validate = acv.validate(data);
        if (validate) {
            if (bf.isForced()) {
                return 0;
            }
            return applyUpdateSet(data, updTime, error, bf, ms);
        }

        if (bf != null) {
            bf.setErrInfo(data.getRemark());
        }

        return data.getType();
    }

    /**
     * 解析、更新设置
     *
     * @param ms     数据模块
     * @param logKey 日志键值
     * @param data   数据
     * @param error  错误码
     * @param obj    更新环境
     * @param bf     更新缓存
     * @return 更新结果
     */

    public static int parseAndApply(ModuleRegistry ms, String logKey, byte[] data, int error,
                                    UpdateState obj, MaskFilter bf) {
        // 设置一个开始刷新时间
        long t1 = Clock.now();
        final String tag = "UpdateHandler";
        AppLog.debugFormat(tag, "updateSet start time = %d", t1);
        try {
            // The bytes are read as zip entries, imported through the mask filter into settings
            // data, then validated and applied. Any throwable is logged, stored as the task's
            // error text when a task is given, and ends as 10004.
            Map files = ZipFileReader.readZipEntries(data);
            HotelDataImporter imp = new HotelDataImporter(ms);
            PrintJobData setInfoData = imp.loadHotelData(files, bf);
            int r = applyOrSkip(setInfoData, t1, error, obj, ms);
            AppLog.debugFormat(tag, "更新设置耗时%d", Clock.now() - t1);
            return r;
        } catch (Throwable e) {
            AppLog.error(tag, e);
            if (obj != null) {
                obj.setErrInfo(e.toString());
            }

        }
        AppLog.debugFormat(tag, "更新设置耗时%d", Clock.now() - t1);
        return 10004;
    }


    public static int versionInRange(String version, int low, int high) {
        // Only strings longer than six characters that contain a dot and keep at least five digits
        // once dots are removed are parsed, and the first five digits form the number. For
        // example, 2.3.5.20.1 gives 235201, cut to 23520.
        if (TextUtils2.isNotEmpty(version) && version.length() > 6 && version.contains(".") && version.replace(".", "").length() >= 5) {
            int commonVersion;
            try {
                commonVersion = Integer.valueOf(version.replace(".", "").substring(0, 5));
            } catch (NumberFormatException e) {
                return -1;
            }
            // Low is inclusive and high exclusive. In range returns the transform constant,
            // anything else -1.
            if (low <= commonVersion && commonVersion < high) {
                return DataVersionConstants.DATA_VERSION_TRANSFORM_23515_23600;
            } else {
                return -1;
            }
        }
        return -1;
    }


    /**
     * 执行补丁更新，向服务器请求更新信息
     *
     * @param ms          数据模块
     * @param pkgType     包类型
     * @param platform    平台类型
     * @param appVersion  当前版本
     * @param cappVersion 当前补丁包版本
     * @return 服务器返回信息
     */
    public static String requestUpdateUrl(ModuleRegistry ms, String pkgType, String platform,
                                          String appVersion, String cappVersion) {
        CloudAccount acc = ms.getSetModule().getPayment();
        // Without a payment account no request is made and null is returned.
        if (acc != null) {
            JsonObject2 arg = new JsonObject2();
            arg.putString("pkgtype", pkgType);
            arg.putString("userName", acc.getUser());
            arg.putString("cversion", cappVersion);
            arg.putString("appVersion", appVersion);
            arg.putString("platform", platform);
            arg.putString("hotelId", String.valueOf(ms.getSetModule().getSet().getHotelId()));
            // Port 443 selects https and port 80 is omitted from the address. Any other port, for
            // example 8080, gives plain http with :8080 after the host.
            String url = ((acc.getUpdatePort() == 443 ? "https://" : "http://") + acc.getUpdateServerIp() + (
                    acc.getUpdatePort() == 80 ? "" : ":" + acc.getUpdatePort()) + "/admin-web/admin/version/pubinterface"
                    + "/update.do");
            AppLog.debugFormat("UpdateHandler", "url=%s", url);
            AppLog.debugFormat("UpdateHandler", "arg=%s", arg);
            try {
                byte[] res;
                // The JSON body is posted as UTF-8 with a timeout argument of 10000. A null
                // response or any throwable yields null.
                res = HttpTool.postBytesWithTimeout(url, arg.toString().getBytes(TextUtils2.UTF8), 10000);
                if (res != null) {
                    String result = new String(res, "UTF-8");
                    AppLog.debugFormat("UpdateHandler", "response=%s", result);
                    return result;
                }
            } catch (Throwable e) {
                AppLog.error("UpdateHandler", e);
            }
        }
        return null;
    }

}
