/*
 * Writes a fixed-layout header to an EndianOutputStream: four int fields, the host name in a
 * 16-byte field, then four Guids, where the first and third, and the second and fourth, carry the
 * same values unless a field is reassigned.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

public class HeaderPacket3 implements BinarySerializer {
	public String host = "localhost";
    public Guid thirdSection;
    // the first and third section share one instance
    public Guid firstSection = thirdSection = new Guid();
    public Guid fourthSection;
    // the second and fourth section share one instance
    public Guid secondSection = fourthSection = new Guid("539D9DC6-8293-11E3-8FB0-005056C00008");

    @Override
    public void serialize(EndianOutputStream w) throws IOException {
        w.writeInt(0x60);
        w.writeInt(0xA0000003);
        w.writeInt(88);
        w.writeInt(0);
        byte[] bs = host.getBytes();
        if (bs.length > 16)
            bs = Arrays.copyOf(bs, 16);
        w.writeBytes(bs);
        // Zero padding keeps the host field at exactly 16 bytes: "localhost" is 9 bytes, so 7
        // zeros follow, while a name of 16 bytes or more gets none.
        for (int i = 0; i < 16 - bs.length; ++i)
            w.write(0);
        firstSection.serialize(w);
        secondSection.serialize(w);
        thirdSection.serialize(w);
        fourthSection.serialize(w);
    }
}
