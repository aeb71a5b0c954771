/*
 * Handles a device login: it finds the session for the sender's id, reusing it on a repeat login
 * or creating it from the id and mask, then resets the session's times and error count and sends
 * two replies to the sender.
 */
package unnamed;

/**
 * 设备登录请求
 */
public class DevLoginHandler implements ResponseCallback3 {
    @Override
    public void onMessage(final MessageData message, final MessageRouter receiver) {
        final int deviceId = message.getSrcUnsigned();
        final int mask = message.getFromUnsigned();
        DeviceSession session = receiver.findNode(deviceId);
        if (session != null) {
            AppLog.infoFormat("DevLoginProcess", "%s 重复登录 当前时间 =%d", session, Clock.now());
            // On a repeat login the existing session is kept and only receives the new mask
            // through setRe.
            session.setRe(mask);
        } else {
            // 新的设备登入
            session = receiver.findNodeAt(deviceId, mask);
            AppLog.infoFormat("DevLoginProcess", "%s 登录 当前时间 =%d", session, Clock.now());
        }
        session.setLoginTime(Clock.timestamp());
        session.setLastTime(Clock.timestamp());
        session.setErrCount(0);
        // The reply with byte 1 goes out before playTone and the reply with byte 0 after it;
        // playTone gets true only for a session whose id is not reserved.
        receiver.sendTriple(message.getFrom(), message.getSrc(), (byte) 1);
        DeviceStateUtil.playTone(!session.isReservedId());
        receiver.sendTriple(message.getFrom(), message.getSrc(), (byte) 0);
    }
}
