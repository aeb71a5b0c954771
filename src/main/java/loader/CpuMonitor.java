/*
 * Estimates this process's CPU usage by running `top` once for its own pid and dividing the
 * reported percentage by the number of cores. The core count is taken once, in the constructor, by
 * listing /sys/devices/system/cpu, and every read reuses it.
 */
package loader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStreamReader;

import unnamed.IoUtils;

public class CpuMonitor implements ThrowingDoubleSupplier {
    /**
     * Divisor used by read; countCpuCores never returns less than 1, so read never divides by
     * zero.
     */
    public int cpuCount = 1;

    public CpuMonitor() {
        this.cpuCount = countCpuCores();
    }

    @Override
    public double read() throws IOException {
        BufferedReader reader = null;
        Process process = null;
        try {
            // Runs top for a single iteration, limited to this process's pid.
            process = Runtime.getRuntime().exec("top -n 1 -p " + android.os.Process.myPid());
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Skips header lines up to the first line containing the pid as text; if none matches,
            // line ends as null.
            while ((line = reader.readLine()) != null) {
                if (!line.contains("" + android.os.Process.myPid())) {
                    continue;
                }
                break;
            }
            if (line == null) {
                return -1;
            }
            line = line.trim();
            String[] temp = line.split("\\s+");
            // A row with fewer than 12 whitespace-separated columns is treated as unparseable and
            // gives -1.
            if (temp.length < 12) {
                return -1;
            }
            // The ninth column is taken as the CPU percentage, e.g. 40.0 on 4 cores gives 10.0.
            return Double.parseDouble(temp[8]) / cpuCount;
        } finally {
            // Runs on every path, including the early -1 returns, so the reader is closed and the
            // process destroyed.
            IoUtils.closeQuietly(reader);
            if (process != null) {
                process.destroy();
            }
        }
    }

    public final int countCpuCores() {
        File[] cpuFiles = new File("/sys/devices/system/cpu/")
                .listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String path = pathname.getName();
                        // Accepts "cpu" followed only by digits, such as cpu0 or cpu12, and bare
                        // "cpu", where the loop never runs; cpufreq and cpuidle are rejected.
                        if (path.startsWith("cpu")) {
                            for (int i = 3; i < path.length(); i++) {
                                if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                                    return false;
                                }
                            }
                            return true;
                        }
                        return false;
                    }
                });
        int result = cpuFiles.length;
        // With no match, falls back to one core.
        if (result == 0) {
            result = 1;
        }
        return result;
    }
}
