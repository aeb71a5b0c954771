/*
 * Keeps one server connection listening for change messages and hands them to a
 * StateChangeListener. Scheduling run with CMD_RECV starts conn on a pool thread, which forks a
 * client from srcClient, registers for events, and optionally registers a print device. It then
 * starts beat on a second pool thread and reads message lists until end is set. Each list goes
 * through processMsg, which uses getReader for typed payloads and calls tableChanged or
 * dataChanged. A failed read, or a failed registration other than codes 10020 and 10030, closes
 * the forked client and schedules CMD_RECV again. The msg channel is shared by the read loop, the
 * heartbeat and sendMessageToServer.
 */
package com.px.listener;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import unnamed.StringList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.StateRunnable;
import com.chen.util.thread.ThreadTool;
import unnamed.ErrorMessages;
import com.px.client.ClientTable;
import com.px.client.PrintState;
import unnamed.ElementFactory;
import com.px.client.SoldOutInfo;
import com.px.cloud.db.CesMessage;
import com.px.cloud.db.CloudVipCharge;
import com.px.cloud.db.event.pos.CloudPosMessage;
import com.px.credit.Credit;
import com.px.db.CloudAccount;
import com.px.db.CloudNetInfo;
import com.px.food.FoodActivityDetail;
import com.px.order.Deposit;
import com.px.order.JoinTableInfo;
import com.px.order.PreOrderInfo;
import com.px.order.ServerOrder;
import com.px.order.WebOrderInfo;
import com.px.order.out.OutOrderEvent;
import com.px.pay.CloudPayResult;
import com.px.pay.PayMethod;
import com.px.pay.QrPayEvent;
import com.px.pay.TableCodePayInfo;
import com.px.preordain.PreordainInfo;
import com.px.print.Print;
import com.px.print.PrintData;
import com.px.shout.ShoutMessage;
import com.px.user.DevUser;
import com.px.vip.Vip;

import java.io.Closeable;

import unnamed.AutoOrderConfig;
import unnamed.CloudPayResult2;
import unnamed.CxtSet;
import unnamed.GroupTakeMeal;
import unnamed.PacketChannel;
import unnamed.PrePayEvent;
import unnamed.Settings2;

public class ChangeListener implements StateRunnable, Closeable {
    private static final String TAG = "ChangeListener";
    /**
     * Shared by all instances. Each constructor takes the current value and then increments it, so
     * ids start at 1 and are used only in the thread names.
     */
    private static int pid = 1;
    private final StateChangeListener stateChangeListener;
    private final ElementFactory srcClient;
    private final int id;
    /**
     * Client forked from srcClient on each conn pass. It is replaced on every reconnect and closed
     * on failure or by close.
     */
    private ElementFactory pc;
    private Thread beatThread, readThread;
    /**
     * Channel of the current pc. It is read by beat and sendMessageToServer from other threads,
     * and beat compares it by reference to notice a reconnect. It is never reset to null once
     * assigned.
     */
    private PacketChannel msg;

    protected ChangeListener(ElementFactory lc, StateChangeListener tl) {
        this.srcClient = lc;
        this.stateChangeListener = tl;
        id = pid;
        pid++;
    }

    private static final int CMD_BEAT = 1;
    public static final int CMD_RECV = 2;
    /**
     * Set only by close. It is checked by run, the read loop, processMsg and beat, so every thread
     * stops taking new work once it is set.
     */
    private volatile boolean end = false;

    @Override
    public void run(int state) {
        // Once close has run, any CMD_RECV queued by a reconnect path does nothing, so the
        // connection is not reopened.
        if (!end) {
            switch (state) {
                case CMD_BEAT:
                    beat();
                    break;
                case CMD_RECV:
                    conn();
                    break;
            }
        }
    }

    /**
     * Set when a read fails or a time-sync message reports a bad link. After the next successful
     * registration it is cleared, and the listener gets a single tableChanged(7, null, -1).
     */
    private boolean recvFail = false;

    private void conn() {
        Log.d(TAG, "客户端监听连接开始");
        // Recorded so that close can interrupt this thread while it is blocked in receiveMessage.
        readThread = Thread.currentThread();
        readThread.setName("客户端数据变化监听线程-" + id);
        // A new client is forked on every pass. The previous one has already been closed on the
        // failure path that scheduled this pass.
        pc = srcClient.fork(false);
        int ret = pc.getServiceClient().addListener(7);
        if (ret == 0) {//成功
            Log.d(TAG, "监听事件成功！");
            if (recvFail) {
                recvFail = false;
                if (stateChangeListener != null) {
                    stateChangeListener.tableChanged(7, null, -1);
                }
            }

            if (StringTool.isNotEmpty(printDevName)) {
                // The server prints its "pos:<printDevName>:<addr>" printers through this connection.
                int err = pc.getPrintClient().regPrintDev(printDevName);
                // Error 10248 gets one re-register attempt (the server's print requests, 157, hold
                // no unregister of a print device). Any other error, or a second failure, is only
                // logged and listening goes on.
                if (err != 0) {
                    Log.e(TAG, "reg printDev %s fail err = %s", printDevName, ErrorMessages.getErrorMessage(err));
                    if (err == 10248) {
                        err = pc.getPrintClient().regPrintDev(printDevName);
                    }
                }

                if (err != 0) {
                    Log.e(TAG, "reg printDev %s fail err = %s", printDevName, ErrorMessages.getErrorMessage(err));
                } else {
                    Log.e(TAG, "reg printDev %s ok", printDevName);
                }
            }

            // msg is assigned before the heartbeat is scheduled, because beat captures msg once at
            // its start and sends nothing if it is null.
            msg = pc.getRow().getConnection();
            msg.setReadTimeout(50000);
            // One list is reused for every message and cleared at the top of each pass. Element 0
            // is the type, and for most types element 1 is the action.
            StringList list = new StringList();
            // One heartbeat is started per successful connection. It runs until it sees that msg
            // has been replaced or that end is set.
            ThreadTool.excute(this, CMD_BEAT);
            while (!end) {
                list.clear();
                ret = msg.receiveMessage(list);
                // On a read failure this pass ends instead of looping. It marks recvFail, closes
                // the client, waits 3 s and queues a new CMD_RECV unless end is set, so this pool
                // thread is released.
                if (ret != 0) {
                    Log.w(TAG, "接收消息失败," + ret);
                    recvFail = true;
                    pc.close();
                    IOTool.safeSleep(3000);
                    if (!end) {
                        ThreadTool.excute(this, CMD_RECV);
                    }
                    return;
                }

                if (list.size() > 1) {
                    int type = NumTool.atoi(list.get(0));
                    // 服务器时间同步消息
                    if (type == 129) {
                        // The message is [129, serverMillis] with an optional third element.
                        // Anything other than "true" in the third element is handled like a read
                        // failure and leads to a reconnect.
                        long time = NumTool.atol(list.get(1));
                        if (list.size() > 2) {
                            if (!list.get(2).equals("true")) {
                                Log.w(TAG, "连接存在问题," + ret);
                                recvFail = true;
                                pc.close();
                                IOTool.safeSleep(3000);
                                if (!end) {
                                    ThreadTool.excute(this, CMD_RECV);
                                }
                                return;
                            }
                        }
                        long localTime = System.currentTimeMillis();
                        // Stores server time minus local time. For example, a server value of 10
                        // 000 against a local 7 000 gives 3 000. The continue below keeps sync
                        // messages out of processMsg.
                        TimeTool.setTimeDiff((time - localTime));
                        Log.d(TAG, "server time=%s localTime=%s", TimeTool.dateTimeMillis(time), TimeTool.dateTimeMillis(localTime));
                        continue;
                    }

                    // The action is element 1, and any payload starts at element 2.
                    int action = NumTool.atoi(list.get(1));
                    processMsg(type, action, list);
                    continue;
                } else if (list.size() == 1) {
                    // A one-element list is accepted only when its type is 54. Any other
                    // one-element list, or an empty one, falls through to the verbose log.
                    if (NumTool.atoi(list.get(0)) == 54) {
                        Log.d(TAG, "recieve reportPrintResult ok");
                        continue;
                    }
                }

                Log.v(TAG, "invalid msg list=%s", list);
            }

            // The loop ends only when end is set. close may already have closed pc, so this second
            // close ignores any Throwable.
            try {
                pc.close();
            } catch (Throwable t) {

            }
        } else {
            // The forked client is closed either way. Codes 10020 and 10030 stop listening for
            // good with no retry; other codes retry after 10 s, and that retry does nothing if
            // close has run meanwhile.
            Log.w(TAG, "监听事件失败," + ret);
            pc.close();
            if (ret != 10020 && ret != 10030) {
                IOTool.safeSleep(10000);
                ThreadTool.excute(this, CMD_RECV);
            }
        }
    }

    /**
     * Action 12 reads the auto order settings (AutoOrderConfig), the listed actions read an out
     * order (OutOrderEvent), and every other action reads a ServerOrder.
     */
    private Saveable<?> getOutOrderReader(int action) {
        Saveable<?> r;
        switch (action) {
            case StateChangeListener.ACTION_OUT_ORDER_SET://12
                // A new wrapper is built on each call around the shared default, while the
                // out-order and server-order cases return shared static readers.
                r = new RecordEvent<AutoOrderConfig>(AutoOrderConfig.DEFAULT);
                break;
            case 30101:
            case 30106:
            case 30108:
            case 30109:
            case 30110:
            case 30111:
            case 30112:
                r = OutOrderEvent.READER;
                break;
            default:
                r = ServerOrder.READER;
                break;
        }

        return r;
    }

    /**
     * Maps a message type to the decoder for its base64 payload. It returns null for any type not
     * listed, such as TYPE_KITCHEN_PRINT_TASK or TYPE_UPDATE, and processMsg then logs the message
     * as unknown.
     */
    private Saveable<?> getReader(int type, int action) {
        Saveable<?> r = null;
        switch (type) {
            case StateChangeListener.TYPE_PRINT_TASK:
                r = new RecordEvent<PrintData>(PrintData.READER);
                break;
            case StateChangeListener.TYPE_PAY_METHOD:
                r = PayMethod.READER;
                break;
            case StateChangeListener.TYPE_DEV_USER_MESSAGE:
            case StateChangeListener.TYPE_DEV_DEL:
                r = DevUser.READER;
                break;
            case StateChangeListener.TYPE_PRINT_INFO_CHANGE:
                r = new RecordEvent<Print>(Print.READER);
                break;
            case StateChangeListener.TYPE_PRE_PAY:
                r = new RecordEvent<PrePayEvent>(PrePayEvent.template);
                break;
            case StateChangeListener.TYPE_CLOUD_POS_MESSAGE:
                r = CloudPosMessage.READER;
                break;
            case StateChangeListener.TYPE_PREORDAIN:
            case StateChangeListener.TYPE_THRIDPRE:
                r = PreordainInfo.READER;
                break;
            case StateChangeListener.TYPE_RSET:
                r = new RecordEvent<Settings2>(Settings2.DEFAULT);
                break;
            case StateChangeListener.TYPE_FOOD_ACTIVITY:
                r = FoodActivityDetail.READER;
                break;
            case StateChangeListener.TYPE_CLOUD_PAY:
                r = CloudPayResult.READER;
                break;
            case StateChangeListener.TYPE_FOOD_SOLD_OUT:
            case StateChangeListener.TYPE_FOOD_ADDITION_SOLD_OUT:
                // Sold-out messages with any other action get no decoder and are logged as
                // unknown.
                if (action == StateChangeListener.ACTION_CALC) {
                    r = SoldOutInfo.READER;
                }
                break;
            case StateChangeListener.TYPE_CLOUD_NET_INFO:
                r = CloudNetInfo.READER;
                break;
            case StateChangeListener.TYPE_PAYMETHOD:
                r = new RecordEvent<CloudPayResult2>(CloudPayResult2.CREATOR);
                break;
            case StateChangeListener.PRINT_STATE:
                r = PrintState.READER;
                break;
            case StateChangeListener.TYPE_PHONE_ORDER:
                r = WebOrderInfo.READER;
                break;
            case StateChangeListener.TYPE_VIP:
                r = Vip.READER;
                break;
            case StateChangeListener.TYPE_PRE_ORDER:
                r = PreOrderInfo.READER;
                break;
            case StateChangeListener.TYPE_OUT_ORDER:
                r = getOutOrderReader(action);
                break;
            case StateChangeListener.TYPE_CREDIT:
                r = Credit.READER;
                break;
            case StateChangeListener.TYPE_GROUPTAKEMEAL:
                r = new RecordEvent<GroupTakeMeal>(GroupTakeMeal.PROTOTYPE);
                break;
            case StateChangeListener.TYPE_CXT:
                r = new RecordEvent<CxtSet>(CxtSet.DEFAULT);
                break;
            case StateChangeListener.TYPE_QR_PAY_RERSULT:
                r = QrPayEvent.READER;
                break;
            case StateChangeListener.TYPE_JOIN_TABLE:
                r = JoinTableInfo.READER;
                break;
            case StateChangeListener.TYPE_POS_MESSAGE:
                r = CloudAccount.READER;
                break;
            case StateChangeListener.TYPE_SHOUT:
                r = ShoutMessage.READER;
                break;
            case StateChangeListener.TYPE_TABLECODE_PAY:
                r = TableCodePayInfo.READER;
                break;
            case StateChangeListener.TYPE_EMERGENCY_MESSAGE:
                r = CesMessage.READER;
                break;
            case StateChangeListener.TYPE_VIPCRM_RECHARGE:
                r = CloudVipCharge.READER;
                break;
        }
        return r;
    }

    private void processMsg(final int type, int action, StringList list) {
        if (end) {
            return;
        }

        // Number of payload elements after type and action. For example, [142, 3, "T01"] gives 1.
        int size = list.size() - 2;
        // The version of the forked client's row is passed to every readBase64 call below.
        int version = pc.getRow().getVersion();
        switch (type) {
            case StateChangeListener.TYPE_TABLE:
                if (stateChangeListener != null) {
                    switch (action) {
                        // Action 3 carries only the table id and an optional source id at index 3.
                        // With no payload nothing is reported.
                        case 3:
                            ClientTable ct = new ClientTable();
                            int cid = -1;

                            if (size > 0) {
                                ct.setId(list.get(2));
                                if (size > 1) {
                                    cid = NumTool.atoi(list.get(3));
                                }
                                stateChangeListener.tableChanged(action, ct, cid);
                            }
                            break;
                        // Action 7 carries no table, only an optional source id, and it is
                        // reported even when the payload is empty.
                        case 7:
                            cid = -1;
                            if (size > 0) {
                                cid = NumTool.atoi(list.get(2));
                            }
                            stateChangeListener.tableChanged(action, null, cid);
                            break;
                        default:
                            // At least ten payload fields (indices 2 to 11) are required, or the
                            // message is dropped without a log. For example, a 14-element list
                            // gives size 12: it reads cid and the timeout size, skips the deposit,
                            // and sets the first start time to the start time.
                            if (size > 9) {
                                ct = new ClientTable();
                                int off = 2, i = off;
                                ct.setId(list.get(i));
                                ct.setAreaId(list.get(++i));
                                ct.setName(list.get(++i));
                                ct.setDisplayName(list.get(++i));
                                ct.setNum(NumTool.atoi(list.get(++i)));
                                ct.setUseNum(NumTool.atoi(list.get(++i)));
                                ct.setState(NumTool.atoi(list.get(++i)));
                                ct.setWaiter(list.get(++i));
                                ct.setStartTime(NumTool.atol(list.get(++i)));
                                ct.setMoney(NumTool.atof(list.get(++i)));
                                cid = -1;
                                // Optional trailing fields are read in a fixed order: source id,
                                // timeout size, base64 deposit, first start time and open type.
                                // Each is present only if all earlier ones are.
                                if (size > 10) {
                                    cid = NumTool.atoi(list.get(12));
                                }
                                if (size > 11) {
                                    ct.setTimeOutSize(NumTool.atoi(list.get(13)));
                                }
                                if (size > 12) {
                                    ct.setDeposit(Deposit.READER.readBase64(list.get(14)));
                                }
                                if (size > 13) {
                                    ct.setFirstStartTime(NumTool.atol(list.get(15)));
                                } else {
                                    ct.setFirstStartTime(ct.getStartTime());
                                }
                                if (size > 14) {
                                    ct.setOpenType(NumTool.atoi(list.get(16)));
                                }
                                stateChangeListener.tableChanged(action, ct, cid);
                            }
                            break;
                    }
                }
                break;
            // Type 136 is logged unless its action is 16, and type 173 below is ignored. Neither
            // one reaches the listener.
            case 136:
                if (action != 16) {
                    Log.d(TAG, "收到无法处理CLIENT信息%d", action);
                }
                break;
            case 173:
                break;
            default:
                Saveable<?> r = getReader(type, action);
                if (r == null) {
                    Log.w(TAG, "unknow msg list=%s", list);
                } else {
                    // Needs at least one payload element, which is decoded from index 2. A decode
                    // that returns null is logged and nothing is delivered.
                    if (stateChangeListener != null && size > 0) {
                        Saveable<?> t = r.readBase64(list.get(2), version);
                        if (t != null) {
                            int cid = -1;
                            if (size > 1) {
                                cid = NumTool.atoi(list.get(3));
                            }
                            // Errors thrown by the listener are caught and logged here, so they do
                            // not end the read loop.
                            try {
                                stateChangeListener.dataChanged(type, action, cid, t);
                            } catch (Throwable t1) {
                                Log.e(TAG, t1);
                            }
                        } else {
                            Log.e(TAG, "decode %s fail", r.toString());
                        }
                    }
                }
                break;
        }
    }

    /**
     * 每隔15秒发送一次心跳
     */
    private void beat() {
        // Sends [128] every 15 s, well under the 50 s read timeout set in conn. Stops on the first
        // failed send, once end is set, or once conn has replaced the channel it started with.
        beatThread = Thread.currentThread();
        beatThread.setName("监听心跳线程-" + id);
        // The channel is captured once. When conn assigns a new msg, the reference test below ends
        // this heartbeat while conn starts a new one.
        PacketChannel m = msg;
        if (m != null) {
            Object[] args = {128};
            int ret;
            do {
                // Sends through the synchronized sendMessageToServer, which uses the current msg
                // rather than m.
                ret = sendMessageToServer(args);
                if (ret != 0) {
                    Log.d(TAG, "发送心跳包失败 ret = %d", ret);
                    break;
                }

                IOTool.safeSleep(15000);
            } while (!end && m == msg);
        }
    }

    @Override
    public void close() {
        // end is set first so that threads woken by the interrupts below see it. Fields are copied
        // to locals so each one is read only once.
        end = true;

        Thread bt = beatThread, rt = readThread;
        ElementFactory mpc = pc;
        if (bt != null) {
            bt.interrupt();
        }

        if (rt != null) {
            rt.interrupt();
        }

        // close does not wait for either thread to finish. conn may close the same client again
        // when its loop exits.
        if (mpc != null) {
            mpc.close();
        }
    }

    /**
     * Read at each conn pass after a successful registration, so a value set later takes effect on
     * the next reconnect.
     */
    private String printDevName = null;

    /**
     * @param printDevName the printDevName to set
     */
    public void setPrintDevName(String printDevName) {
        this.printDevName = printDevName;
    }

    /**
     * 向服务器发送数据
     *
     * @param args
     * @return 发送结果，未连接时返回-1
     */
    public synchronized int sendMessageToServer(Object[] args) {
        // msg is read once so the null check and the send use the same channel. -1 is returned
        // only before the first connection, because msg is not cleared after a failure.
        PacketChannel m = msg;
        return m != null ? m.sendMsg(args) : -1;
    }
}
