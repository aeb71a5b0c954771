package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The member card on the USB reader (S50 card), through the reader's native stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UsbCardReaderTest {

    @After
    public void tearDown() {
        System.clearProperty("mwreader.usb.ids");
        System.clearProperty("mwreader.card");
    }

    @Test
    public void theCardOnTheReaderIsReadAndWrittenAndNoCardReadsAsNone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Constructor<UsbDevice> usb = UsbDevice.class.getDeclaredConstructor(String.class, int.class, int.class, int.class,
                int.class, int.class, String.class, String.class, String.class, UsbConfiguration[].class,
                IUsbSerialReader.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class);
        usb.setAccessible(true);
        UsbDevice device = usb.newInstance("/dev/bus/usb/001/002", 0x0483, 0x5750, 0, 0, 0, "mw", "reader", "1.0",
                new UsbConfiguration[0], new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                }, false, false, false, false, false);
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        System.setProperty("mwreader.usb.ids", "0x0483:0x5750");
        File card = File.createTempFile("card", ".bin");
        byte[] blocks = new byte[1024];
        System.arraycopy("88880001".getBytes("UTF-8"), 0, blocks, 64, 8);
        Files.write(card.toPath(), blocks);
        System.setProperty("mwreader.card", card.getPath());
        UsbCardReader reader = new UsbCardReader(new S50CardOps());
        assertTrue(reader.connect(context, Files.createTempDirectory("so").toString()));

        assertEquals("88880001", reader.getAddress());
        assertTrue(reader.isAddressValid("66660002"));
        assertEquals("66660002", reader.getAddress());
        assertEquals("66660002", new String(Arrays.copyOfRange(Files.readAllBytes(card.toPath()), 64, 72), "UTF-8"));

        card.delete();
        assertNull(reader.getAddress());
    }
}
