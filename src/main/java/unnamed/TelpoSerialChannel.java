/*
 * Drives a Telpo thermal printer over a serial port as a Channel. connect and monitor run the
 * ThermalPrinter setup and status calls, logging Telpo exceptions instead of throwing them.
 * transmit sends a command in chunks with a pause after each. flowSize and flowInterval come from
 * the serial entry found by name and are fixed at construction. monitor calls connectPrinter when
 * the device reports that it is not open.
 */
package unnamed;

import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.print.driver.serial.SerialDevice;
import com.sankuai.erp.print.driver.serial.SerialStatusEnum;
import com.telpo.tps550.api.DeviceAlreadyOpenException;
import com.telpo.tps550.api.DeviceNotOpenException;
import com.telpo.tps550.api.TelpoException;
import com.telpo.tps550.api.printer.ThermalPrinter;

import java.util.Arrays;

/**
 * Telpo 串口打印机通道
 */
public class TelpoSerialChannel implements Channel {

    public static final Logger2 logger = LoggerFactory.getLogger("TelpoSerialChannel");

    public final int flowSize; // 串口机指令流大小
    public final int flowInterval; // 指令下发流间隔

    /**
     * 构造一个串口通道实例
     */
    public TelpoSerialChannel(String name) {
        SerialDevice.Serial driver = SerialDeviceManager.findSerial(name);

        // When no serial entry matches the name, chunks default to 512 bytes and the pause between
        // chunks defaults to 500 ms.
        this.flowSize = (driver != null ? driver.getFlowSize() : 512);
        this.flowInterval = (driver != null ? driver.getFlowInterval() : 500);
    }

    public final boolean connectPrinter() {
        // status starts true, so a successful retry after DeviceAlreadyOpenException reports
        // connected without repeating the status check.
        boolean status = Boolean.TRUE;

        try {
            // setup library
            ThermalPrinter.c();
            ThermalPrinter.b();
            ThermalPrinter.a();

            status = (SerialStatusEnum.OK.status == ThermalPrinter.a_4());

        } catch (DeviceAlreadyOpenException e) {
            // In this path the calls restart from c(), and then b() and a() are retried. Only a
            // failed retry sets status to false, and it then calls c() once more.
            logger.error("onConnect() DeviceAlreadyOpenException", e);
            ThermalPrinter.c();

            try {
                // 重连
                ThermalPrinter.b();
                ThermalPrinter.a();
            } catch (TelpoException te) {
                logger.error("re-onConnect() TelpoException ", te);
                status = Boolean.FALSE;

                ThermalPrinter.c();
            }
        } catch (TelpoException e) {
            logger.error("onConnect() TelpoException", e);
            status = Boolean.FALSE;
        }

        return status;
    }

    @Override
    public void connect(OnConnectListener listener) {
        // With no listener, the method returns without touching the printer.
        if (listener == null) {
            return;
        }

        boolean status = connectPrinter();
        listener.onConnect(status);
    }

    @Override
    public DriverHardWareInfo queryDriverHardWareInfo() {
        return null;
    }

    @Override
    public DriverStatus monitor() {
        DriverStatus dStatus = DriverStatus.DISCONNECT;

        try {
            ThermalPrinter.a();

            // 获取当前的状态
            int currState = ThermalPrinter.a_4();

            // 转换为驱动状态
            dStatus = SerialStatusEnum.convertPrinterStatus(currState);
        } catch (DeviceNotOpenException e) {
            // This call still returns DISCONNECT, and the result of connectPrinter is discarded.
            logger.error("onMonitor() DeviceNotOpenException", e);

            // try reconnect
            connectPrinter();
        } catch (TelpoException e) {
            logger.error("onMonitor() TelpoException", e);
        }

        return dStatus;
    }

    @Override
    public void release() {
        ThermalPrinter.c();
    }

    /**
     * 打开串口设备
     */
    public void openPrinter() throws TelpoException {
        ThermalPrinter.a(); // throws TelpoException
    }

    public void transmit(byte[] command, int offset, int location) throws TelpoException {
        if (command == null || command.length == 0) {
            return;
        }

        int ofs = 0;
        int locations = command.length; // command size
        int currLoc;

        // For example, a 1200-byte command with flowSize 512 goes out as 512, 512 and 176 bytes. A
        // flowInterval pause follows each chunk, including the last, which adds 1.5 s of pauses at
        // 500 ms.
        while (locations > 0) {
            currLoc = (locations > flowSize ? flowSize : locations); // length
            ThermalPrinter.a(Arrays.copyOfRange(command, ofs, ofs + currLoc), currLoc);
            ofs += currLoc;
            locations -= currLoc;

            // 流间隔
            try {
                Thread.sleep(flowInterval);
            } catch (InterruptedException e) {
                // An interrupt is logged, and sending continues with the next chunk.
                logger.error("onTransmit() InterruptedException", e);
            }
        }
    }
}
