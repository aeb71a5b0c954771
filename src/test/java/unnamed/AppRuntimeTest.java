package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import com.px.exception.PermissionException;

public class AppRuntimeTest {

    @After
    public void clear() {
        AppRuntime.setContext(null);
    }

    private static User user(String name, int... permissions) {
        User user = new User();
        user.setName(name);
        user.setPermissions(permissions);
        return user;
    }

    private static int denied(int permission) {
        try {
            AppRuntime.checkPermission(permission);
        } catch (PermissionException e) {
            return e.getErrCode();
        }
        fail("permission " + permission + " was granted");
        return 0;
    }

    @Test
    public void rootHoldsEveryPermissionOthersOnlyTheirOwn() {
        User root = user("Root");
        AppRuntime.setContext(new FakeSession(root, "dev1"));
        assertSame(root, AppRuntime.checkPermission(900));
        assertEquals("dev1", AppRuntime.getTag());

        User cashier = user("cashier", 202, 300005);
        AppRuntime.setContext(new FakeSession(cashier, "dev2"));
        assertSame(cashier, AppRuntime.checkPermission(300005));
        // Permission 0 is being logged in, which every member of staff is.
        assertSame(cashier, AppRuntime.checkPermission(0));
        assertEquals(10030, denied(900));

        AppRuntime.setContext(new FakeSession(user("waiter"), "dev3"));
        assertEquals(10030, denied(202));
    }

    @Test
    public void withoutALoggedInUserTheAnswerIsNotLoggedIn() {
        AppRuntime.setContext(new FakeSession(null, "dev"));
        assertEquals(10007, denied(202));
        assertEquals(10007, denied(0));
        AppRuntime.setContext(null);
        assertEquals(10007, denied(202));
        assertEquals("", AppRuntime.getTag());
    }
}
