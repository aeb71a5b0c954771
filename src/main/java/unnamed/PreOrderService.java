package unnamed;

import java.nio.channels.SocketChannel;

/**
 * Implementations are also plugin modules. Counts come in three kinds: all pre-orders, pending
 * ones and those whose receipt failed. flush and close act on the backing store.
 */
public interface PreOrderService extends PluginModule {

    /**
     * 作用:根据包含最新单号索引号的库取交易记录
     *
     * @param batchNo 最新单号索引号
     */
    ByteBuffer2 getRecordByIndex(int batchNo);

    ProcessorHandler2 getRecordByOrderNo(String orderNo);

    /**
     * 设置客户端通信管道
     *
     * @param channel 客户端通信管道
     */
    void setChannel(SocketChannel channel);

    void saveRecord(ProcessorHandler2 packtcpResult);

    void addOperator(PrintContext2 user);

    boolean isStateValid(int state);

    /**
     * 用于获取预订单数量
     *
     * @return 预订单数量
     */
    int getCount();

    /**
     * 执行下线后操作
     *
     * @param user 用户
     */
    void removeOperator(PrintContext2 user);

    /**
     * 用于获取待处理预订单数量
     *
     * @return 待处理预订单数量
     */
    int getPendingCount();

    /**
     * 用于获取接收失败的预订单数量
     *
     * @return 接收失败的预订单数量
     */
    int getFailedCount();

    /**
     * flush  DbStore
     */
    void flush();

    /**
     * close dbStore.
     */
    void close();

    /** The till's login state, set by a login screen before its login task runs (6: the lock screen's login). */
    void setLoginState(int state);

}
