package com.px.serve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Socket;

import org.junit.Test;

import com.px.client.impl.OrderClientImpl;
import com.px.print.module.PrintModel;

import unnamed.ClientSession;
import unnamed.ItemRecord;
import unnamed.LoginClient;
import unnamed.PrintClientImpl;
import unnamed.SocketConnection;

/**
 * The desktop server (com.px.serve.Main loading the 2.28 MainTask). It binds the till port 6404
 * as the Android server does, so surefire runs it in a JVM of its own.
 */
public class MainTest {

    private static boolean waitForPort(int port, long millis) throws InterruptedException {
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

    @Test
    public void theDesktopServerStartsAndAnswersATillAfterTheKeyExchange() throws Exception {
        // The server runs on until the JVM ends, so its folder stays.
        final File root = new File("target/desktop-server-" + System.nanoTime());
        Thread server = new Thread(() -> Main.doRunServer(new Main(), false, false,
                new File(root, "runLog").getPath(), new File(root, "db").getPath(), true), "desktop-server");
        server.setDaemon(true);
        server.start();

        assertTrue(waitForPort(6404, 60000L));
        ClientSession session = new ClientSession("px");
        session.setListener(new SocketConnection("127.0.0.1", 6404));
        assertEquals(0, session.fetchAesKey("till"));
        String[] version = session.requestArray(121, 120);
        assertEquals(1, version.length);
        assertTrue(Integer.parseInt(version[0]) > 0);
        // The open orders (161) refuse a till that no one has logged in on: 10007. The handler is
        // registered with the order module, later than the port opens (10020 until then).
        OrderClientImpl orders = new OrderClientImpl(session);
        orders.list(0, 10);
        for (long end = System.currentTimeMillis() + 60000L; session.getErrorCode() == 10020 && System.currentTimeMillis() < end; ) {
            Thread.sleep(200);
            orders.list(0, 10);
        }
        assertEquals(10007, session.getErrorCode());
        assertTrue(new File(root, "db").isDirectory());
        // With no model stored, the default bill model of 80 mm command printers (157/35, as the
        // template editor asks for it) comes from the shipped default models.
        PrintModel bill = new PrintClientImpl(session).getModel(2, true);
        assertEquals(2, bill.getRtype());
        assertEquals(3, bill.getPrintPageSize());
        session.disconnect();

        // A till's staff login (134, the user handler's 137/15): an unknown name is refused with
        // 10022, the root account that the user module keeps with a wrong password with 10034.
        assertEquals(10022, login("nobody", "secret"));
        assertEquals(10034, login("root", "not-the-password"));
    }

    private static int login(String name, String password) {
        LoginClient client = new LoginClient();
        ItemRecord account = new ItemRecord();
        account.setCategoryCode("127.0.0.1");
        account.setSortOrder(6404);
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
