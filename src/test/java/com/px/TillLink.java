package com.px;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.Robolectric;

import com.quavedex.pos.ServerService;

import unnamed.ClientSession;
import unnamed.ItemRecord;
import unnamed.LoginClient;
import unnamed.ModuleRegistry;
import unnamed.NetBindInit;
import unnamed.RestaurantHandler;
import unnamed.ServiceHolder;

/** What the server tests do as a till: wait for the server's port, log a member of staff in. */
public final class TillLink {

    /** The folder of the server that startServer started in this JVM. */
    public static File serverRoot;

    private TillLink() {
    }

    /**
     * Starts the program's server (com.px.server.AndroidMain) once in this JVM, in a temporary
     * folder, and waits for its port. It runs on until the JVM ends (its stop ends the process).
     */
    public static synchronized File startServer() throws InterruptedException {
        if (serverRoot == null) {
            serverRoot = new File("target/server-start-" + System.nanoTime());
            final Message start = new Message();
            start.what = 1;
            start.obj = new Object[] {serverRoot.getPath(), new Handler(Looper.getMainLooper()),
                    Robolectric.buildService(ServerService.class).get()};
            Thread server = new Thread(() -> new com.px.server.AndroidMain().handleMessage(start), "server");
            server.setDaemon(true);
            server.start();
        }
        assertTrue(waitForPort(NetBindInit.SERVER_PORT, 60000L));
        return serverRoot;
    }

    /** The started server's modules, once its request handlers are registered (last of its start). */
    public static ModuleRegistry serverModules() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000L; RestaurantHandler.comparator == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(200);
        }
        return ServiceHolder.multicastSender.host;
    }

    public static boolean waitForPort(int port, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return true;
            } catch (Exception notYet) {
                Thread.sleep(200);
            }
        }
        return false;
    }

    /** A till's staff login (134) on this machine's server; the server's error code, 0 when it passes. */
    public static int login(int port, String name, String password) {
        LoginClient client = new LoginClient();
        assertEquals(0, client.listNames(account(port, name, password), false).length);
        int code = client.getCount();
        client.close();
        return code;
    }

    /** A till's session on this machine's server, its staff logged in. */
    public static ClientSession session(int port, String name, String password) {
        LoginClient client = new LoginClient();
        client.listNames(account(port, name, password), false);
        assertEquals(0, client.getCount());
        return client.getRow();
    }

    private static ItemRecord account(int port, String name, String password) {
        ItemRecord account = new ItemRecord();
        account.setCategoryCode("127.0.0.1");
        account.setSortOrder(port);
        account.setImageUrl("till");
        account.setName(name);
        account.setDescription(password);
        account.setRemark("Java");
        account.setUnit("test");
        return account;
    }
}
