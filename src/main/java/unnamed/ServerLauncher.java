/*
 * Starts a local service in this app's package, but only when the POS type is 1 and port 6404 can
 * still be bound. A free port is taken to mean the service is not already running. startLsAsync
 * runs this check off the calling thread. createLsRunnable returns a checking task for POS type 1
 * and null otherwise.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;

public class ServerLauncher {
    public static void startLsService(Context context) {
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        // The service is addressed by class name: the package name plus .ServerService.
        intent.setComponent(new ComponentName(pkg, pkg + ".ServerService"));
        intent.putExtra("CMD", 100);
        context.startService(intent);
    }

    public static void startLsAsync(Context context) {
        TaskDispatcher.runAsync((new SafeRunnable3() {
            @Override
            public void execute() {
                ServerLauncher.runLsIfMainProcess(context);
            }
        }));
    }

    public static void runLsIfMainProcess(Context context) {
        try {
            if(PosTypeTool.getPosType(context) == 1) {
                if(isPortAvailable(6404)) {
                    AppLog.info("ServerRunner", "start ls service");
                    startLsService(context);
                } else {
                    AppLog.infoFormat("ServerRunner", "bind port %d fail ls is running, skip run ls", new Object[]{Integer.valueOf(6404)});
                }
            } else {
                AppLog.info("ServerRunner", "not main pos, skip run ls");
            }
        } catch (Throwable e) {
            AppLog.error("ServerRunner", e);
        }

    }

    public static Runnable createLsRunnable(Context context) {
        return PosTypeTool.getPosType(context) == 1?new CheckServerRunningTask(context, 10000L):null;
    }

    public static boolean isPortAvailable(int port) {
        // Returns true only if binding the port on the wildcard address succeeds. The channel is
        // closed right away in both cases, so the port is free again.
        boolean bindSocket = false;
        ServerSocketChannel ssc = null;
        try {
            ssc = ServerSocketChannel.open();
            ssc.socket().bind(new InetSocketAddress(port));
            ssc.close();
            bindSocket = true;
        } catch (Exception e) {
            try {
                if (ssc != null) {
                    ssc.close();
                }
            } catch (Exception ee) {
                AppLog.error("ServerRunner", ee);
            }
        }
        return bindSocket;
    }
}
