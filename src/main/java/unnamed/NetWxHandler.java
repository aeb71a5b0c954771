/*
 * Handles the base station subcommands of group "148": subProcess maps each command code to a
 * handler, and unmatched codes are logged and passed to the superclass. Most handlers first call
 * checkPermission and return the print context's line count when it fails; handlers that need the
 * device answer 10120 when no wxService is set. Status and configure requests run the device call
 * on asyncExecutor, wait one second, and fall back to the shared statusInfo array, which the
 * worker task refreshes and commands 20 and 22 overwrite. Wait times are written both to the set
 * module's preferences and to the device.
 */
package unnamed;

import java.util.Arrays;

/**
 * 基站相关消息处理器类
 */
public class NetWxHandler extends SubCommandHandler {
    /**
     * Runs device status calls off the request thread, so handleConfigure and handleGetStatus can
     * stop waiting after one second.
     */
    public final ThreadPool asyncExecutor = new ThreadPool(1, 60 * 1000, "获取基站信息线程");

    /**
     * The registry kept in context is what later handlers use to reach the wx module and the set
     * module.
     */
    public NetWxHandler(ModuleRegistry context) {
        super("148", context);
        this.context = context;
    }

    // 处理获取版本请求
    private int handleVersion(PrintContext2 printContext, DataChannel channel, final StringList list) {
        // Replies with code 12 regardless of arguments and without a permission check.
        return channel.sendMsg(12);
    }

    // 处理请求设置基站数据
    private int handleSetWxData(PrintContext2 printContext, DataChannel channel, final StringList list) {
        // The last checkPermission argument is 1 here, and the handler then reads only the payload
        // at index 1.
        if (!checkPermission(printContext, channel, 900, list, 1)) {
            return printContext.getLineCount();
        }
        // The Base64 payload is decoded with the client's protocol version; a null message is
        // answered with 10008 and nothing is parsed.
        final MessageData msg = MessageData.EMPTY.readBase64(list.get(1), printContext.getVersion());
        if (msg == null) {
            return channel.sendMsg(10008);
        }
        // Without a service the data is dropped, yet the reply is still 44.
        if (wxService != null) {
            wxService.parse(msg);
        }
        return channel.sendMsg(44);
    }

    private int handleGetWxVersion(PrintContext2 printContext, DataChannel channel, final StringList list) {
        // 验证消息格式是否合乎要求
        if (!checkPermission(printContext, channel, 0, list, 1)) {
            return printContext.getLineCount();
        }
        // Permission is checked with the value 0, and the reply is the fixed pair 148, 14.
        return channel.sendMsg(148, 14);//返回基站版本号
    }

    // 处理请求设置基站参数
    private int handleConfigure(PrintContext2 printContext, DataChannel channel, final StringList list) {
        if (!checkPermission(printContext, channel, 800003013, list, 2)) {
            return printContext.getLineCount();
        }

        // Index 0 holds the command itself, so reading starts at 1: start, end, then an optional
        // enable flag.
        list.setReadIndex(1); // 重置读指针

        final int start = list.readInt();
        final int end = list.readInt();

        // A size above 3 means the optional fourth element is present.
        if (list.getSize() > 3) {//本地基站使能控制
            boolean enable = list.readBoolean();

            final LocalWxConfig config = context.getWxModule().getConfig();
            // The module is reconfigured only when the flag really changes; close followed by
            // start restarts it after the new config is set.
            if (config.isEnableLocalWx() != enable) {
                AppLog.debugFormat("NetWxHandler", "set localWx enable = %s", enable);
                config.setEnableLocalWx(enable);
                context.getWxModule().setConfig(config);
                context.getWxModule().close();
                context.getWxModule().start();
            }
        }

        if (wxService != null) {
            final DeviceInfo2 current = wxService;
            // The task runs setApInfo on the pool and, on a non-empty answer, also stores it in
            // statusInfo for later fallbacks; errors are logged and give null.
            final TimedResult<String[]> task = new TimedResult<String[]>() {
                @Override
                public String[] compute() {
                    try {
                        final String[] ss = current.setApInfo(start, end);
                        if (ss != null && ss.length > 0) {
                            statusInfo = ss;
                        }
                        return ss;
                    } catch (Throwable e) {
                        AppLog.error("NetWxHandler", e);
                        return null;
                    }
                }
            };

            asyncExecutor.execute(task);
            // When awaitResult(1000) yields null, the last known statusInfo is sent instead.
            String[] ss = task.awaitResult(1000);
            if (ss == null) {
                ss = statusInfo;
            }
            // The first element becomes 20, a code subProcess also routes to handleUpdateInfo;
            // when the fallback was taken this writes into statusInfo itself. buildResult then
            // pads to eight entries and sets the last one.
            ss[0] = String.valueOf(20);
            return channel.sendMsg(buildResult(ss));
        } else {
            return channel.sendMsg(10120);
        }
    }

    // 处理请求设置基站时间参数
    private int handleSetWaitTimes(PrintContext2 printContext, DataChannel channel, final StringList list) {
        // Seven integers are needed, read in the order AN, AF, WN, WF, LN, LF, X; the preferences
        // are written before the device is told, and a null preference store only skips saving.
        if (!checkPermission(printContext, channel, 800003013, list, 7)) {
            return printContext.getLineCount();
        }

        if (wxService == null) {
            return channel.sendMsg(10120);
        }
        list.setReadIndex(1); // 重置读指针

        // 依次保存入参
        final int AN = list.readInt();
        final int AF = list.readInt();
        final int WN = list.readInt();
        final int WF = list.readInt();
        final int LN = list.readInt();
        final int LF = list.readInt();
        final int X = list.readInt();

        final PreferenceStore property = context.getSetModule().getConfig();
        if (null != property) {
            // All seven values are kept as one string under wx_wait_time, encoded with
            // IoUtils.encodeInts.
            property.putString("wx_wait_time", IoUtils.encodeInts(AN, AF, WN, WF, LN, LF, X));
            property.apply();
        }
        wxService.setTimeouts(AN, AF, WN, WF, LN, LF, X);
        return channel.sendMsg(34);
    }

    // 获取基站状态相关信息
    private int handleGetStatus(PrintContext2 printContext, DataChannel channel, final StringList list) {
        // Same flow as handleConfigure, but it reads getApInfo and tags the reply with 22; a
        // failure anywhere in the path, including building the reply, is answered with 10004.
        if (!checkPermission(printContext, channel, 800003013, list, 0)) {
            return printContext.getLineCount();
        }
        try {
            if (wxService != null) {
                final DeviceInfo2 current = wxService;
                final TimedResult<String[]> task = new TimedResult<String[]>() {
                    @Override
                    public String[] compute() {
                        try {
                            final String[] ss = current.getApInfo();
                            if (ss != null && ss.length > 0) {
                                statusInfo = ss;
                            }
                            return ss;
                        } catch (Throwable e) {
                            AppLog.error("NetWxHandler", e);
                            return null;
                        }
                    }
                };

                asyncExecutor.execute(task);
                String[] ss = task.awaitResult(1000);
                if (ss == null) {
                    ss = statusInfo;
                }
                ss[0] = String.valueOf(22);
                return channel.sendMsg(buildResult(ss));
            } else {
                return channel.sendMsg(10120);
            }
        } catch (Throwable e) {
            AppLog.error("NetWxHandler", e);
            return channel.sendMsg(10004);
        }
    }

    /**
     * 处理获取基站整数数组信息的请求
     *
     * @param printContext 消息接收上下文
     * @param channel      数据通道对象
     * @param list         命令传递的字符串列表
     * @return 处理结果
     */
    private int handleGetIntArray(PrintContext2 printContext, DataChannel channel, final StringList list) {
        if (!checkPermission(printContext, channel, 800003013, list, 0)) {
            return printContext.getLineCount();
        }

        if (wxService == null) {
            return channel.sendMsg(10120);
        } else {
            final int[] results = wxService.getTimeouts();
            // The timeouts go out encoded with the same IoUtils.encodeInts used when storing wait
            // times.
            return channel.sendMsg(36, IoUtils.encodeInts(results));
        }
    }

    /**
     * Eight entries, the length buildResult fills; it is the fallback reply until a device answer
     * or an update command replaces it.
     */
    public String[] statusInfo = new String[]{"", "未知", "未知", "未知", "获取状态失败", "", "", ""};

    /**
     * Static setter that replaces the handler's array and returns the same array.
     */
    public static String[] setStatusInfo(NetWxHandler netWxHandler, final String[] statusInfo) {
        netWxHandler.statusInfo = statusInfo;
        return statusInfo;
    }

    /**
     * 设置基站接口处理对象
     *
     * @param wxService 基站接口处理对象
     */
    public void setWxService(final DeviceInfo2 wxService) {
        this.wxService = wxService;
    }

    // 基站操作接口处理对象
    public DeviceInfo2 wxService;

    // 处理获取基站固件版本请求
    private int handleGetVersionInfo(PrintContext2 printContext, DataChannel channel, final StringList list) {
        if (!checkPermission(printContext, channel, 900, list, 0)) {
            return printContext.getLineCount();
        }
        // With no service a null array is passed on; items are written at the client's version.
        final ClientSession2[] ss = wxService == null ? null : wxService.getItems();
        return channel.sendSaveableArray(32, ss, printContext.getVersion());
    }

    // 处理启动基站请求
    private int handleStartWx(PrintContext2 printContext, DataChannel channel, final StringList list) {
        if (!checkPermission(printContext, channel, 800003013, list, 0)) {
            return printContext.getLineCount();
        }
        if (wxService != null) {
            wxService.closePort(); // open
        }
        // Reply 26 confirms the request when a service exists, 10120 otherwise; the handlers below
        // follow the same pattern with 28, 30, 24, 18 and 16.
        return channel.sendMsg(wxService == null ? 10120 : 26);
    }

    // 处理关闭基站请求
    private int handleStopWx(PrintContext2 printContext, DataChannel channel, final StringList list) {
        if (!checkPermission(printContext, channel, 800003013, list, 0)) {
            return printContext.getLineCount();
        }
        if (wxService != null) {
            wxService.stopStation(); // close
        }
        return channel.sendMsg(wxService == null ? 10120 : 28);
    }

    // 处理重启基站请求
    private int handleRestart(PrintContext2 printContext, DataChannel channel, final StringList list) {
        if (!checkPermission(printContext, channel, 800003013, list, 0))
            return printContext.getLineCount();
        if (wxService != null) {
            wxService.openPort(); // restart
        }
        return channel.sendMsg(wxService == null ? 10120 : 30);
    }

    // 处理刷新基站状态请求
    private int handleRefresh(PrintContext2 printContext, DataChannel channel, final StringList list) {
        if (!checkPermission(printContext, channel, 800003013, list, 0)) {
            return printContext.getLineCount();
        }
        if (wxService != null) {
            wxService.startStation(); // refresh
        }
        return channel.sendMsg(wxService == null ? 10120 : 24);
    }

    // 初始化基站命令
    private int handleClose(PrintContext2 printContext, DataChannel channel, final StringList list) {
        if (!checkPermission(printContext, channel, 800003013, list, 0)) {
            return printContext.getLineCount();
        }
        if (wxService != null) {
            wxService.stopDownload(); // init
        }
        return channel.sendMsg(wxService == null ? 10120 : 18);
    }

    // 更新基站状态
    private int handleUpdateInfo(PrintContext2 printContext, DataChannel channel, final StringList list) {
        // No permission check and no reply: the part of the list after the command becomes the new
        // statusInfo, and 0 is returned as the line count.
        AppLog.debugFormat("NetWxHandler", "updateInfo list = %s", list);
        // A list holding only the command leaves statusInfo unchanged.
        if (list.getSize() > 1) {
            statusInfo = list.subArray(1);
        }
        return 0;
    }

    // 更新本地基站数据
    private int handleUpdateLocalWx(PrintContext2 printContext, DataChannel channel, final StringList list) {
        if (!checkPermission(printContext, channel, 800003013, list, 0)) {
            return printContext.getLineCount();
        }
        if (wxService != null) {
            // isLocalWxMulti chooses DishDataPacker over the plain DishDataEncoder to build the
            // dish data sent to the device.
            final boolean enable = context.getWxModule().getConfig().isLocalWxMulti();
            final DishDataEncoder encoder = enable ? new DishDataPacker() : new DishDataEncoder();
            final byte[] data = encoder.createDownloadData(context);
            wxService.startDownload(data);
        }
        return channel.sendMsg(wxService == null ? 10120 : 16);
    }

    // 获取基站使用的串口: "" without a base station or before its port was found
    private int handleGetSerialName(PrintContext2 printContext, DataChannel channel, final StringList list) {
        if (!checkPermission(printContext, channel, 0, list, 0)) {
            return printContext.getLineCount();
        }
        String name = wxService == null ? null : wxService.getDeviceName();
        return channel.sendMsg(38, name == null ? "" : name);
    }

    // 获取本地基站信息
    private int handleGetLocalInfo(PrintContext2 printContext, DataChannel channel, final StringList list) {
        if (!checkPermission(printContext, channel, 900, list, 0)) {
            return printContext.getLineCount();
        }
        // Sends the wx module's current config object at the client's version.
        return channel.sendSaveable(46, context.getWxModule().getConfig(), printContext.getVersion());
    }

    /**
     * 允许的子类实现的处理功能，在未被接管的情况下处理器被调用
     *
     * @param context 上下文，用于输出和确定的权限验证等
     * @param list    通讯时接收的字符串列表，一般为外部拥有，如果保存起来需要拷贝
     * @param command 支持的命令
     * @return 输出的消息行数
     */
    @Override
    public int subProcess(final PrintContext2 context, final DataChannel channel, final StringList list, final int command) {
        // Inside this method the parameter context is the print context and hides the
        // ModuleRegistry field of the same name.
        switch (command) {
            case 11://获取版本
                return handleVersion(context, channel, list);
            case 35://获取整数数组信息
                return handleGetIntArray(context, channel, list);
            case 43://设置基站数据
                return handleSetWxData(context, channel, list);
            case 13://获取基站版本号
                return handleGetWxVersion(context, channel, list);
            case 21://读取基站当前状态信息
                return handleGetStatus(context, channel, list);
            case 31://获取基站固件版本
                return handleGetVersionInfo(context, channel, list);
            case 45://获取本地基站信息
                return handleGetLocalInfo(context, channel, list);
            case 37://获取基站使用的串口
                return handleGetSerialName(context, channel, list);
            case 23://刷新基站状态信息请求
                return handleRefresh(context, channel, list);
            case 17://初始化基站命令
                return handleClose(context, channel, list);
            case 15://更新本地基站数据
                return handleUpdateLocalWx(context, channel, list);
            case 25://启动基站请求
                return handleStartWx(context, channel, list);
            case 27://关闭基站请求
                return handleStopWx(context, channel, list);
            case 29://重启基站请求
                return handleRestart(context, channel, list);
            case 33://设置等待时间
                return handleSetWaitTimes(context, channel, list);
            // 20 and 22 are also the codes placed first in configure and status replies; both
            // replace statusInfo.
            case 20:
            case 22: // 更新基站状态
                return handleUpdateInfo(context, channel, list);
            case 19: // 设置基站参数
                return handleConfigure(context, channel, list);
            // Unknown codes are only logged here and then handed to the superclass.
            default:
                AppLog.debugFormat("NetWxHandler", "receive unknown wxMessage list = %s", list);
                break;
        }
        return super.subProcess(context, channel, list, command);
    }

    /**
     * Arrays.copyOf pads a short array with nulls up to eight entries. An array that already has
     * eight or more entries is changed in place.
     */
    private Object[] buildResult(String[] results) {
        if (results.length < 8) {
            results = Arrays.copyOf(results, 8);
        }
        // Index 7 is always overwritten with the local enable flag as "true" or "false".
        results[7] = context.getWxModule().getConfig().isEnableLocalWx() ? "true": "false";
        return results;
    }
}
