/*
 * A service process registered with code 13. It reads a phone number and an order id from
 * fixed-width fields of the request, passes them with the session to queryWebOrder, and replies
 * through the router with success or failure.
 */
package unnamed;

public class CancelPhoneOrderProcess
        extends ServiceProcess
{

	public CancelPhoneOrderProcess(PosApi otherStats) {
		super(otherStats, 13);
	}

	@Override
	public void handle(MessageData request, MessageRouter router, DeviceSession sess) {
		byte[] data = request.getData();

		User user = sess.getUser();

		String phone = getString(data, 0, 4);
		String orderId = getString(data, 4, 9);

		AppLog.verboseFormat("CancelPhoneOrderProcess", "teRemovePhoneOrder %s %d %s %s", user.getDisplayName(), sess.getId(), phone, orderId);

		int ret = this.stats.queryWebOrder(sess, phone, orderId);

		// 返回状态
		if (ret == 0) {
			// The success reply echoes both fields at the same widths, 4 and 9, after a leading
			// byte 48, followed by a text message.
			ByteBuffer2 buffer = new ByteBuffer2(256);

			buffer.write(48);

			writeString(buffer, phone, 4);
			writeString(buffer, orderId, 9);

			buffer.write(toBytes("删除手机账单成功"));

			router.cloneWithData(request, true, buffer.toByteArray());
		} else {
			// The failure reply is one string: a fixed prefix plus the error message for ret. It
			// does not echo the fields.
			byte[] bytes = toBytes("10000000000000删除手机账单失败," + ErrorMessages.getErrorMessage(ret));

			router.cloneWithData(request, false, bytes);
		}
	}
}
