/*
 * Handles a bill-settlement command for one consumer id: after the permission check it either
 * requests a pay QR code or settles the deposit bill, sends the outcome text back through the
 * router, then reports the result and pay type as a JSON feedback object.
 */
package unnamed;

public class BillOrderProcess extends ServiceProcess {
	
	public BillOrderProcess(PosApi stats) {
		super(stats, 4);
	}

	/**
	 * 结账指令，data[4]为结账方式，1和2按指定支付方式结账，其余为正常结账
	 */
	@Override
	public void handle(MessageData msg, MessageRouter ms, DeviceSession cs) {
		JsonObject2 feedback = new JsonObject2();
		byte[] bytes = msg.getData();
		// The first 4 bytes hold the consumer id.
		String consumerid = getString(bytes, 0, 4);
		User user=cs.getUser();
		AppLog.verboseFormat("BillOrderProcess", "teBill %s %d %s", user.getDisplayName(),cs.getId(),consumerid);
		// Permission 702 is required. A denial returns before the feedback report.
		if(!SubCommandHandler.checkPemission(user, 702)){
			feedback.putBoolean("result", false);
			ms.sendNamed(msg, toTableName(consumerid)+"结账失败,权限不足",false);
			return;
		}
		// A missing fifth byte means normal settlement.
		byte opType = 0;
		if(bytes.length>4){
			opType = bytes[4];
		}
		if(opType==1||opType==2){
			// opType 1 settles with pay method 6, and 2 with 7.
			int payMethodId = opType==1?6:7;
			PayStatus status = stats.createPayQrCode(cs, consumerid, payMethodId);
			feedback.putBoolean("result", status.isSuccess());
			// Success prefixes the table name, while a failure shows the status message alone.
			ms.sendNamedWithIndex(msg, status.isSuccess()?toTableName(consumerid)+status.getMessage():status.getMessage(),status.isSuccess(),233);
		}else{
			float[] floatOut = new float[1];
			// floatOut is an out-parameter, and its amount is shown only when errorCode is 0.
			int errorCode =stats.settleDepositBill(cs, consumerid, floatOut);
			feedback.putBoolean("result", errorCode==0);
			ms.sendNamed(msg, toTableName(consumerid)+(errorCode==0?("结账成功,金额为"+NumericUtils.formatTwoDecimalsNoNegZero(floatOut[0])+"元"):("结账失败,"+ErrorMessages.getErrorMessage(errorCode))),errorCode==0);
		}
		// payType carries the raw byte, so any value other than 1 or 2 is reported as it is.
		feedback.putInt("payType", opType);
		OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard31, feedback);
	}
}
