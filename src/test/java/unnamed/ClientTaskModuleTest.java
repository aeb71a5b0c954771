package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The till's task workers after a login that ran on another worker than the first one (as after
 * the server's restart on a new cloud account): the sessions handed out later log in with that
 * login's account, not with the account of the first worker's session.
 */
public class ClientTaskModuleTest {

    @Test
    public void theSessionsAfterALoginLogInWithItsAccount() throws Exception {
        ClientTaskModule module = new ClientTaskModule();
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch busy = new CountDownLatch(1);
        module.addListener(pc -> {
            started.countDown();
            try {
                busy.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        started.await(10, TimeUnit.SECONDS);
        CountDownLatch loggedIn = new CountDownLatch(1);
        UiHost screen = (UiHost) Proxy.newProxyInstance(UiHost.class.getClassLoader(), new Class<?>[] { UiHost.class }, (proxy, method, args) -> null);
        module.addListener(new LoginTask(screen, false, "demo", "demo123", "127.0.0.1", 0) {
            @Override
            public void doTask(ElementFactory pc) {
                ItemRecord account = new ItemRecord();
                account.setCategoryCode("127.0.0.1");
                account.setSortOrder(1);
                account.setName("demo");
                ((LoginClient) pc.getFileIndex()).account = account;
                loggedSession = pc;
                loggedIn.countDown();
            }
        });
        loggedIn.await(10, TimeUnit.SECONDS);
        // until the login's worker is done with it
        for (int i = 0; i < 100 && module.heartbeat.workers.stream().filter(worker -> worker.current != null).count() > 1; i++) {
            Thread.sleep(100);
        }
        ElementFactory later = module.getCurrentTask();
        busy.countDown();
        module.flush();
        assertEquals("demo", later.getFileIndex().getName());
    }

    /** A worker idle for over a minute ends with its session (the server closes one idle for two). */
    @Test
    public void aWorkerIdleForAMinuteIsGivenUp() throws Exception {
        ClientTaskModule module = new ClientTaskModule();
        CountDownLatch done = new CountDownLatch(1);
        module.addListener(pc -> done.countDown());
        done.await(10, TimeUnit.SECONDS);
        TaskWorkerPool.Worker worker = module.heartbeat.workers.get(0);
        for (int i = 0; i < 100 && worker.current != null; i++) {
            Thread.sleep(50);
        }
        module.heartbeat.cleanUp(worker.runStart + 30000L);
        assertTrue(module.heartbeat.workers.contains(worker));
        module.heartbeat.cleanUp(worker.runStart + 61000L);
        assertFalse(module.heartbeat.workers.contains(worker));
        worker.join(5000);
        assertFalse(worker.isAlive());
        module.flush();
    }
}
