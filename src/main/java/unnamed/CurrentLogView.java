/*
 * Shows a live log stream in a panel. onShow clears the closed flag and registers the page as a
 * listener on the host's client task. doTask then gets a connection context, and on success runs
 * this page on a worker through ThreadTool. run reads messages from the context's connection until
 * onClose sets closed, turning each log entry into a LogData added to the panel. onClose also
 * closes and drops the context.
 */
package unnamed;

public class CurrentLogView implements Runnable, TaskHandler, Page {
   /**
    * Volatile because onClose sets it on one thread while the run loop reads it on the worker.
    */
   public volatile boolean closed = false;
   public final ModuleRegistry2 host;
   public ElementFactory context;
   public final LogPanel logPanel;

   @Override
   public LayoutHolder getView() {
      return this.logPanel.getPanel();
   }

   /**
    * The forked context's count acts as a status code: zero means success, and any other value
    * picks an error text from ErrorMessages. A null fork is logged and thrown as
    * NullPointerException.
    */
   @Override
   public void doTask(ElementFactory mpc) {
      this.context = mpc.fork();
      if (this.context != null && this.context.getCount() == 0) {
         this.logPanel.showMessage("登录成功", Color.BLUE);
         AppLog.info("ServerCurrentLogView-excute", "doTask - this");
         ThreadTool.executeRunnable(this);
      } else {
         if (this.context == null) {
            AppLog.error("ServerCurrentLogView", "doTask mpc is null!");
            throw new NullPointerException("doTask mpc is null!");
         }

         this.logPanel.showMessage("登录失败," + ErrorMessages.getErrorMessage(this.context.getCount()), Color.RED);
      }

   }

   @Override
   public void onClose() {
      this.closed = true;
      if (this.context != null) {
         this.context.close();
         this.context = null;
      }

   }

   @Override
   public void onShow() {
      this.closed = false;
      this.host.getClientTask().addListener(this);
   }

   /**
    * closed is checked only between receives, so after onClose the loop ends once the current
    * receive returns or times out. A failed receive shows an error and ends the thread.
    */
   @Override
   public void run() {
      if (this.context != null) {
         if (this.context.getCount() == 0) {
            this.logPanel.showMessage("开始获取实时日志", Color.BLUE);
            PacketChannel packetChannel = this.context.getRow().getConnection();
            packetChannel.setReadTimeout(300000);
            StringList receivedMessage = new StringList(8);
            ByteBuffer2 buffer = new ByteBuffer2(8);
            long lastSend = Clock.now();
            int version = this.context.getRow().getVersion();

            while(!this.closed) {
               receivedMessage.clear();
               if (packetChannel.receiveMessage(receivedMessage) != 0) {
                  this.logPanel.showMessage("接收消息失败", Color.RED);
                  return;
               }

               long now = Clock.now();
               // Sends a message with code 128 whenever more than 60000 has passed on Clock.now()
               // since the last send; this is checked after each received message.
               if (now - lastSend > 60000L) {
                  packetChannel.sendMsgWithPreArg((String[])null, Integer.valueOf(128));
                  lastSend = now;
               }

               if (receivedMessage.getSize() > 0) {
                  int opCode = NumericUtils.parseLeadingInt(receivedMessage.get(0));
                  // Only messages whose first entry starts with 153 carry a log. The second entry
                  // is Base64-decoded, written into the buffer and parsed with the row's version.
                  if (opCode == 153) {
                     if (receivedMessage.getSize() > 1) {
                        byte[] logBytes = Base642.decodeToBytes(receivedMessage.get(1));
                        if (logBytes != null) {
                           buffer.writeBytes(logBytes);
                           LogData logItem = new LogData(buffer, version);
                           this.logPanel.addLog(logItem);
                        }
                     } else {
                        AppLog.error("ServerCurrentLogView", "empty log");
                     }
                  }
               } else {
                  AppLog.debugFormat("ServerCurrentLogView", "recieve msg %s", receivedMessage);
               }
            }
         } else {
            this.logPanel.showMessage("获取实时日志失败," + ErrorMessages.getErrorMessage(this.context.getCount()), Color.RED);
         }
      }

   }

   /**
    * Returns the same instance, so the panel and context survive a reload.
    */
   @Override
   public Page reLoad() {
      return this;
   }

   public CurrentLogView(ModuleRegistry2 host) {
      this.host = host;
      this.logPanel = new LogPanel(host.getHost());
   }
}
