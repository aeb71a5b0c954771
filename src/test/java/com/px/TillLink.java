package com.px;

import static org.junit.Assert.assertEquals;

import java.net.Socket;

import unnamed.ItemRecord;
import unnamed.LoginClient;

/** What the server tests do as a till: wait for the server's port, log a member of staff in. */
public final class TillLink {

    private TillLink() {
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
        ItemRecord account = new ItemRecord();
        account.setCategoryCode("127.0.0.1");
        account.setSortOrder(port);
        account.setImageUrl("till");
        account.setName(name);
        account.setDescription(password);
        account.setRemark("Java");
        account.setUnit("test");
        assertEquals(0, client.listNames(account, false).length);
        int code = client.getCount();
        client.close();
        return code;
    }
}
