/*
 * Finds servers by sending one request datagram to each given host on a port and collecting
 * replies for up to four seconds. findServers resolves the hosts and stores the listener, then
 * opens a selector and one channel, both closed when it returns. broadcastRequest sends the bytes
 * from buildRequest to every address. receiveResponses reads each arriving datagram into a shared
 * buffer and hands it to the subclass's handlePacket. The subclass turns packets into T values and
 * calls onResponse, which counts them and forwards them to the listener.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

public abstract class UdpServerFinder<T> {
    public ResponseListener<T> listener;
    /**
     * Only onResponse increments this; findServers returns its value after the wait.
     */
    public int receivedCount = 0;

    /**
     * 构造函数
     */
    public UdpServerFinder(){

    }

    /**
     * 查找服务器，返回收到的响应数
     */
    public int findServers(int port, ResponseListener<T> listener, String... hosts) {
        //需要发送的主机
        InetAddress[] array = new InetAddress[hosts.length];
        try{
            for (int i = 0; i < hosts.length; i++) {
                // One unresolvable host aborts the whole search with 0 before anything is sent.
                array[i] = InetAddress.getByName(hosts[i]);
            }
        }catch(Exception e){
            AppLog.error("ServerFinder", e);
            return 0;
        }

        this.listener = listener;
        try (Selector selector = Selector.open();
            final DatagramChannel channel = DatagramChannel.open()) {
            broadcastRequest(channel, selector, array, port);
            // Any exception while opening, registering or selecting yields 0 instead of a partial
            // count.
            return receiveResponses(selector);
        } catch (Exception e) {
            AppLog.error("ServerFinder", e);
        }
        return 0;
    }

    public final void broadcastRequest(final DatagramChannel channel, Selector selector,
                                  InetAddress[] array, int port) throws IOException {
        //need to set this, otherwise it can't send out broadcase message
        channel.socket().setBroadcast(true);
        //需要设置为非阻塞的才能返回
        channel.configureBlocking(false);
        //注册读事件
        channel.register(selector, SelectionKey.OP_READ);
        byte[] data = buildRequest();
        for (InetAddress address : array) {
            try {
                // A fresh wrap per address is needed because send consumes the buffer's remaining
                // bytes. A failed send is logged and the other addresses still get the request.
                channel.send(ByteBuffer.wrap(data), new InetSocketAddress(address, port));
            } catch (Exception e) {
                AppLog.error("ServerFinder", "send udp to " + address + " fail", e);
            }
        }
    }

    public final int receiveResponses(Selector selector) throws IOException {
        int size = getBufferSize();
        ByteBuffer buffer = ByteBuffer.allocate(size);
        byte[] data = new byte[size];

        long start = Clock.now();
        // Example: a reply at 1500 ms leaves 2500 ms for the next select. A select that times out
        // with nothing ready returns 0 and ends the loop.
        final int wait_time_millis = 4000;
        long finish = start + wait_time_millis;//结束时间
        long remain = wait_time_millis;
        while (selector.select(remain) > 0) {
            processReadyKeys(selector, buffer, data);
            remain = finish - Clock.now();
            // The break keeps select from getting 0 or a negative wait, since select(0) would
            // block with no time limit.
            if (remain <= 0L) {
                break;
            }
        }
        return receivedCount;
    }

    public final void processReadyKeys(Selector selector, ByteBuffer buffer, byte[] data) {
        Iterator<SelectionKey> it = selector.selectedKeys().iterator();
        while(it.hasNext()) {
            SelectionKey key = null;
            try {
                key = it.next();
                // Without removal the key stays in the selected set and would be handled again
                // after the next select.
                it.remove();// 这里需要手动移除当前集合中的值
                if (key.isReadable()) {
                    readPacket(key, buffer, data);
                }
            } catch(Exception e){
                AppLog.error("ServerFinder", e);
                // Closing the only registered channel ends reception for the rest of this search.
                closeKey(key);
            }
        }
    }

    public final void closeKey(SelectionKey key){
        if(key!=null){
            //放弃关注事件
            try {
                key.cancel();
                key.channel().close();
            } catch(Exception e){
                AppLog.error("ServerFinder", e);
            }
        }
    }

    public final void readPacket(SelectionKey key, ByteBuffer buffer, byte[] data) {
        //处理服务端发送
        if(key==null){
            return;
        }
        try {
            DatagramChannel channel = (DatagramChannel) key.channel();
            //清空缓存区
            ((Buffer) buffer).clear();
            SocketAddress remoteAddress = channel.receive(buffer);
            //切换模式
            ((Buffer) buffer).flip();
            int length = buffer.limit();
            buffer.get(data, 0, length);
            // The packet wraps the shared data array, which the next read overwrites, so
            // handlePacket must copy anything it keeps.
            handlePacket(new DatagramPacket(data, length, remoteAddress));
        } catch(Exception e){
            AppLog.error("ServerFinder", e);
        }
    }

    public void clearListener(){
        this.listener = null;
    }

    /**
     * The listener is read into a local, so a concurrent clearListener cannot null it between the
     * check and the call; with no listener it returns true.
     */
    public synchronized boolean onResponse(T ret) {
        receivedCount++;
        ResponseListener<T> listener = this.listener;
        return listener!=null? listener.onResponse(ret) : true;
    }

    public int getBufferSize() {
        // Maximum datagram bytes read per packet; subclasses override this for larger replies.
        return 512;
    }

    /**
     * 处理一个packet
     */
    public abstract boolean handlePacket(DatagramPacket packet);

    /**
     * The same bytes go unchanged to every host.
     */
    public abstract byte[] buildRequest();
}
