package unnamed;

/**
 * Hears of each connection that a listening socket accepted, once a worker has taken it.
 */
public interface ConnectionListener {
    void onConnection(ByteChannelSink connection);
}
