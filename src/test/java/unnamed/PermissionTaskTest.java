package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PermissionTaskTest {

    private static PermissionTask needs(int permission) {
        return new PermissionTask(null, permission) {
            @Override
            public void onUpgradePermissionOk(ElementFactory factory, boolean upgraded) {
            }
        };
    }

    @Test
    public void theAuthoriserHoldsAPermissionWhenTheServersAnswerListsIt() {
        // The server's answer to an authorisation (155/66): the authoriser's name, then his codes.
        CallbackHost manager = new CallbackHost("mgr", "5678");
        String[] answer = {"mgr", "220,800003002,900"};
        assertTrue(needs(800003002).checkPermission(manager, answer));
        assertFalse(needs(202).checkPermission(manager, answer));
        assertFalse(needs(800003002).checkPermission(null, answer));
    }

    @Test
    public void theDesktopTillsStepsReadTheServersAnswerAsThisDoes() {
        // the desktop till's 权限 login (SimplePreCheckTask, PreCheckPermissionClientTask) on such an answer
        CallbackHost root = new CallbackHost("root", "1234");
        String[] answer = {"root", "709,1001,1022"};
        boolean[] held = new boolean[3];
        new com.px.client.db.SimplePreCheckTask(null, 1001) {{ held[0] = checkPermission(root, answer); }};
        new com.px.client.db.SimplePreCheckTask(null, 1400) {{ held[1] = checkPermission(root, answer); }};
        new com.px.client.db.PreCheckPermissionClientTask(null, 1022) {
            { held[2] = checkPermission(root, answer); }
            @Override
            protected void onUpgradePermissionOk(ElementFactory pc, boolean upgraded) {
            }
        };
        assertTrue(held[0] && !held[1] && held[2]);
    }

    @Test
    public void aSessionThatNoOneHasLoggedInOnForksIntoANewOne() {
        // A till's worker may fork its session before the first login; the fork connects nothing.
        ServiceContainer session = new ServiceContainer();
        ElementFactory fork = session.fork();
        assertNotNull(fork);
        assertNull(fork.getFileIndex().getStore());
    }
}
