/*
 * Handles a by-table gift food request. handle records the gift operation, reads fixed-width text
 * fields from the message payload and passes them to sendGiftFood. sendGiftFood builds an
 * OpFoodArg marked by table, dispatches it through stats, and the reply carries the success flag
 * and a table-prefixed message.
 */
package unnamed;

/**
 * 处理赠菜请求(按桌赠菜)
 */
public class GiftFoodProcess extends ServiceProcess {
	public GiftFoodProcess(PosApi reg) {
		super(reg, 38);
	}

	@Override
	public final void handle(MessageData msg, MessageRouter context,
			DeviceSession sock) {
		OrderRequestHelper.sendOrder(OperationType.GIFT_FOOD);

		byte[] recvData = msg.getData();
		AppLog.verboseFormat("GiftFoodProcess",
				"OpFood Data length: %d  data=%s", recvData.length,
				Base642.encodeBytes(recvData));

		// The payload holds the name in bytes 0 to 3, the app id in 4 to 23, the quantity text in
		// 24 to 27 and the reason in 28 to 37.
		String name = getString(recvData, 0, 4);
		// The raw name is replaced by the ticket that stats builds for this session.
		name = stats.buildTicket(sock, name);

		String appId = getString(recvData, 4, 20);
		String numStr = getString(recvData, 24, 4);
		// Only the leading numeric part of the quantity text is parsed.
		float num = NumericUtils.parseLeadingFloat(numStr);
		String reason = getString(recvData, 28, 10);
		OpResponseArgument result = sendGiftFood(sock, name, appId, num, reason);

		context.sendNamed(msg, result.getMessage(), result.isSuccess());
	}

	/**
	 * 赠菜
	 */
	public OpResponseArgument sendGiftFood(DeviceSession dishSock, String name,
			String appId, float num, String reason) {
		User ts = dishSock.getUser();

		AppLog.verboseFormat("GiftFoodProcess",
				"teGiftFood %s %d %s %s %f %s", ts.getDisplayName(), dishSock.getId(), name, appId, num, reason);

		// 4: 赠菜操作
		OpFoodArg arg = new OpFoodArg(name, appId, num, 4);

		arg.setReason(reason);
		arg.setByTable(true);

		int code = stats.dispatchFood(dishSock, arg);
		// Only code 0 counts as success; any other code adds the matching error text to the
		// failure message.
		boolean isSuccess = code == 0;

		return new OpResponseArgument(
				isSuccess,
				ServiceProcess.toTableName(name)
						+ (isSuccess ? "赠菜成功" : "赠菜失败," + ErrorMessages.getErrorMessage(code)));
	}
}
