/*
 * Handles a terminal's request to confirm a phone bill. The packet carries a 4-byte table field at
 * offset 0, a 9-byte field at offset 4 and a mode byte at offset 13. With mode 1,
 * stats.queryPayResult confirms the bill, and the success reply lists invalid or short-stock dish
 * codes. Any other mode goes to handleDetail, which parses a food list from offset 27 and submits
 * it through fillOrderFromWeb. Every reply goes back through cloneWithData with an ok flag, and
 * failure texts start with a 14-character "1000…" prefix.
 */
package unnamed;

public class ConfirmPhoneOrderProcess extends OrderFoodProcess {
	public ConfirmPhoneOrderProcess(PosApi paramBaseMenu2) {
		// 13 becomes minLength in ServiceProcess, so process rejects shorter packets before handle
		// runs.
		super(paramBaseMenu2, 13);
	}

	@Override
	public final void handle(MessageData paramNetPacket, MessageRouter paramPosQSocketServer, DeviceSession paramTe) {
		User localUser = paramTe.getUser();

		byte[] arrayOfByte = paramNetPacket.getData();
		String str1 = getString(arrayOfByte, 0, 4);

		String str2 = getString(arrayOfByte, 4, 9);

		AppLog.verboseFormat("ConfirmPhoneOrderProcess", "teConfirmPhoneOrder %s %d %s %s", localUser.getDisplayName(), Integer.valueOf(paramTe.getId()), str1, str2);
		// A packet of exactly 13 bytes passes the minimum-length check but has no byte at index
		// 13, so it is rejected here.
		if (arrayOfByte.length <= 13) {
			paramPosQSocketServer.cloneWithData(paramNetPacket, false, toBytes("10000000000000确认手机账单消息格式错误"));

			return;
		}
		// byte 13 selects between confirming an existing bill and sending its details
		if (arrayOfByte[13] != 1) {
			handleDetail(paramPosQSocketServer, str1, paramTe, paramNetPacket, str2);

			return;
		}
		StringBuilder localStringBuilder1 = new StringBuilder();

		StringBuilder localStringBuilder2 = new StringBuilder();
		// queryPayResult fills the two builders with invalid and short-stock dish codes. A result
		// of 0 means success, and any other code is turned into text by ErrorMessages.
		int i = this.stats.queryPayResult(paramTe, str1, str2, localStringBuilder1, localStringBuilder2);
		if (i == 0) {
			ByteBuffer2 localByteBuffer = new ByteBuffer2(256);
			// 48 is ASCII '0', which leads the success reply just as '1' leads the failure
			// replies; the two echoed fields follow, padded or cut to 4 and 9 bytes.
			localByteBuffer.write(48);

			writeString(localByteBuffer, str1, 4);

			writeString(localByteBuffer, str2, 9);

			String str3 = "确认手机账单成功";
			str3 = str3 + (localStringBuilder1.length() > 0 ? ",无效菜品编号为" + localStringBuilder1.toString() : "");

			str3 = str3 + (localStringBuilder2.length() > 0 ? ",数量不足菜品编号为" + localStringBuilder2.toString() : "");

			localByteBuffer.write(toBytes(str3));

			paramPosQSocketServer.cloneWithData(paramNetPacket, true, localByteBuffer.toByteArray());
		} else {
			paramPosQSocketServer.cloneWithData(paramNetPacket, false, toBytes("10000000000000确认手机账单失败," + ErrorMessages.getErrorMessage(i)));
		}
	}

	public void handleDetail(MessageRouter paramPosQSocketServer, String paramString1, DeviceSession paramTe, MessageData paramNetPacket, String paramString2) {
		byte[] arrayOfByte1 = paramNetPacket.getData();
		// Byte 14 holds the food count, so 15 bytes is the least that can be parsed here.
		if (arrayOfByte1.length < 15) {
			paramPosQSocketServer.cloneWithData(paramNetPacket, false, toBytes("10000000000000确认手机账单消息格式错误"));

			return;
		}
		// The count is read unsigned (0 to 255). A 12-byte field at offset 15 selects the ticket
		// template, and the food entries start at offset 27.
		int i = arrayOfByte1[14] & 0xFF;

		String str1 = getString(arrayOfByte1, 15, 12);

		ByteBuffer2 localByteBuffer = new ByteBuffer2(arrayOfByte1);
		localByteBuffer.setPosition(27);
		ServerOrder localServerOrder = readFoods(localByteBuffer, i);
		// When readFoods returns null, none of these fields are set and null is passed on to
		// fillOrderFromWeb.
		if (localServerOrder != null) {
			// The same table string is used as both the table id and the card id.
			localServerOrder.setTableId(paramString1);

			localServerOrder.setCardId(paramString1);

			localServerOrder.setMemo(this.stats.getTicketTemplate(str1));
		}
		StringBuilder localStringBuilder = new StringBuilder();

		int j = this.stats.fillOrderFromWeb(paramTe, localServerOrder, paramString2, localStringBuilder);
		if (j == 0) {
			paramPosQSocketServer.cloneWithData(paramNetPacket, true, toBytes("00000000000000" + toTableName(paramString1) + "确认手机账单成功"));
		} else {
			String str2 = buildErrorMessage(j, localStringBuilder);

			paramPosQSocketServer.cloneWithData(paramNetPacket, false, toBytes("10000000000000" + toTableName(paramString1) + "确认手机账单失败," + ErrorMessages.getErrorMessage(j) + str2));
		}
	}
}
