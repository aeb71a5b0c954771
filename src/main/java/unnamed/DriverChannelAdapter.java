/*
 * Adapts the driver framework's asynchronous channel interface to PrinterService3. connect
 * initializes the printer and reports whether it is ready. The transmit calls pass bytes to
 * printData along with the caller's listener, and monitor returns the service's current status.
 */
package unnamed;

import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.driver.AsyncChannel;
import com.sankuai.erp.core.driver.AsyncTransmitter;
import com.sankuai.erp.core.driver.Channel;

import java.util.Arrays;

/**
 * 提供异步通道实现类
 *
 */
public class DriverChannelAdapter implements AsyncChannel {

    /**
     * 异步打印实现
     *
     * @param data     发送数据内容
     * @param callback 发送数据回调接口
     */
    @Override
    public void asyncTransmit(byte[] data, final AsyncTransmitter.OnJobStatusListener callback) {
        // For null or empty data it returns without calling the service, so the listener is never
        // notified.
        if (data == null || data.length == 0) {
            return;
        }

        PrinterService3.printData(data, callback);
    }

    /**
     * 按单包大小分段发送
     *
     * @param data      发送数据内容
     * @param chunkSize 单包大小
     * @param interval  未使用
     * @param callback  发送数据回调接口
     */
    @Override
    public void asyncTransmitWithFlowControl(byte[] data, int chunkSize, int interval, final AsyncTransmitter.OnJobStatusListener callback) {
        if (data == null || data.length == 0) {
            return;
        }
        int index = 0;
        // Sends consecutive slices of chunkSize bytes, with a shorter last slice. For example, 10
        // bytes with chunkSize 4 send [0,4), [4,8) and [8,10). chunkSize must be positive, or
        // index never advances. The same listener is passed for every slice.
        while (index != data.length) {
            int endIndex = index + chunkSize;
            endIndex = endIndex >= data.length ? data.length : endIndex;
            byte[] packData = Arrays.copyOfRange(data, index, endIndex);
            PrinterService3.printData(packData, callback);
            index = endIndex;
        }
    }

    /**
     * 打开设备
     *
     * @param callback 连接回调通知接口
     */
    @Override
    public synchronized void connect(Channel.OnConnectListener callback) {
        // The printer is initialized before readiness is read, so the callback reports the state
        // after initialization.
        PrinterService3.initPrinter4();
        callback.onConnect(PrinterService3.isPrinterReady());
    }


    /**
     * 无需释放资源
     */
    @Override
    public void release() {

    }

    /**
     * 查询硬件信息
     */
    @Override
    public DriverHardWareInfo queryDriverHardWareInfo() {
        return null;
    }

    /**
     * 查询状态
     */
    @Override
    public DriverStatus monitor() {

        return PrinterService3.queryDriverStatus();
    }

}
