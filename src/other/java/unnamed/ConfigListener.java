/*
 * Callbacks for connection events: handshake requests and results, resets, updates, handshake
 * changes and cache strategy events.
 */
package unnamed;

public interface ConfigListener {
    Handshake onRequest(Connection socket);

    ShiftPeriodProvider onResult(Handshake handshake);

    void onReset();

    void onUpdate(Connection socket);

    void onChange(Handshake oldInfo, Handshake newInfo);

    void onEvent(HttpCacheStrategy strategy);

}
