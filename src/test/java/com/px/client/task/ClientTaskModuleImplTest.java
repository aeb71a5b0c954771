package com.px.client.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.px.view.login.LoginContext;
import com.px.view.login.LoginTask;

import unnamed.ElementFactory;

/**
 * The desktop till's task workers: each takes its session at its first task, before any login;
 * after the login, the others must not go on with those sessions (a fork of a session that no one
 * has logged in on never connects, so their requests went nowhere and answered no error).
 */
public class ClientTaskModuleImplTest {
    private final ClientTaskModuleImpl module = new ClientTaskModuleImpl();

    /** One task on each of the four workers, held until all four run; the sessions they had. */
    private List<ElementFactory> onEachWorker() throws InterruptedException {
        final List<ElementFactory> sessions = new ArrayList<ElementFactory>();
        final CountDownLatch started = new CountDownLatch(4);
        for (int i = 0; i < 4; i++) {
            module.addClientTask(pc -> {
                synchronized (sessions) {
                    sessions.add(pc);
                }
                started.countDown();
                try {
                    started.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        started.await(10, TimeUnit.SECONDS);
        return sessions;
    }

    /** A login screen that the login below, which only notes its session, never calls. */
    private static LoginContext noScreen() {
        return (LoginContext) Proxy.newProxyInstance(LoginContext.class.getClassLoader(),
                new Class<?>[] { LoginContext.class }, (proxy, method, args) -> null);
    }

    @Test
    public void theWorkersTakeTheSessionOfTheLatestLogin() throws Exception {
        List<ElementFactory> before = onEachWorker();
        final ElementFactory[] login = new ElementFactory[1];
        final CountDownLatch loggedIn = new CountDownLatch(1);
        module.addClientTask(new LoginTask(noScreen(), false, "root", "1234", "127.0.0.1") {
            @Override
            public void doTask(ElementFactory pc) {
                login[0] = pc;
                loggedIn.countDown();
            }
        });
        loggedIn.await(10, TimeUnit.SECONDS);
        // the module notes the login's session once its doTask has returned
        Thread.sleep(200);
        List<ElementFactory> after = onEachWorker();
        assertEquals(4, after.size());
        for (ElementFactory session : after) {
            assertFalse(session != login[0] && before.contains(session));
        }
    }
}
