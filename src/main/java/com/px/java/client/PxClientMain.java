/*
 * Prepares a data directory and starts the client or server by loading
 * com.px.java.client.ClientMainTask through a PatchClassLoader that looks in that directory's
 * clientPatch folder. main uses the first argument as the client directory prefix and exits the
 * JVM once startClient returns; both Comparator overloads start in server mode.
 */
package com.px.java.client;

import java.io.File;
import java.util.Comparator;

import unnamed.AppVersion;
import unnamed.LoginTask;
import unnamed.MacDock;
import unnamed.PatchClassLoader;

public class PxClientMain {

    public static void main(String[] args) {

        MacDock.initMacDockIcon("/drawable/icon.png");
        startClient(true, false, args != null && args.length > 0? args[0] : "");

        System.exit(0);
    }

    public static void startClient(boolean isLogFile, boolean isServer, String clientDir) {
        //更新
        if (!isServer) {
            LoginTask.clientUpdating = true;
        }
        // No separator is added: clientDir "shop1/" gives dat/shop1/db and an empty one gives
        // dat/db, and mkdir creates only the last level.
        File clientDb = new File(isServer ? "db" : "dat/" + clientDir + "db");
        clientDb.mkdir();
        //检测更新
        final PatchClassLoader patchLoader = new PatchClassLoader(PxClientMain.class.getClassLoader(),
                new File(clientDb, "clientPatch").getAbsolutePath(), AppVersion.version, "client_", "PATCH_KEY_000000", isServer);
        //启动客户端
        patchLoader.applyPatch("com.px.java.client.ClientMainTask", new Object[]{null, false, isLogFile, clientDb.getAbsolutePath(),
                isServer ? "clientRunLog" : "dat/clientRunLog"});
    }

    public static void startClient(Comparator<Object> comparator) {
        startClient(true, true, "");
    }

    public static void startServer(Comparator<Object> comparator) {
        startClient(true, true, "");
    }
	
}
