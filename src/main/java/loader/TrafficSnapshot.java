/*
 * Holds a transmitted and received byte count and reports whether both are real readings rather
 * than TrafficStats.UNSUPPORTED.
 */
package loader;

import android.net.TrafficStats;

public class TrafficSnapshot{
    public long txBytes = 0;
    public long rxBytes = 0;

    public TrafficSnapshot(){
    }

    public TrafficSnapshot(long txBytes, long rxBytes) {
        super();
        this.txBytes = txBytes;
        this.rxBytes = rxBytes;
    }
    /**
     * The no-argument constructor leaves both at 0, which counts as valid.
     */
    public boolean isValid() {
        return rxBytes != TrafficStats.UNSUPPORTED && txBytes != TrafficStats.UNSUPPORTED;
    }
    @Override
    public String toString() {
        return "tx: " + txBytes + " bytes, rx:" + rxBytes + " bytes";
    }
}
