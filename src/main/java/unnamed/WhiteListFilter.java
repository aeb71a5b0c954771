/*
 * Accepts a host when it appears in the allowed list. A null or empty list admits every host.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WhiteListFilter implements HostListener {
    public List<String> allowedNames = new CopyOnWriteArrayList<>();

    public WhiteListFilter(List<String> list) {
        // The caller's list replaces the default one and is kept by reference.
        allowedNames = list;
    }

    @Override
    public synchronized boolean isValid(String host) {
        return allowedNames == null || allowedNames.isEmpty() || allowedNames.contains(host);
    }

    @Override
    public synchronized void onEvent(String str, int i) {
    }
}
