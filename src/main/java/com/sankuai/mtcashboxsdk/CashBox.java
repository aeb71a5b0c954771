/*
 * Opens a cash drawer in one of two ways, chosen from system properties: a shell writes to a GPIO
 * sysfs node, or a native call into the CashBoxJNI library does the work. openCashBox reads
 * ro.cashbox.api first and only falls back to the device model when that property is unset or
 * empty. Both property readers reach android.os.SystemProperties by reflection and turn an empty
 * string into null, so one null check covers both cases.
 */
package com.sankuai.mtcashboxsdk;

import android.util.Log;

import java.io.IOException;

public class CashBox {

    static {
        // Load failure is caught and printed so the class still initialises; a later
        // openCashBoxNative call would then throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("CashBoxJNI");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public native static int openCashBoxNative();

    public void openCashBox() {

        String deviceModel = getDeviceModel();
        String cashBoxApi = getCashBoxApi();
        // An explicit API property wins over the model check; a value other than the two names
        // below does nothing at all.
        if (cashBoxApi != null) {
            if (cashBoxApi.equals("mtsysnode")) {
                String[] cmd = {"sh", "-c", "echo 1 >/sys/class/neostra_gpioctl/dev/gpioctl"};
                runCommand(cmd);
            } else if (cashBoxApi.equals("mtdevnode")) {
                openCashBoxNative();
            }

        } else {
            // With no API property, only model "MT-A4" uses the sysfs write; every other model, or
            // an unreadable model, goes native.
            if (deviceModel != null && deviceModel.equals("MT-A4")) {
                String[] cmd = {"sh", "-c", "echo 1 >/sys/class/neostra_gpioctl/dev/gpioctl"};
                runCommand(cmd);
            } else {
                openCashBoxNative();
            }
        }
    }

    public final String getDeviceModel() {
        String model = null;
        try {
            // Any reflection failure, such as the class being absent off-device, is printed and
            // leaves null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            model = (String) c.getMethod("get", String.class).invoke(c, "ro.product.model");
            if (model != null && model.length() == 0) {
                model = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public final void runCommand(String[] cmd) {
        Runtime runtime = Runtime.getRuntime();
        try {
            // exec returns once the process starts; the shell is then waited for and its streams
            // closed, but its exit code is not checked, so success here only means it was launched.
            Process process = runtime.exec(cmd);
            try {
                // Closing stdin gives the shell end-of-input, and the finally block releases the
                // process and both pipes even when the wait is interrupted.
                process.getOutputStream().close();
                process.waitFor();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the caught exception cleared, so callers can
                // still see it.
                Thread.currentThread().interrupt();
            } finally {
                process.destroy();
                process.getInputStream().close();
                process.getErrorStream().close();
            }
            Log.d("CashBox", "cmd(" + cmd + ")exect successfully!");
        } catch (IOException e) {
            Log.d("CashBox", "cmd(" + cmd + ")exect failed!");
        }
    }

    public final String getCashBoxApi() {
        String cashBoxApi = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            cashBoxApi = (String) c.getMethod("get", String.class).invoke(c, "ro.cashbox.api");
            if (cashBoxApi != null && cashBoxApi.length() == 0) {
                cashBoxApi = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cashBoxApi;
    }
}
