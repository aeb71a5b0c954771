/*
 * A tunnel connection that sends outgoing payloads and relays incoming ones through a
 * SharkPushManager, which also runs its tasks and heartbeat. Outgoing messages with what 150 are
 * wrapped as flag-150 SecureProtocolData. Incoming flag-151 data is handed to the manager as
 * message 4. Scheduling a heartbeat installs one self-repeating 30-second task and reports message
 * 1. Closing removes that task, reports message 2 and asks the manager to drop this tunnel.
 */
package loader;

import android.os.Message;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;

import java.io.IOException;
import java.net.SocketAddress;
import java.util.concurrent.atomic.AtomicReference;

public class TunnelConnection3 extends BaseTunnel{

    public SharkPushManager executor;

    public AtomicReference<Runnable> heartbeatTask = new AtomicReference<Runnable>();

    public TunnelConnection3(SharkPushManager executor, SocketAddress address) {
        super(address);
        this.executor = executor;
    }

    public static SharkPushManager getExecutor(TunnelConnection3 conn3) {
        return conn3.executor;
    }

    /**
     * Only messages with what 150 are sent. msg.obj must be a byte array, otherwise the cast fails
     * and nothing is sent. An IOException from sendData closes the tunnel.
     */
    public void handleMessage(Message msg) {
        if(msg != null && msg.what == 150) {

            SecureProtocolData data = new SecureProtocolData();
            boolean needSend = false;
            try {
                byte[] contents = (byte[]) msg.obj;

                data.flag = 150;
                data.isSecure = isTunnelSecure();
                data.source = contents;
                needSend = true;
            }catch (Exception e){
                e.printStackTrace();
            }
            if(needSend){
                try {
                    sendData(data);
                }catch (IOException e){
                    close();
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void handleData(SecureProtocolData data) throws Exception {
        super.handleData(data);

        // Other flags are only logged, after BaseTunnel has already processed the data.
        if (data.flag == 151) {
            Message m = new Message();
            m.what = 4;
            m.obj = data.array;
            executor.onTunnelMessage(this, m);
        } else {
            Logger2.debug("unsupported tunnel type " + data.flag);
        }

    }

    @Override
    public void post(Runnable runnable) {
        executor.postTask(runnable, 0L);
    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        executor.postTask(runnable, delay);
    }

    /**
     * The heartbeat reference is left set after closing, so a later scheduleHeartbeat on this
     * instance installs no new task.
     */
    @Override
    public void onClosed() {
        super.onClosed();
        Runnable heartbeat = heartbeatTask.get();
        if (heartbeat != null) {
            executor.removeTask(heartbeat);
        }
        Message m = new Message();
        m.what = 2;
        executor.onTunnelMessage(this, m);

        executor.clearTunnel(this);
    }

    @Override
    public void scheduleHeartbeat(){
        super.scheduleHeartbeat();
        if (heartbeatTask.get() == null) {
            // Each run reposts itself before waiting, so the 30-second cycle continues even when
            // waitForHeartbeat returns false. Only an IOException or a failed flush closes the
            // tunnel.
            Runnable hr = new Runnable() {
                @Override
                public void run() {
                    // reschedule first, then close the tunnel if the heartbeat fails
                    getExecutor(TunnelConnection3.this).postTask(this, 30000L);
                    try {
                        if (!waitForHeartbeat(30000)) {
                            return;
                        }
                    }catch (IOException e){
                        close();
                        return;
                    }

                    try {
                        flushHeartbeat();
                        return;
                    }catch (Exception e){
                        close();
                    }
                }
            };
            // compareAndSet lets only one caller install the task, so concurrent calls neither
            // send message 1 twice nor start two cycles.
            if (heartbeatTask.compareAndSet(null, hr)) {
                Message m = new Message();
                m.what = 1;
                executor.onTunnelMessage(TunnelConnection3.this, m);
                executor.postTask(hr, 30000L);
            }
        }
    }
}
