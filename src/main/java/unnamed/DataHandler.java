/*
 * Restores backup data into the app's modules. handleData splits the byte array into tagged
 * records and checks each payload. dispatchRecord maps each record's tag to its index in
 * tableNames and reads a typed array with the record's version. mergeItems then writes that array
 * into the matching module store and marks it for saving. A bad record or a failed dispatch is
 * logged and skipped, so the remaining records still load.
 */
package unnamed;

import java.util.List;

public class DataHandler {
    private static final String TAG = "DataHandler";

    /**
     * The position of a name in this array is the case number in dispatchRecord, so reordering or
     * inserting names shifts every mapping. For example, "vip" at index 10 is read as MemberCard4.
     * user, print, printModel, hOpenTable, rOpenTable, printData and OpenTable have no case and
     * are dropped.
     */
    public static final String[] tableNames = {"op", "area", "food", "user", "userGroup", "print", "dic",
            "discounts", "payMethod", "cloudOp", "vip", "vipCharge", "printModel", "credit",
            "rset", "comboFood", "hOrder", "hOpenTable", "duty", "rOrder", "rOpenTable", "printData",
            "Order", "OpenTable", "outOrder", "groupTakeMeal"};

    /**
     * 解析数据并按表名写入对应模块
     * @param b 数据字节数组
     * @param option 写入方式,1清空后写入,2和3直接追加
     * @param m 模块
     * @return 总是返回0
     */
    public static int handleData(byte[] b, final int option, final ModuleRegistry m){
        AppLog.debugFormat(TAG, "option=%d", option);
        try {
            List<CacheEntry3> list = DataBackupReader.readItems(new ByteBuffer2(b));
            CacheEntry3 ss;
            for(int i = 0; i < list.size(); i++) {
                ss = list.get(i);
                byte[] data = ss.getData();
                // A record whose payload fails its own check is logged by tag and skipped.
                if(!ss.matchesPayload(data)) {
                    AppLog.error(TAG, "%s data check fail", ss.getTag());
                }else {
                    // This inner catch keeps one failing table from stopping the loop. The outer
                    // catch covers a failure of readItems itself, in which case nothing is
                    // applied.
                    try {
                        dispatchRecord(ss.getTag(), ss.getVersion(), option, new ByteBuffer2(data),m);
                    } catch (Throwable e) {
                        AppLog.error(TAG, e);
                    }
                }
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return 0;
    }


    /**
     * Option 1 replaces the container's contents, and options 2 and 3 append. Because handleData
     * calls this once per record, two records with the same tag under option 1 leave only the
     * later one's items. Any other option value leaves the container unchanged.
     */
    public static <T extends Saveable2<T>> void mergeItems(RecordStore3<T> container, T[] items, int option) {
        switch(option) {
            case 1:
                container.clear();
                container.add(items);
                break;
            case 2:
                container.add(items);
                break;
            case 3:
                container.add(items);
                break;
        }
        // This runs after every option, including values the switch does not match.
        container.markSave();
    }

    public static void dispatchRecord(String tableName, int version, int option, final ByteBuffer2 dataIn,
                                       final ModuleRegistry m) {
        BillRecord[] his;
        Area []os;
        Dish []ys;
        Promotion[] tts;
        Credit[] nzs;
        Settings2[] xs;
        Duty []ws;
        PayItem2 []mus;
        MemberCard4[] kks;
        VipChargeRecord[] lks;
        DishInfo2[] ss;
        ServerOrder[] jjs;
        UserGroup[] vcs;
        PrintRecord[] vs;
        OutOrderInfo[] uis;
        GroupTakeMeal[] ts;

        // The lookup is an exact string match on the tag, so a tag that differs only in case falls
        // to default.
        switch(ArrayUtils3.indexOfObject(tableNames, tableName)) {
            case 0:
                his = BillRecord.PROTOTYPE.readArray(dataIn, version);
                mergeItems(m.getOpModule().getRecords(), his, option);
                break;
            case 1:
                os = Area.EMPTY.readArray(dataIn, version);
                mergeItems(m.getTableModule().getRecords(), os, option);
                break;
            case 2:
                ys = Dish.PROTOTYPE.readArray(dataIn, version);
                mergeItems(m.getFoodModule().getItems(), ys, option);
                break;
            case 4:
                vcs = UserGroup.PROTOTYPE.readArray(dataIn, version);
                mergeItems(m.getUserGroupModule().newIterator(), vcs, option);
                break;
            case 6:
                vs = PrintRecord.PROTOTYPE.readArray(dataIn, version);
                mergeItems(m.getDicModule().getSnapshots(), vs, option);
                break;
            case 7:
                tts = Promotion.prototype.readArray(dataIn, version);
                mergeItems(m.getPayModule().getDiscountDB(), tts, option);
                break;
            case 8:
                mus = PayItem2.EMPTY.readArray(dataIn, version);
                mergeItems(m.getPayModule().getPayMethodDB(), mus, option);
                break;
            // cloudOp reads the same BillRecord type as op but goes to the cached record store,
            // not the main one.
            case 9:
                his = BillRecord.PROTOTYPE.readArray(dataIn, version);
                mergeItems(m.getOpModule().getCachedRecords(), his, option);
                break;
            case 10:
                kks = MemberCard4.prototype.readArray(dataIn, version);
                mergeItems(m.getVipModule().listItems(), kks, option);
                break;
            case 11:
                lks = VipChargeRecord.PROTOTYPE.readArray(dataIn, version);
                mergeItems(m.getVipModule().listLines(), lks, option);
                break;
            case 13:
                nzs = Credit.EMPTY.readArray(dataIn, version);
                mergeItems(m.getCreditModule().getAccountList(), nzs, option);
                break;
            // rset is never merged. The first non-null element replaces the current settings
            // whatever the option is, and an empty or null array leaves the settings untouched.
            case 14:
                xs = Settings2.DEFAULT.readArray(dataIn, version);
                if(xs != null && xs.length > 0 && xs[0] !=  null) {
                    m.getSetModule().setSet(xs[0]);
                }
                break;
            case 15:
                ss = DishInfo2.PROTOTYPE.readArray(dataIn, version);
                mergeItems(m.getFoodModule().getRefs(), ss, option);
                break;
            // hOrder, rOrder and Order all read ServerOrder arrays but go to three different
            // stores: history, reopt and the live order store.
            case 16:
                jjs = ServerOrder.READER.readArray(dataIn, version);
                mergeItems(m.getHistoryDataModule().getHistoryOrderManager().getDB(), jjs, option);
                break;
            case 18:
                ws = Duty.PROTOTYPE.readArray(dataIn, version);
                mergeItems(m.getDutyModule().listEntries(), ws, option);
                break;
            case 19:
                jjs = ServerOrder.READER.readArray(dataIn, version);
                mergeItems(m.getHistoryDataModule().getReoptOrderManager().getDB(), jjs, option);
                break;
            case 22:
                jjs = ServerOrder.READER.readArray(dataIn, version);
                mergeItems(m.getOrderModule().getStore(), jjs, option);
                break;
            case 24:
                uis = OutOrderInfo.PROTOTYPE.readArray(dataIn, version);
                mergeItems(m.getOutOrderModule().getOrderStore(), uis, option);
                break;
            case 25:
                ts = GroupTakeMeal.PROTOTYPE.readArray(dataIn, version);
                mergeItems(m.getGroupTakeMealModule().getAll(), ts, option);
                break;
            default:
                break;
        }
    }
}
