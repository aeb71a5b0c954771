/*
 * Decodes a byte array into a UiElementGroup of named UI elements, returning null for missing,
 * short or malformed input.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class UiElementParser {
    public static UiElementGroup parse(final byte[] data) {
        // Input of 8 bytes or fewer is rejected before any read.
        if (data == null || data.length <= 8) {
            return null;
        }

        try {
            final ByteBuffer2 buf = new ByteBuffer2(data);
            // The first int is read and discarded.
            buf.readInt();

            final int fcount = buf.readInt();
            final String[] fnames = new String[fcount];
            for (int i = 0; i < fcount; i++) {
                fnames[i] = buf.readUTF();
            }

            final int ecount = buf.readInt();
            // Each element is a name, a type int and two unsigned shorts for x and y (0 to 65535).
            // A repeated name replaces the earlier entry.
            final Map<String, TableSlot> map = new HashMap<String, TableSlot>(2 * ecount);
            for (int j = 0; j < ecount; j++) {
                final String name = buf.readUTF();
                final int eType = buf.readInt();
                final int x = buf.readUnsignedShort();
                final int y = buf.readUnsignedShort();
                final TableSlot ele = new TableSlot(name, eType, x, y);
                map.put(name, ele);
            }

            // The group receives the buffer and its position just past the element table, so later
            // reads start there.
            return new UiElementGroup(map, fnames, buf, buf.getPos());
        } catch (final Throwable e) {
            AppLog.error("UiElementTool", e);
            return null;
        }
    }
}
