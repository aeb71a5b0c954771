/*
 * Holds outgoing messages in a FIFO list until flush writes them through the command sender, and
 * also writes short raw frames directly. buildMessage turns a received message into a reply with
 * swapped addresses, a status byte and GBK text, then queues it and records it on the terminal's
 * session. The list has no locking of its own; ApTask calls flush and clear under its lock.
 */
package unnamed;

import java.util.LinkedList;

public class MessageQueue {
   public final PrinterCommandSender commandSender;
   public final LinkedList<MessageData> queue = new LinkedList();

   public MessageQueue(PrinterCommandSender commandSender) {
      this.commandSender = commandSender;
   }

   public void add(MessageData msg) {
      this.queue.add(msg);
   }

   /**
    * Sends messages oldest first until the list is empty. poll removes each message before it is
    * sent, so one whose send throws is not retried.
    */
   public void flush() {
      if (!this.queue.isEmpty()) {
         LinkedList<MessageData> sendTasks = this.queue;

         while(true) {
            MessageData msg = sendTasks.poll();
            if (msg == null) {
               return;
            }

            this.commandSender.sendPacket(msg);
         }
      }
   }

   public void clear() {
      this.queue.clear();
   }

   public final byte[] encodeGbk(String text) {
      return text.getBytes(TextUtils2.GBK);
   }

   /**
    * Writes an 11-byte frame: 0xFF start, from, to and payload at fixed places, zero padding and a
    * 0xFD end byte. Only a non-zero payload is logged, named from MESSAGE_NAMES or shown as an
    * unknown number.
    */
   public void sendTriple(byte from, byte to, byte payload) {
      byte[] buffer = new byte[]{-1, from, 0, to, 0, 1, payload, 0, 0, 0, -3};
      this.commandSender.writeRaw(buffer);
      if (payload != 0) {
         String msgName = MessageData.MESSAGE_NAMES[payload & 255];
         if (msgName == null) {
            msgName = "未知类型(" + (payload & 255) + ")";
         }

         AppLog.infoFormat("WxMessageChanel", "发送 %s 消息到 %d->%d", msgName, from & 255, to & 255);
      }

   }

   public MessageData buildMessage(DeviceSession entry, MessageData src, String text, boolean success) {
      return this.buildMessage(entry, src, text, success, 48);
   }

   /**
    * The payload is a status byte followed by GBK text; e.g. success with "OK" gives [1, 'O',
    * 'K']. For a type-16 request the status is inverted, so success gives 0. The shorter overload
    * uses type 48.
    */
   public MessageData buildMessage(DeviceSession entry, MessageData src, String text, boolean success, int typeOverride) {
      MessageData reply = new MessageData();
      reply.setDst(src.getSrc());
      reply.setSrc(src.getDst());
      reply.setFrom(src.getTo());
      reply.setTo(src.getFrom());
      int header = success ? 1 : 0;
      if (src.getType() == 16) {
         header = success ? 0 : 1;
      }

      byte[] converted = this.encodeGbk(text);
      byte[] payload = new byte[converted.length + 1];
      payload[0] = (byte)header;
      System.arraycopy(converted, 0, payload, 1, converted.length);
      reply.setType(typeOverride);
      reply.setData(payload);
      this.notifyTerminal(entry, src, reply, success);
      return reply;
   }

   public void notifyTerminal(DeviceSession entry, MessageData src, MessageData reply, boolean success) {
      // Every reply is queued, and if there is a session its data length is counted as sent.
      this.add(reply);
      if (entry != null) {
         entry.recordSend(reply.getDataLen());
         if (success) {
            int type = src.getType();
            switch(type) {
            case 16:
               byte[] data = src.getData();
               // The dish code is little-endian in data bytes 4 and 5; 0x34 and 0x12 give 0x1234,
               // which is 4660.
               int codeLow = data[4] & 255;
               int codeHigh = (data[5] & 255) << 8;
               entry.addDish(codeHigh | codeLow, reply);
               break;
            case 17:
            case 18:
            case 19:
            case 21:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            default:
               // Every type not listed elsewhere, including any above 96, stores the request and
               // reply on the session.
               entry.setNodes(src, reply);
               break;
            // Types 20, 22–26 and 96 store nothing beyond the sent count.
            case 20:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 96:
            }
         }
      }

   }
}
