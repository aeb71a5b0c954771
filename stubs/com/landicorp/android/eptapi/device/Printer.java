// Stand-in for the card terminal vendor's built-in printer (the "ept" SDK, served by no
// registry): a device that is not rebuilt. One instance per device id; what is printed (text
// lines, image sizes, cuts) is kept in an in-memory log that can be read back. A progress runs
// its steps in order on its own thread and finishes with 0, or with 0xf7 (device not logged in).
package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.DeviceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Printer {

    public static final int ERROR_NONE = 0x00;
    public static final int ERROR_NOT_LOGGED_IN = 0xf7;
    public static final int VALID_WIDTH = 384;

    public enum Alignment {
        LEFT, CENTER, RIGHT
    }

    public static class Format {
        private int ySpace;

        public void setYSpace(int ySpace) {
            this.ySpace = ySpace;
        }

        public int getYSpace() {
            return ySpace;
        }
    }

    public abstract static class Step {
        public abstract void doPrint(Printer printer) throws Exception;
    }

    public abstract static class Progress {
        private final String deviceId;
        private final List<Step> steps = new ArrayList<>();

        public Progress(String deviceId) {
            this.deviceId = deviceId;
        }

        public abstract void doPrint(Printer printer) throws Exception;

        public abstract void onFinish(int code);

        public abstract void onCrash();

        public void addStep(Step step) {
            if (step != null) {
                steps.add(step);
            }
        }

        public void start() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!DeviceService.isLoggedIn(deviceId)) {
                        onFinish(ERROR_NOT_LOGGED_IN);
                        return;
                    }
                    Printer printer = getInstance(deviceId);
                    try {
                        doPrint(printer);
                        for (Step step : steps) {
                            step.doPrint(printer);
                        }
                    } catch (Throwable t) {
                        onCrash();
                        return;
                    }
                    onFinish(ERROR_NONE);
                }
            }, "eptapi-printer").start();
        }
    }

    private static final Map<String, Printer> INSTANCES = new HashMap<>();

    private final String deviceId;
    private final List<String> output = new ArrayList<>();
    private Format format = new Format();

    private Printer(String deviceId) {
        this.deviceId = deviceId;
    }

    public static synchronized Printer getInstance(String deviceId) {
        String key = String.valueOf(deviceId);
        Printer printer = INSTANCES.get(key);
        if (printer == null) {
            printer = new Printer(deviceId);
            INSTANCES.put(key, printer);
        }
        return printer;
    }

    public static synchronized void removeInstance(String deviceId) {
        INSTANCES.remove(String.valueOf(deviceId));
    }

    public static String getErrorDescription(int code) {
        switch (code) {
            case ERROR_NONE:
                return "success";
            case ERROR_NOT_LOGGED_IN:
                return "device not logged in";
            default:
                return "error " + code;
        }
    }

    public int getStatus() {
        return DeviceService.isLoggedIn(deviceId) ? ERROR_NONE : ERROR_NOT_LOGGED_IN;
    }

    public int getValidWidth() {
        return VALID_WIDTH;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public synchronized void printText(Alignment alignment, String text) {
        output.add("TEXT " + alignment + " " + text);
    }

    public synchronized void printImage(int offset, int width, int height, byte[] data) {
        output.add("IMAGE " + offset + " " + width + "x" + height + " " + (data == null ? 0 : data.length) + " bytes");
    }

    public synchronized void autoCutPaper() {
        output.add("CUT");
    }

    /**
     * What this printer has printed, in order.
     */
    public synchronized List<String> getOutput() {
        return new ArrayList<>(output);
    }
}
