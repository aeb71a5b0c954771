/*
 * Answers each routed message by shifting its routes and sending back the ten ASCII digit bytes.
 */
package unnamed;

public class DigitDataWriter implements ResponseCallback3 {
	public final byte[] digits = "0123456789".getBytes();

	@Override
	public void onMessage(MessageData msg, MessageRouter router) {
		msg.shiftRoutes();
		msg.setData(digits);
		msg.setDataLen(digits.length);
		router.send(msg);
	}
}
