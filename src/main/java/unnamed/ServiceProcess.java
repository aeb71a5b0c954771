package unnamed;

import java.io.OutputStream;

/**
 * Base for handlers of terminal packets. onMessage looks up the sending device session and queues
 * the packet on a background task that calls process. process rejects a short packet, answers a
 * packet equal to the session's primary node with the secondary node, and refuses sessions without
 * a user. Only then does it call the subclass's handle. The helper methods read and write GBK text
 * in fixed-width fields of the packet.
 */
public abstract class ServiceProcess implements ResponseCallback3 {
	public final PosApi stats;

	public final int minLength;

	public ServiceProcess(PosApi stats, int paramInt) {
		this.stats = stats;
		this.minLength = paramInt;
	}

	public static void dispatch(ServiceProcess baseServiceProcess, MessageData message, MessageRouter router, DeviceSession terminal, long timestamp) {
		baseServiceProcess.process(message, router, terminal, timestamp);
	}

	public final void process(MessageData message, MessageRouter router, DeviceSession terminal, long timestamp) {
		try {
			if (message.getDataLen() < this.minLength) {
				// Besides the error reply, a short packet raises the session's error count by one.
				AppLog.error("BaseServiceProcess", "点菜宝数据长度不足 操作指令=%s 实际长度=%d 所需最小长度=%d", MessageData.MESSAGE_NAMES[message.getType()], Integer.valueOf(message.getDataLen()), Integer.valueOf(this.minLength));
				router.sendNamed(message, MessageData.MESSAGE_NAMES[message.getType()] + "数据错误", false);

				terminal.setErrCount(terminal.getErrCount() + 1);
				return;
			}
			// A packet equal to the session's primary node is answered by sending the secondary
			// node instead of being handled.
			if (message.equals(terminal.getPrimaryNode())) {
				router.send(terminal.getSecondaryNode());
				return;
			}
			// only type 13 may be handled without a logged-in user
			if ((terminal.getUser() == null) && (message.getType() != 13)) {
				router.sendNamed(message, "您已掉线，请重新登录", false);
				return;
			}

			handle(message, router, terminal);
		} finally {

			// This runs in finally, so the elapsed time is saved under the message type even for
			// rejected packets or a throwing handle.
			this.stats.saveLongCache(String.valueOf(message.getType()), Clock.now() - timestamp);
		}
	}

	@Override
	public final void onMessage(MessageData message, MessageRouter router) {
		DeviceSession terminal = router.findNode(message.getSrcUnsigned());
		if (terminal == null) {
			AppLog.warnFormat("BaseServiceProcess", "未登录Te %d 发送%s包", message.getSrcUnsigned(), MessageData.MESSAGE_NAMES[message.getType()]);

			router.sendNamed(message, "您已掉线，请重新登录", false);
		} else {
			// The timestamp is taken before queuing, so the time saved by process includes the
			// wait in TaskDispatcher.
			dispatchAsync(message, router, terminal, Clock.now());
		}
	}

	public final void dispatchAsync(final MessageData message, final MessageRouter router, final DeviceSession terminal, final long timestamp) {
		TaskDispatcher.runAsync(new SafeRunnable3() {
			@Override
			public void execute() {
				ServiceProcess.dispatch(ServiceProcess.this, message, router, terminal, timestamp);
			}
		});
	}

	/**
	 * Reads at most paramInt2 bytes from offset paramInt1, cut at the array end, decodes them as
	 * GBK and trims. For example, reading a 10-byte array at offset 4 with length 9 decodes 6
	 * bytes. When nothing is left, or on an exception, it logs and returns "".
	 */
	public String getString(byte[] paramArrayOfByte, int paramInt1, int paramInt2) {
		try {
			int len = Math.min(paramArrayOfByte.length - paramInt1, paramInt2);
			if (len > 0) {
				return new String(paramArrayOfByte, paramInt1, len, TextUtils2.GBK).trim();
			}
			AppLog.error("BaseServiceProcess", "getString off=%d len=%d maxLen=%d", Integer.valueOf(paramInt1), Integer.valueOf(paramInt2), Integer.valueOf(len));
		} catch (Exception localException) {
			AppLog.error("BaseServiceProcess", localException);
		}
		return "";
	}

	public int getInt(byte[] paramArrayOfByte, int paramInt1, int paramInt2) {
		try {
			// Unlike getString, this decodes with the platform default charset and does not cut
			// the range at the array end; a range past the end throws and yields 0.
			return NumericUtils.parseLeadingInt(new String(paramArrayOfByte, paramInt1, paramInt2).trim());
		} catch (Exception localException) {
			AppLog.error("BaseServiceProcess", localException);
		}
		return 0;
	}

	public abstract void handle(MessageData message, MessageRouter router, DeviceSession terminal);

	public static byte[] toBytes(String paramString) {
		try {
			return paramString.getBytes(TextUtils2.GBK);
		} catch (Exception localException) {
			AppLog.error("BaseServiceProcess", localException);
		}
		// If encoding fails, the result is a one-byte zero array, not an empty one.
		return new byte[1];
	}

	/**
	 * Always writes exactly paramInt bytes of GBK text; for example, "12" at width 4 becomes '1',
	 * '2', 0, 0. Errors are only logged.
	 */
	public void writeString(OutputStream paramOutputStream, String paramString, int paramInt) {
		try {
			byte[] arrayOfByte1 = paramString.getBytes(TextUtils2.GBK);
			if (arrayOfByte1.length == paramInt) {
				paramOutputStream.write(arrayOfByte1);
			} else {
				// pad or cut to the fixed field length
				byte[] arrayOfByte2 = new byte[paramInt];
				System.arraycopy(arrayOfByte1, 0, arrayOfByte2, 0, Math.min(arrayOfByte1.length, paramInt));

				paramOutputStream.write(arrayOfByte2);
			}
		} catch (Throwable localThrowable) {
			AppLog.error("BaseServiceProcess", localThrowable);
		}
	}

	public float getFloat(byte[] paramArrayOfByte, int paramInt1, int paramInt2) {
		String str = getString(paramArrayOfByte, paramInt1, paramInt2);
		return NumericUtils.parseLeadingFloat(str);
	}

	/**
	 * Appends the table-number suffix, so "5" becomes "5号桌".
	 */
	public static String toTableName(String paramString) {
		return paramString + "号桌";
	}
}
