package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PatchClassLoaderTest {

    private static final String KEY = "0123456789abcdef";
    private static final String NOTE = "unnamed/PatchLauncher.class";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    private static int crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return (int) crc.getValue();
    }

    /** A patch file as the patch tool writes it: the header under AES, then the gzipped index and contents, each with its CRC. */
    private void writePatch(String version, String key, String content, boolean tampered) throws Exception {
        byte[] body = content.getBytes("UTF-8");
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        DataOutputStream ix = new DataOutputStream(index);
        ix.writeUTF(NOTE);
        ix.writeInt(0);
        ix.writeInt(body.length);
        ix.writeInt(crc(body));
        byte[] classes = gzip(index.toByteArray());
        byte[] assets = gzip(body);
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(header);
        for (int value : new int[] {index.size(), classes.length, crc(classes), body.length, assets.length, crc(assets), 1}) {
            hd.writeInt(value);
        }
        hd.writeUTF("client");
        hd.writeUTF(version);
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
        byte[] sealed = aes.doFinal(header.toByteArray());
        if (tampered) {
            assets[assets.length - 5] ^= 1;
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir.getRoot(), "pxclient_" + version + ".patch")))) {
            out.writeUTF("client");
            out.writeUTF(version);
            out.writeInt(sealed.length);
            out.write(sealed);
            out.write(classes);
            out.write(assets);
        }
    }

    private PatchClassLoader loader() {
        return new PatchClassLoader(getClass().getClassLoader(), dir.getRoot().getPath(), "client", "px", KEY, true);
    }

    private static String read(InputStream in) throws Exception {
        return new String(in.readAllBytes(), "UTF-8");
    }

    @Test
    public void theNewestSoundPatchServesItsContent() throws Exception {
        writePatch("2", KEY, "two", false);
        writePatch("10", KEY, "ten", false);
        PatchClassLoader loader = loader();

        assertEquals("10", loader.findLatestVersion());
        assertEquals("ten", read(loader.getResourceAsStream(NOTE)));
    }

    @Test
    public void aTamperedOrForeignPatchIsPassedOver() throws Exception {
        writePatch("2", KEY, "two", false);
        writePatch("3", KEY, "three", true);
        writePatch("4", "fedcba9876543210", "four", false);
        PatchClassLoader loader = loader();

        assertEquals("2", loader.findLatestVersion());
        assertEquals("two", read(loader.getResourceAsStream(NOTE)));
    }

    @Test
    public void withOnlyATamperedPatchTheProgramsOwnClassesStay() throws Exception {
        writePatch("3", KEY, "three", true);
        PatchClassLoader loader = loader();

        assertEquals("0", loader.findLatestVersion());
        assertNotNull(loader.getResourceAsStream(NOTE));
        assertEquals(PatchLauncher.class.getName(), loader.loadClass(PatchLauncher.class.getName()).getName());
    }
}
