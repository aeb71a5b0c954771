/*
 * Reads total system memory from /proc/meminfo. It skips lines until one contains "MemTotal",
 * parses the first run of digits from there, and multiplies by 1024, so "MemTotal: 8000 kB" gives
 * 8192000. Any error is logged and the method returns 0.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemoryInfo {

    /**
     * 获得系统总内存
     * 
     * @return 系统总内存
     */
    public long getTotalMemory() {
        long totalMemorySize = 0;
        String dir = "/proc/meminfo";
        try {
            FileReader fr = new FileReader(dir);
            BufferedReader br = new BufferedReader(fr, 4096);
            String performance = null;
            while ((performance = br.readLine()) != null && !performance.contains("MemTotal"))
                ;
            br.close();

            // With no MemTotal line, performance is null here; the exception this raises is caught
            // below, so the method returns 0.
            for (int i = 0; i < performance.length(); i++) {
                if (performance.charAt(i) >= '0' && performance.charAt(i) <= '9') {
                    return NumericUtils.parseLeadingLong(performance.substring(i)) * 1024;
                }
            }
        } catch (Throwable ex) {
            AppLog.error("OperatingSystemMXBean", ex);
        }
        return totalMemorySize;
    }

}
