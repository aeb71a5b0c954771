/*
 * Applies a server update for a version once its pack file resolves; if it does not resolve,
 * nothing happens. When hasFlag8 holds for introCode, only the update event is sent. Otherwise the
 * runtime module is made visible, the update event (323) is sent, and the code waits up to about
 * 30 seconds for clients to download. It then raises event 319, which schedules a delayed update
 * call. If the runtime module is not enabled, it also sets a static restart flag by reflection.
 * Every exception is caught and logged.
 */
package unnamed;

import java.io.File;

public class UpdateServerHelper {
    public static void applyUpdate(ModuleRegistry p, String version, File packFile, int introCode) {
        try {
            if (p.getUpdateModule().resolveFile(version, packFile) != null) {
                if (FileEntry.hasFlag8(introCode)) {
                    sendUpdateLog(p, version);
                    return;
                }
                AppModule q = p.getRuntimeModule();
                q.setVisible(true);
                sendUpdateLog(p, version);
                waitForDownload(p);
                notifyRestart(p, version);
                if (!q.isEnabled()) {
                    // flag the server entry class for a restart
                    Class c = Class.forName("com.chen.servebase.Main");
                    if (c != null) {
                        c.getDeclaredField("restart").setBoolean(null, true);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error("UpdateServer", e);
        }
    }

    public static void sendUpdateLog(ModuleRegistry p, String markValue) {
        VersionInfo i = new VersionInfo();
        i.setCurrentVersion(p.getRuntimeModule().getToken());
        i.setUpdateVersion(markValue);
        i.setTime(Clock.now());

        p.getEventModule().onItemUpdated(323, i);
    }

    public static void notifyRestart(ModuleRegistry p, final String markValue) {
        final ModuleRegistry app = p;
        ErrorInfo2 errorInfo = new ErrorInfo2();
        errorInfo.setType(1);
        final String errorMsg = "服务器更新,更新版本号：" + markValue;
        errorInfo.setReason(errorMsg);
        p.getEventModule().onItemUpdated(319, errorInfo);
        AppLog.info("UpdateServer-excute", "restartServer - setRestart - setQuited");
        // The runnable sleeps 3000 ms before making the runtime module visible and calling update
        // with the same message.
        ThreadTool.executeRunnable(new Runnable() {
            @Override
            public void run() {
                IoUtils.sleepQuietly(3 * 1000);
                app.getRuntimeModule().setVisible(true);
                app.getRuntimeModule().update(true, errorMsg);
            }
        });
    }

    public static void waitForDownload(ModuleRegistry p) {
        TimeCounter stopwatch = new TimeCounter();
        stopwatch.start();

        // At most 100 rounds of 300 ms. The loop stops after 30 s, or after 3 s if receivingCount
        // is still 0 or below. For example, with no receivers, usedTime first passes 3000 at about
        // round 11 (about 3300 ms) and the loop ends. Progress is logged every 10th round.
        for (int i = 0; i < 100; i++) {
            IoUtils.sleepQuietly(300);
            long usedTime = stopwatch.elapsedMillis();
            int receivingCount = p.getUpdateModule().getCount();
            if (usedTime > 1000 * 30) {
                AppLog.infoFormat("UpdateServer", "useTime > MAX_WAIT_GET_DATA_TIME useTime=%d receivingCount=%d end wait", usedTime, receivingCount);
                break;
            }

            if (usedTime > 1000 * 3 && receivingCount <= 0) {
                AppLog.infoFormat("UpdateServer", "useTime > MAX_WAI_START_DOWNLOAD_TIME useTime=%d receivingCount=%d end wait", usedTime, receivingCount);
                break;
            }

            if (i % 10 == 0) {
                AppLog.debugFormat("UpdateServer", "wait client update receivingCount=%d useTime=%d", receivingCount, usedTime);
            }
        }
    }

}
