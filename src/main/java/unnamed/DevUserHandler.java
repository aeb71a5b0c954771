/*
 * Handles device-user subcommands under code "168": registration, login, confirmation, renaming,
 * deletion, listing and printer/pay-method registration. subProcess sends each sub code to one
 * handler, and each handler answers through the DataChannel with a result or error code.
 * Registration of a non-main device and phone requests become DeviceConnectTask entries in
 * pendingRequests, keyed by device id and guarded by locking that map. The handler returns 0 with
 * no immediate reply. A later confirmRequest goes through processConfirmRequest and
 * handleConfirmResult, which stores the device or rejects it, replies on the requester's channel
 * and removes the entry. The per-instance key written at construction lets a client register the
 * main device directly.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DevUserHandler extends SubCommandHandler {

    /**
     * Device id to waiting connect task. Every read and write here happens while synchronized on
     * this map, and duplicates are rejected with 10240 before a put.
     */
    public final Map<String, DeviceConnectTask> pendingRequests = new HashMap<>();
    /**
     * Starts false. requestConfirmExtended sets it true and this class never clears it. From then
     * on, handleConfirmResult answers accepted phone devices with 28 instead of 12.
     */
    public boolean androidPhoneMode = false;
    public final String instanceKey;

    public DevUserHandler(ModuleRegistry context) {
        super("168", context);
        // A fresh random key for each handler instance. registerDev compares a client's instance
        // key with it before letting that client become the main device without confirmation.
        instanceKey = UUID.randomUUID().toString();
        // The same key is written to "dev.key" in the data directory and, when an external storage
        // directory exists, also to ".pxdev.key" there.
        FileTool.writeText(context.getDataDirectory().resolvePath("dev.key"), instanceKey);
        String devkeyPath = null;
        File pxext = AndroidWrapTool.getExternalStorageDir();
        if (pxext != null) {
            devkeyPath = new File(pxext, ".pxdev.key").getAbsolutePath();
            FileTool.writeText(devkeyPath, instanceKey);
        }
    }

    /**
     * Returns true only when an entry was actually removed. processConfirmRequest calls it while
     * already holding the map lock, which Java's reentrant monitors allow.
     */
    public boolean removeConfirmRequest(String devName) {
        AppLog.debugFormat("DevUserHandler", "removeConfirmRequest %s", devName);
        synchronized (pendingRequests) {
            return pendingRequests.remove(devName) != null;
        }
    }

    /**
     * Logs in a desktop or Android device user. It needs three arguments after the command: name,
     * password hash and session uuid. On success it binds the user to printCtx, schedules its
     * release and answers 24 with the encoded DeviceInfo. Otherwise it answers a single error
     * code.
     */
    public final int verifyDevUser(PrintContext2 printCtx, DataChannel channel, StringList args) {
        if (!checkPermission(printCtx, channel, 0, args, 3)) {
            return printCtx.getLineCount();
        }

        args.setReadIndex(1);
        String devName = args.readString();
        String devPasswordHash = args.readString();
        String sessionUuid = args.readString();
        // Stays 10008 when the session uuid is blank or the user is type 2, so neither case gets a
        // more specific code.
        int respCode = 10008;

        if (!TextUtils2.isNullOrBlank(sessionUuid)) {
            ItemRegistry devSource = context.getDevUserModule();
            DevUser devUser = devSource.findByNumber(devName);
            if (devUser != null) {
                String clientVersion = printCtx.getLayout().getClientVersion();
                devUser.setDevVersion(clientVersion);
                if (TextUtils2.isNotEmpty(clientVersion)) {
                    // A version with no dot is tagged Android, any dotted one Windows. For
                    // example, "7" splits into one part, giving Android, and "2.1.0" splits into
                    // three, giving Windows.
                    devUser.setDevSupplier(clientVersion.split("\\.").length == 1 ? "Android" : "Windows");
                }
                AppLog.debugFormat("DevUserHandler", "currentuuid=%s devuuid=%s", sessionUuid, devUser.getSessionKey());
                // A context that already has a device user bound gets 10255, even before the
                // password is checked.
                if (printCtx.getSettings() != null) {
                    respCode = 10255;
                } else if (devUser.getType() != 2) {
                    // Compares against the device password; posLogin compares against getPassword
                    // instead.
                    if (TextUtils2.equalsNullSafe(devPasswordHash, devUser.getDevPassword())) {
                        devUser.setSessionKey(sessionUuid);
                        User root = printCtx.getRootNode();
                        // Opened under the root account's number id, or an empty string when the
                        // context has no root node.
                        devUser.open(root == null ? "" : root.getNumberId());
                        printCtx.setSettings(devUser);
                        // A runnable handed to printCtx.post releases the device user; posLogin
                        // does the same.
                        printCtx.post(new Runnable() {
                            @Override
                            public void run() {
                                devUser.release();
                            }
                        });

                        // 连接成功后更新管理员数据
                        if (devUser.isMain() && root != null) {
                            context.getDevUserModule().setOperator(root);
                        }
                        // A successful login returns here; every other path falls through to the
                        // single sendMsg at the end.
                        return channel.sendMsg(24
                                , new DeviceInfo(devUser).toBase64(printCtx.getVersion()));
                    }
                    respCode = 10253;
                }
            } else {
                respCode = 10239;
            }
        }
        return channel.sendMsg(respCode);
    }

    /**
     * Registers a device from a Base64 DeviceInfo and an int of option flags. A known type-1
     * device is matched and updated at once. Otherwise the first main device is created directly,
     * or a confirmation request is queued for the connected main device. A return of 0 means the
     * answer comes later, from handleConfirmResult.
     */
    public final int registerDev(PrintContext2 printCtx, DataChannel channel, StringList args) {
        //参数1.设备信息
        if (!checkPermission(printCtx, channel, 0, args, 1)) {
            return printCtx.getLineCount();
        }

        args.setReadIndex(1);
        String devInfoBase64 = args.readString();
        // A value that fails to decode gives null, and the client gets 10008 before the flags are
        // read.
        DeviceInfo receivedDev = DeviceInfo.CODEC.readBase64(devInfoBase64, printCtx.getVersion());
        if (receivedDev == null) {
            return channel.sendMsg(10008);
        }
        int optionFlags = args.readInt();

        // The device id must be 3 to 38 characters long. For example, a 36-character id passes,
        // while "ab" gets 10008.
        String devId = receivedDev.getDevId();
        AppLog.debugFormat("DevUserHandler", "%d %s regDev %s", optionFlags, printCtx, receivedDev);
        //验证参数信息
        if (TextUtils2.isNullOrEmpty(devId) || devId.length() < 3 || devId.length() > 38) {
            return channel.sendMsg(10008);
        }

        int devTypeWant = receivedDev.getType();
        ItemRegistry modDevUser = context.getDevUserModule();
        List<DevUser> allDevUsers = modDevUser.getDevUsers();

        // Only type-1 requests try to match an existing non-main device. Type 3 skips straight to
        // the pending/quota checks.
        if (devTypeWant == 1
                && allDevUsers != null && allDevUsers.size() > 0) {

            DevUser conflictingUser = null;

            for (DevUser curDevUser : allDevUsers) {
                // The first match is by device id; MACs are tried only when no id matches.
                if (!curDevUser.isMain() && TextUtils2.equalsNullSafe(curDevUser.getDevId(), receivedDev.getDevId())) {
                    conflictingUser = curDevUser;
                    break;
                }
            }

            //有相同的设备直接更新
            if (conflictingUser != null) {
                // updateDevUser refreshes the reply from the stored record. A nonzero result here
                // becomes 10241, while the MAC path below turns it into 10255.
                int updateResult = updateDevUser(receivedDev, conflictingUser, context);
                if (updateResult != 0) {
                    return channel.sendMsg(10241);
                }
                return channel.sendIntBuffer(22
                        , receivedDev.toAo(printCtx.getVersion()));
            }
            //有相同的mac地址直接更新
            String[] macs = receivedDev.getMacs();
            if (macs != null && macs.length > 0) {
                for (DevUser devUser : allDevUsers) {
                    if (devUser != null && !devUser.isMain()) {
                        for (String mac : macs) {
                            // Any one of the request's MACs found in a stored non-main device's
                            // MAC list counts as the same device.
                            if (ArrayUtils3.indexOfObject(devUser.getMacs(),mac) >=0) {
                                int updateResult = updateDevUser(receivedDev, devUser, context);
                                if (updateResult != 0) {
                                    return channel.sendMsg(10255);
                                }
                                return channel.sendIntBuffer(22
                                        , receivedDev.toAo(printCtx.getVersion()));
                            }
                        }
                    }
                }
            }
        }

        // Once matching has failed, only types 1 and 3 may register; anything else is 10008.
        if (devTypeWant != 1 && devTypeWant != 3) {
            return channel.sendMsg(10008);
        }

        DeviceConnectTask connectTask;
        DevUser targetDevUser;

        // The duplicate, quota and main-device checks and the put all run under one lock, so two
        // requests for the same id cannot both be queued.
        synchronized (pendingRequests) {
            targetDevUser = context.getDevUserModule().getMainUser();

            if (pendingRequests.get(devId) != null) { // 判断该设备Id全局范围是否已经存在
                return channel.sendMsg(10240); // 设备Id已存在
            }

            if (context.getDevUserModule().findByNumber(devId) != null) { // 判断该设备Id是否已经存在于本地数据库
                return channel.sendMsg(10240);
            }

            // contains(type) is the quota test. A true result rejects with 10251.
            if (context.getDevUserModule().contains(devTypeWant)) {
                return channel.sendMsg(10251); // 注册配额已满
            }

            // The main device is created without confirmation only when no main user exists and
            // the client sent this handler's instanceKey.
            if (devTypeWant == 1 && targetDevUser == null && instanceKey.equals(receivedDev.getInstanceKey())) {
                //直接注册主设备（不用申请了）
                DevUser devUser = new DevUser();
                receivedDev.fillFrom(devUser);
                User root = printCtx.getRootNode();
                devUser.setDevName(root == null ? "" : root.getDisplayName());
                devUser.setNumberId(root == null ? "" : root.getNumberId());
                devUser.setTime(Clock.now());
                devUser.setLastLoginTime(Clock.now());
                devUser.setState(1);
                // The main device gets a random password, which goes back to the client in the
                // reply below.
                devUser.setDevPassword(UUID.randomUUID().toString());
                devUser.setMain(true);
                if (printCtx.getLayout() != null) {
                    devUser.setDevVersion(printCtx.getLayout().getClientVersion());
                }
                // A nonzero registry error is sent to the client unchanged.
                int error = context.getDevUserModule().add(devUser);
                if (error != 0) {
                    AppLog.debugFormat("DevUserHandler", "devReg add DevUser fail err = %d", error);
                    return channel.sendMsg(error);
                } else {
                    // Copies the stored identity back into the received object, so the 22 reply
                    // carries the new id, password and name.
                    receivedDev.setId(devUser.getId());
                    receivedDev.setMain(devUser.isMain());
                    receivedDev.setState(devUser.getState());
                    receivedDev.setPassword(devUser.getDevPassword());
                    receivedDev.setType(devUser.getType());
                    receivedDev.setDevName(devUser.getDevName());
                    receivedDev.setDevId(devUser.getDevId());
                    return channel.sendIntBuffer(22, receivedDev.toAo(printCtx.getVersion()));
                }
            } else if (targetDevUser == null || !targetDevUser.isConnected()) {
                return channel.sendMsg(10252);
            } else if ((optionFlags & 1) > 0) {
                return channel.sendMsg(10242);
            } else {
                connectTask = new DeviceConnectTask(receivedDev, printCtx, this);
                pendingRequests.put(devId, connectTask);
            }
        }

        //需要通知目标端
        context.getEventModule().onItemAdded(targetDevUser, 100, connectTask.getDevice());
        // The main device is notified and the task is posted outside the lock. The 0 return means
        // no reply is sent now.
        printCtx.post(connectTask);
        return 0;
    }

    /**
     * Answers 20 with the server uuid (CloudApi.getToken reads it). It checks no permission and reads no arguments.
     */
    public final int getDevInfo(PrintContext2 printCtx, DataChannel channel, StringList args) {
        // The server's cloud account holds its uuid, the one the discovery reply carries too.
        CloudAccount serverInfo = context.getSetModule().getPayment();
        return channel.sendMsg(20, serverInfo.getUuid());
    }

    @Override
    public int del(PrintContext2 printCtx, DataChannel channel, StringList args) {
        // The first check uses permission 0. The type-specific delete permission can be checked
        // only after the record is found.
        if (!checkPermission(printCtx, channel, 0, args, 1)) {
            return printCtx.getLineCount();
        }

        args.setReadIndex(1);
        long devId = args.readLong();

        AppLog.debugFormat("DevUserHandler", "%s delDevUser %d", printCtx, devId);

        ItemRegistry devSource = context.getDevUserModule();
        DevUser devUser = devSource.findById(devId);
        int respCode;
        if (devUser == null) {
            respCode = 10239;
        } else {
            // Type 1 needs 800003003, type 2 needs 800003007, type 3 needs 800003011 and type 4
            // needs 800003006. Any other type maps to 1.
            if (!SubCommandHandler.checkPemission(channel, printCtx, mapDevTypeToDeletePermission(devUser.getType()))) {
                return printCtx.getLineCount();
            }
            // After a successful removal, the device's printer binding is deleted, the in-memory
            // record is marked state 5, and a 300 event carries it.
            respCode = devSource.removeById(devId);
            if (respCode == 0) {
                context.getPrintServerModule().deletePrinterBind(devUser.getDevId());
                devUser.setState(5);
                context.getEventModule().onItemAdded(devUser, 300, devUser);
            }
        }

        // Success is reported as 4; any error code is sent as is.
        if (respCode == 0) {
            respCode = 4;
        }

        return channel.sendMsg(respCode);
    }

    /**
     * Login for phone devices, types 2 and 4 only. It needs name and password hash. On success it
     * binds the user to printCtx, schedules a release and answers 30 with the encoded DeviceInfo.
     */
    public final int posLogin(PrintContext2 printCtx, DataChannel channel, StringList args) {
        if (!checkPermission(printCtx, channel, 0, args, 2)) {
            return printCtx.getLineCount();
        }

        args.setReadIndex(1);
        String devName = args.readString();
        String devPasswordHash = args.readString();
        AppLog.debugFormat("DevUserHandler", "handPOS devUserLogin devId = %s", devName);

        ItemRegistry devSource = context.getDevUserModule();
        DevUser devUser = devSource.findByNumber(devName);

        int respCode;
        if (devUser == null) {//设备名称不存在
            respCode = 10239;
        } else {
            // The client version is stored before any check, so it is updated even when the login
            // later fails.
            String clientVersion = printCtx.getLayout().getClientVersion();
            devUser.setDevVersion(clientVersion);
            if (printCtx.getSettings() != null) {
                respCode = 10255;
            } else if (devUser.getType() == 2 || devUser.getType() == 4){
                if (TextUtils2.equalsNullSafe(devPasswordHash, devUser.getPassword())) {
                    User root = printCtx.getRootNode();
                    devUser.open(root == null ? "" : root.getNumberId());
                    printCtx.setSettings(devUser);
                    printCtx.post(new Runnable() { //关闭时释放
                        @Override
                        public void run() {
                            devUser.release();
                        }
                    });
                    return channel.sendMsg(30
                            , new DeviceInfo(devUser).toBase64(printCtx.getVersion()));
                } else {
                    respCode = 10253;//密码不匹配
                }
            } else { //其他设备类型
                respCode = 10008;
            }
        }
        return channel.sendMsg(respCode);
    }

    /**
     * Renames a device by numeric id. A blank name gets 10008 and an unknown id gets 10239.
     * Otherwise the caller needs the edit permission for the device's type, and the registry's
     * result is returned, with 0 becoming 26.
     */
    public final int modifyDevName(PrintContext2 printCtx, DataChannel channel, StringList args) {
        if (!checkPermission(printCtx, channel, 0, args, 2)) {
            return printCtx.getLineCount();
        }

        // Read args
        args.setReadIndex(1);
        long devId = args.readLong();
        String newName = args.readString();
        AppLog.debugFormat("DevUserHandler", "%s modifyDevName %d %s", printCtx, devId, newName);

        int error;
        if (TextUtils2.isNullOrBlank(newName)) {
            error = 10008;
        } else {
            DevUser devUser = context.getDevUserModule().findById(devId);
            if (devUser == null) {
                error = 10239;
            } else {
                // Type 1 needs 800003004, type 2 needs 800003008, type 3 needs 800003012 and type
                // 4 needs 800003006. Any other type maps to 1.
                if (!SubCommandHandler.checkPemission(channel, printCtx, mapDevTypeToPermission(devUser.getType()))) {
                    return printCtx.getLineCount();
                }
                error = context.getDevUserModule().updateName(devId, newName);
            }
        }

        if (error == 0) {
            error = 26;
        }

        return channel.sendMsg(error);
    }

    /**
     * The confirming side accepts or rejects a queued request. It needs permission 709 and two
     * arguments, device id and decision. Success is answered with 16 to the confirmer, while the
     * requester gets its own reply from handleConfirmResult.
     */
    public final int confirmRequest(PrintContext2 printCtx, DataChannel channel, StringList args) {
        if (!checkPermission(printCtx, channel, 709, args, 2)) {
            return printCtx.getLineCount();
        }

        args.setReadIndex(1);
        String devId = args.readString();
        int confirm = args.readInt();
        int error = processConfirmRequest(printCtx, devId, confirm);

        if (error == 0) {
            error = 16;
        }

        return channel.sendMsg(error);
    }

    //参数：设备Id&付款方式
    public final int requestConfirm(PrintContext2 printCtx, DataChannel channel, StringList args) {
        // Queues a type-2 phone request. Only a context whose root node is named "androidPhonePos"
        // may call it. It is checked in this order: argument count, root, id length, root tag,
        // pending entry, stored device, quota.
        if (args.getSize() < 2) {
            return channel.sendMsg(10006);
        }

        // POS mode
        User root = printCtx.getRootNode();
        if (root == null || !("androidPhonePos".equals(root.getName()))) {
            // A missing root gets 10007; a root with another name gets 10030.
            return channel.sendMsg(root != null ? 10030 : 10007);
        }

        args.setReadIndex(1);
        String devUid = args.readString();
        //付款方式数组
        String base64PayItems = args.readString();
        PayMethodInfo[] payItems = PayMethodInfo.DEFAULT.readArray(base64PayItems, printCtx.getVersion());

        AppLog.debugFormat("DevUserHandler", "%s requestConfirm %s", printCtx, devUid);
        // Phone ids are limited to 3–16 characters, narrower than registerDev's 38.
        if (TextUtils2.isNullOrEmpty(devUid) || devUid.length() < 3 || devUid.length() > 16) {
            return channel.sendMsg(10008);
        }

        DeviceConnectTask connectTask;
        DevUser devUser;
        // A root that already carries a tag is refused with 10240 before the lock is taken.
        if (root.getTag() != null) {
            return channel.sendMsg(10240);
        }
        synchronized (pendingRequests) {
            // 判断该设备Id是否已经存在于待验证名单中
            if (pendingRequests.get(devUid) != null) {
                return channel.sendMsg(10240);
            }

            // 该设备是否已经存在
            devUser = context.getDevUserModule().findByNumber(devUid);
            if (devUser != null) {
                // An already stored type-2 device gets its record back with code 12 instead of an
                // error. Any other stored type gets 10240.
                if (devUser.getType() == 2) {
                    return channel.sendIntBuffer(12, devUser.toAo(printCtx.getVersion()));
                }
                return channel.sendMsg(10240);
            }

            // 判断该名称的设备的数量是否已经超出限制
            if (context.getDevUserModule().contains(2)) {
                // contains(2) being true means the phone quota is used up.
                return channel.sendMsg(10251);
            }

            connectTask = new DeviceConnectTask(devUid, payItems, printCtx, this);
            pendingRequests.put(devUid, connectTask);
        }

        // 通知确认请求
        context.getEventModule().onItemUpdated(100, connectTask.getDevice());
        // Unlike registerDev, the event here names no target device, and no main-device connection
        // is required.
        printCtx.post(connectTask);

        return 0;
    }

    /**
     * An extended phone request that also carries name, main-POS flag, password, supplier and
     * version. A main POS is stored as type 4, otherwise as type 2, and that type decides the
     * quota check and the stored type.
     */
    public final int requestConfirmExtended(PrintContext2 printCtx, DataChannel channel, StringList args) {
        // Set before any validation, so even a rejected extended request switches later phone
        // replies to code 28.
        androidPhoneMode = true;

        if (args.getSize() < 2) {
            return channel.sendMsg(10006);
        }

        // POS mode
        User root = printCtx.getRootNode();
        if (root == null || !("androidPhonePos".equals(root.getName()))) {
            return channel.sendMsg(root != null ? 10030 : 10007);
        }

        args.setReadIndex(1);
        String devUid = args.readString();
        //付款方式数组
        String base64PayItems = args.readString();
        PayMethodInfo[] payItems = PayMethodInfo.DEFAULT.readArray(base64PayItems, printCtx.getVersion());

        // These extra fields are read even though only two arguments are checked. They come from
        // positions 3 to 7 of args.
        String devName = args.readString();
        boolean isMainPos = args.readBoolean();
        String devPassword = args.readString();
        String devSupplier = args.readString();
        String devVersion = args.readString();


        AppLog.debugFormat("DevUserHandler", "%s requestConfirm %s %s %s %s %s %s",
                printCtx, devUid, devName, isMainPos, devPassword, devSupplier, devVersion);
        if (TextUtils2.isNullOrEmpty(devUid) || devUid.length() < 3 || devUid.length() > 16) {
            return channel.sendMsg(10008);
        }

        DeviceConnectTask connectTask;
        DevUser devUser;
        if (root.getTag() != null) {
            return channel.sendMsg(10240);
        }
        synchronized (pendingRequests) {
            // 判断该设备Id是否已经存在于待验证名单中
            if (pendingRequests.get(devUid) != null) {
                return channel.sendMsg(10240);
            }

            // 该设备是否已经存在
            devUser = context.getDevUserModule().findByNumber(devUid);
            if (devUser != null) {
                if (devUser.getType() == 2 || devUser.getType() == 4) {
                    // Type 2 or 4 devices already stored are answered with their record under 28.
                    return channel.sendIntBuffer(28, devUser.toAo(printCtx.getVersion()));
                }
                return channel.sendMsg(10240);
            }

            // 判断该名称的设备的数量是否已经超出限制
            int phone_pos_or_order = isMainPos ? 4 : 2;
            if (context.getDevUserModule().contains(phone_pos_or_order)) {
                return channel.sendMsg(10251);
            }

            connectTask = new DeviceConnectTask(devUid, devName, isMainPos, devPassword, devSupplier,
                    devVersion, payItems, isMainPos ? 4 : 2, printCtx, this);
            pendingRequests.put(devUid, connectTask);
        }

        // 通知确认请求
        context.getEventModule().onItemUpdated(100, connectTask.getDevice());
        printCtx.post(connectTask);

        return 0;
    }

    @Override
    public int list(PrintContext2 printCtx, DataChannel channel, StringList args) {
        // Lists devices matching a Base64 TimeRange2 from args[1]. The range's option picks which
        // list permission is needed.
        if (args.getSize() < 2) {
            return channel.sendMsg(10006);
        }

        TimeRange2 range = TimeRange2.EMPTY.readBase64(args.get(1), printCtx.getVersion());
        if (range == null) {
            return channel.sendMsg(10008);
        }

        // Option 0 maps to -1, which demands all three list permissions. For example, option 1
        // checks only 800003002, and an unknown option 9 maps to 1 and checks that.
        int permissionCode = mapDevTypeToListPermission(range.getOption());
        if (permissionCode >= 0) {
            if (!checkPermission(printCtx, channel, permissionCode, args, 1)) {
                return printCtx.getLineCount();
            }
        } else {
            // 全选查询需要多个权限
            if (!checkPermission(printCtx, channel, 800003002, args, 1)
                    || !checkPermission(printCtx, channel, 800003006, args, 1)
                    || !checkPermission(printCtx, channel, 800003010, args, 1)) {
                return printCtx.getLineCount();
            }
        }
        // A non-empty result is sent as a saveable array under 8. An empty or null one gets 8 with
        // count fields of zero.
        DevUser[] devList = context.getDevUserModule().query(range);
        int devCount = devList == null ? 0 : devList.length;
        if (devCount > 0) {
            return channel.sendSaveableArray(8, devList, printCtx.getVersion());
        }

        return channel.sendMsg(8
                , devCount, devCount, 0, 0);
    }


    @Override
    public int subProcess(PrintContext2 printCtx, DataChannel channel, StringList args, int subCode) {
        // Sub codes not listed here, such as list and del, go to the base handler.
        switch (subCode) {
            case 11:
                return requestConfirm(printCtx, channel, args);
            case 27:
                return requestConfirmExtended(printCtx, channel, args);
            case 15:
                return confirmRequest(printCtx, channel, args);
            case 17:
                return addPrinters(printCtx, channel, args);
            case 19:
                return getDevInfo(printCtx, channel, args);
            case 21:
                return registerDev(printCtx, channel, args);
            case 23:
                return verifyDevUser(printCtx, channel, args);
            case 25:
                return modifyDevName(printCtx, channel, args);
            case 29:
                return posLogin(printCtx, channel, args);
            default:
                return super.subProcess(printCtx, channel, args, subCode);
        }
    }

    /**
     * Resolves a queued request. Decision 1 accepts; 2 and 3 reject; anything outside 1–3 is
     * 10008. A device id with no pending entry is 10239. It returns 0 once the result has been
     * handled and the entry removed.
     */
    public final int processConfirmRequest(PrintContext2 printCtx, String devId, int confirm) {
        AppLog.debugFormat("DevUserHandler", "%s processConfirmRequest %s %d", printCtx, devId, confirm);
        DeviceConnectTask connectTask;
        if (confirm < 1 || confirm > 3) {
            return 10008;
        }

        // The lookup, the handling and the removal run under one lock, so a request cannot be
        // resolved twice.
        synchronized (pendingRequests) {
            connectTask = pendingRequests.get(devId);
            if (connectTask == null) {
                return 10239;
            }
            handleConfirmResult(printCtx, connectTask, confirm == 1);
            removeConfirmRequest(devId);
        }

        return 0;
    }

    /**
     * Finishes a request on the requester's channel. On accept it fills in the device record,
     * stores it, replies with its credentials and emits a 100 event with name and password
     * blanked. On reject, or when storing fails, it sends an error, marks state 3 and emits the
     * event.
     */
    public final void handleConfirmResult(PrintContext2 printCtx, DeviceConnectTask connectTask,
                                     boolean accepted) {
        // The confirmer's root node, or failing that its selected node, supplies the new device's
        // display name and number id.
        User root = printCtx.getRootNode();
        if (root == null) {
            root = printCtx.getSelectedNode();
        }

        DevUser devUser = connectTask.getDevice();
        // Replies go to the channel of the context that sent the request, not to the confirmer.
        DataChannel channel = connectTask.getEndpoint().getRenderer();

        int error;
        if (accepted) {
            devUser.setDevName(root.getDisplayName());
            devUser.setNumberId(root.getNumberId());
            devUser.setTime(Clock.now());
            devUser.setLastLoginTime(Clock.now());
            devUser.setState(1);
            // Non-phone devices get an empty name and a random device password. Phone types 2 and
            // 4 get a generated login name and password, both prefixed "AndroidPhone_".
            if (devUser.getType() != 2
                    && devUser.getType() != 4) {
                devUser.setName("");
                devUser.setDevPassword(UUID.randomUUID().toString());
            } else {
                devUser.setName("AndroidPhone_" + UUID.randomUUID().toString()); //设备登录账号密码
                devUser.setPassword("AndroidPhone_" + UUID.randomUUID().toString());
            }
            devUser.setMain(false);
            error = context.getDevUserModule().add(devUser);
            if (error != 0) {
                AppLog.debugFormat("DevUserHandler", "add DevUser fail err = %d", error);
                // If storing fails, the registry's error is sent to the requester and the record
                // is marked state 3.
                channel.sendMsg(error);
                devUser.setState(3);
                context.getEventModule().onItemUpdated(100, devUser);
            } else {

                // Phone devices get their record under 28 when androidPhoneMode is set, otherwise
                // under 12. Other types get a DeviceInfo carrying the device password under 22.
                if (devUser.getType() == 2||devUser.getType() == 4) {
                    if (androidPhoneMode) {
                        channel.sendIntBuffer(28, devUser.toAo(printCtx.getVersion()));
                    } else {
                        channel.sendIntBuffer(12, devUser.toAo(printCtx.getVersion()));
                    }
                } else {
                    DeviceInfo devInfo = new DeviceInfo(devUser);
                    devInfo.setPassword(devUser.getDevPassword());
                    channel.sendIntBuffer(22, devInfo.toAo(printCtx.getVersion()));
                }

                // After the reassignment, the blanking below applies to the object that copy()
                // returned, not the one passed to add.
                devUser = devUser.copy(); // 更新事件数据, 清空敏感数据
            }
            // On the failure path, this blanks the original record instead.
            devUser.setName("");// 清空敏感数据
            devUser.setPassword("");
            context.getEventModule().onItemUpdated(100, devUser);

        } else {
            // A rejection sends 10242 and marks state 3, the same state a failed store ends in.
            error = 10242;
            channel.sendMsg(error);
            devUser.setState(3);
            context.getEventModule().onItemUpdated(100, devUser);
        }
    }

    /**
     * Registers PayMethodInfo entries from Base64 (named printers here). It needs permission 709.
     * A 0 from registerPrinters becomes 18; a null decode also ends as 18.
     */
    public final int addPrinters(PrintContext2 printCtx, DataChannel channel, StringList args) {

        if (!checkPermission(printCtx, channel, 709, args, 1)) {
            return printCtx.getLineCount();
        }

        args.setReadIndex(1);
        String base64PrinterArray = args.readString();
        PayMethodInfo[] printers = PayMethodInfo.DEFAULT.readArray(base64PrinterArray, printCtx.getVersion());
        int error = registerPrinters(printers, true);

        if (error == 0) {
            error = 18;
        }

        return channel.sendMsg(error);
    }

    /**
     * Checks every entry first, then creates the missing ones through the selected cloud client
     * and checks again. The second call passes create=false, so it cannot recurse further. For
     * example, with one active matching name and one unknown name, only the unknown one is
     * submitted, and the re-check then returns 0.
     */
    public final int registerPrinters(PayMethodInfo[] printers, boolean create) {
        if (printers == null) {
            return 0;
        }

        // With create false, the list is null, so any missing or inactive name returns 10247
        // instead of being queued.
        List<PayMethodInfo> toCreate = create ? new ArrayList<PayMethodInfo>() : null;
        PayModule dataSource = context.getPayModule();

        // Any bad entry returns before anything is submitted, since creation runs only after the
        // loop.
        for (int i = 0; i < printers.length; ++i) {
            PayMethodInfo printer = printers[i];
            if (printer == null) {
                return 10008;
            }

            int type = printer.getPayType();
            // Accepted pay types are 0 to 11 inclusive.
            if (type < 0 || type > 11) {
                return 10008;
            }

            // 存在同名称打印机
            PayItem2 existing = dataSource.findPayMethodByName(printer.getName());
            if (existing == null || !existing.isActive()) { // 删除的
                if (toCreate == null) {
                    return 10247;
                }
                toCreate.add(printer);
                continue;
            }

            // 存在同名不同类型的打印机
            if (existing.getRtype() != type) {
                // A name that exists with a different type stops everything with 10246.
                return 10246;
            }
        }

        // 创建打印机
        if (toCreate != null && !toCreate.isEmpty()) {
            // 提交到云端
            CardService cardClient = context.getCloudModule().getSelected();
            // With no selected client, or when removeNode returns false, the result is 10069.
            if (cardClient != null) {
                try {
                    if (context.getCloudModule().removeNode(cardClient)) {
                        HotelOrderItem[] addedPrinters = cardClient.getPosConfig().submit(toCreate.toArray(new PayMethodInfo[toCreate.size()]));
                        // A client error code or a null result gives 10247, and nothing is merged.
                        if (cardClient.getErrorCode() != 0 || addedPrinters == null) {
                            return 10247;
                        }

                        // 保存到数据库
                        for (int i = 0; i < addedPrinters.length; ++i) {
                            // Entries that convert to null are skipped, so the re-check then
                            // reports them as missing.
                            PayItem2 printer = PayItemConverter.convert(addedPrinters[i]);
                            if (printer != null) {
                                dataSource.mergePayMethod(printer);
                            }
                        }

                        // 递归检查同名不同类型的
                        return registerPrinters(printers, false);
                    }
                } finally {
                    // The client is set back as selected on every path out of the try, including
                    // the returns and exceptions.
                    context.getCloudModule().setSelected(cardClient);
                }
            }
            return 10069;
        }

        return 0;
    }

    /**
     * Copies the request's MACs onto the stored record. It then overwrites the reply's identity
     * fields with the stored values, so the client gets back its existing id, password, name and
     * session key. It returns the registry's remove result for that record.
     */
    public final int updateDevUser(DeviceInfo receivedDev, DevUser devUser, ModuleRegistry context) {

        devUser.setMacs(receivedDev.getMacs());
        //保证返回的设备信息不变
        receivedDev.setDevId(devUser.getDevId());
        receivedDev.setId(devUser.getId());
        receivedDev.setMain(devUser.isMain());
        receivedDev.setState(devUser.getState());
        receivedDev.setPassword(devUser.getDevPassword());
        receivedDev.setDevName(devUser.getDevName());
        receivedDev.setSessionKey(devUser.getSessionKey());
        return context.getDevUserModule().remove(devUser);
    }

    //管理平台权限
    public final int mapDevTypeToPermission(int type) {
        // Edit permission for each device type. Type 0 maps to -1 and any unlisted type to 1.
        switch (type) {
            case 0:
                return -1;
            case 1:
                return 800003004;
            case 2:
                return 800003008;
            case 3:
                return 800003012;
            case 4:
                return 800003006;
        }
        return 1;
    }

    /**
     * Delete permission for each device type, with the same -1 and 1 fallbacks as the edit map.
     */
    public final int mapDevTypeToDeletePermission(int type) {
        switch (type) {
            case 0:
                return -1;
            case 1:
                return 800003003;
            case 2:
                return 800003007;
            case 3:
                return 800003011;
            case 4:
                return 800003006;
        }
        return 1;
    }

    /**
     * List permission for each device type. Types 2 and 4 share 800003006, and type 0's -1 makes
     * list require all three.
     */
    public final int mapDevTypeToListPermission(int type) {
        switch (type) {
            case 0:
                return -1;
            case 1:
                return 800003002;
            case 2:
                return 800003006;
            case 3:
                return 800003010;
            case 4:
                return 800003006;
        }
        return 1;
    }
}
