/*
 * Drives a USB device through the AbstractDriver framework, supplying the job builder, channel,
 * transmitter, diagnosis and a monitor that reacts to USB events. The monitor's listener matches
 * an event to this driver by comparing the device key from UsbPrinterService with the driver's
 * puid, ignores attach and permission events while the status is INIT, and calls connect() to
 * retry. A shared counter allows only one reconnect after permission denials until an attach or a
 * reset clears it. getChannel creates a fresh closed flag, which release later sets.
 */
package unnamed;

import android.hardware.usb.UsbDevice;

import com.sankuai.diagnosis.support.Diagnosticable;
import com.sankuai.erp.core.AbstractDriver;
import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.Monitor;
import com.sankuai.erp.core.driver.ProcessorHandler;
import com.sankuai.erp.core.driver.Transmitter;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class UsbDriver extends AbstractDriver<CommonJobBuilder> {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("AndroidUsbDriver");

    /**
     * Counts permission denials since the last reset. It is cleared by reset(), by
     * resetPermissionDenyCount() and by a matching attach.
     */
    public AtomicInteger permissionDenyCount = new AtomicInteger(0);
    /**
     * Null until getChannel runs. Each getChannel call replaces it, so release() marks only the
     * most recently created channel as closed.
     */
    public AtomicBoolean channelClosed;

    public UsbDriver(String puid, DriverParams driverParams, DriverParameter parameter, DriverType route, DriverInstructionSet instructionSet) {
        super(puid, driverParams, parameter, route, instructionSet);
    }

    /**
     * Left empty, so job status changes do not update the driver status here.
     */
    @Override
    public void jobToDriverStatus(JobStatus jobStatus) {

    }

    @Override
    public CommonJobBuilder getBuilder() {
        return new CommonJobBuilder(mDriverRecords, ProcessorHandler.createProcessor(mDriverInstructionSet));
    }

    @Override
    public Logger2 getLogger() {
        return LOGGER;
    }

    @Override
    public Monitor getMonitor() {
        // Each call creates a new UsbMonitor, whose constructor registers its listener at once, so
        // every monitor needs release() to unregister it.
        return new UsbMonitor();
    }

    @Override
    public Channel getChannel() {
        // A new flag is shared with the new channel, and release() sets it so that the channel can
        // see the shutdown.
        channelClosed = new AtomicBoolean(false);
        return new UsbChannel(mPuid, channelClosed);
    }

    @Override
    public Diagnosticable getDiagnosticable() {
        return new UsbDiagnosis(this);
    }

    @Override
    public Transmitter getTransmitter() {
        // The transmitter is wired to the base class's queue, builder and channel, so these must
        // already be set before it is created.
        return new AndroidUsbTransmitter(mPuid, mDriverRecords, mParameter, mQueue, mBuilder, mChannel, this, mDriverConfigWrapper);
    }

    @Override
    public void release() {
        // The null check covers a driver whose channel was never created, and the flag is set
        // before the base class releases the rest.
        if (channelClosed != null) {
            channelClosed.set(true);
        }
        super.release();
    }


    public class UsbMonitor implements Monitor {

        public UsbPrinterService.UsbDeviceListener listener = new UsbPrinterService.UsbDeviceListener() {
            @Override
            public void onPermissionDenied(UsbDevice device) {
                if (statusOfDenied(UsbDriver.this) == DriverStatus.INIT) {
                    getSharedLogger().info("onDeniedPermission() -> DriverStatus is Init ");
                    return;
                }
                // Only a supported device whose key equals this driver's puid counts.
                // getAndIncrement returns the old value, so connect() runs on the first denial
                // (count 0) and not on the second (count 1) or any later one.
                if (UsbPrinterService.isSupportDevice2(device) && StringUtil.safeEquals(puidOfPermission(UsbDriver.this), UsbPrinterService.getDeviceKey(device))) {
                    notifyDriverStatus(DriverStatus.PERMISSION);
                    AtomicInteger permissionDenyCount = permissionDenyCounter(UsbDriver.this);
                    int count = permissionDenyCount.getAndIncrement();
                    if (count < 1) {
                        connect();
                    }
                }
            }

            @Override
            public void onDeviceAttached(UsbDevice device) {
                if (statusOf(UsbDriver.this) == DriverStatus.INIT) {
                    getSharedLogger().info("onAttached() -> DriverStatus is Init ");
                    return;
                }
                if (UsbPrinterService.isSupportDevice2(device) && StringUtil.safeEquals(puidOfAttached(UsbDriver.this), UsbPrinterService.getDeviceKey(device))) {
                    // Reconnects and then clears the deny counter, so a re-plugged device gets one
                    // more reconnect after a later denial.
                    connect();
                    resetDenyCount(UsbDriver.this);
                }
            }

            @Override
            public void onDeviceDetached(UsbDevice usbDevice) {
                // Unlike the other events, a detach has no INIT guard, so DISCONNECT is reported
                // whatever the current status is.
                if (UsbPrinterService.isSupportDevice2(usbDevice) && StringUtil.safeEquals(puidOf(UsbDriver.this), UsbPrinterService.getDeviceKey(usbDevice))) {
                    notifyDriverStatus(DriverStatus.DISCONNECT);
                }
            }

            @Override
            public void onPermissionGranted(UsbDevice device) {
                if (statusOfGranted(UsbDriver.this) == DriverStatus.INIT) {
                    getSharedLogger().info("onGrantedPermission() -> DriverStatus is Init ");
                    return;
                }
                if (UsbPrinterService.isSupportDevice2(device) && StringUtil.safeEquals(puidOfCheck(UsbDriver.this), UsbPrinterService.getDeviceKey(device))) {
                    connect();
                }
            }
        };

        /**
         * Registration happens here rather than in start(), so the listener is live as soon as
         * getMonitor returns.
         */
        public UsbMonitor() {
            UsbPrinterService.addListener(listener);
        }

        @Override
        public void start() {
        }

        @Override
        public void release() {
            UsbPrinterService.removeListener(listener);
        }

    }


    @Override
    public void reset() {
        // Clearing the deny counter lets the next permission denial trigger a reconnect again.
        resetPermissionDenyCount();
    }

    public final void resetPermissionDenyCount() {
        LOGGER.info("resetPermissionDenyCount() -> {}", permissionDenyCount.get());
        permissionDenyCount.getAndSet(0);
    }

    /**
     * These static accessors expose the base-class fields mStatus and mPuid to the listener; each
     * statusOf... variant returns the same mStatus and each puidOf... variant the same mPuid.
     */
    public static DriverStatus statusOf(UsbDriver driver) {
        return driver.mStatus;
    }

    public static Logger2 getSharedLogger() {
        return LOGGER;
    }

    public static String puidOf(UsbDriver driver) {
        return driver.mPuid;
    }

    public static AtomicInteger permissionDenyCounter(UsbDriver driver) {
        return driver.permissionDenyCount;
    }

    public static String puidOfAttached(UsbDriver driver) {
        return driver.mPuid;
    }

    public static String puidOfPermission(UsbDriver driver) {
        return driver.mPuid;
    }

    public static String puidOfCheck(UsbDriver driver) {
        return driver.mPuid;
    }

    public static void resetDenyCount(UsbDriver driver) {
        driver.resetPermissionDenyCount();
    }

    public static DriverStatus statusOfGranted(UsbDriver usbDriver) {
        return usbDriver.mStatus;
    }

    public static DriverStatus statusOfDenied(UsbDriver driver) {
        return driver.mStatus;
    }

}
