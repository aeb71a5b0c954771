/*
 * Drives GPIO pins through sysfs by feeding echo and chmod command lines to a root shell started
 * with "su". exportGpio exports a pin, sets its direction and opens up its value file.
 * setGpioValue writes 0 or 1 to the pin, and pulseGpio combines these to drive pin 29 low for 500
 * ms and then high. execShell is synchronized on the class, so only one shell session runs at a
 * time.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class GpioShell {
    public static final Logger2 log =
            LoggerFactory.getLogger("ZQOpenBoxUtil");

    /**
     * 设置高低电平
     *
     * @param gpio  pin脚
     * @param value 1高电平   0低电平
     */
    public static void setGpioValue(String gpio, int value) {
        // For gpio "29" and value 0 this sends "echo 0 > /sys/class/gpio/gpio29/value".
        execShell(new String[]{"echo " + value + " > /sys/class/gpio/gpio" + gpio + "/value", });
    }

    // 执行命令
    public synchronized static void execShell(String[] cmd) {
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream dos = null;
        try {
            process = Runtime.getRuntime().exec("su");
            dos = new DataOutputStream(process.getOutputStream());
            for (String tmpCmd : cmd) {
                if (tmpCmd != null) {
                    dos.write(tmpCmd.getBytes());
                    dos.writeBytes("\n");
                    dos.flush();
                }
            }
            // Sending exit ends the shell, which closes its output streams; without it the
            // readLine loops below would wait forever.
            dos.writeBytes("exit\n");
            dos.flush();
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String s;
            // Stdout is drained completely before stderr is read. Lines are joined with no
            // separator, both for the log and for errorMsg.
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }
            log.info("successMsg: {}", successMsg.toString());
            while ((s = errorResult.readLine()) != null) {
                errorMsg.append(s);
            }
            log.info("errorMsg: {}", errorMsg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
                if (dos != null) {
                    dos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    // 29脚拉低500毫秒后恢复高电平
    public static void pulseGpio() {
        // The pin is exported and set to output on every pulse, each in a shell session of its
        // own.
        exportGpio(false, "29");
        try {
            setGpioValue("29", 0);
            // The sleep sits between two separate shell runs, so the pin actually stays low for
            // 500 ms plus the start-up time of the second shell.
            Thread.sleep(500);
            setGpioValue("29", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * pin配置
     *
     * @param direction true 为 输入，false 为输出
     * @param gpio      pin脚
     */
    public static void exportGpio(Boolean direction, String gpio) {
        String D="";

        // false gives "out" and true gives "in". A null Boolean throws when unboxed here.
        if (!direction) {
            D = "out";
        } else {
            D = "in";
        }
        // The three commands run in one shell session in this order: export, set direction, then
        // chmod on the value file.
        execShell(new String[]{"echo " + gpio + " > /sys/class/gpio/export",
                "echo " + D + " >  /sys/class/gpio/gpio" + gpio + "/direction",
                "chmod 0777 /sys/class/gpio/gpio" + gpio + "/value",});
    }
}
