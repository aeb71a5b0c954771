/*
 * Handles the administrative sub-commands of group "152" and answers each over the DataChannel
 * with a numeric reply code. Every successful reply uses the sub-command number plus one, for
 * example 13 gives 14 and 82 gives 83. Most handlers first call the inherited checkPermission, and
 * many also compare a command argument with ServiceHolder's admin password before they read or
 * change modules reached through the shared ModuleRegistry context. The clear, history-clear and
 * backup commands take a bitmask whose bit i selects slot i of the array returned by
 * getDataTables. Changing the cloud account to a different user writes to a per-account SQLite
 * database and to an account history kept in a shared one. Restore reads its payload
 * asynchronously and checks it before handing it on.
 */
package unnamed;

import com.chen.io.JniSocket;

import java.io.Closeable;
import java.io.File;
import java.io.OutputStream;
import java.util.UUID;

public class AdminHandler extends SubCommandHandler {
    private static final String LOG_TAG = "AdminHandler";

    /**
     * Polling task built on the shared registry and handed to the runtime module in the
     * constructor. When the cloud user stays the same, changeCloudAccount sets its interval to the
     * clamped sync time.
     */
    public final PollingTask commandHelper;
    /**
     * The registry's operation module. It records an audit entry for account changes, clears,
     * backups, restores and history clears, and its records also fill slot 0 of getDataTables and
     * backup bit 0.
     */
    public final ExtendedModule logRecorder;

    public AdminHandler(ModuleRegistry context) {
        // The superclass receives "152" as this handler's group and keeps the registry in the
        // inherited context field, which the next line already reads.
        super("152", context);
        commandHelper = new PollingTask(this.context);
        logRecorder = context.getOpModule();
        context.getRuntimeModule().post(commandHelper);
    }

    @Override
    public int subProcess(PrintContext2 printContext, DataChannel dataChannel, StringList command, int subNumber) {
        // Any number not listed here falls through to the superclass at the end of the method.
        switch (subNumber) {
            case 82:
                return sendSessionInfo(printContext, dataChannel);
            case 11:
                return getCloudAccountInfo(printContext, dataChannel, command);
            case 13:
                return changeCloudAccount(printContext, dataChannel, command);
            case 15:
                return startServer(printContext, dataChannel, command);
            case 17:
                return clearCache(printContext, dataChannel, command);
            case 19:
                return setPassword(printContext, dataChannel, command);
            case 21:
                return importSettings(printContext, dataChannel, command);
            case 27:
                return rebootServer(printContext, dataChannel, command);
            case 29:
                return getSettings(printContext, dataChannel, command);
            case 33:
                return backupData(printContext, dataChannel, command);
            case 35:
                return restoreData(printContext, dataChannel, command);
            case 37:
                return checkServer(printContext, dataChannel, command);
            case 39:
                return getServerUrl(printContext, dataChannel, command);
            case 41:
                return clearHistoryData(printContext, dataChannel, command);
            case 43:
                return stopServer(printContext, dataChannel, command);
            case 45:
                return pauseServer(printContext, dataChannel, command);
            case 47:
                return getServerInfo(printContext, dataChannel, command);
            case 49:
                return getOrderData(printContext, dataChannel, command);
            case 51:
                return clearRange(printContext, dataChannel, command);
            case 53:
                return readBackupData(printContext, dataChannel, command);
            case 55:
                return runSql(printContext, dataChannel, command);
            case 57:
                return logOut(printContext, dataChannel, command);
            case 59:
                return listCesMessages(printContext, dataChannel, command);
            case 61:
                return sendMq(printContext, dataChannel, command);
            case 63:
                return testJniCrash(printContext, dataChannel, command);
        }

        return super.subProcess(printContext, dataChannel, command, subNumber);
    }

    public final int getCloudAccountInfo(PrintContext2 printContext, DataChannel dataChannel,
                                        StringList command) {
        String errorInfo = "";
        // When the check fails, the method returns the print context's line count and sends
        // nothing itself. Across this class, the last argument of checkPermission equals the
        // number of arguments the method then reads without a size guard.
        if (!checkPermission(printContext, dataChannel, 900001, command, 0)) return printContext.getLineCount();

        RestaurantInfo2 memo = context.getSetModule();

        CloudAccount account = memo.getPayment();

        // The password is sent only when the root node asks. Every other caller gets an empty
        // string in that field.
        if (printContext.getRootNode().isRoot()) {
            errorInfo = account.getPwd();
        }
        // Field order is code, server, sync time, user, password, useJson, JSON port, update IP,
        // update domain, update port and pay server. changeCloudAccount reads the same order from
        // index 1, so the two must change together.
        return dataChannel.sendMsg(Integer.valueOf(12), account.getServer(), Integer.valueOf(account.getSyncTime()), account.getUser(), errorInfo
                , Boolean.valueOf(account.isUseJson()), Integer.valueOf(account.getJsonPort()), account.getUpdateServerIp()
                , account.getUpdateServerDomain(), Integer.valueOf(account.getUpdatePort()), memo.getSet().getPayServer());
    }

    public final int changeCloudAccount(PrintContext2 printContext, DataChannel dataChannel,
                                    StringList command) {

        String oldUser;
        if (!checkPermission(printContext, dataChannel, 900001, command, 4)) return printContext.getLineCount();

        // Index 0 holds the command token, so the sequential reads start at the server name.
        command.setReadIndex(1);

        RestaurantInfo2 mm = context.getSetModule();
        Settings2 shopConfig = mm.getSet();
        CloudAccount sAccount = mm.getPayment();
        // The edits go to a copy, so the stored account is left as it was when pairing fails or
        // the database work throws.
        CloudAccount nAccount = sAccount.copy();
        CloudAccount targetAccount;

        nAccount.setServer(command.readString());
        int syncTime = command.readInt();
        nAccount.setUser(command.readString());
        String password = command.readString();
        // An empty password keeps the one copied from the stored account.
        if (TextUtils2.isNotEmpty(password)) {
            nAccount.setPwd(password);
        }

        // Logged before clamping, so the record shows the sync time exactly as sent.
        logRecorder.recordFullDetail(printContext, 53, "修改云账号设置", nAccount.getServer(), nAccount.getUser() + "(" + syncTime + ")");

        // The reads are sequential and these size checks nest. Size above 6 adds useJson and the
        // JSON port, above 9 adds the update IP, domain and port, and above 10 adds the pay server
        // at the end.
        if (command.getSize() > 6) {
            nAccount.setUseJson(command.readBoolean());
            nAccount.setJsonPort(command.readInt());
        }

        if (command.getSize() > 9) {
            nAccount.setUpdateServerIp(command.readString());
            nAccount.setUpdateServerDomain(command.readString());
            nAccount.setUpdatePort(command.readInt());

        }

        // Clamps the sync time to the range 5000 to 40000. For example, 3000 becomes 5000, 60000
        // becomes 40000 and 12000 is kept.
        if(syncTime < 5000){
            syncTime = 5000;
        }else if(syncTime > 40000){
            syncTime = 40000;
        }

        nAccount.setSyncTime(syncTime);

        // The user comparison ignores case, and oldUser is captured here for the history list
        // later on. On a match the old spelling of the name is kept, the interval is applied, the
        // account is stored in the current settings, and cloud upload is reloaded.
        if (TextUtils2.equalsIgnoreCaseNullSafe(nAccount.getUser(), (oldUser = sAccount.getUser()))) {
            commandHelper.setInterval(syncTime);
            nAccount.setUser(sAccount.getUser());
            mm.setPayment(nAccount);
            context.getCloudUploadModule().reload();

        } else {

            // A different user must first pass submitPair with the new server, port, user and
            // password. A non-zero result replies 10071, and nothing is written.
            CardService client = NetworkHolder.createService(nAccount.isUseJson());
            int ret;
            SqliteDbManager targetDb = null;
            SqliteDbManager dbm = null;
            if ((ret = client.submitPair(nAccount.getServer(), nAccount.getPort(), nAccount.getUser(), nAccount.getPwd())) != 0) {
                return dataChannel.sendMsg(Integer.valueOf(10071));
            }
            try {
                // The shared "ServerData.db" holds the account history and the current-account
                // marker.
                targetDb = new SqliteDbManager(context.getDataDirectory().getRootPath());
                String dbName = "ServerData.db";
                targetDb.open(dbName);
                SettingsModuleImpl mm2 = new SettingsModuleImpl(targetDb.getRootPath());
                mm2.loadStores(targetDb);
                PreferenceStore prefer = mm2.getMenuInfo();

                String backup = null;
                String[] historys = prefer.getStringArray("account_historys", null);

                DebugTool.printStrings("historyAccounts", historys);
                // A history entry that matches while ignoring case replaces the typed user name
                // with the stored spelling, so the encoded database name matches the one used
                // before.
                if (historys != null && historys.length > 0) {
                    for (int i = 0; i < historys.length; i++) {
                        if (TextUtils2.equalsIgnoreCaseNullSafe(nAccount.getUser(), historys[i])) {
                            backup = historys[i];
                            nAccount.setUser(backup);
                            break;
                        }
                    }
                }

                //修改其它服务器
                String encode = AccountTool.encodeServerData(nAccount.getUser());
                // A second manager opens the per-account database, whose file name is the encoded
                // user followed by "ServerData.db".
                dbm = new SqliteDbManager(context.getDataDirectory().getRootPath());
                dbName = encode + "ServerData.db";

                String core = dbm.resolvePath(dbName);

                // Whether the file exists is checked before open, so the first-time preferences
                // further down are written only for an account that had no file yet.
                boolean exist = new File(core).isFile();

                dbm.open(dbName);
                SettingsModuleImpl mm3 = new SettingsModuleImpl(dbm.getRootPath());
                mm3.loadStores(dbm);
                CloudAccount cc = mm3.getPayment();

                // A store with no UUID takes the whole new account with a fresh random UUID.
                // Otherwise the existing record is kept, and only the password, user, server and
                // JSON port are copied in from the request.
                if (TextUtils2.isNullOrEmpty(cc.getUuid())) {
                    nAccount.setUuid(UUID.randomUUID().toString());
                    targetAccount = nAccount;
                } else {
                    cc.setPwd(nAccount.getPwd());
                    cc.setUser(nAccount.getUser());
                    cc.setServer(nAccount.getServer());
                    cc.setJsonPort(nAccount.getJsonPort());
                    targetAccount = cc;
                }
                mm3.setPayment(targetAccount);
                // Both the per-account store and, later, the shared store mark the encoded name as
                // the current account.
                mm3.setCurrentAccount(encode);

                // A newly created account database gets the "fl" preference set to "0" and
                // needUpdateData set to true.
                if (!exist) {
                    PreferenceStore utilPrefer = mm3.getMenuInfo();
                    utilPrefer.putString("fl", "0");
                    utilPrefer.putBoolean("needUpdateData", true);
                    utilPrefer.apply();
                }
                // Setting the reference to null after closing stops the catch block from closing
                // this database a second time.
                dbm.close();
                dbm = null;

                // The new user is added to the history only if it was not already there. With no
                // history, old user "a" and new user "b" give ["a","b"]. An existing array gets
                // the new name appended.
                if (backup == null) {
                    String[] temp;
                    if (historys == null) {
                        temp = new String[]{oldUser, nAccount.getUser()};

                    } else {
                        temp = TextUtils2.append(historys, nAccount.getUser());
                    }

                    DebugTool.printStrings("newHistoryAccounts", temp);
                    mm2.getMenuInfo().putStringArray("account_historys", temp);
                }
                mm2.setCurrentAccount(encode);
                targetDb.close();
                targetDb = null;

                // Runs only after both databases are written and closed. Note that the current
                // settings module's payment account is not replaced on this branch.
                context.getRuntimeModule().setVisible(true);
                context.getRuntimeModule().update(true, "更改云账号");

            } catch (Throwable t) {
                // On any failure, both managers are closed (null ones are skipped), the client
                // gets 10004, and the pay-server update below is skipped.
                AppLog.error(LOG_TAG, t);
                closeDbQuietly(dbm);
                closeDbQuietly(targetDb);
                return dataChannel.sendMsg(Integer.valueOf(10004));
            }

        }

        // The pay server is applied on both branches once the account change has succeeded.
        if (command.getSize() > 10) {
            shopConfig.setPayServer(command.readString());
            mm.setSet(shopConfig);

        }

        return dataChannel.sendMsg(Integer.valueOf(14));
    }

    /**
     * Closes the database while ignoring null and swallowing any close error, so cleanup inside a
     * catch cannot replace the reply being sent.
     */
    private static void closeDbQuietly(SqliteDbManager db) {
        if (db == null) return;
        try {
            db.close();
        } catch (Throwable ignored) {
        }
    }

    public final int clearCache(PrintContext2 printContext, DataChannel dataChannel, StringList command) {
        int ret;
        // Needs the admin password at index 1 and a bitmask at index 2.
        if (!checkPermission(printContext, dataChannel, 0, command, 2)) return printContext.getLineCount();

        String andPwd = command.get(1);
        int bit = NumericUtils.parseLeadingInt(command.get(2));
        File file;
        // A wrong password replies 10034 and clears nothing.
        if (andPwd.equals(ServiceHolder.getAdminPassword())) {
            logRecorder.recordDetail(printContext, 52, "清理数据", String.valueOf(bit));
            AppLog.warnFormat(LOG_TAG, "清理数据 %s", printContext);
            ret = 18;
            RecordStore3<?>[] tables = getDataTables();

            for (int i = 0; i < tables.length; i++) {
                // Because shift binds tighter than &, this tests (1 << i) & bit. For example, bit
                // 5 (binary 101) selects slots 0 and 2. The loop stops at the array length of 30,
                // so higher bits are ignored.
                if ((1 << i & bit) <= 0) continue;
                RecordStore3<?> table = tables[i];
                if (table != null) {
                    table.clear();
                    // Slot 2 is the order store. Clearing it also commits the table module and
                    // resets pay data 7 to the default order info.
                    if (i == 2) {
                        context.getTableModule().commit();
                        context.getEventModule().setPayData(7, OrderInfo6.DEFAULT);
                    }
                    continue;
                }

                // Null slots have no store. Only slots 8, 17 and 24 act here, and any other null
                // slot is ignored.
                switch (i) {
                    case 8:
                        // Slot 8 deletes the runLog directory beside the data directory and
                        // creates it again empty. Slot 17 below does the same for updates.
                        file = new File(context.getDataDirectory().getParentPath() + File.separatorChar + "runLog");
                        FileTool.deleteRecursively(file);
                        file.mkdir();
                        break;

                    case 17:
                        file = new File(context.getDataDirectory().getParentPath() + File.separatorChar + "updates");
                        FileTool.deleteRecursively(file);
                        file.mkdir();
                        break;

                    case 24:
                        // Slot 24 replaces the settings with a newly constructed default object.
                        context.getSetModule().setSet(new Settings2());
                        break;

                }
            }

        } else {
            ret = 10034;
        }

        return dataChannel.sendMsg(Integer.valueOf(ret));
    }

    public final int importSettings(PrintContext2 printContext, DataChannel dataChannel, StringList command) {
        int ret;
        if (!checkPermission(printContext, dataChannel, 0, command, 2)) return printContext.getLineCount();

        // Needs the admin password at index 1 and base64 data at index 2, which is decoded for the
        // client's version.
        if (command.get(1).equals(ServiceHolder.getAdminPassword())) {
            IpFilter cart;
            cart = IpFilter.DEFAULT.readBase64(command.get(2), printContext.getVersion());
            // A null from decoding means the data could not be read, so the reply is 10008 and the
            // current filter is kept. getSettings, sub-command 29, returns the stored filter.
            if (cart != null) {
                ret = 22;
                context.getSetModule().setIpFilter(cart);

            } else {
                ret = 10008;
            }

        } else {

            ret = 10034;
        }
        return dataChannel.sendMsg(Integer.valueOf(ret));
    }

    public final int setPassword(PrintContext2 printContext, DataChannel dataChannel, StringList command) {
        int ret;
        if (!checkPermission(printContext, dataChannel, 0, command, 2)) return printContext.getLineCount();
        String oldPass = command.get(1);
        String newPass = command.get(2);

        // The old password must match. The value at index 2 is then stored as the new admin
        // password as it is.
        if (oldPass.equals(ServiceHolder.getAdminPassword())) {
            ServiceHolder.setAdminPassword(newPass);
            ret = 20;

        } else {
            ret = 10034;
        }
        return dataChannel.sendMsg(Integer.valueOf(ret));

    }

    public final int rebootServer(PrintContext2 printContext, DataChannel dataChannel, StringList command) {
        int ret;
        if (!checkPermission(printContext, dataChannel, 0, command, 1)) return printContext.getLineCount();

        String admin = command.get(1);
        int cmd;
        // Without a third argument, the mode defaults to 1. Note that the mode is parsed before
        // the password check.
        if (command.getSize() > 2) {
            cmd = NumericUtils.parseLeadingInt(command.get(2));

        } else {
            cmd = 1;
        }
        if (admin.equals(ServiceHolder.getAdminPassword())) {
            switch (cmd) {
                case 1:
                    // Mode 1 reboots through rebootDevice and replies 10124 if launching the
                    // command failed.
                    if (rebootDevice()) {
                        ret = 28;
                    } else {
                        ret = 10124;
                    }
                    break;

                case 2:
                    context.getRuntimeModule().update(true, "调用重启接口");
                    AppLog.info("AdminHandler-excute", "reboot(Session, MessageSender, StringArrayList)");
                    // Mode 2 exits the process from a background thread after an 8-second sleep,
                    // so the reply 28 below can be sent first.
                    ThreadTool.executeRunnable(new Runnable() {
                        @Override
                        public void run() {
                            IoUtils.sleepQuietly(8000);
                            System.exit(0);

                        }
                    });
                    ret = 28;
                    break;

                case 3:
                    // Mode 3 only makes the runtime module visible and calls its update. Any other
                    // mode replies 10008.
                    context.getRuntimeModule().setVisible(true);
                    context.getRuntimeModule().update(true, "调用重启接口3");
                    ret = 28;
                    break;

                default:
                    ret = 10008;
                    break;
            }
        } else {
            ret = 10034;

        }
        return dataChannel.sendMsg(Integer.valueOf(ret));
    }

    public final int backupData(PrintContext2 printContext, DataChannel dataChannel, StringList command) {
        int backupType;
        if (!checkPermission(printContext, dataChannel, 0, command, 3)) return printContext.getLineCount();

        command.setReadIndex(1);
        String andPwd = command.readString();
        backupType = command.readInt();
        // A length above NumberTables.seed is refused with 10008 before the password is checked.
        int length = command.readInt();
        if (length > NumberTables.seed) {
            return dataChannel.sendMsg(Integer.valueOf(10008));
        }
        if (andPwd.equals(ServiceHolder.getAdminPassword())) {
            logRecorder.recordFullDetail(printContext, 49, "备份数据", String.valueOf(backupType), String.valueOf(length));
            AppLog.warnFormat(LOG_TAG, "备份数据 %s", printContext);
            // The output starts with the requested length, followed by one tagged section for each
            // selected bit. The two scratch buffers are shared by every writeBackup call.
            ByteBuffer2 full = new ByteBuffer2(100 * 1024);
            full.writeInt(length);

            ByteBuffer2 temp = new ByteBuffer2(100 * 1024);
            ByteBuffer2 temp3 = new ByteBuffer2(40 * 1024);
            for (int i = 0; i < 33; i++) {
                // Bit 31 gives a negative mask and is always skipped. At i equal to 32, the shift
                // wraps round to 1, so bit 0 passes again but lands on the default case.
                if ((1 << i & backupType) <= 0) continue;

                // These case numbers follow the slot layout of getDataTables. Bits 7, 8, 15 to 18,
                // 22, 26 and 30 write nothing, and bit 5 writes a "user" section from a null
                // store.
                switch (i) {
                    case 0:
                        BackupExporter.writeBackup(full, temp, temp3, length, "op", logRecorder.getRecords());
                        break;

                    case 1:
                        BackupExporter.writeBackup(full, temp, temp3, length, "hOrder"
                                , context.getHistoryDataModule().getHistoryOrderManager().getDB());
                        break;

                    case 2:
                        BackupExporter.writeBackup(full, temp, temp3, length, "Order"
                                , context.getOrderModule().getStore());
                        break;
                    case 3:
                        BackupExporter.writeBackup(full, temp, temp3, length, "area"
                                , context.getTableModule().getRecords());
                        break;
                    case 4:
                        BackupExporter.writeBackup(full, temp, temp3, length, "food"
                                , context.getFoodModule().getItems());
                        break;

                    case 5:
                        BackupExporter.writeBackup(full, temp, temp3, length, "user", (RecordStore3) null);
                        break;

                    case 6:
                        BackupExporter.writeBackup(full, temp, temp3, length, "userGroup", context.getUserGroupModule().newIterator());
                        break;

                    case 9:
                        BackupExporter.writeBackup(full, temp, temp3, length, "dic", context.getDicModule().getSnapshots());
                        break;

                    case 10:
                        BackupExporter.writeBackup(full, temp, temp3, length, "discounts", context.getPayModule().getDiscountDB());
                        break;

                    case 11:
                        BackupExporter.writeBackup(full, temp, temp3, length, "payMethod", context.getPayModule().getPayMethodDB());
                        break;

                    case 12:
                        BackupExporter.writeBackup(full, temp, temp3, length, "duty", context.getDutyModule().listEntries());
                        break;

                    case 13:
                        BackupExporter.writeBackup(full, temp, temp3, length, "cloudOp", context.getOpModule().getCachedRecords());
                        break;

                    case 14:
                        BackupExporter.writeBackup(full, temp, temp3, length, "cOrder", context.getCloudUploadModule().getTask(1));
                        break;

                    case 19:
                        BackupExporter.writeBackup(full, temp, temp3, length, "vip", context.getVipModule().listItems());
                        break;

                    case 20:
                        BackupExporter.writeBackup(full, temp, temp3, length, "rOrder", context.getHistoryDataModule().getReoptOrderManager().getDB());
                        break;

                    case 21:
                        BackupExporter.writeBackup(full, temp, temp3, length, "vipCharge", context.getVipModule().listLines());
                        break;

                    case 23:
                        BackupExporter.writeBackup(full, temp, temp3, length, "credit", context.getCreditModule().getAccountList());
                        break;

                    case 24:
                        BackupExporter.writeBackup(full, temp, temp3, length, "rset"
                                , new Settings2[]{context.getSetModule().getSet()});
                        break;

                    case 25:
                        BackupExporter.writeBackup(full, temp, temp3, length, "comboFood"
                                , context.getFoodModule().getRefs());
                        break;

                    case 27:
                        BackupExporter.writeBackup(full, temp, temp3, length, "outOrder"
                                , context.getOutOrderModule().getOrderStore());
                        break;

                    case 28:
                        BackupExporter.writeBackup(full, temp, temp3, length, "groupTakeMeal"
                                , context.getGroupTakeMealModule().getAll());
                        break;
                    case 29:
                        BackupExporter.writeBackup(full, temp, temp3, length, "tCode"
                                , context.getHistoryDataModule().getTableCodePayManager().getDB());
                        break;

                    default:

                        break;
                }
            }
            // The whole buffer goes back with reply 34 even when no bit selected a section.
            return dataChannel.sendPlainBuffer(34, full);

        }
        return dataChannel.sendMsg(Integer.valueOf(10034));
    }

    public final int restoreData(PrintContext2 printContext, DataChannel dataChannel, StringList command) {
        int ret;
        if (!checkPermission(printContext, dataChannel, 0, command, 5)) return printContext.getLineCount();

        command.setReadIndex(1);
        // The arguments are length, compressed length, CRC, admin password and the bitmask. They
        // are final because the read callback captures them.
        final int length = command.readInt();
        final int comp = command.readInt();
        final int crc = command.readInt();
        final String admin = command.readString();
        final int backupType = command.readInt();
        if (admin.equals(ServiceHolder.getAdminPassword())) {
            logRecorder.recordDetail(printContext, 50, "恢复数据", String.valueOf(backupType));
            AppLog.warnFormat(LOG_TAG, "恢复数据 %s", printContext);
            // Reply 36 asks the client to send the payload. The read starts only if that send
            // returned 0, and this method returns the send result, not the result of the restore.
            ret = dataChannel.sendMsg(Integer.valueOf(36));
            if (ret == 0) {
                // When comp is positive, exactly comp bytes are read. Otherwise length bytes are
                // read.
                dataChannel.readAsync(comp > 0 ? comp : length, new ReadCallback() {
                    @Override
                    public void onReadEnd(int retCode, byte[] data) {
                        // A failed read ends the callback without sending any reply.
                        if (retCode != 0) return;

                        if (comp > 0) {
                            // An encoded payload is decrypted with the channel's key and must then
                            // match the plain length. For example, length 1000 and comp 1024 reads
                            // 1024 bytes, which must decrypt to 1000.
                            data = dataChannel.getKey().decrypt(data);
                        }
                        // A wrong length or CRC32 replies 10149. Only a payload that passes both
                        // checks reaches DataHandler, and its return value becomes the reply code.
                        if (data == null || data.length != length || IoUtils.crc32(data) != crc) {
                            dataChannel.sendMsg(Integer.valueOf(10149));
                            return;
                        }
                        int ret = DataHandler.handleData(data, backupType, context);
                        dataChannel.sendMsg(Integer.valueOf(ret));
                    }
                });
            }
        } else {
            ret = dataChannel.sendMsg(Integer.valueOf(10034));
        }
        return ret;
    }

    public final RecordStore3<?>[] getDataTables() {
        // Builds a new array on each call with 30 slots, indices 0 to 29. Index i answers to mask
        // bit i in the clear and history-clear commands, and backupData's case numbers use the
        // same layout. Null slots are handled by index-specific cases, so moving an entry shifts
        // the meaning of existing masks.
        return new RecordStore3[]{
                logRecorder.getRecords()
                , context.getHistoryDataModule().getHistoryOrderManager().getDB()
                , context.getOrderModule().getStore()
                , context.getTableModule().getRecords()
                , context.getFoodModule().getItems()
                , null // user
                , context.getUserGroupModule().newIterator()
                , null
                , null

                , context.getDicModule().getSnapshots()
                , context.getPayModule().getDiscountDB()
                , context.getPayModule().getPayMethodDB()
                , context.getDutyModule().listEntries()
                , context.getOpModule().getCachedRecords()
                , context.getCloudUploadModule().getTask(1)

                , null
                , null
                , null
                , null
                , context.getVipModule().listItems()
                , context.getHistoryDataModule().getReoptOrderManager().getDB()

                , context.getVipModule().listLines() // charge
                , null
                , context.getCreditModule().getAccountList()
                , null
                , context.getFoodModule().getRefs() // combo
                , null
                , context.getOutOrderModule().getOrderStore() // outOrder
                , context.getGroupTakeMealModule().getAll()
                , context.getHistoryDataModule().getTableCodePayManager().getDB()
        };
    }

    /**
     * 清理数据库指定范围的数据 type为1的位进行操作
     */
    public final int clearHistoryData(PrintContext2 printContext, DataChannel dataChannel, StringList command) {
        // Checks permission only and does not ask for the admin password. The arguments are start
        // time, end time and the bitmask.
        int backupType;
        if (!checkPermission(printContext, dataChannel, 101002, command, 3)) return printContext.getLineCount();

        command.setReadIndex(1);
        long start = command.readLong();
        long end = command.readLong();
        // Reversed bounds are swapped, so 200 and 100 become 100 to 200.
        if (start > end) {
            long temp = start;
            start = end;
            end = temp;
        }

        backupType = command.readInt();
        AppLog.debugFormat(LOG_TAG, "clearHistoryData type=%d startTime=%d(%s) endTime=%d(%s)", backupType
                , start, Clock.format(start), end, Clock.format(end));
        logRecorder.recordFullDetail(printContext, 51, "清理历史数据", String.valueOf(backupType), start + "-" + end);
        AppLog.warnFormat(LOG_TAG, "清理历史数据 %d %d->%d %s", backupType, start, end, printContext);
        RecordStore3<?>[] tables = getDataTables();
        File file;
        for (int i = 0; i < tables.length; i++) {
            if ((1 << i & backupType) <= 0) continue;
            RecordStore3<?> table = tables[i];
            if (table != null) {
                // For the order store, orders in the range are first stamped with the current
                // finish and clear time and uploaded with type 6. An error there is logged, and
                // the range is still cleared. The table module is then told the range.
                if (i == 2) {
                    try {
                        ServerOrder[] orders = context.getOrderModule().listOrders(start, end);
                        if (orders != null) {
                            long now = Clock.now();
                            for (int j = 0; j < orders.length; j++) {
                                ServerOrder orderInfo = orders[j];
                                if (orderInfo != null) {
                                    orderInfo.setFinishTime(now);
                                    orderInfo.setClearTime(now);
                                    context.getCloudUploadModule().upload(6, orderInfo);
                                }
                            }
                        }
                    } catch (Throwable t) {
                        AppLog.error(LOG_TAG, t);
                    }
                    table.clearData(start, end);
                    context.getTableModule().setRange(start, end);

                } else {
                    table.clearData(start, end);
                }
                continue;
            }
            // These null-slot cases ignore the time range. They wipe whole directories or reset
            // the settings, just as clearCache does.
            switch (i) {
                case 8:
                    file = new File(context.getDataDirectory().getParentPath() + File.separatorChar + "runLog");
                    FileTool.deleteRecursively(file);
                    file.mkdir();
                    break;

                case 17:
                    file = new File(context.getDataDirectory().getParentPath() + File.separatorChar + "updates");
                    FileTool.deleteRecursively(file);
                    file.mkdir();
                    break;

                case 24:
                    context.getSetModule().setSet(new Settings2());
                    break;

            }
        }

        // Reply 42 is sent whatever the mask selected.
        return dataChannel.sendMsg(Integer.valueOf(42));
    }

    /**
     * Starts "su" and writes "reboot" and then "exit" to its standard input. It returns true as
     * soon as the writes succeed, without waiting for the process. Any exception, such as failing
     * to start su, is logged and gives false.
     */
    public final boolean rebootDevice() {
        OutputStream os = null;
        try {
            ProcessBuilder pb = new ProcessBuilder("su");
            pb.redirectErrorStream(true);
            Process process = pb.start();

            os = process.getOutputStream();
            String command = "reboot\n";
            os.write(command.getBytes());
            os.flush();

            // 退出
            String cmd = "exit\n";
            os.write(cmd.getBytes());
            os.flush();
            return true;

        } catch (Throwable t) {
            AppLog.error(LOG_TAG, t);
            return false;

        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly((Closeable) null);
        }
    }

    public final int clearRange(PrintContext2 printContext, DataChannel dataChannel, StringList command) {
        int clearRangTime;
        if (!checkPermission(printContext, dataChannel, 101002, command, 2)) return printContext.getLineCount();
        command.setReadIndex(1);
        long start = command.readLong(); // 开始时间
        long end = command.readLong(); // 结束时间
        // Delegates to the backup module's recoverBackUpInfo. A result of 0 becomes reply 52, and
        // any other code is passed to the client unchanged.
        clearRangTime = context.getSetBackUpModule().recoverBackUpInfo(printContext, start, end);

        return dataChannel.sendMsg(Integer.valueOf(clearRangTime == 0 ? 52 : clearRangTime));
    }

    public final int readBackupData(PrintContext2 printContext, DataChannel dataChannel, StringList command) {
        if (!checkPermission(printContext, dataChannel, 101002, command, 1)) return printContext.getLineCount();

        command.setReadIndex(1);
        long createTime = command.readLong();
        // Looks up the backup by its creation time. A null result replies 10212, and otherwise the
        // raw bytes are sent with code 54.
        byte[] body = context.getSetBackUpModule().getBackUpData(printContext, createTime);
        if (body == null) {
            return dataChannel.sendMsg(Integer.valueOf(10212));
        }
        return dataChannel.sendPlainBytes(54, body, 0, body.length);
    }

    public final int getOrderData(PrintContext2 printContext, DataChannel dataChannel, StringList command) {
        if (!checkPermission(printContext, dataChannel, 101002, command, 2)) return printContext.getLineCount();

        command.setReadIndex(1);
        int page = command.readInt();
        int size = command.readInt();
        // Pages through the backup records and serializes them for the client's version under
        // reply 50.
        VersionedObjectReader[] body = context.getSetBackUpModule().listBackUpInfo(printContext, page, size);
        return dataChannel.sendMsg(Integer.valueOf(50), Saveable2.saveableArrayToString(body, printContext.getVersion()));
    }

    public final int getServerInfo(PrintContext2 printContext, DataChannel dataChannel, StringList command) {
        if (!checkPermission(printContext, dataChannel, 101002, command, 0)) return printContext.getLineCount();
        Saveable2 bean;
        bean = context.getSetBackUpModule().backUpInfo(printContext);
        // With no backup info, the reply is 10020. Otherwise it is encoded as base64 for the
        // client's version.
        if (bean == null) {
            return dataChannel.sendMsg(Integer.valueOf(10020));
        }
        return dataChannel.sendMsg(Integer.valueOf(48), bean.toBase64(printContext.getVersion()));
    }

    public final int getServerUrl(PrintContext2 printContext, DataChannel dataChannel, StringList command) {
        // Read before the permission check. When there is no current user, the root node's name is
        // used.
        User users = printContext.getCurrentNode();
        if (!checkPermission(printContext, dataChannel, 800002, command, 0)) return printContext.getLineCount();

        ModuleInterface extModule = context.getCloudModule();
        String usersname = users != null ? users.getName() : printContext.getRootNode().getName();
        String info = extModule.transformValue(usersname);
        // A null from the cloud module falls back to the fixed default string.
        if (info == null) {
            info = "www.vendor.example/";
        }

        return dataChannel.sendMsg(Integer.valueOf(40), info);

    }

    public final int getSettings(PrintContext2 printContext, DataChannel dataChannel, StringList command) {
        if (!checkPermission(printContext, dataChannel, 0, command, 1)) return printContext.getLineCount();

        // Returns the IP filter that importSettings stores, serialized for the client's version,
        // but only with the admin password.
        if (command.get(1).equals(ServiceHolder.getAdminPassword())) {
            IpFilter cart = context.getSetModule().getIpFilter();

            return dataChannel.sendMsg(Integer.valueOf(30), Saveable2.saveableToString(printContext.getVersion(), cart));
        }

        return dataChannel.sendMsg(Integer.valueOf(10034));
    }

    public final int checkServer(PrintContext2 printContext, DataChannel dataChannel, StringList command) {
        int ret;
        if (!checkPermission(printContext, dataChannel, 0, command, 1)) return printContext.getLineCount();

        // Only checks the admin password: 38 if it matches, 10034 if not.
        if (command.get(1).equals(ServiceHolder.getAdminPassword())) {
            ret = 38;

        } else {
            ret = 10034;
        }

        return dataChannel.sendMsg(Integer.valueOf(ret));
    }

    public final int startServer(PrintContext2 printContext, DataChannel dataChannel, StringList command) {
        if (!checkPermission(printContext, dataChannel, 1, command, 0)) return printContext.getLineCount();

        // Start, stop and pause all need only permission 1 and call the matching cloud upload
        // module method.
        context.getCloudUploadModule().reload();

        return dataChannel.sendMsg(Integer.valueOf(16));

    }

    public final int stopServer(PrintContext2 printContext, DataChannel dataChannel, StringList command) {
        if (!checkPermission(printContext, dataChannel, 1, command, 0)) return printContext.getLineCount();

        context.getCloudUploadModule().stop();
        return dataChannel.sendMsg(Integer.valueOf(44));

    }

    public final int pauseServer(PrintContext2 printContext, DataChannel dataChannel, StringList command) {
        if (!checkPermission(printContext, dataChannel, 1, command, 0)) return printContext.getLineCount();

        context.getCloudUploadModule().pause();
        return dataChannel.sendMsg(Integer.valueOf(46));

    }

    public final int logOut(PrintContext2 printContext, DataChannel dataType, StringList command) {
        if (!checkPermission(printContext, dataType, 1, command, 0)) return printContext.getLineCount();
        int ret;
        AppLog.debugFormat(LOG_TAG, "%s logOutServer", printContext);
        // The module's 0 becomes reply 58, and any other code is forwarded as it is.
        ret = context.getCloudUploadModule().logOut();
        if (ret == 0) {
            ret = 58;
        }
        return dataType.sendMsg(Integer.valueOf(ret));

    }

    public final int listCesMessages(PrintContext2 printContext, DataChannel dataset, StringList command) {
        if (!checkPermission(printContext, dataset, 900, command, 0)) return printContext.getLineCount();
        CardService server = context.getCloudModule().getSelected();
        // With no selected cloud service, the reply is 10069.
        if (server == null) {
            AppLog.debugFormat(LOG_TAG, "listCesMsg fail, code = %d", Integer.valueOf(10069));
            return dataset.sendMsg(Integer.valueOf(10069));
        }
        try {
            // Queries records by the root node's number id, the hotel id from settings and the
            // runtime token. The finally block puts the service back as selected even when the
            // query throws, and the exception then propagates.
            return dataset.sendMsg(Integer.valueOf(60), Saveable2.saveableArrayToString(server.getSyncHandler().queryRecords(printContext.getRootNode().getNumberId(), context.getSetModule().getSet().getHotelId(), context.getRuntimeModule().getToken()), printContext.getVersion()));

        } finally {
            context.getCloudModule().setSelected(server);
        }
    }

    public final int runSql(PrintContext2 printContext, DataChannel dataChannel, StringList command) {
        if (!checkPermission(printContext, dataChannel, 1, command, 1)) return printContext.getLineCount();

        int rets = -1;
        try {
            String type = command.get(1);
            AppLog.debugFormat(LOG_TAG, "%s runSql %s", printContext, type);
            // Runs the string at index 1 on the main data directory's database. If it throws, the
            // error is logged and the result stays -1.
            rets = context.getDataDirectory().getDb().execSQL(type);

        } catch (Throwable t) {
            AppLog.error(LOG_TAG, t);
        }

        // Reply 56 is sent in every case, with the numeric result in the text.
        return dataChannel.sendMsg(Integer.valueOf(56), "执行结果为 " + rets);

    }

    public final int sendMq(PrintContext2 printContext, DataChannel dataId, StringList command) {
        if (!checkPermission(printContext, dataId, 1, command, 1)) return printContext.getLineCount();

        command.setReadIndex(1);
        String data = command.readString();
        // The argument is decoded as a versioned key-value pair. A null pair replies 10008.
        KeyValue3 pair = KeyValue3.PROTOTYPE.readObjectWithVersion(data);
        if (pair == null) {
            return dataId.sendMsg(Integer.valueOf(10008));

        }
        try {
            JsonObject2 d = JsonObject2.parse(pair.getValue());
            // A value that does not parse as JSON dispatches nothing, but the reply is still 62.
            if (d != null) {
                // The key "QueryEvent" dispatches an H5Message read from the JSON. Any other key
                // is parsed as a leading integer event type and dispatched with the JSON itself.
                if ("QueryEvent".equals(pair.getKey())) {
                    H5Message queryData = new H5Message();
                    queryData.read(d);
                    AppLog.debugFormat(LOG_TAG, "send queryCloudEvent %s", queryData);
                    context.getCloudEventModule().dispatch(queryData);

                } else {
                    AppLog.debugFormat(LOG_TAG, "send Mq %d %s", pair.getKey(), pair.getValue());
                    context.getCloudEventModule().dispatch(NumericUtils.parseLeadingInt(pair.getKey()), d);

                }
            }
        } catch (Throwable t) {
            // Errors while parsing or dispatching are only logged, and the client still gets 62.
            AppLog.error(LOG_TAG, t);
        }

        return dataId.sendMsg(Integer.valueOf(62));
    }


    public final int testJniCrash(PrintContext2 printContext, DataChannel dataset, StringList command) {
        if (!checkPermission(printContext, dataset, 1, command, 0)) return printContext.getLineCount();

        AppLog.info("AdminHandler-excute", "testJniCrash");
        // The call runs on a background thread after a one-second sleep, so reply 64 is sent
        // before it.
        ThreadTool.executeRunnable(new Runnable() {
            @Override
            public void run() {
                IoUtils.sleepQuietly(1000);
                JniSocket.runCrashTest();
            }
        });
        return dataset.sendMsg(Integer.valueOf(64));
    }

    /**
     * Skips checkPermission and reads no arguments. The reply carries the cloud module's session
     * id and the set module's saved object as base64, or null when that object is absent.
     */
    public final int sendSessionInfo(PrintContext2 printContext, DataChannel dataChannel) {
        ModuleInterface bridge = context.getCloudModule();
        String sessionId = bridge.getRootNode().getSessionId();
        Saveable2 cloudHotelInfo = context.getSetModule().getOrder();
        AppLog.debugFormat(LOG_TAG, "sendSessionIdAndCloudHotelInfo sessionId = %s cloudHotelInfo = %s", sessionId, cloudHotelInfo);

        return dataChannel.sendMsg(Integer.valueOf(83), sessionId, cloudHotelInfo != null ? cloudHotelInfo.toBase64(printContext.getVersion()) : null);
    }


}
