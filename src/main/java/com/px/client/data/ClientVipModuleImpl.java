/*
 * Keeps an in-memory cache of member (Vip) and credit records, and reads or writes card ids
 * through whichever card reader the device settings select. init must run first: it stores the
 * module manager, decides between the Android and PC paths, and on PC connects three desktop
 * readers, recording in flags which ones connected so later reads and writes can check them. The
 * asynchronous read and write requests run on cardOpPool and report through a StatusListener,
 * while the synchronous readCardId and writeCardId pick a platform path and a reader type from the
 * card reader settings. The vips and credits arrays are replaced whole by updateVipData and
 * patched in place by two event listeners registered in onAllModuleAdded, and the search methods
 * scan them linearly in cache order.
 */
package com.px.client.data;

import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import unnamed.StringList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import unnamed.ThreadPool;
import unnamed.ElementFactory;
import unnamed.StatusListener;
import com.px.client.db.ClientEventListener;
import unnamed.UsbCardReader;
import unnamed.S50CardOps;
import com.px.client.module.ClientVipModule;
import com.px.client.module.PxClientModuleManager;
import unnamed.ServiceConfig;
import com.px.comm.vc.URF_R310;
import com.px.comm.vc.URF_R330;
import com.px.comm.vc.URF_R6U040N;
import com.px.comm.vc.VcSerialPort;
import unnamed.Credit;
import unnamed.DataAccessor;
import com.px.vip.Vip;
import unnamed.NativeLibLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClientVipModuleImpl implements ClientVipModule {
    private static final String TAG = "ClientVipModuleImpl";
    private PxClientModuleManager context;
    private final VipCardTool vipCardTool = new VipCardTool();
    private volatile int currtentType = 0;
    private final UsbCardReader u040n = new UsbCardReader(new S50CardOps());
    private final ThreadPool cardOpPool = new ThreadPool(1, 3600000L, "读卡器线程");
    private boolean android;
    /**
     * Both caches stay null until updateVipData or an event listener fills them, so every lookup
     * checks for null first and then returns nothing or an empty result.
     */
    private Vip[] vips = null;
    private Credit[] credits = null;
    //    --------------电脑读写器-------------------
    private static int cardNo = 0;
    /**
     * Set only by init on PC, and only when JNI reports OK and the reader's connect succeeds. On
     * Android all three stay false, so the PC reader branches never touch hardware there.
     */
    private volatile boolean rf330 = false;
    private volatile boolean rf310 = false;
    private volatile boolean rfr6u040n = false;
    private final URF_R330 r330 = new URF_R330();
    private final URF_R310 r310 = new URF_R310();
    private final URF_R6U040N r6u040n = new URF_R6U040N();
    private static ServiceConfig set;

    @Override
    public void readCardId(final StatusListener readCallBack, final long timeOut) {
        // A null callback or a timeout of zero or less drops the request silently, and no callback
        // is ever called.
        if (readCallBack != null && timeOut > 0) {
            // Pending tasks are cleared before this one is queued, so a newer request replaces one
            // that has not started yet.
            cardOpPool.clearQueue();
            cardOpPool.execute(new Runnable() {
                @Override
                public void run() {
                    long st = TimeTool.localTime();
                    String cardId = readCardId();
                    Log.d(TAG, "cardId=%s", cardId);
                    Log.d(TAG, "time=%d", TimeTool.localTime() - st);
                    // The timeout is checked only after the read returns, so a slow read is not
                    // cut short. Its id is dropped and onComplete is called instead. A null id also
                    // counts as a failure.
                    if (cardId == null || TimeTool.localTime() - st > timeOut) {
                        readCallBack.onComplete();
                    } else {
                        readCallBack.onMessage(cardId);
                    }
                }
            });
        }
    }

    @Override
    public void writeCardId(final String cardId, final StatusListener callBack, final long timeOut) {
        if (cardId != null && callBack != null && timeOut > 0) {
            cardOpPool.clearQueue();
            cardOpPool.execute(new Runnable() {
                @Override
                public void run() {
                    long st = TimeTool.localTime();
                    int err = writeCardId(cardId);
                    // As with reads, a write that finishes late reports onComplete even when err is 0,
                    // so the card may already hold the new id.
                    if (err != 0 || TimeTool.localTime() - st > timeOut) {
                        callBack.onComplete();
                    } else {
                        callBack.onMessage(cardId);
                    }
                }
            });
        }
    }

    /**
     * Type 1 uses only VipCardTool and type 4 only the USB reader. Any other type, including -1
     * when no reader setting exists, tries the USB reader first and falls back to VipCardTool when
     * that returns null.
     */
    private String readCardIdAndroid(int type) {
        String s = null;
        switch (type) {
            case 1:
                s = vipCardTool.readCardId();
                break;
            case 4:
                s = u040n.readCard(context.getUiBuilder().getAndroidContext());
                break;
            default:
                s = u040n.readCard(context.getUiBuilder().getAndroidContext());
                if (s == null) {
                    s = vipCardTool.readCardId();
                }
                break;
        }

        return s;
    }

    /**
     * Types 2, 3 and 4 select the R330, R310 and R6U040N readers and return null when that reader
     * did not connect in init. Any other type tries VipCardTool, then R330, R6U040N and R310 in
     * that order, stopping at the first non-null id.
     */
    private String readCardIdPc(int type) {
        String ret = null;
        switch (type) {
            case 2:
                if (rf330) {
                    ret = URF_R330.readText(4);
                }
                break;
            case 3:
                if (rf310) {
                    ret = URF_R310.readText(cardNo);
                }
                break;
            case 4:
                if (rfr6u040n) {
                    ret = r6u040n.readText(4);
                }
                break;
            default:
                ret = vipCardTool.readCardId();
                if (ret == null) {
                    if (rf330) {
                        ret = URF_R330.readText(4);
                    }
                }
                if (ret == null) {
                    if (rfr6u040n) {
                        ret = r6u040n.readText(4);
                    }
                }
                if (ret == null) {
                    if (rf310) {
                        ret = URF_R310.readText(cardNo);
                        if (ret == null) {
                            // If reading on the remembered port fails, each listed serial port is
                            // tried. The port number is taken from the characters after the first
                            // three of the name, e.g. "COM7" gives 7, and Integer.valueOf throws
                            // NumberFormatException if the rest is not digits.
                            String[] portList = VcSerialPort.listPorts();
                            for (String port : portList) {
                                int portId = Integer.valueOf(port.substring(3, port.length()));
                                ret = URF_R310.readText(portId);
                                if (ret != null) {
                                    // Only a successful port is remembered, so later reads go
                                    // straight to that port.
                                    cardNo = portId;
                                    Log.d(TAG, "rf310 read ok current com is " + cardNo);
                                    break;
                                }
                            }
                        } else {
                            Log.d(TAG, "rf310 read ok current com is " + cardNo);
                        }
                    }
                }
                break;
        }
        return ret;
    }

    /**
     * Runs on the caller's thread; the asynchronous overload calls it from cardOpPool. With no
     * reader settings the type becomes -1, which takes the default fallback chain on either
     * platform, and the result is null when no reader returns an id.
     */
    public String readCardId() {
        String ret = null;
        int type = 0;
        ServiceConfig readerSet = context.getDeviceModule().getCardReaderSet();

        if (readerSet == null) {
            type = -1;
        } else {
            type = readerSet.getType();
        }

        if (android) {
            ret = readCardIdAndroid(type);
        } else {
            ret = readCardIdPc(type);
        }

        return ret;
    }

    /**
     * Mirrors readCardIdAndroid: type 1 uses VipCardTool, type 4 the USB reader, and any other
     * type tries the USB reader first and then VipCardTool if the result is non-zero. 0 means
     * success.
     */
    private int writeCardIdAndroid(int type, String cardId) {
        int ret = -1;
        switch (type) {
            case 1:
                ret = vipCardTool.writeCardId(cardId);
                break;
            case 4:
                ret = u040n.writeCard(context.getUiBuilder().getAndroidContext(), cardId);
                break;
            default:
                ret = u040n.writeCard(context.getUiBuilder().getAndroidContext(), cardId);
                if (ret != 0) {
                    ret = vipCardTool.writeCardId(cardId);
                }
                break;
        }
        return ret;
    }

    private int writeCardIdPc(int type, String cardId) {
        // Starts at 1, so for types 2 to 4 a selected reader that never connected returns 1, while
        // a write it attempted and failed returns -1.
        int ret = 1;
        switch (type) {
            case 2:
                if (rf330) {
                    ret = (r330.isAddressValid(cardId) ? 0 : -1);
                }
                break;
            case 3:
                if (rf310) {
                    ret = (r310.writeText(cardNo, cardId) ? 0 : -1);
                }
                break;
            case 4:
                if (rfr6u040n) {
                    ret = (r6u040n.writeText(4, cardId) ? 0 : -1);
                }
                break;
            // Each reader is tried only while the result so far is non-zero, in the same order as
            // the read fallback chain.
            default:
                ret = vipCardTool.writeCardId(cardId);
                if (ret != 0) {
                    if (rf330) {
                        ret = (r330.isAddressValid(cardId) ? 0 : -1);
                    }
                }
                if (ret != 0) {
                    if (rfr6u040n) {
                        ret = (r6u040n.writeText(4, cardId) ? 0 : -1);
                    }
                }
                if (ret != 0) {
                    if (rf310) {
                        ret = (r310.writeText(cardNo, cardId) ? 0 : -1);
                        if (ret != 0) {
                            // Unlike the read scan, every port tried is stored in cardNo. After a
                            // full scan with no success, cardNo holds the last listed port.
                            String[] portList = VcSerialPort.listPorts();
                            for (String port : portList) {
                                cardNo = Integer.valueOf(port.substring(3, port.length()));
                                ret = (r310.writeText(cardNo, cardId) ? 0 : -1);
                                if (ret == 0) {
                                    break;
                                }
                            }

                        }
                    }
                }
                break;
        }
        return ret;
    }

    /**
     * Uses the same type selection as readCardId. It returns 0 on success and any other value on
     * failure, and the asynchronous overload treats any non-zero value as failure.
     */
    public int writeCardId(String cardId) {
        int ret = -1;
        int type = 0;
        ServiceConfig readerSet = context.getDeviceModule().getCardReaderSet();
        if (readerSet == null) {
            type = -1;
        } else {
            type = readerSet.getType();
        }
        if (android) {
            ret = writeCardIdAndroid(type, cardId);
        } else {
            ret = writeCardIdPc(type, cardId);
        }
        return ret;
    }

    /**
     * Always returns 0, even when no reader connects; result only ends up in rfr6u040n. Because of
     * short-circuit evaluation, no PC reader's connect is attempted when JNI is not OK.
     */
    @Override
    public int init(ModuleManager mm) {
        boolean result = true;
        context = (PxClientModuleManager) mm;
        android = context.getUiBuilder().isAndroid();
        if (android) {
            // The native reader library is loaded from the "so" folder under the database root
            // before VipCardTool is given the Android context.
            NativeLibLoader.loadNativeLib(android, context.getDbManager().getDbRootDir() + File.separatorChar + "so", "libmwReader");
            vipCardTool.setAndroidContext(context.getUiBuilder().getAndroidContext());
            rf310 = rf330 = rfr6u040n = false;
        } else {
            rf330 = context.getClientRuntimeModule().isJniOk() && r330.connect(null, TAG);
            rf310 = context.getClientRuntimeModule().isJniOk() && r310.connect(null, TAG);
            result = context.getClientRuntimeModule().isJniOk() && r6u040n.connect(null, TAG);
            rfr6u040n = result;
        }
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {
        if (cardOpPool != null) {
            cardOpPool.setShutdown(true);
        }

        if (rf330) {
            r330.close();
        }
    }

    @Override
    public String getType() {
        return "Vip";
    }

    @Override
    public String getName() {
        return "会员";
    }

    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {

    }

    @Override
    public void onAllModuleAdded() {
        // Handles Vip pushes. A cached record with the same pid is updated in place through
        // copyData, so references held elsewhere see the change. A new pid goes through vip.add
        // with position 0, and the returned array replaces vips.
        context.getClientEventModule().addListener(160, new ClientEventListener() {
            @Override
            public void dataChanged(int type, int action, int cid, Saveable data) {
                if (data == null) {
                    return;
                }
                // The cast throws ClassCastException if the event carries anything other than a
                // Vip.
                Vip vip = (Vip) data;
                Vip old = findVipByPid(vip.getPid());
                if (old == null) {
                    vips = vip.add(vips, 0, vip);
                } else {
                    old.copyData(vip);
                }

            }
        });

        context.getClientEventModule().addListener(166, new ClientEventListener() {
            @Override
            public void dataChanged(int type, int action, int cid, Saveable data) {
                if (data == null) {
                    return;
                }
                // The server pushes the credit as the 2.28 record, in unnamed.Credit's layout.
                Credit credit = Credit.EMPTY.readObject(((com.px.credit.Credit) data).toAo());
                Credit old = findCreditByPid(credit.getPid());
                if (old == null) {
                    credits = credit.add(credits, Integer.MAX_VALUE, credit);
                } else {
                    old.copyData(credit);
                }
            }
        });
    }

    @Override
    public Vip[] getVips() {
        return vips;
    }

    @Override
    public Credit[] getCredits() {
        return credits;
    }

    @Override
    public List<Vip> listVip(String id, List<Vip> vips, boolean expire, StringBuilder errRet) {
        if (vips == null) {
            vips = new ArrayList<Vip>();
        }
        if (StringTool.isNotEmpty(id)) {
            Vip[] mVips = this.vips;
            if (mVips != null) {
                Vip vip;
                int end = mVips.length;
                for (int i = 0; i < end; i++) {
                    vip = mVips[i];
                    if (vip == null) {
                        continue;
                    }
                    if (id.equals(vip.getId()) || id.equals(vip.getPhone())) {
                        // && binds tighter than ||, so expire true accepts a matching vip in any
                        // state.
                        if (expire || vip.getState() == 0
                                && vip.getFinishTime() >= TimeTool.getTimesMorning()) {
                            vips.add(vip);
                        }
                    }
                }

                // This second pass explains an empty result by the first exact match. State 0
                // yields the 会员卡已过期 text, 2 yields 已退卡, 3 yields 已挂失, and any other state 已停用. For
                // example, an id matching a state 3 vip returns an empty list and leaves errRet
                // with 会员卡已挂失. errRet must be non-null here, and a caller list that was already
                // non-empty skips this pass.
                if (vips.isEmpty() && !expire) {
                    String errMsg;
                    for (int i = 0; i < end; i++) {
                        vip = mVips[i];
                        if (vip == null) {
                            continue;
                        }
                        if (id.equals(vip.getId()) || id.equals(vip.getPhone())) {
                            if (vip.getState() == 0) {
                                errRet.append("会员卡已过期");
                            } else {
                                switch (vip.getState()) {
                                    case 2:
                                        errMsg = "已退卡";
                                        break;
                                    case 3:
                                        errMsg = "已挂失";
                                        break;
                                    default:
                                        errMsg = "已停用";
                                        break;
                                }
                                errRet.append("会员卡" + errMsg);
                            }
                            break;
                        }
                    }
                }
            }
        }
        return vips;
    }

    @Override
    public List<Credit> listCredit(String id, List<Credit> credits) {
        if (credits == null) {
            credits = new ArrayList<Credit>();
        }
        if (StringTool.isNotEmpty(id)) {
            Credit[] mCredits = this.credits;
            if (mCredits != null) {
                Credit credit;
                int end = mCredits.length;
                for (int i = 0; i < end; i++) {
                    credit = mCredits[i];
                    if (credit != null) {
                        if (credit.getId().equals(id) || credit.getPhone().equals(id) || credit.getName().equals(id)) {
                            credits.add(credit);
                        }
                    }
                }
            }
        }
        return credits;
    }

    /**
     * 是否符合要求
     *
     * @param vip    所查找到的会员
     * @param expire 是否允许过期
     * @param idOnly 查找是否仅限于卡号
     */
    private boolean checkVip(List<Vip> vips, Vip vip, boolean expire, boolean idOnly, String id) {
        boolean matched = false;
        if (vip != null && (expire || (vip.getState() == 0 //开户才进行查找
                && vip.getFinishTime() >= TimeTool.getTimesMorning() //没有过期的
                && vip.getRegTime() <= TimeTool.getTimesMorning()))) { //已经生效的
            // Matching is by prefix. An id-prefix match is always accepted. A phone-prefix match
            // is accepted only when idOnly is false and the list holds no vip with the same phone
            // that matched by phone. For example, with id "138", if A (id 9001, phone 13800) is
            // already listed, B (id 9002, phone 13800) is skipped; had A matched by its id prefix
            // instead, B would still be added.
            if (vip.getId().startsWith(id)) {
                matched = true;  //卡号查找放行
            } else if (!idOnly && vip.getPhone().startsWith(id)) {
                //非卡号查找下的电话，去除重复手机号
                for (int i = 0; i < vips.size(); i++) {
                    Vip mvip = vips.get(i);
                    if (!mvip.getId().startsWith(id) && mvip.getPhone().equals(vip.getPhone())) {
                        return matched;  //已有相同手机号的会员
                    }
                }
                return true;
            }
        }
        return matched;
    }

    @Override
    public List<Vip> findVip(String id, List<Vip> vips, int limit, boolean expire, boolean idOnly) {
        if (vips == null) {
            vips = new ArrayList<Vip>();
        }
        if (StringTool.isNotEmpty(id) && limit > 0) {
            Vip[] mVips = this.vips;
            if (mVips != null) {
                Vip vip;
                int end = mVips.length;
                for (int i = 0; i < end; i++) {
                    vip = mVips[i];
                    if (checkVip(vips, vip, expire, idOnly, id)) {
                        vips.add(vip);

                        if (vips.size() >= limit) {
                            break;
                        }
                    }
                }
            }
        }
        return vips;
    }

    @Override
    public List<Credit> findCredit(String id, List<Credit> credits, int limit, boolean expire, boolean phoneOnly) {
        if (credits == null) {
            credits = new ArrayList<Credit>();
        }
        if (StringTool.isNotEmpty(id) && limit > 0) {
            Credit[] mCredits = this.credits;
            if (mCredits != null) {
                Credit credit;
                int end = mCredits.length;
                for (int i = 0; i < end; i++) {
                    credit = mCredits[i];
                    if (credit != null) {
                        // Only credits of type 0 are considered. Because && binds tighter than ||,
                        // phoneOnly disables only the id-prefix test, so phone and name prefixes
                        // still match. Unexpired means finish time compared with the current
                        // millisecond, unlike vips, which compare with the start of today.
                        if (credit.getType() == 0 && (!phoneOnly && credit.getId().startsWith(id) || credit.getPhone().startsWith(id) || credit.getName().startsWith(id))) {
                            if (expire
                                    || (credit.getState() == 0 && credit.getFinishTime() >= TimeTool.currentTimeMillis())) {
                                credits.add(credit);

                                if (credits.size() >= limit) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return credits;
    }

    /**
     * Takes both arrays only when the group has vips, and credits may then become null if
     * getComboMeals returns null. It returns false without touching either cache when the group or
     * its vips are null.
     */
    private boolean readGroupData(DataAccessor dataGroup) {
        if (dataGroup != null) {
            Vip[] mvips = dataGroup.getVips();
            if (mvips != null) {
                vips = mvips;
                credits = dataGroup.getComboMeals();
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateVipData(ElementFactory pc, DataAccessor dataGroup) {
        if (!readGroupData(dataGroup)) {
            // Option 3 sets both bits, so failing to read the group reloads vips and credits from
            // pc.
            updateVipData(pc, 3);
        }
    }

    @Override
    public void updateVipData(ElementFactory pc, int option) {
        // Bit 1 reloads every vip and bit 2 every credit, e.g. option 2 refreshes only credits.
        // The fetched array replaces the cache whole, and the event listeners then patch it.
        if ((option & 1) > 0) {
            Vip[] mvips = pc.getVipClient().listAllVips(0, Integer.MAX_VALUE, true);
            vips = mvips;
        }

        if ((option & 2) > 0) {
            Credit[] mcredits = pc.getLookupProvider().getEntries(0, Integer.MAX_VALUE);
            credits = mcredits;
        }
    }

    @Override
    public String[] getVipTypes() {
        StringList types = new StringList();
        Vip[] mvips = vips;
        if (mvips != null) {
            for (int i = 0; i < mvips.length; i++) {
                Vip vip = mvips[i];
                if (vip != null) {
                    String type = vip.getLevel();
                    if (type != null && !types.contains(type)) {
                        types.add(type);
                    }
                }
            }
        }
        return types.subArray(0);
    }

    @Override
    public Vip findVipByPhone(String phone) {
        Vip[] mvips = vips;
        if (mvips != null) {
            for (int i = 0; i < mvips.length; i++) {
                Vip vip = vips[i];
                if (vip != null) {
                    if (StringTool.equals(phone, vip.getPhone())) {
                        return vip;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Vip findVipByPid(long pid) {
        Vip[] mvips = vips;
        if (mvips != null) {
            for (int i = 0; i < mvips.length; i++) {
                Vip vip = mvips[i];
                if (vip != null) {
                    if (pid == vip.getPid()) {
                        return vip;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Used by the credit listener in the same way as findVipByPid; it returns null if nothing
     * matches or nothing is loaded.
     */
    public Credit findCreditByPid(long pid) {
        Credit[] mCredits = credits;
        if (mCredits != null) {
            for (int i = 0; i < mCredits.length; i++) {
                Credit credit = mCredits[i];
                if (credit != null) {
                    if (pid == credit.getPid()) {
                        return credit;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Vip findVipById(String cardId) {
        Vip[] mvips = vips;
        if (mvips != null && StringTool.isNotEmpty(cardId)) {
            for (int i = 0; i < mvips.length; i++) {
                Vip vip = vips[i];
                if (vip != null) {
                    if (StringTool.equals(cardId, vip.getId())) {
                        return vip;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Credit findCreditById(String id) {
        if (StringTool.isNotEmpty(id)) {
            Credit[] mCredits = credits;
            if (mCredits != null) {
                for (int i = 0; i < mCredits.length; i++) {
                    Credit credit = mCredits[i];
                    if (credit != null) {
                        if (id.equals(credit.getId())) {
                            return credit;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Credit findCreditByPhone(String phone) {
        if (StringTool.isNotEmpty(phone)) {
            Credit[] mCredits = credits;
            if (mCredits != null) {
                for (int i = 0; i < mCredits.length; i++) {
                    Credit credit = mCredits[i];
                    if (credit != null) {
                        if (phone.equals(credit.getPhone())) {
                            return credit;
                        }
                    }
                }
            }
        }
        return null;
    }

}
