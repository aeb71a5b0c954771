/*
 * Callback that pairs an address validity check with an event notification.
 */
package unnamed;

public interface HostListener {

    boolean isValid(String address);

    void onEvent(String address, int connectedRes);
}
