package com.px.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.px.TillLink;

import unnamed.ClientSession;
import unnamed.NetBindInit;
import unnamed.ServiceClientImpl;
import unnamed.SocketConnection;

@RunWith(RobolectricTestRunner.class)
public class AndroidMainTest {


    @Test
    public void theServerStartsOnItsPortAndAnswersAClientAfterTheKeyExchange() throws Exception {
        File root = TillLink.startServer();
        ClientSession session = new ClientSession("px");
        session.setListener(new SocketConnection("127.0.0.1", NetBindInit.SERVER_PORT));
        assertEquals(0, session.fetchAesKey("till"));
        String[] version = session.requestArray(121, 120);
        assertEquals(1, version.length);
        assertTrue(Integer.parseInt(version[0]) > 0);
        assertTrue(new File(root, "db/ServerData.db").isFile());
        // The order service (155) refuses a till that no one has logged in on: 10007. Its handler
        // is registered after the modules load, later than the port opens (10020 until then).
        ServiceClientImpl orders = new ServiceClientImpl(session);
        int code = orders.urgeFood("A1");
        for (long end = System.currentTimeMillis() + 60000L; code == 10020 && System.currentTimeMillis() < end; ) {
            Thread.sleep(200);
            code = orders.urgeFood("A1");
        }
        assertEquals(10007, code);
        session.disconnect();

        // A till's staff login (134, the user handler's 137/15): an unknown name is refused with
        // 10022, the root account that the first start creates with a wrong password with 10034.
        assertEquals(10022, TillLink.login(NetBindInit.SERVER_PORT, "nobody", "secret"));
        assertEquals(10034, TillLink.login(NetBindInit.SERVER_PORT, "root", "not-the-password"));
    }
}
