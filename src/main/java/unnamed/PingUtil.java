/*
 * Checks network reachability by running the system ping command against a fixed list of hosts on
 * a background thread. pingHostTimes waits for the process to finish and then scans its output. A
 * line counts as a reply when it contains the TTL marker (upper case on Windows, lower case
 * elsewhere) and "ms". The result and elapsed time are logged for each host, and the background
 * check ignores the return values.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PingUtil {
    /*依次ping几个地址以检测网络状态*/
    public static void checkNetState(){
        AppLog.info("NetState-excute", "checkNetState - pingIpAddress");
        ThreadTool.executeRunnable(new Runnable() {
            @Override
            public void run() {
                // The hosts are pinged one after another on the same worker thread, so a slow host
                // delays the rest.
                pingHost("www.baidu.com");
                pingHost("irs.pos-vendor.example");
                pingHost("activemq.pos-vendor.example");
                String address="203.0.113.15";
                pingHost(address);
            }
        });
    }
    public static boolean pingHost(String host){
        // Asks for four replies.
        return pingHostTimes(host, 4);
    }
    public static boolean pingHostTimes(String host,int times){
        Process p = null;
        InputStream iStream = null;
        InputStreamReader isReader = null;
        BufferedReader bReader = null;
        StringBuilder sb = null;
        String inline = null;
        int successCount = 0;
        long startTime = Clock.now();
        String command;
        // On Windows the count is not passed, so the number of probes is the ping command's own
        // default.
        if(isWindows()){
            command = "ping ";
        }else {
            command = "ping -c "+times+" ";
        }
        String ttl = isWindows()?"TTL":"ttl";
        try {
            p= Runtime.getRuntime().exec(command + host);
            // Blocks until ping exits, so the call takes about as long as all the probes.
            p.waitFor();
            iStream = p.getInputStream();
            isReader = new InputStreamReader(iStream);
            bReader = new BufferedReader(isReader);
            sb = new StringBuilder();
            while ((inline = bReader.readLine()) != null) {
                sb.append(inline);
                // The check runs before counting the current line, so true is returned only when a
                // line is read after the times-th reply. Example: with times 4, the line after the
                // fourth reply returns true.
                if(successCount==times){
                    AppLog.infoFormat("NetState", "网络畅通 命令：%s %s, 成功次数：%s, 执行时长：%s（ms）", command, host, successCount, Clock.now() - startTime);
                    return true;
                }else if(inline.contains(ttl)&&inline.contains("ms")){
                    successCount++;
                }
            }
        } catch (Exception localException2) {
            AppLog.error("NetState", localException2);
        } finally{
            // Streams are closed and the process destroyed on every path, including an early
            // return.
            IoUtils.closeQuietly((Closeable) iStream);
            IoUtils.closeQuietly(isReader);
            IoUtils.closeQuietly(bReader);
            if (p != null) {
                p.destroy();
            }
        }
        AppLog.infoFormat("NetState", "网络阻塞 命令：%s %s, 成功次数：%s, 执行时长：%s（ms）", command, host, successCount, Clock.now() - startTime);
        return false;
    }
    public static boolean isWindows(){
        // Matches any os.name value that starts with "win", ignoring case.
        return System.getProperty("os.name").toLowerCase().startsWith("win");
    }
}
