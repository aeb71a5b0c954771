/*
 * Serves the sub-commands of code "169" for the local all-in-one unit. Command 11 creates and
 * starts the unit, 13 reports its details, 15 sends image bytes looked up by key, and any other
 * code goes to the superclass. Each handler first calls checkPermission with level 900 and returns
 * r.getLineCount() if the check fails. Command 13 replies with empty fields until command 11 has
 * stored an instance in localSet.
 */
package unnamed;

public class LocalSetHandler
        extends SubCommandHandler {

    private final ResourcePlugin picStore;
    private LocalSet localSet;

    public LocalSetHandler(ModuleRegistry context) {
        super("169", context);
        this.context = context;
        //本地一体机
        this.picStore = context.getLocalSetModule();
    }

    @Override
    public int subProcess(PrintContext2 r, DataChannel ch, StringList s, int cmd) {
        switch (cmd) {
            case 11:
                return handleState(r, ch, s);
            case 13: //查询本地一体机信息
                return handleInfo(r, ch, s);
            case 15: //根据美食码获取美食图片
                return handleFoodPic(r, ch, s);
            default:
                return super.subProcess(r, ch, s, cmd);
        }
    }

    /**
     * 获取本地一体机服务状态
     */
    private int handleState(PrintContext2 r, DataChannel ch, StringList s) {
        if (!checkPermission(r, ch, 900, s, 0)) {
            return r.getLineCount();
        }
        int state = initLocalSet(); //初始化本地一体机
        // A zero result from initLocalSet is sent as message 12. Any other value, such as 10004
        // when creation throws, is sent as the message itself.
        return ch.sendMsg(state == 0 ? 12 : state);
    }

    /**
     * 根据键获取美食图片
     */
    private int handleFoodPic(PrintContext2 r, DataChannel ch, StringList s) {
        if (!checkPermission(r, ch, 900, s, 1)) {
            return r.getLineCount();
        }
        String key = s.get(1);

        byte[] data = picStore.readBytes(key);

        if (data != null) {
            int code;
            // The header, with code 16 and the byte count, goes out first. The bytes follow only
            // when that send returns 0; otherwise its nonzero code is returned.
            if ((code = ch.sendMsg(16, data.length)) == 0) {
                code = ch.sendBytes(data, 0, data.length);
            }

            return code;
        } else {
            AppLog.debugFormat("LocalSetHandler", "getFoodPicByte fail not found img %s", new Object[]{key});
            // A key with no stored image gets message 10245.
            return ch.sendMsg(10245);
        }
    }

    /**
     * 查询本地一体机信息，未初始化时返回空值
     */
    private int handleInfo(PrintContext2 r, DataChannel ch, StringList s) {
        if (!checkPermission(r, ch, 900, s, 0)) {
            return r.getLineCount();
        }
        // Without an instance, the reply keeps the same nine-value shape, using empty strings and
        // a state of 0.
        return localSet != null ? ch.sendMsg(14, localSet.getType(), localSet.getTitle(), localSet.getTimestamp(), localSet.getState(), localSet.getCount(), localSet.getLimit(), localSet.getName(), localSet.getAddress()) : ch.sendMsg(14, "", "", "", 0, "", "", "", "");
    }

    /**
     * 本地一体机初始化
     */
    private int initLocalSet() {
        try {
            // While an instance is still downloading (state 1), later calls keep it. Otherwise each
            // call replaces localSet, and an instance whose state is not 4 or 0 is kept but never started or registered.
            if (localSet != null && localSet.getState() == 1) {
                return 0;
            }
            localSet = new LocalSet(context);
            if (localSet.getState() == 4 || localSet.getState() == 0) {
                //状态为 4 或 0 时启动并注册到运行时模块
                localSet.start();
                context.getRuntimeModule().newThread(localSet);
            } else {
                AppLog.infoFormat("LocalSetHandler", "state=%d", localSet.getState());
            }
        } catch (Throwable t) {
            // Any Throwable is logged and turned into 10004. If start or registration threw,
            // localSet already holds the new instance.
            AppLog.error("LocalSetHandler", t);
            return 10004;
        }
        return 0;
    }

}
