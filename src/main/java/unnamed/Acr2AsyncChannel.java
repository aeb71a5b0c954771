/*
 * Adapts the AsyncChannel driver interface to static ACR2Service printer calls. connect
 * initialises the printer and then reports readiness to the listener; monitor and
 * queryDriverHardWareInfo return ACR2Service results directly. Both transmit methods pass bytes to
 * print2 along with the caller's job listener.
 */
package unnamed;

import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.driver.AsyncChannel;
import com.sankuai.erp.core.driver.AsyncTransmitter;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.print.v2.ACR2Service;

import java.util.Arrays;

/**
 * 回调形式
 */
public class Acr2AsyncChannel implements AsyncChannel {

    @Override
    public void connect(Channel.OnConnectListener bridge) {
        // Initialisation runs before the readiness check, so the listener is told the state after
        // init.
        ACR2Service.initPrinter2();
        bridge.onConnect(ACR2Service.isDriverReady());
    }

    @Override
    public DriverStatus monitor() {
        return ACR2Service.getDriverStatus2();
    }

    @Override
    public void asyncTransmit(byte[] data, AsyncTransmitter.OnJobStatusListener listener) {
        if (data == null || data.length == 0) {
            return;
        }
        ACR2Service.print2(data, listener);
    }

    @Override
    public void asyncTransmitWithFlowControl(byte[] data, int flowLimit, int threshold, AsyncTransmitter.OnJobStatusListener listener) {
        if (data == null || data.length == 0) {
            return;
        }

        // Sends slices of at most flowLimit bytes in order, all with the same listener; flowLimit
        // must be positive for pos to advance. Example: 10 bytes with flowLimit 4 give slices 0–4,
        // 4–8 and 8–10, so print2 runs three times.
        int pos = 0;
        int len = 0;

        while (len != data.length) {
            len = pos + flowLimit;
            if (len >= data.length) {
                len = data.length;
            }

            byte[] chunk = Arrays.copyOfRange(data, pos, len);
            ACR2Service.print2(chunk, listener);
            pos = len;
        }

    }

    @Override
    public DriverHardWareInfo queryDriverHardWareInfo() {
        return ACR2Service.getHardwareInfo2();
    }

    @Override
    public void release() {
    }
}
