/*
 * Drives a serial link to terminal sessions kept in an entry table, running a polling loop on a
 * thread posted to the app module. Each pass of execute opens the port if needed and lets the data
 * downloader use it. It then polls sessions 10–239 and 240–249 with short addressed frames, sends
 * a heartbeat when due and a broadcast poll, and pads the pass to 300 ms. Replies are read up to
 * the 0xFD end byte, split into messages and handed to the response callback with the router.
 * Every port exchange holds the shared lock, and getApInfo and setApInfo also raise busy so the
 * poll loop briefly yields.
 */
package unnamed;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class ApTask extends BaseRunTask implements Closeable, DeviceInfo2, StreamHandler {
   // 第 i 次尝试打开串口前的等待时间（毫秒），超出长度时取最后一项
   public static final int[] RETRY_DELAYS = new int[]{0, 500, 500, 1000, 2000, 2000, 5000, 5000, 9000};
   public final SerialTransport2 transport;
   public final DataDownloader dataDownloader;
   public final AppModule appModule;
   public final MessageQueue messageQueue;
   public final MessageRouter messageRouter;
   public final ResponseCallback3 messageHandler;
   public final PrinterCommandSender commandSender;
   public final long heartbeatInterval;
   /**
    * Read timeouts in ms for sendAndDispatch: first and second apply to uninvited exchanges, retry
    * and reTe to invited ones. The second value of each pair is used on a re-read after a type-224
    * reply to destination 0.
    */
   public int firstTimeout = 80;
   public int secondTimeout = 140;
   public int retryTimeout = 120;
   public int reTeTimeout = 180;
   /**
    * Time of the last heartbeat attempt; with 0 the first flush sends one at once when an interval
    * is set.
    */
   public long lastHeartbeat = 0L;
   /**
    * Cached from the last reply parsed by buildApInfo; getApInfo returns these without touching
    * the port while a download runs.
    */
   public int apModeCode = 0;
   public int apChannelCode = 0;
   public String apPrefix = "";
   public String apDetail = "";
   public final EntryTable dishTable;
   /**
    * Serialises each write-and-read exchange on the transport, so a poll reply can't be taken by
    * an info command or the heartbeat.
    */
   public final ReentrantLock lock;
   public int getApInfoCalls;
   public int setApInfoCalls;
   /**
    * Set while getApInfo or setApInfo holds or waits for the lock; sendLoopTe sleeps 10 ms before
    * locking when it sees it, giving those calls a chance to get in.
    */
   public AtomicBoolean busy;

   public ApTask(AppModule args, long messageHandler, long heartBeatWait, PairCallback<String> chinfo, ResponseCallback3 wpi) {
      super();
      // Starts stopped so that startStation's check lets it post the task the first time.
      this.stopped = true;
      this.dishTable = new EntryTable();
      this.lock = new ReentrantLock();
      this.getApInfoCalls = 0;
      this.setApInfoCalls = 0;
      this.busy = new AtomicBoolean(false);
      this.transport = new SerialTransport2(messageHandler, args, chinfo);
      this.messageHandler = wpi;
      this.commandSender = new PrinterCommandSender(this.transport);
      this.messageQueue = new MessageQueue(this.commandSender);
      this.messageRouter = new MessageRouter(this.dishTable, this.messageQueue);
      this.dataDownloader = new DataDownloader();
      this.appModule = args;
      this.heartbeatInterval = heartBeatWait;
   }

   /**
    * Waits sleepTime in slices of at most 500 ms so a stop request aborts within half a second,
    * then opens the port. Example: 2000 ms is four 500 ms sleeps with a stop check after each.
    * Errors from open are logged, and the result is whatever isOpen then reports.
    */
   public final boolean startOpenComm(int sleepTime, int retryCount) {
      try {
         AppLog.debugFormat("ApTask", "start open comm sleepTime=%d retryCount=%d", sleepTime, retryCount);

         while(sleepTime > 0) {
            int t = Math.min(sleepTime, 500);
            IoUtils.sleepQuietly((long)t);
            sleepTime -= t;
            if (this.stopped) {
               return false;
            }
         }

         this.transport.open();
      } catch (Throwable t) {
         AppLog.error("ApTask", t);
      }

      return this.transport.isOpen();
   }

   /**
    * Broadcast poll: sends a frame with 0xFB as both addresses and reads replies with the short
    * uninvited timeouts.
    */
   public final void sendFindRe(byte[] buf) {
      ReentrantLock lock = this.lock;
      lock.lock();

      try {
         long now = Clock.nowMillis();
         this.messageQueue.sendTriple((byte)-5, (byte)-5, (byte)0);
         this.sendAndDispatch(now, buf, "findRe", false);
      } finally {
         lock.unlock();
      }

   }

   /**
    * Polls session ids 240–249 present in the table: a frame addressed to the id, a 30 ms pause,
    * then sendReTe. The whole sweep runs under one lock hold, so other exchanges wait for it to
    * finish.
    */
   public final void sendToDishes(byte[] buf) {
      ReentrantLock lock = this.lock;
      lock.lock();

      try {
         for(int i = 240; i < 250; ++i) {
            DeviceSession entry = this.dishTable.get(i);
            if (entry != null) {
               this.messageQueue.sendTriple((byte)i, (byte)i, (byte)0);
               IoUtils.sleepQuietly(30L);
               this.sendReTe(entry, buf);
            }
         }
      } finally {
         lock.unlock();
      }

   }

   @Override
   public void close() {
      // Only raises the stop flag; the running loop ends after its current pass and execute then
      // closes the transport.
      this.stopped = true;
   }

   /**
    * Polls each session 10–239 heard from within the last 15 s; idle ones are skipped. Queued
    * replies are flushed before the poll frame so they go out first. Sessions with distinct peer
    * and own ids get the longer invited timeouts, and status 2 from sendAndDispatch is logged as a
    * warning.
    */
   public final void sendLoopTe(byte[] buf) {
      for(int i = 10; i < 240 && !this.stopped; ++i) {
         DeviceSession entry = this.dishTable.get(i);
         if (entry != null) {
            long idle = Clock.nowMillis() - entry.getLastTime();
            if (idle <= 15000L) {
               if (this.busy.get()) {
                  IoUtils.sleepQuietly(10L);
               }

               ReentrantLock lock = this.lock;
               lock.lock();

               long now;
               try {
                  now = Clock.nowMillis();
                  // The error count is raised before the exchange, whatever its outcome here.
                  entry.setErrCount(entry.getErrCount() + 1);
                  this.messageQueue.flush();
                  this.messageQueue.sendTriple(entry.getPeerIdByte(), entry.getIdByte(), (byte)0);
                  int status = this.sendAndDispatch(now, buf, "loopTe", entry.hasDistinctIds());
                  if (status == 2) {
                     AppLog.warnFormat("ApTask", "点菜宝请求发送数据确没收到消息 te %d", new Object[]{i});
                  }
               } finally {
                  lock.unlock();
               }
            }
         }
      }

   }

   @Override
   public int stopStation() {
      this.stopDownload();
      this.stopped = true;
      return 0;
   }

   @Override
   public int startStation() {
      // Posts this task only when stopped and no thread is recorded, so repeated calls while
      // running don't start a second loop.
      if (this.stopped && this.thread == null) {
         this.stopped = false;
         AppModule m = this.appModule;
         if (m != null) {
            m.post(this);
         }
      }

      return 0;
   }

   /**
    * Resets the transport and, if it isn't open, tries up to 200 times with delays from
    * RETRY_DELAYS. Attempt 0 opens at once, attempt 3 waits 1000 ms, and attempts 8 onward wait
    * 9000 ms. On the first success the AP info is read once. Returns false when all attempts fail
    * or a stop is seen.
    */
   public final boolean openTransport() {
      this.transport.reset();
      if (!this.transport.isOpen()) {
         for(int i = 0; i < 200; ++i) {
            int waitTime = i < RETRY_DELAYS.length ? RETRY_DELAYS[i] : RETRY_DELAYS[RETRY_DELAYS.length - 1];
            if (this.startOpenComm(waitTime, i)) {
               AppLog.debug("ApTask", "open com ok getApInfo");
               this.getApInfo();
               return true;
            }

            if (this.stopped) {
               break;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   public final void resetTransport() {
      // Polling is off while the downloader's runLoop uses the port, then turned back on.
      this.transport.setPolling(false);
      this.dataDownloader.runLoop(this);
      this.transport.setPolling(true);
   }

   /**
    * Called from execute about every 10 minutes to drop expired dish entries in sessions 10–239.
    */
   public void cleanupDishes() {
      for(int i = 10; i < 240; ++i) {
         DeviceSession e = this.dishTable.get(i);
         if (e != null) {
            e.removeExpiredDishes();
         }
      }

   }

   @Override
   public boolean isDone() {
      return this.stopped;
   }

   @Override
   public int stopDownload() {
      this.dataDownloader.stop();
      return 0;
   }

   @Override
   public void onStop() {
      this.stopped = true;
      this.dataDownloader.stop();
      // The queue is cleared under the lock so it can't interleave with the flush in sendLoopTe.
      ReentrantLock lock = this.lock;
      lock.lock();

      try {
         this.messageQueue.clear();
      } finally {
         lock.unlock();
      }

   }

   @Override
   public int openPort() {
      try {
         this.transport.open();
      } catch (Throwable e) {
         AppLog.error("ApTask", e);
      }

      return 0;
   }

   /**
    * Counts received bytes (data length plus 4) against the sending session when the table has
    * one. Only messages with destination 0 go to the callback. Returns true only for such a
    * message of type 224, which makes sendAndDispatch read again.
    */
   public final boolean dispatchMessage(MessageData message) {
      boolean heartbeatResponse = false;
      int src = message.getSrc() & 255;
      message.getFrom();
      ClientSession2 entry = this.dishTable.get(src);
      if (entry != null) {
         entry.recordRecv(message.getDataLen() + 4);
      }

      if (message.getDst() == 0) {
         int type = message.getType();
         this.messageHandler.onMessage(message, this.messageRouter);
         if (224 == type) {
            heartbeatResponse = true;
         }
      }

      return heartbeatResponse;
   }

   @Override
   public void execute() {
      try {
         byte[] buf = new byte[256];
         TimeCounter timeCounter = new TimeCounter();
         TimeCounter cleanupCounter = new TimeCounter();
         cleanupCounter.start();

         while(!this.stopped) {
            try {
               timeCounter.start();
               long elapsed = cleanupCounter.elapsedMillis();
               // 600000 ms is 10 minutes since the last cleanup.
               if (elapsed > 600000L) {
                  this.cleanupDishes();
                  cleanupCounter.start();
               }

               // If the port can't be opened the pass restarts, and the loop condition rechecks
               // stopped.
               if (!this.openTransport()) {
                  continue;
               }

               this.resetTransport();
               if (this.dishTable.hasLoopEntries()) {
                  this.sendLoopTe(buf);
               }

               // Checked after the loop-te sweep so a stop skips the remaining steps of the pass.
               if (this.stopped) {
                  AppLog.verbose("ApTask", "END消息");
                  break;
               }

               if (this.dishTable.hasReEntries()) {
                  this.sendToDishes(buf);
               }

               this.flush();
               this.sendFindRe(buf);
               elapsed = timeCounter.elapsedMillis();
               // Pads each pass to at least 300 ms; e.g. 120 ms of work sleeps 180 ms.
               if (elapsed < 300L) {
                  IoUtils.sleepQuietly(Math.min(300L - elapsed, 300L));
               }
            } catch (Throwable t) {
               // Errors in one pass are logged and the loop carries on with the next pass.
               AppLog.error("ApTask", t);
            }
         }
      } catch (Throwable t) {
         AppLog.error("ApTask", t);
      }

      // Runs whether the loop ended by stop or by error; clearing thread lets startStation post a
      // new run.
      this.transport.close();
      this.stopped = true;
      this.thread = null;
   }

   @Override
   public void flush() {
      // Sends a heartbeat only when an interval is set and at least that many ms have passed since
      // the last attempt. The time is stored before sending, so a failed heartbeat also waits a
      // full interval. A reply of 5 or more bytes is logged as hex.
      if (this.heartbeatInterval > 0L) {
         long current = Clock.nowMillis();
         if (current - this.lastHeartbeat >= this.heartbeatInterval) {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
               this.lastHeartbeat = current;
               AppLog.debugFormat("ApTask", "sendHeartBeat heartBeatWait = %d", new Object[]{this.heartbeatInterval});
               ByteBuffer2 response = this.commandSender.sendToggledCommand();
               if (response != null && response.size() >= 5) {
                  AppLog.debugFormat("ApTask", "HeartBeat response = %s", new Object[]{NumericUtils.bytesToHexWithLimit(response.toByteArray(), response.size())});
               } else {
                  AppLog.debug("ApTask", "HeartBeat no receive response");
               }
            } finally {
               lock.unlock();
            }
         }

      }
   }

   @Override
   public int closePort() {
      try {
         this.transport.close();
      } catch (Throwable e) {
         AppLog.error("ApTask", e);
      }

      return 0;
   }

   /**
    * Reads one reply with a timeout chosen by invited and whether this is a re-read, then parses
    * and dispatches each message in it. Returns 1 when nothing was dispatched, 2 when exactly one
    * message was dispatched and it was a type-224 reply to destination 0, and 3 otherwise. Trace:
    * a first read holding one such message gives rc 2 and a re-read with the second timeout; an
    * empty re-read returns 2. It loops while the last dispatched message was such a reply.
    */
   public final int sendAndDispatch(long now, byte[] buf, String mode, boolean invited) {
      boolean retry = false;
      int rc = 1;

      do {
         int timeout;
         if (invited) {
            timeout = retry ? this.reTeTimeout : this.retryTimeout;
         } else {
            timeout = retry ? this.secondTimeout : this.firstTimeout;
         }

         ByteBuffer2 response = this.readResponse(timeout, buf);
         if (response.size() <= 0) {
            return rc;
         }

         byte[] temp = response.toByteArray();
         int size = response.size();
         IntValueHolder outOffset = new IntValueHolder();
         retry = false;

         int remaining;
         MessageData message;
         do {
            remaining = outOffset.value;
            // Parses from the current offset; outOffset is advanced by parse, and a null result
            // ends the scan, leaving any remaining bytes unread.
            message = MessageData.parse(temp, remaining, size - remaining, outOffset);
            if (message != null) {
               retry = this.dispatchMessage(message);
               if (retry && rc == 1) {
                  rc = 2;
               } else {
                  rc = 3;
               }
            }
         } while(message != null && outOffset.value < size);
      } while(retry);

      return rc;
   }

   /**
    * Sends a frame from the session's id to 0xFB and reads with the invited timeouts.
    */
   public final void sendReTe(DeviceSession entry, byte[] buf) {
      long now = Clock.nowMillis();
      this.messageQueue.sendTriple(entry.getIdByte(), (byte)-5, (byte)0);
      this.sendAndDispatch(now, buf, "findReTe", true);
   }

   // 读取数据直到遇到结束字节 0xFD，或距最后一次收到数据超过 timeoutMs
   public final ByteBuffer2 readResponse(int timeoutMs, byte[] buf) {
      // The whole chunk holding 0xFD is returned, including any bytes after it. The timeout
      // restarts after each chunk, so steady data can extend the read beyond timeoutMs.
      ByteBuffer2 byteBuf = new ByteBuffer2(32);
      long lastDataTime = Clock.nowMillis();
      int readed;

      do {
         readed = this.transport.read(buf);
         if (readed <= 0) {
            IoUtils.sleepQuietly(5L);
         } else {
            byteBuf.write(buf, 0, readed);

            for(int i = 0; i < readed; ++i) {
               if (buf[i] == -3) {
                  return byteBuf;
               }
            }

            lastDataTime = Clock.nowMillis();
         }
      } while(readed > 0 || Clock.nowMillis() - lastDataTime <= (long)timeoutMs);

      return byteBuf;
   }

   public String getTransportInfo() {
      return this.transport.describe();
   }

   @Override
   public void startDownload(byte[] data) {
      this.dataDownloader.start(data);
   }

   @Override
   public String[] getApInfo() {
      int count = ++this.getApInfoCalls;
      AppLog.infoFormat("ApTask", "getApInfo count = %d", new Object[]{count});
      if (this.dataDownloader.isRunning()) {
         return new String[]{"", this.transport.isOpen() ? "已开启" : "未开启", this.stopped ? "已停止" : "运行中", this.dataDownloader.describeStatus(), this.apPrefix + "#" + this.apModeCode + "#" + this.apChannelCode + "#" + this.apDetail, String.valueOf(this.apModeCode), String.valueOf(this.apChannelCode)};
      } else {
         this.busy.set(true);
         ReentrantLock lock = this.lock;
         lock.lock();

         String[] info;
         try {
            ByteBuffer2 resp = this.commandSender.sendDefaultCommand();
            info = this.buildApInfo(resp, true);
         } finally {
            this.busy.set(false);
            lock.unlock();
            AppLog.infoFormat("ApTask", "getApInfo end count=%d", new Object[]{count});
         }

         return info;
      }
   }

   @Override
   public String[] setApInfo(int modeCode, int channelCode) {
      int count = ++this.setApInfoCalls;
      AppLog.infoFormat("ApTask", "setApInfo count = %d", new Object[]{count});
      this.busy.set(true);
      ReentrantLock lock = this.lock;
      lock.lock();

      String[] info;
      try {
         // Mode and channel are sent as single bytes, so only the low 8 bits are kept; e.g. 300
         // becomes 44.
         ByteBuffer2 resp = this.commandSender.sendSetCommand((byte)modeCode, (byte)channelCode);
         info = this.buildApInfo(resp, true);
      } finally {
         this.busy.set(false);
         lock.unlock();
         AppLog.infoFormat("ApTask", "setApInfo end count=%d", new Object[]{count});
      }

      return info;
   }

   /**
    * Builds status strings: an optional blank, port state, run state and downloader status. A
    * reply of at least 5 bytes adds "prefix#mode#channel#detail", the mode and the channel; a
    * shorter or null reply adds a failure text instead. Reply bytes 0–2 are the prefix, 3 the
    * mode, 4 the channel and the rest the detail, so an 8-byte reply gives a 3-byte detail. Text
    * uses the platform default charset.
    */
   public final String[] buildApInfo(ByteBuffer2 response, boolean addBlank) {
      StringList arr = new StringList(8);
      if (addBlank) {
         arr.add("");
      }

      arr.add(this.transport.isOpen() ? "已开启" : "未开启");
      arr.add(this.stopped ? "已停止" : "运行中");
      arr.add(this.dataDownloader.describeStatus());
      if (response != null && response.size() >= 5) {
         byte[] data = response.toByteArray();
         int modeCode = data[3] & 255;
         this.apChannelCode = data[4] & 255;
         this.apModeCode = modeCode;
         this.apPrefix = new String(data, 0, 3);
         this.apDetail = new String(data, 5, response.size() - 5);
         arr.add(this.apPrefix + "#" + modeCode + "#" + this.apChannelCode + "#" + this.apDetail);
         arr.add(modeCode);
         arr.add(this.apChannelCode);
      } else {
         arr.add("获取状态失败");
      }

      return arr.subArray(0);
   }

   @Override
   public ClientSession2[] getItems() {
      return this.dishTable.getAll();
   }

   @Override
   public String getDeviceName() {
      return this.transport.deviceName;
   }

   @Override
   public String getTaskName() {
      return "Wx主循环";
   }

   @Override
   public int setTimeouts(int t1, int t2, int t3, int t4, int t5, int t6, int t7) {
      // Order matches getTimeouts: two downloader waits, the four read timeouts, then chunk size.
      // CHUNK_SIZE is static, so it changes every DataDownloader.
      this.dataDownloader.setFrameWaitTime(t1);
      this.dataDownloader.setWaitTime(t2);
      this.firstTimeout = t3;
      this.secondTimeout = t4;
      this.retryTimeout = t5;
      this.reTeTimeout = t6;
      DataDownloader.CHUNK_SIZE = t7;
      return 0;
   }

   @Override
   public int[] getTimeouts() {
      return new int[]{this.dataDownloader.getFrameWaitTime(), this.dataDownloader.getWaitTime(), this.firstTimeout, this.secondTimeout, this.retryTimeout, this.reTeTimeout, DataDownloader.CHUNK_SIZE};
   }

   @Override
   public boolean processChunk(byte[] src, int srcOffset) {
      return this.transport.send(src, srcOffset);
   }

   @Override
   public int parse(MessageData inputWx) {
      // Only queues the message; it is written when sendLoopTe next flushes the queue.
      this.messageQueue.add(inputWx);
      return 0;
   }
}
