/*
 * On Windows, makes sure a service executable exists at hwasst/HwasstService.exe relative to the
 * working directory, then installs and starts it. install reuses a file already larger than 32768
 * bytes. Otherwise downloadService fetches the file over HTTP under a retry template and writes it
 * to that path, and startService runs only after a successful download. startService runs the
 * executable with -i, pauses a second, then issues net start for HwasstService.
 */
package unnamed;

import com.px.exception.PxException;

import java.io.File;
import java.io.IOException;

public class HardwareAssistantInstaller {
    /**
     * Returns at once, because install runs later through TaskDispatcher.runAsync, so any outcome
     * shows only in the log.
     */
    public static void installInBackground() {
        TaskDispatcher.runAsync(new SafeRunnable3() {
            @Override
            public void execute() {
                install();
            }
        });
    }

    public static void install() {
        if (!PlatformUtils2.isWindows()) {
            AppLog.info("HardwareAssistantInstaller", "not windows skip install HardwareAssistant");
            return;
        }

        String exePath = "hwasst" + File.separatorChar + "HwasstService.exe";
        File file = new File(exePath);
        AppLog.infoFormat("HardwareAssistantInstaller", "path=%s", file.getAbsolutePath());
        // A file of 32768 bytes or less counts as missing, so it is downloaded again and
        // overwritten.
        if (file.isFile() && file.length() > 32768) {
            AppLog.info("HardwareAssistantInstaller", "file exist run service");
            startService(file);
        } else {
            // When the download fails nothing is started, and the reason is already logged inside
            // downloadService.
            if (downloadService(file)) {
                AppLog.info("HardwareAssistantInstaller", "download service success, start run service");
                startService(file);
            }
        }
    }

    public static boolean downloadService(final File file) {
        // The hwasst directory is created first so FileTool.writeBytes has a parent directory to
        // write into.
        if (!FileTool.ensureDirectory(file.getParentFile())) {
            AppLog.infoFormat("HardwareAssistantInstaller", "mkdir %s fail", file.getParentFile().getAbsolutePath());
            return false;
        }

        // The template gets a fixed back-off of 1000 * 60 = 60000 ms and a retry policy built with
        // 10.
        RetryTemplate retryRunner = new RetryTemplate(
                new FixedBackOffPolicy(1000 * 60),
                new SimpleRetryPolicy(10));

        try {
            return retryRunner.execute(new ResponseParser2<Boolean>() {
                @Override
                public Boolean parse(ErrorCounter counter) throws IOException {
                    // The error count so far tags every log line of this attempt, which tells the
                    // attempts apart.
                    final int finalI = counter.getErrorCount();

                    String url = "https://s3plus.meituan.net/v1/YOUR_BUCKET_ID/pos-os/HwasstService.exe";
                    byte[] exeData = HttpTool.downloadBytes(url, new ProgressListenerBase() {
                        @Override
                        public void onProgress(int process) {
                            AppLog.infoFormat("HardwareAssistantInstaller",
                                    "%d download process = %d",
                                    finalI, process);
                        }

                        @Override
                        public void onTotalSize(int totalSize) {
                            super.onTotalSize(totalSize);
                            AppLog.infoFormat("HardwareAssistantInstaller",
                                    "%d exe size=%d",

                                    finalI, totalSize);
                        }
                    });
                    // Null data or data under 32768 bytes throws PxException, so nothing is
                    // written on this attempt and the failure goes to the retry template.
                    if (exeData == null || exeData.length < 32768) {
                        throw new PxException("download fail");
                    } else {
                        try {
                            AppLog.infoFormat("HardwareAssistantInstaller",
                                    "%d download exe success size=%d",
                                    finalI, exeData.length);
                            FileTool.writeBytes(file, exeData, 0, exeData.length);
                        } catch (Exception e) {
                            AppLog.error("HardwareAssistantInstaller", "save exe fail", e);
                            throw e;
                        }
                    }

                    return true;
                }
            });
        } catch (Exception e) {
            // Any exception that escapes the retry template is logged and reported as false.
            AppLog.error("HardwareAssistantInstaller", e);
            return false;
        }
    }

    public static void startService(File file) {
        try {
            // exec starts the process without waiting for it to end, and if starting fails the net
            // start step is skipped.
            Process process = Runtime.getRuntime().exec(new String[]{file.getAbsolutePath(), "-i"});
            AppLog.infoFormat("HardwareAssistantInstaller", "install HardwareAssistant service process = %s", process);
        } catch (Exception e) {
            AppLog.error("HardwareAssistantInstaller", "install HardwareAssistant service fail", e);
            return;
        }

        // A fixed one-second pause separates the install run from net start, since the first
        // process is never awaited.
        IoUtils.sleepQuietly(1000);

        try {
            Process process = Runtime.getRuntime().exec(new String[]{"net", "start", "HwasstService"});
            AppLog.infoFormat("HardwareAssistantInstaller", "start HardwareAssistant service process = %s", process);
        } catch (Exception e) {
            AppLog.error("HardwareAssistantInstaller", "start HardwareAssistant service fail", e);
        }
    }
}
