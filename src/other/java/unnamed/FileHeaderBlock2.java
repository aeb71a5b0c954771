/*
 * Builds an 18-byte header for protocol code CODE_574 from view settings: a flag word at offset 0,
 * 64 at offset 6, grid spacing at 10 and thumb size at 12. Unwritten bytes stay zero, and
 * buildBody returns the buffer.
 */
package unnamed;

public class FileHeaderBlock2 extends ChunkedMessage {

    public byte[] header;

    public FileHeaderBlock2(ViewSettings settings) {
        super(ProtocolCode.CODE_574);
        int controlFlags = 0;
        // Bits 4, 32 and 128 are always set, so an editable, unlocked, unfocused view at offset 0
        // without a grid gets 4|2|32|128 = 166.
        controlFlags |= 4;
        controlFlags |= (settings.isEditable() ? 2 : 0);
        controlFlags |= (settings.isGridVisible() ? 16 : 0);
        controlFlags |= 32;
        controlFlags |= 128;
        if (settings.getOffsetX() != 0 || settings.getOffsetY() != 0) {
            controlFlags |= 8;
            controlFlags |= 256;
        }
        if (settings.isLocked()) {
            controlFlags |= 1536;
        }
        controlFlags = settings.isFocused() ? controlFlags | 2048 : controlFlags;

        byte[] buffer = new byte[18];
        ByteConverter.writeShort(controlFlags, buffer, 0);
        ByteConverter.writeShort(64, buffer, 6);
        ByteConverter.writeShort(settings.getGridSpacing(), buffer, 10);
        ByteConverter.writeShort(settings.getThumbSize(), buffer, 12);
        this.header = buffer;
    }

    @Override
    public byte[] buildBody() {
        return this.header;
    }
}
