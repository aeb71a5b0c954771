/*
 * Creates settings backups, keeps them in a local database, lists and restores them, and queues
 * manual ones for cloud upload. init must run first, since it sets the registry and record store
 * that every other method reads. A null session gives an automatic backup under a fixed system
 * session that is only stored locally. addListener copies cloud backups into the local store once,
 * guarded by a saved preference flag.
 */
package unnamed;

public class BackUpModule
implements WrapperModule2 {
    public ModuleRegistry context;
    public RecordStore2 backUpDao;
    /**
     * Created lazily inside backUpInfo under the lock on this, and reused for every later manual
     * backup.
     */
    public SetBackupUploadTask cloudBackUpHelper = null;
    /**
     * Only ever set from the stored preference; after an import the field stays false, so the next
     * addListener call rereads the now-true preference and stops there.
     */
    public boolean cloudBackUpLoaded = false;
    public final PrintContext2 systemSession;

    public BackUpModule() {
        User systemUser = new User();
        systemUser.setName("\u7cfb\u7edf");
        systemUser.setDisplayName("\u7cfb\u7edf");
        this.systemSession = new FakeSession(systemUser, "");
    }

    /**
     * Builds a full backup with BackupWriter and stamps its header with who made it: for a user,
     * their number id, display name and type 1; for null, an empty id, a fixed system name and
     * type 2.
     */
    public final DataPayload buildBackUpInfo(User user) {
        BackupWriter backUpHelper = new BackupWriter(this.context, NumberTables.seed);
        DataPayload backUpInfo = backUpHelper.createBackup(true);
        VersionedObjectReader info = backUpInfo.getHeader();
        if (user != null) {
            info.setNumberId(user.getNumberId());
            info.setUserName(user.getDisplayName());
            info.setType(1);
        } else {
            info.setNumberId("");
            info.setUserName("\u7cfb\u7edf");
            info.setType(2);
        }
        return backUpInfo;
    }

    @Override
    public VersionedObjectReader backUpInfo(PrintContext2 session) {
        AppLog.debugFormat("SetBackUpModuleImpl", "backUpInfo session=%s", session);
        if (session != null) {
            // A session whose root user is null returns null with nothing logged or stored.
            User backUpTemp = session.getRootNode();
            if (backUpTemp != null) {
                this.context.getOpModule().recordEvent(session, 63, "\u624b\u52a8\u5907\u4efd\u8bbe\u7f6e");
                DataPayload val = this.buildBackUpInfo(backUpTemp);
                // A second payload built from the same data and header goes to the upload task, so
                // the stored object and the uploaded one are separate instances; the local record
                // is written before the upload is queued.
                DataPayload backUpTemp2 = new DataPayload();
                backUpTemp2.setData(val.getData());
                backUpTemp2.setHeader(val.getHeader());
                this.backUpDao.addData(val);
                synchronized (this) {
                    if (this.cloudBackUpHelper == null) {
                        this.cloudBackUpHelper = new SetBackupUploadTask();
                    }
                    this.cloudBackUpHelper.addBackup(this.context, backUpTemp2);
                }
                return val.getHeader();
            }
            return null;
        }
        this.context.getOpModule().recordEvent(this.systemSession, 63, "\u81ea\u52a8\u5907\u4efd\u8bbe\u7f6e");
        DataPayload val = this.buildBackUpInfo(null);
        this.backUpDao.addData(val);
        return val.getHeader();
    }

    @Override
    public VersionedObjectReader[] listBackUpInfo(PrintContext2 session, int index, int count) {
        DataPayload[] temp = this.backUpDao.list(index, count);
        if (temp != null) {
            int i = 0;
            VersionedObjectReader[] result = new VersionedObjectReader[temp.length];
            while (i < temp.length) {
                DataPayload info = temp[i];
                result[i] = info == null ? null : info.getHeader();
                ++i;
            }
            return result;
        }
        return null;
    }

    @Override
    public int recoverBackUpInfo(PrintContext2 session, long backUpId, long type) {
        AppLog.debugFormat("SetBackUpModuleImpl", "recoverBackUpInfo backUpId=%lld option=%lld session=%s", backUpId, type, session);
        // The attempt is logged before the lookup, so it is recorded even when the id has no data.
        this.context.getOpModule().recordRange(session, 64, "\u6062\u590d\u8bbe\u7f6e\u5907\u4efd", backUpId, type);
        byte[] data = this.backUpDao.getData(backUpId);
        // An unknown id returns 10212 without restoring anything; 0 means restoreAll ran.
        if (data == null) {
            return 10212;
        }
        RecoveryRestorer helper = new RecoveryRestorer(this.context);
        helper.restoreAll(data, type);
        return 0;
    }

    @Override
    public byte[] getBackUpData(PrintContext2 session, long id) {
        this.context.getOpModule().recordDetail(session, 65, "\u83b7\u53d6\u8bbe\u7f6e\u5907\u4efd\u6570\u636e", String.valueOf(id));
        return this.backUpDao.getData(id);
    }

    @Override
    public String getName() {
        return "\u8bbe\u7f6e\u5907\u4efd";
    }

    @Override
    public String getType() {
        return "SetBackUp";
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public int init(ModuleContext context) {
        this.context = (ModuleRegistry)context;
        this.backUpDao = new RecordStore2(this.context, context.getDbManager().resolvePath("setBackUp.db"), "setBackUp");
        // Registers the backup database with the db manager as an observed table named
        // "SetBackUp".
        context.getDbManager().addObserver(new DbTable("SetBackUp", this.backUpDao.getDB()));
        return 0;
    }

    @Override
    public void destroy(ModuleContext context) {
    }

    @Override
    public void setWrapModule(PluginModule wraperModule) {
    }

    @Override
    public void addListener(CardService client) {
        if (!this.cloudBackUpLoaded) {
            PreferenceStore preferences = this.context.getSetModule().getMenuInfo();
            this.cloudBackUpLoaded = preferences.getBoolean("cloudBackUpDownloaded", false);
            // cloud backups are imported only once
            if (!this.cloudBackUpLoaded) {
                DataPayload[] datas = SetBackupUploadTask.readBackups(client);
                if (datas != null) {
                    int i = 0;
                    while (i < datas.length) {
                        DataPayload temp = datas[i];
                        if (temp != null) {
                            AppLog.debugFormat("SetBackUpModuleImpl", "addCloudBackup %s", temp.getHeader());
                            this.backUpDao.addData(temp);
                        }
                        ++i;
                    }
                }
                // Set even when readBackups returned null, so the import is not tried again on
                // later calls.
                preferences.putBoolean("cloudBackUpDownloaded", true);
                preferences.apply();
            }
        }
    }
}
