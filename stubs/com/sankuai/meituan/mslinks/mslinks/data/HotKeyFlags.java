// Stand-in for the Windows shortcut (.lnk) library's hot key field (the vendor's repackaged copy
// is served by no registry): the key code byte, then the modifier byte (shift 1, ctrl 2, alt 4).
// A new one holds no hot key.
package com.sankuai.meituan.mslinks.mslinks.data;

import java.io.IOException;

import unnamed.EndianOutputStream;

public class HotKeyFlags {

    public int keyCode;
    public int modifiers;

    public void serialize(EndianOutputStream out) throws IOException {
        out.write(keyCode & 0xFF);
        out.write(modifiers & 0xFF);
    }
}
