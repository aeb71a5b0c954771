package unnamed;

import static org.junit.Assert.assertArrayEquals;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

import java.lang.reflect.Constructor;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The line settings a CP210x adapter (the driver of the vendor 0x10C4 pairs) is sent. */
@RunWith(RobolectricTestRunner.class)
public class UsbSerialPortTest {

    @Test
    public void theBaudRateIsSentAsItsFourBytes() throws Exception {
        UsbConfiguration config = new UsbConfiguration(1, "config", 0, 0);
        config.setInterfaces(new UsbInterface[]{new UsbInterface(0, 0, "serial", 255, 0, 0)});
        Constructor<UsbDevice> usb = UsbDevice.class.getDeclaredConstructor(String.class, int.class, int.class, int.class,
                int.class, int.class, String.class, String.class, String.class, UsbConfiguration[].class,
                IUsbSerialReader.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class);
        usb.setAccessible(true);
        UsbDevice device = usb.newInstance("/dev/bus/usb/001/003", 0x10C4, 0xEA60, 0, 0, 0, "silabs", "cp2102", "1.0",
                new UsbConfiguration[]{config}, new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                }, false, false, false, false, false);
        final byte[][] sent = new byte[1][];
        UsbDeviceConnection connection = new UsbDeviceConnection(device) {
            @Override
            public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
                if (request == 30) {
                    sent[0] = Arrays.copyOf(buffer, length);
                }
                return length;
            }
        };

        new UsbSerialPort(device, connection, 0).setBaudRate(19200);

        assertArrayEquals(new byte[]{0x00, 0x4B, 0x00, 0x00}, sent[0]);
    }
}
