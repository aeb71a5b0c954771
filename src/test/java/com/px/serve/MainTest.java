package com.px.serve;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.px.TillLink;
import com.px.client.impl.HistoryOrderClientImpl;
import com.px.client.impl.OrderClientImpl;
import com.px.client.impl.ServiceClientImpl;
import com.px.duty.DutyInfo;
import com.px.print.module.PrintModel;

import unnamed.ClientSession;
import unnamed.PrintClientImpl;
import unnamed.RemoteDataGateway;
import unnamed.SocketConnection;

/**
 * The desktop server (com.px.serve.Main loading the 2.28 MainTask). It binds the till port 6404
 * as the Android server does, so surefire runs it in a JVM of its own.
 */
public class MainTest {


    private static File root;

    /** The server, once for the class: it runs on until the JVM ends, so its folder stays. */
    private static synchronized File startServer() throws InterruptedException {
        if (root == null) {
            root = new File("target/desktop-server-" + System.nanoTime());
            Thread server = new Thread(() -> Main.doRunServer(new Main(), false, false,
                    new File(root, "runLog").getPath(), new File(root, "db").getPath(), true), "desktop-server");
            server.setDaemon(true);
            server.start();
        }
        assertTrue(TillLink.waitForPort(6404, 60000L));
        return root;
    }

    @Test
    public void theDesktopServerStartsAndAnswersATillAfterTheKeyExchange() throws Exception {
        File root = startServer();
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
        // The device requests (168): the server's uuid that a till keys its device by (19), and a
        // device login (23), which a member of staff must be logged in for (10007).
        RemoteDataGateway devices = new RemoteDataGateway(session);
        String uuid = devices.getToken();
        assertTrue(uuid != null && !uuid.isEmpty());
        assertNull(devices.buildRecord("till-1", "secret", "uid"));
        assertEquals(10007, session.getErrorCode());
        // 补开发票 (158/59) of a bill is likewise refused to a till no one has logged in on.
        assertEquals(10007, new HistoryOrderClientImpl(session).modifyBillInvoiceInfo("1"));
        session.disconnect();

        // A till's staff login (134, the user handler's 137/15): an unknown name is refused with
        // 10022, the root account that the user module keeps with a wrong password with 10034.
        assertEquals(10022, TillLink.login(6404, "nobody", "secret"));
        assertEquals(10034, TillLink.login(6404, "root", "not-the-password"));
    }

    @Test
    public void rootOpensAShiftWithItsFloatAndHandsItOver() throws Exception {
        startServer();
        DesktopServer.setRootPassword("1234");
        ClientSession session = TillLink.session(6404, "root", "1234");
        // The 2.28 till's shift page: 开班 (155/37) with the previous balance and the float, the
        // shift it then shows (155/55), 交班 (155/39), after which no shift is open (10094).
        ServiceClientImpl shifts = new ServiceClientImpl(session);
        assertEquals(0, shifts.startDuty("", "10:00-22:00", 50, 100));
        DutyInfo duty = shifts.loadDuty("", false, false, false);
        assertEquals(50, duty.getPreMoney(), 0);
        assertEquals(100, duty.getImprestMoney(), 0);
        // the Tables tab's 未结台数 and 未结金额 (155/103): no bill is open
        assertArrayEquals(new String[]{"0", "0"}, new unnamed.ServiceClientImpl(session).listNames(0));
        assertEquals(0, new unnamed.ServiceClientImpl(session).submitDuty("", "", 0, 100, "", true, false, false, 0));
        assertNull(shifts.loadDuty("", false, false, false));
        assertEquals(10094, session.getErrorCode());
        session.disconnect();
    }
}
