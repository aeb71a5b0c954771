// Stand-in for the Windows shortcut (.lnk) library's FILETIME field (the vendor's repackaged copy
// is served by no registry): a time written as the count of 100-nanosecond intervals since
// 1601-01-01 UTC, 8 bytes in the stream's byte order. A new one holds the current time.
package com.sankuai.meituan.mslinks.mslinks.data;

import java.io.IOException;

import unnamed.EndianOutputStream;

public class Filetime {

    /**
     * Milliseconds from 1601-01-01 to 1970-01-01.
     */
    public static final long EPOCH_DIFF_MILLIS = 11644473600000L;

    public long millis;

    public Filetime() {
        this(System.currentTimeMillis());
    }

    public Filetime(long millis) {
        this.millis = millis;
    }

    public long toFiletime() {
        return (millis + EPOCH_DIFF_MILLIS) * 10000L;
    }

    public void serialize(EndianOutputStream out) throws IOException {
        out.writeLong(toFiletime());
    }
}
