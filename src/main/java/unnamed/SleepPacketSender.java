/*
 * Logs each message at info level as a sleep packet, tagged with its unsigned source id.
 */
package unnamed;

public class SleepPacketSender implements ResponseCallback3 {
    @Override
    public void onMessage(MessageData message, MessageRouter client) {
        AppLog.infoFormat("DevSleepProcess", "Te %d  发送休眠包",
                message.getSrcUnsigned());
    }
}
