/*
 * Buffers log records in a lock-guarded queue and drains them on a separate thread, so callers of
 * write never wait on file or network I/O. write enqueues a LogEntry and, when the static enabled
 * flag is set, echoes it to the Android log. run is the body of the draining thread: it polls the
 * queue, encodes each entry into one binary record, and passes that record to the log file, a UDP
 * multicast group, the listener and standard output. close waits briefly for the queue to empty
 * and then sets the stop flag, after which run releases the socket and the file.
 */
package quavedex;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class AsyncLogger implements Runnable {
    /**
     * Static, so it switches the Android log echo in write on or off for every logger at once;
     * file, UDP and listener output do not depend on it.
     */
    public static boolean enabled = true;
    private final String logName;
    private final MulticastSocket socket;
    private boolean udpEnabled;/* 是否UDP广播数据 */
    /**
     * Entries below this level are not broadcast; the constructor sets 0, which lets every
     * non-negative level through.
     */
    private int minUdpLevel;/* UDP广播的最低级别 */
    private InetAddress broadcastAddress;
    /**
     * Writer threads and the draining thread both touch queue, so each access takes this lock.
     */
    private final ReentrantLock queueLock;
    private final LinkedList queue;
    /**
     * Null when no path was given or the file could not be opened; run then skips file output.
     */
    private final FileOutputStream fileStream;
    private boolean printToConsole;/* 同时在控制台打印 */
    private DataListener listener;/* 数据回调 */
    /**
     * Volatile so that a stop set by close on a caller thread is seen by the loop in run.
     */
    private volatile boolean stopped = false;
    private final long startTime = System.currentTimeMillis();

    public AsyncLogger(String name, boolean broadcast, String logFilePath) {
        if (name == null) {
            name = "default";
        }
        logName = name;
        udpEnabled = broadcast;
        listener = null;
        printToConsole = true;
        minUdpLevel = 0;

        queueLock = new ReentrantLock();
        queue = new LinkedList();
        // setBroadcastAddress and info both enqueue through write, so the lock and queue must
        // already exist; the first two queued records are the broadcast address and the start
        // time.
        setBroadcastAddress("230.24.11.19");
        socket = openSocket();
        fileStream = openLogFile(logFilePath);

        info("initLog", "start = " + startTime);
    }

    /*
     *  打开日志文件,系统日志大于指定字节时则删除重来
     */
    private FileOutputStream openLogFile(String path) {
        // Returns null for a null path or when opening fails; run treats null as no file output.
        if (path != null) {
            File file = new File(path);
            FileOutputStream stream = null;
            if (file.exists() && file.length() > 262144L) {
                file.delete();
            }

            try {
                // Append mode, so records from earlier runs stay as long as the file is under the
                // size limit.
                stream = new FileOutputStream(file, true);
            } catch (Exception e) {
            }

            return stream;
        } else {
            return null;
        }
    }


    /*
    异常转为字符
     */
    public static String stackTraceToString(Throwable throwable) {
        String result;
        // A null throwable gives an empty string instead of an exception, so error and
        // Log2.logException accept null.
        if (throwable == null) {
            result = "";
        } else {
            StringWriter stringWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringWriter));
            result = stringWriter.toString();
        }

        return result;
    }

    /**
     * Any failure gives null, which run checks before each send and closeSocket checks before
     * closing.
     */
    private MulticastSocket openSocket() {
        MulticastSocket multicastSocket;
        try {
            multicastSocket = new MulticastSocket();
        } catch (Throwable e) {
            multicastSocket = null;
        }

        return multicastSocket;
    }

    private void closeSocket() {
        if (socket != null) {
            this.socket.close();
        }

    }

    private int queuedCount() {
        this.queueLock.lock();
        try {
            // The size is read under the lock because writer threads may be adding entries at the
            // same moment.
            return this.queue.size();
        } finally {
            this.queueLock.unlock();
        }
    }

    public final void close() {
        this.info("Log", "closeLog");
        int i = 10;

        // Polls at most nine times at 300 ms (about 2.7 s) for run to empty the queue. Entries
        // still queued when the stop flag is set are not written, and close does not wait for run
        // to exit.
        while (--i > 0 && this.queuedCount() > 0) {
            try {
                Thread.sleep(300L);
            } catch (InterruptedException e) {
            }
        }

        this.stopped = true;
    }

    public final void write(int level, String tag, String message) {
        // Any thread may call this; the lock is released before the Android log call.
        this.queueLock.lock();

        try {
            this.queue.add(new LogEntry(level, tag, message));
        } finally {
            this.queueLock.unlock();
        }

        if (enabled) {
            // Levels 0 to 4 map to verbose, debug, info, warn and error, and 5 also goes to error;
            // other levels are queued but not echoed.
            switch (level) {
                case 0:
                    android.util.Log.v(tag, message);
                    break;
                case 1:
                    android.util.Log.d(tag, message);
                    break;
                case 2:
                    Log.i(tag, message);
                    break;
                case 3:
                    Log.w(tag, message);
                    break;
                case 4:
                    android.util.Log.e(tag, message);
                    break;
                case 5:
                    android.util.Log.e(tag, message);
            }
        }

    }

    public final void setBroadcastAddress(String host) {
        try {
            // An unresolvable host leaves the previous address in place, which is null on the
            // first call; the host is logged either way.
            this.broadcastAddress = InetAddress.getByName(host);
        } catch (Exception e) {
        }

        this.info("setBroadCastIP", host);
    }

    public final void info(String tag, String message) {
        this.write(2, tag, message);
    }

    public final void error(String tag, Throwable throwable) {
        this.write(4, tag, stackTraceToString(throwable));
    }

    public void nameThread(Thread thread) {
        // Log2.start calls this before starting the thread.
        thread.setName("日志线程");
    }

    @Override
    public void run() {
        // Returns only after close sets the stop flag or a throwable escapes the loop.
        try {
            // One buffer is reused for every entry and reset before each record, so every consumer
            // is given stream.size() as the record length.
            ExpandableDataStream stream = new ExpandableDataStream(256);

            while (!this.stopped) {
                LogEntry entry;
                this.queueLock.lock();
                try {
                    entry = (LogEntry) this.queue.poll();
                } finally {
                    this.queueLock.unlock();
                }

                if (entry == null) {
                    try {
                        // On an empty queue the thread sleeps 100 ms instead of spinning, so a new
                        // entry can wait up to about that long.
                        Thread.sleep(100L);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        stream.reset();
                        // Record layout: timestamp as a long, level as one byte, logger name, tag,
                        // then the message; the same bytes go to the file, the UDP packet and the
                        // listener.
                        stream.writeLong(entry.timestamp);
                        stream.writeByte(entry.level);
                        stream.writeUTF(this.logName);
                        stream.writeUTF(entry.tag);
                        stream.writeLongUTF(entry.message);
                        byte[] data = stream.toByteArray();
                        if (this.fileStream != null) {
                            this.fileStream.write(data, 0, stream.size());
                            // Flushed after each record so that the file holds every record
                            // written so far.
                            this.fileStream.flush();
                        }

                        // Broadcasting needs the flag on, a level at or above minUdpLevel and an
                        // open socket; a failed send is swallowed so the listener and console
                        // steps still run.
                        if (this.udpEnabled && entry.level >= this.minUdpLevel && this.socket != null) {
                            try {
                                DatagramPacket packet = new DatagramPacket(data, 0, stream.size(), this.broadcastAddress, 6555);
                                this.socket.send(packet);
                            } catch (Throwable e) {
                            }
                        }

                        if (this.listener != null) {
                            this.listener.onData(data, stream.size());
                        }

                        if (this.printToConsole) {
                            PrintStream out = System.out;
                            // The console line prints the current time rather than the entry's
                            // timestamp, and looks up the level name by index, so a level outside
                            // 0 to 5 throws and is caught below.
                            out.print(System.currentTimeMillis());
                            out.print(" ");
                            out.print(Log2.levelNames[entry.level]);
                            out.print(" ");
                            out.print(entry.tag);
                            out.print(" ");
                            out.println(entry.message);
                        }
                    } catch (Exception e) {
                        // A failure on one entry is printed and the loop goes on to the next
                        // entry.
                        e.printStackTrace(System.out);
                    }
                }
            }

            stream.close();
        } catch (Throwable throwable) {
            this.error("Log", throwable);
        }

        // Cleanup runs after a normal stop and after an escaped throwable alike.
        this.closeSocket();
        if (this.fileStream != null) {
            try {
                this.fileStream.close();
            } catch (Exception e) {
            }
        }
    }
}
