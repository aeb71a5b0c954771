/*
 * Adapts PrinterManager to the AsyncChannel interface: connect initializes the printer and
 * forwards the success flag to the listener, and both transmit methods hand bytes to
 * PrinterManager.print. Monitoring always reports OK, hardware info is null and release does
 * nothing.
 */
package unnamed;

import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.driver.AsyncChannel;
import com.sankuai.erp.core.driver.AsyncTransmitter;
import com.sankuai.erp.core.driver.Channel;

import java.util.Arrays;

/**
 * 驱动打印的异步打印通道实现对象
 */

public class DriverAsyncChannel implements AsyncChannel {

    @Override
    public void connect(final Channel.OnConnectListener listener) {
        PrinterManager.initPrinter(new PrinterManager.InitCallback() {
            @Override
            public void onResult(boolean success) {
                listener.onConnect(success);
            }
        });
    }

    @Override
    public DriverStatus monitor() {
        return DriverStatus.OK;
    }

    @Override
    public DriverHardWareInfo queryDriverHardWareInfo() {
        return null;
    }

    @Override
    public void release() {

    }

    @Override
    public void asyncTransmit(byte[] data, AsyncTransmitter.OnJobStatusListener listener) {
        // Null or empty data is dropped without calling the listener.
        if (data != null && data.length != 0) {
            PrinterManager.print(data, listener);
        }
    }

    @Override
    public void asyncTransmitWithFlowControl(byte[] data, int interval, int thresholdLength, AsyncTransmitter.OnJobStatusListener listener) {
        if (data == null || data.length == 0) {
            return;
        }
        // Splits data into chunks of interval bytes and prints each with the same listener.
        // Example: 10 bytes with interval 4 print ranges 0-4, 4-8 and 8-10, the last end clamped
        // to the length.
        int start = 0, end = 0;
        while (end != data.length) {
            end = start + interval;
            if (end >= data.length) {
                end = data.length;
            }
            byte[] bytes = Arrays.copyOfRange(data, start, end);
            PrinterManager.print(bytes, listener);
            start = end;
        }
    }

}
