/*
 * Reads and writes member card numbers through card reader devices registered by integer type.
 * readCard and writeCard use the device's configured type. Without a positive type they fall back
 * to readAnyCard or writeAnyCard, which try the last reader that worked before the others.
 * lastReaderType is shared by reads and writes, so a success on one side changes which reader the
 * other tries first. The async methods run the blocking calls on the executor and report through a
 * StatusListener.
 */
package unnamed;

import com.px.comm.vc.URF_R310;
import com.px.comm.vc.URF_R330;
import com.px.comm.vc.URF_R6U040N;
import com.sankuai.erp.hid.device.reader.MTDPIC1Reader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读卡相关服务
 */
public class CardReadService  {

    public final ThreadPool executor = new ThreadPool(1, 3600000L, "读卡器线程");
    /**
     * -1 matches no registered type, so until a fallback succeeds the fallbacks simply walk the
     * whole map.
     */
    public int lastReaderType = -1;
    /**
     * Insertion order sets the fallback order; registering a type again replaces its state but
     * keeps its position.
     */
    public final Map<Integer, CardReaderState> readers = new LinkedHashMap<Integer, CardReaderState>(16);

    /**
     * 注册包内读卡器
     */
    public void registerReaders(boolean mtPosSupported, boolean replacedSerialPort) {
        // Types 1 and 7 are always registered; type 4 is a USB reader when mtPosSupported,
        // otherwise types 2, 4 and 3 are added only if replacedSerialPort.
        registerReader(1, new Mf800CardReader());
        registerReader(7, new MTDPIC1Reader());
        if (mtPosSupported) {
            registerReader(4, new UsbCardReader(new S50CardOps()));
        } else if (replacedSerialPort) {
            registerReader(2, new URF_R330());
            registerReader(4, new URF_R6U040N());
            registerReader(3, new URF_R310());
        }
    }

    public final void registerReader(int type, DeviceConnection reader) {
        readers.put(type, new CardReaderState(type, reader));
    }

    public final String readAnyCard(ModuleRegistry2 uiContext) {
        CardReaderState state = readers.get(lastReaderType);
        if (state != null) {
            String cardId = state.readCard(uiContext);
            if (cardId != null) {
                return cardId;
            }
        }

        // Example: readers 1, 7 and 4 with lastReaderType 7; if 7 returns null, 1 and then 4 are
        // tried, and a hit on 4 sets lastReaderType to 4.
        for (CardReaderState reader : readers.values()) {
            if (reader.getReaderId() == lastReaderType) {
                continue;
            }

            String cardId = reader.readCard(uiContext);
            if (cardId != null) {
                lastReaderType = reader.getReaderId();
                return cardId;
            }
        }

        return null;
    }

    public final boolean writeAnyCard(ModuleRegistry2 controller, String cardId) {
        CardReaderState lastReader = readers.get(lastReaderType);
        if (lastReader != null) {
            if (lastReader.writeCard(controller, cardId)) {
                return true;
            }
        }

        // A successful write also moves lastReaderType, which then steers the next read.
        for (CardReaderState reader : readers.values()) {
            if (reader.getReaderId() == lastReaderType) {
                continue;
            }

            if (reader.writeCard(controller, cardId)) {
                lastReaderType = reader.getReaderId();
                return true;
            }
        }
        return false;
    }

    /**
     * 异步获取会员卡号. <br>
     * 警告：回调运行在读卡线程中.
     *
     * @param uiContext 上下文
     * @param st        异步调用者要实现的回调，用来获取数据和标记完成
     * @param rt        总过滤时间，超过该时间就判断为失败
     */
    public void readCardAsync(final ModuleRegistry2 uiContext, final StatusListener st, final long rt) {
        // A missing listener or a non-positive limit queues nothing, and no callback follows.
        if (st == null || rt <= 0) {
            return;
        }
        executor.clearQueue();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long start = Clock.now();
                String cardId = readCard(uiContext);
                AppLog.debugFormat("CardReadService", "cardId=%s", cardId);
                AppLog.debugFormat("CardReadService", "time=%d", Clock.now() - start);
                // A read slower than rt counts as a failure, just like null: with rt 500, a card
                // read after 600 ms triggers one more attempt.
                if (cardId == null || Clock.now() - start > rt) {
                    try {
                        // The retry runs after 30 ms and is timed on its own; if it also fails or
                        // overruns, onComplete is called.
                        Thread.sleep(30);
                        long start2 = Clock.now();
                        String cardId2 = readCard(uiContext);
                        if (cardId2 == null || Clock.now() - start2 > rt) {
                            st.onComplete();
                        } else {
                            st.onMessage(cardId2);
                        }
                    } catch (Exception e) {
                        st.onComplete();
                    }
                } else {
                    st.onMessage(cardId);
                }
            }
        });
    }

    /**
     * 异步写会员卡号. <br>
     * 警告：回调运行在读卡线程中.
     *
     * @param uiContext 上下文
     * @param st        异步调用者要实现的回调，用来获取数据和标记完成
     * @param rt        总过滤时间，超过该时间就判断为失败
     */
    public void writeCardAsync(final ModuleRegistry2 uiContext, final String cardId, final StatusListener st, final long rt) {
        if (cardId == null || st == null || rt <= 0) {
            return;
        }
        executor.clearQueue();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long start = Clock.now();
                boolean result = writeCard(uiContext, cardId);
                // The id is reported only when the write succeeded within rt.
                if (result && (Clock.now() - start) <= rt) {
                    st.onMessage(cardId);
                } else {
                    st.onComplete();
                }
            }
        });
    }

    /**
     * 读取会员卡号. <br>
     * 警告：禁止在UI线程中调用.
     *
     * @param context 上下文
     * @return 会员卡号
     */
    public String readCard(ModuleRegistry2 context) {
        ServiceConfig config = context.getDevice().getTableSpec();
        int type;
        if (config == null) {
            type = 0;
        } else {
            type = config.getType();
        }
        if (type <= 0) {
            return readAnyCard(context);
        }
        CardReaderState state = readers.get(type);
        // A configured type without a registered reader returns null without trying the other
        // readers.
        if (state == null) {
            AppLog.warnFormat(LOG_TAG, "not found reader type=%d", type);
            return null;
        }
        return state.readCard(context);
    }

    /**
     * 写入会员卡号. <br>
     * 警告：禁止在UI线程中调用.
     *
     * @param uiContext 上下文
     * @return 是否写入成功
     */
    public boolean writeCard(ModuleRegistry2 uiContext, String cardId) {
        ServiceConfig config = uiContext.getDevice().getTableSpec();
        int type;
        // Unlike readCard, a missing config reuses the last reader that worked, and reaches
        // writeAnyCard only while that is still -1.
        if (config == null) {
            type = lastReaderType;
        } else {
            type = config.getType();
        }
        if (type <= 0) {
            return writeAnyCard(uiContext, cardId);
        }
        CardReaderState reader = readers.get(type);
        if (reader == null) {
            AppLog.warnFormat(LOG_TAG, "writeCardId not found reader type=%d", type);
            return false;
        }
        return reader.writeCard(uiContext, cardId);
    }

    private static final String LOG_TAG = "CardReadService";

    /**
     * 停止所有读卡器对象.
     */
    public void shutdown() {
        // The map is emptied, so later reads return null and writes return false until readers are
        // registered again.
        executor.setShutdown(true);
        for (CardReaderState state : readers.values()) {
            state.release();
        }
        readers.clear();
    }
}
