/*
 * Keeps at most one account name in a shared list. setAccount clears the list and then adds the
 * input if TextUtils2.isNotEmpty accepts it, and containsAccount checks membership; both run under
 * the list's lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AccountRegistry {
    public static final List<String> accountNames = new ArrayList();

    public static void setAccount(String account) {
        synchronized (accountNames) {
            accountNames.clear();
            if (TextUtils2.isNotEmpty(account)) {
                accountNames.add(account);
            }

        }
    }

    public static boolean containsAccount(String account) {
        synchronized (accountNames) {
            return accountNames.contains(account);
        }
    }
}
