/*
 * Accepts TCP connections on a server channel and gives each one, with a running number, to the
 * least busy of a set of NioWorker threads. bind must succeed before run, which starts the
 * workers, loops on accept, and on exit closes the channel and then the workers in reverse order.
 * stop or close ends the loop by setting the stopped flag and closing the channel, and also shuts
 * down the optional ThreadPool made by startWorker. Subclasses create and announce the
 * per-connection objects.
 */
package unnamed;

import java.io.Closeable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.NotYetBoundException;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;

public abstract class NioAcceptor implements Runnable, Closeable {
   public final String name;
   public int workerCount;
   public final ArrayList<NioWorker> workers;
   public ServerSocketChannel serverChannel;
   public final ValidityCheck config;
   public ThreadPool worker = null;
   public boolean stopped = false;
   public int connectionCount = 0;
   public final int id;

   public NioAcceptor(ValidityCheck config, int id, String name) {
      this(config, id, name, 2);
   }

   public NioAcceptor(ValidityCheck config, int id, String name, int workers) {
      this.workers = new ArrayList<>();
      this.id = id;
      this.name = name;
      this.workerCount = workers;
      this.config = config;
   }

   public final String getName() {
      return this.name;
   }

   @Override
   public final void close() {
      this.stop();
   }

   @Override
   public void run() {
      // Each run resets the stopped flag, the worker list and the counter, so connection numbers
      // start again at 1.
      this.stopped = false;
      this.workers.clear();
      Thread.currentThread().setName(this.name);

      int i;
      for(i = 0; i < this.workerCount; ++i) {
         NioWorker nioWorker = new NioWorker(i, this);
         this.workers.add(nioWorker);
         AppLog.info("NioServer-excute", "run - NioWorker = " + nioWorker);
         ThreadTool.executeRunnable(nioWorker);
      }

      this.connectionCount = 0;

      SocketChannel channel;
      // Accepting goes on only while config.isValid() returns false and stop has not been called.
      while(!this.config.isValid() && !this.stopped) {
         try {
            // Closing the channel from stop makes a blocked accept throw; the catch below then
            // finds the socket closed and leaves the loop.
            channel = this.serverChannel.accept();
            if(channel != null) {
               this.handleAccept(this.nextConnectionNumber(), channel);
            }
         } catch (Throwable e) {
            if(e instanceof NotYetBoundException) {
               // An unbound channel ends accepting at once.
               IoUtils.closeQuietly(this.serverChannel);
               break;
            }

            // Other errors on an open socket are logged and accepting continues; on a closed
            // socket the field is cleared and the loop ends.
            if(!this.serverChannel.socket().isClosed()) {
               AppLog.error("NioServer", e);
               continue;
            } else {
               this.serverChannel = null;
            }
            break;
         }
      }

      IoUtils.closeQuietly(this.serverChannel);

      // Workers are closed from last to first.
      for(i = this.workers.size() - 1; i >= 0; --i) {
         this.workers.get(i).close();
      }

   }

   // Hands over an already connected channel and logs it as a proxied connection
   public void addConnection(SocketChannel channel) {
      // The number comes from the same counter as accepted channels, so connections from both
      // paths get distinct numbers.
      int number = this.nextConnectionNumber();
      Socket socket = channel.socket();
      AppLog.infoFormat("NioServer", "%d %d 代理一个连接,IP地址为%s:%d 编号为%d", Integer.valueOf(this.id), Integer.valueOf(socket.getLocalPort()), socket.getInetAddress().getHostAddress(), Integer.valueOf(socket.getPort()), Integer.valueOf(number));
      this.selectWorker().enqueueChannel(number, channel);
   }

   /**
    * Synchronized so that concurrent callers never get the same number; the first call after run
    * returns 1.
    */
   private synchronized int nextConnectionNumber() {
      return ++this.connectionCount;
   }

   // Picks the worker with the fewest connections
   public final NioWorker selectWorker() {
      // Scans workerCount entries, and get(0) runs outside any try, so at least one worker must
      // exist. Ties keep the earlier worker: counts of 3, 1 and 1 select index 1. A failure while
      // reading a count ends the scan and keeps the best worker found so far.
      int count = this.workerCount;
      NioWorker selected = this.workers.get(0);
      int minConnections = selected.getConnectionCount();

      int i;
      NioWorker candidate;
      for(i = 1; i < count; ++i) {
         try {
            candidate = this.workers.get(i);
            int connections = candidate.getConnectionCount();
            if(minConnections > connections) {
               selected = candidate;

               try {
                  minConnections = candidate.getConnectionCount();
               } catch (Throwable e) {
                  return candidate;
               }
            }
         } catch (Throwable e) {
            break;
         }
      }

      candidate = selected;
      return candidate;
   }

   public final void handleAccept(int number, SocketChannel channel) {
      Socket socket = channel.socket();
      String hostAddress = socket.getInetAddress().getHostAddress();
      // A peer whose address text ends in ".0" is closed without being logged or given to a
      // worker.
      if(hostAddress.endsWith(".0")) {
         IoUtils.closeQuietly(channel);

      } else {
         AppLog.infoFormat("NioServer", "%d %d 创建一个连接,IP地址为%s:%d 编号为%d", Integer.valueOf(this.id), Integer.valueOf(socket.getLocalPort()), hostAddress, Integer.valueOf(socket.getPort()), Integer.valueOf(number));
         NioWorker worker = this.selectWorker();
         worker.enqueueChannel(number, channel);
      }
   }

   public abstract ByteChannelSink createConnection(NioWorker worker, SocketChannel channel, SelectionKey key, int number);

   public abstract void onConnection(ByteChannelSink connection);

   public final void stop() {
      this.stopped = true;
      IoUtils.closeQuietly(this.serverChannel);
      if(this.worker != null) {
         this.worker.stopWorkers();
         this.worker = null;
      }

   }

   /**
    * Returns false and closes the channel if opening or binding throws, for example when the port
    * is already in use.
    */
   public final boolean bind(int port) {
      boolean bound;
      try {
         this.serverChannel = ServerSocketChannel.open();
         this.serverChannel.socket().bind(new InetSocketAddress(port));
         bound = true;
      } catch (Throwable e) {
         IoUtils.closeQuietly(this.serverChannel);
         bound = false;
      }

      return bound;
   }

   public final void startWorker(int size, long timeout) {
      // This pool is separate from the NioWorker threads; stop shuts it down and clears the field.
      this.worker = new ThreadPool(size, timeout, this.name);
   }

   public ThreadPool getWorker() {
      return this.worker;
   }
}
