/*
 * Reads crash records left in a file named exeCrashData in the working directory, dispatches each
 * record by type, then reports init timings. scheduleProcess runs processCrashData on an async
 * task. Loading must come before reporting, because a type-5 record sets lastCrashData, which
 * reportInitTimes reads.
 */
package unnamed;

import java.io.File;

public class ExeCrashDataProcessor {

    public final long javaRunTime;
    /**
     * Captured when the object is constructed, and used as the reference point for ls_init_time.
     */
    public final long startTime = System.currentTimeMillis();
    public CrashInfo lastCrashData = null;

    public ExeCrashDataProcessor(long startTime) {
        this.javaRunTime = startTime;
    }

    public void loadCrashData() {
        String crashDataPath = new File("exeCrashData").getAbsolutePath();
        try {
            byte[] data = FileTool.readPathBytes(crashDataPath);
            if (data != null) {
                parseCrashData(data);
            }
        } catch (Exception e) {
            AppLog.error("ExeCrashDataProcess", "read crash data fail path=" + crashDataPath, e);
        }
        // The file is deleted even when reading or parsing fails, so each record is handled at
        // most once.
        FileTool.deletePath("exeCrashData");
    }

    public void scheduleProcess() {
        TaskDispatcher.runAsync(new SafeRunnable3() {
            @Override
            public void execute() {
                processCrashData();
            }
        });
    }

    public final void reportInitTimes() {
        AppLog.infoFormat("ExeCrashDataProcess", "javaRunTime=%d", javaRunTime);
        JsonObject2 jsonObject = new JsonObject2();
        // Example: startTime 10000 and a crash time of 4000 give 6000. With no type-5 record,
        // javaRunTime is sent instead.
        jsonObject.putLong("ls_init_time", lastCrashData == null ? javaRunTime : startTime - lastCrashData.getCrashTime());
        jsonObject.putLong("ls_java_init_time", javaRunTime);
        EcoRegistry.oMv03.sendWithParams(jsonObject);
    }

    public void processCrashData() {
        loadCrashData();
        reportInitTimes();
    }

    public final void parseCrashData(byte[] data) {
        AppLog.infoFormat("ExeCrashDataProcess", "dataSize=%d", ArrayUtils3.sizeOfBytes(data));
        try (ByteBuffer2 iterator = new ByteBuffer2(data)) {
            int i = 0;
            // Reads records until the buffer is exhausted. If there are several type-5 records,
            // the last one becomes lastCrashData.
            while (iterator.available() > 0) {
                int i2 = i + 1;
                CrashInfo crashInfo = CrashInfo.EMPTY.readObject(iterator);
                AppLog.infoFormat("ExeCrashDataProcess", "read ExeCrashData %d %s", i2, crashInfo);
                dispatchCrashData(crashInfo);
                i = i2;
            }
        }
    }

    public final void dispatchCrashData(CrashInfo crashInfo) {
        if (crashInfo == null) return;
        // Types 2 and 4, and any other value, are read but not acted on.
        switch (crashInfo.getCrashType()) {
            case 1: {
                EcoRegistry.oMc02.sendWithData(crashInfo, crashInfo.getCrashTime());
            }
            break;
            case 2:
                break;
            case 3: {
                EcoRegistry.oMc01.sendWithData(crashInfo, crashInfo.getCrashTime());
            }
            break;
            case 4:
                break;
            case 5: {
                lastCrashData = crashInfo;
            }
            break;
        }
    }


}
