/*
 * Handles hs_err files in the working directory. An hs_err log has its matching .mdmp
 * gzip-compressed into the configured dump directory and is then reported, while a dump with no
 * log beside it is always compressed. Before scanning, run prunes existing .mdmp.gz archives down
 * to the newest three.
 */
package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CrashDumpCleaner implements Runnable {

    /**
     * Collects .mdmp.gz files starting from the parent of the dump directory, sorts them oldest
     * first by modification time, and deletes all but the last three. With 5 archives the 2 oldest
     * go; with 3 or fewer nothing is deleted. Delete failures and any exception are only logged.
     */
    public final void cleanOldDumps() {
        try {
            FileSuffixCollector collector = new FileSuffixCollector(".mdmp.gz");
            File dumpDirectory = new File(AppContext3.getInstance().getCrashConfig().getDumpDir());
            collector.traverse(dumpDirectory.getParentFile());
            List<File> dumps = collector.getFiles();
            if (dumps.size() > 3) {
                Collections.sort(dumps, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        long m1 = f1.lastModified();
                        long m2 = f2.lastModified();
                        return (m1 < m2) ? -1 : ((m1 == m2) ? 0 : 1);
                    }
                });
                int count = dumps.size() - 3;
                for (int i = 0; i < count; i++) {
                    File file = dumps.get(i);
                    AppLog.infoFormat("WinCrashReport", "del dum file %s", file);
                    if (!dumps.get(i).delete()) {
                        AppLog.warnFormat("WinCrashReport", "del dum file fail path = %s", file);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error("WinCrashReport", e);
        }
    }

    @Override
    public void run() {
        // Pruning runs before compression, so archives created in this pass are not counted until
        // the next run.
        boolean compressDumps = AppContext3.getInstance().getCrashConfig().isDefault();
        cleanOldDumps();
        File file = new File("./");
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File file1 : files) {
                    processCrashFile(file1, compressDumps);
                }
            }
        }
    }

    public final void processCrashFile(File f, boolean compressDumps) {
        if (f != null && f.isFile() && f.exists()) {
            try {
                AppLog.debug("TAG", "process file " + f.getAbsolutePath());
                String name = f.getName();
                String body;
                if (name.startsWith("hs_err") && name.endsWith(".log")) {
                    // Strips ".log" (4 chars), so hs_err_pid42.log looks for hs_err_pid42.mdmp
                    // beside it. The log is reported even when no dump exists.
                    body = name.substring(0, name.length() - 4);
                    compressDumpFile(new File(f.getParentFile(), body + ".mdmp"),
                            compressDumps, f);
                    AppContext3.getInstance().reportCrashFile(f.getAbsolutePath(), compressDumps);
                    return;
                }
                if (name.startsWith("hs_err") && name.endsWith(".mdmp")) {
                    body = name.substring(0, name.length() - 5);
                    // A dump with a log beside it is left to the .log branch, so the pair is
                    // handled once whichever file is listed first.
                    if (!new File(f.getParentFile(), body + ".log").isFile()) {
                        compressDumpFile(f, compressDumps, null);
                    }
                }
            } catch (Exception e) {
                AppLog.error("WinCrashReport", e);
            }
        }
    }

    public final void compressDumpFile(File dumpFile, boolean compressDumps, File textFile) {
        if (dumpFile.isFile()) {
            if (textFile == null) {
                compressDumps = true;
            } else {
                // With a log, the dump is compressed only when the flag equals isServerCrash:
                // true/true or false/false compresses, while a mixed pair does not.
                compressDumps = (compressDumps == AppContext3.isServerCrash(textFile));
            }
            if (compressDumps) {
                File dumpDirectory = new File(AppContext3.getInstance().getCrashConfig().getDumpDir());
                Gzip.gzipFile(new File(dumpDirectory, dumpFile.getName() + ".gz").getAbsolutePath(), dumpFile.getAbsolutePath(), null, 0, true, true);
            }
        }
    }
}
