// Stand-in for the racing connector of the "Shark" push SDK (held in package loader), which no registry serves: connects tunnels to the addresses of an AddressProvider.Info, keeps the first maxConcurrent that connect (closing later ones) and tells its listener of each, then of the end.
package loader;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class TunnelConnectorBase<T extends BaseTunnel> implements BaseTunnel.Callback<T> {

    public interface Listener<T> {
        void onConnected(T tunnel, int index);

        void onFailure(Object cause);

        void onComplete(int successCount);
    }

    public final List<SocketAddress> addresses;
    /** How many tunnels are kept. */
    public int maxConcurrent = 1;
    public Listener<T> listener;
    public long startTime;
    public final AtomicInteger started = new AtomicInteger();
    public final List<T> connecting = new ArrayList<T>();
    public final List<T> connected = new ArrayList<T>();
    public Object lastError;
    public boolean running;
    public boolean finished;

    public TunnelConnectorBase(AddressProvider.Info info) {
        this.addresses = new ArrayList<SocketAddress>(info.addresses);
    }

    public abstract int getTimeout();

    public abstract T createTunnel(SocketAddress address);

    /**
     * Connects to all addresses at once.
     */
    public synchronized void startConnecting(Listener<T> listener) {
        if (finished || running) {
            return;
        }
        this.listener = listener;
        this.startTime = System.currentTimeMillis();
        setRunning(true);
        if (addresses.isEmpty()) {
            lastError = "no tunnel address";
            checkComplete();
            return;
        }
        for (SocketAddress address : addresses) {
            T tunnel = createTunnel(address);
            started.incrementAndGet();
            markConnecting(tunnel);
            tunnel.connect(getTimeout(), this);
        }
    }

    public AtomicInteger counter() {
        return started;
    }

    public synchronized void markConnecting(T tunnel) {
        if (!connected.contains(tunnel) && tunnel.getState() != BaseTunnel.STATE_CLOSED) {
            connecting.add(tunnel);
        }
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    public synchronized int getConnectedCount() {
        return connected.size();
    }

    public synchronized int getActiveCount() {
        return connecting.size() + connected.size();
    }

    @Override
    public synchronized void onConnected(T tunnel, int index) {
        connecting.remove(tunnel);
        if (finished || connected.size() >= maxConcurrent) {
            tunnel.close();
        } else {
            connected.add(tunnel);
            if (listener != null) {
                listener.onConnected(tunnel, index);
            }
        }
        checkComplete();
    }

    @Override
    public synchronized void onFailed(T tunnel, int index, Object error) {
        connecting.remove(tunnel);
        lastError = error;
        checkComplete();
    }

    /**
     * Ends once nothing is connecting and either enough tunnels are up or every address was tried.
     */
    public synchronized void checkComplete() {
        if (finished || !connecting.isEmpty()) {
            return;
        }
        if (connected.size() < maxConcurrent && started.get() < addresses.size()) {
            return;
        }
        finished = true;
        running = false;
        if (listener == null) {
            return;
        }
        if (connected.isEmpty()) {
            listener.onFailure(lastError);
        } else {
            listener.onComplete(connected.size());
        }
    }
}
