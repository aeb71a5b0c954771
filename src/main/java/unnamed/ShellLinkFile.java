/*
 * Writes a fixed-layout binary header to an EndianOutputStream: a size word, a class identifier,
 * an id-list block, a link-info block, three Filetime values, three ints, the hot key flags and
 * trailing zero padding. The fields are public and are set directly by callers before serialize.
 * The write order in serialize is the whole format, so reordering fields changes the output.
 */
package unnamed;

import com.sankuai.meituan.mslinks.mslinks.data.Filetime;
import com.sankuai.meituan.mslinks.mslinks.data.HotKeyFlags;

import java.io.IOException;

public class ShellLinkFile implements BinarySerializer {
    public static Guid CLSID = new Guid("00021401-0000-0000-C000-000000000046");
    /**
     * 0x4C is 76, and it is written as the first int of the header.
     */
    public static int HEADER_SIZE = 0x4C;

    public SwitchFlags idList;
    public IntegerCodeSet linkInfo = new IntegerCodeSet(0);
    public Filetime creationTime = new Filetime();
    public Filetime accessTime = new Filetime();
    public Filetime writeTime = new Filetime();
    public int fileAttributes;
    public int iconIndex;
    public int showCommand;
    public HotKeyFlags hotKeyFlags = new HotKeyFlags();

    public ShellLinkFile(){
        // A new instance starts with an empty flag set for the id list and a showCommand of 1,
        // while the other ints stay 0.
        this.idList=new SwitchFlags(0);
        this.showCommand=1;
    }

    public SwitchFlags getLinkTargetIdList() {
        return this.idList;
    }

    @Override
    public void serialize(EndianOutputStream stream) throws IOException {
        // The header size and the class identifier come first, followed by the instance fields in
        // a fixed order that a reader expects.
        stream.writeInt(HEADER_SIZE);
        CLSID.serialize(stream);
        this.idList.serialize(stream);
        this.linkInfo.serialize(stream);
        this.creationTime.serialize(stream);
        this.accessTime.serialize(stream);
        this.writeTime.serialize(stream);
        stream.writeInt(this.fileAttributes);
        stream.writeInt(this.iconIndex);
        stream.writeInt(this.showCommand);
        this.hotKeyFlags.serialize(stream);
        // A zero short and a zero long, 10 bytes in all, close the header after the hot key flags.
        stream.writeShort(0L);
        stream.writeLong(0L);
        return;
    }

    public IntegerCodeSet getLinkInfo() {
        return this.linkInfo;
    }
}
