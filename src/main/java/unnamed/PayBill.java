package unnamed;

/**
 * A payment bill whose totalFee is in fen; channel and state are matched as exact upper-case
 * strings.
 */
public class PayBill extends Saveable2<PayBill> {
	public static final PayBill INSTANCE = new PayBill();
	// id
	public long recordId = 0;
	// 支付订单号
	public String billId = "";
	// 支付金额（单位是分）
	public int totalFee = 0;
	// 支付时间
	public String timeEnd = "";
	// 支付渠道（若是"WEIXIN"，则表示微信交易；"ALIPAY"表示支付宝交易）	
	public String payChannel = "";
	// 支付状态（"SUCCESS"表示交易成功；"REFUND"表示已退款）
	public String tradeState = "";
	// 原订单号
	public String originBillId = "";
	// 订单对象
	public ServerOrder attachment = null;
	// 交易标记
	public String posMark = "";
	
	public ServerOrder getAttachment() {
		return attachment;
	}

	public long getTimeEndMillis() {
		return Clock.parseTimeMillis(timeEnd);
	}

	public int getTotalFee() {
		return totalFee;
	}
	// 将交易渠道WEIXIN和ALIPAY转换为中文
	public String getPayChannelName(){
		// The comparisons dereference payChannel, so it must not be null; the field starts as "".
		if(payChannel.equals("WEIXIN")){
			return "微信支付";
		}else if(payChannel.equals("ALIPAY")){
			return "支付宝支付";
		}
		return "";
	}
	public String getTradeStateName(){
		if(tradeState.equals("SUCCESS")){
			return "支付成功";
		}else if(tradeState.equals("REFUND")){
			return "已退款";
		}
		return "";
	}
	public String getPosMark(){
		return posMark;
	}
	public String getBillId() {
		return billId;
	}
	public long getId() {
		return recordId;
	}
	public String getTimeEnd() {
		return timeEnd;
	}
	//以元为单位的金额文本
	public String getTotalFeeText(){
		// Fen to yuan: 1234 becomes 12.34.
		return NumericUtils.formatTwoDecimalsNoNegZero(totalFee * 0.01);
	}
	public String getPayChannel() {
		return payChannel;
	}
	@Override
	public boolean read(DataReader in) {
		// Errors are swallowed, so false is the only sign of failure, and fields read before the
		// error keep their new values.
		try {
			recordId = in.readLong();
			billId = in.readUTF();
			totalFee = in.readInt();
			timeEnd = in.readUTF();
			payChannel = in.readUTF();
			tradeState = in.readUTF();
			originBillId = in.readUTF();
			attachment = ServerOrder.READER.readCheckObject(in);
			posMark = in.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.writeLong(recordId);
			out.writeUTF(billId);
			out.writeInt(totalFee);
			out.writeUTF(timeEnd);
			out.writeUTF(payChannel);
			out.writeUTF(tradeState);
			out.writeUTF(originBillId);
			writeSaveable(out, attachment);
			out.writeUTF(posMark);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	

	public void setAttachment(ServerOrder attachment) {
		this.attachment = attachment;
	}
	public String getOriginBillId() {
		return originBillId;
	}
	
	public boolean isWeixin() {
		return payChannel.equals("WEIXIN");
	}

	public void setTradeState(String status) {
		tradeState = status;
	}
	
	public boolean isAlipay() {
		return payChannel.equals("ALIPAY");
	}

	public boolean isRefund() {
		return tradeState.equals("REFUND");
	}

	@Override
	public PayBill newObject() {
		return new PayBill();
	}

	@Override
	public PayBill[] newArray(int capacity) {
		return new PayBill[capacity];
	}

	@Override
	public boolean read(DataReader in, int reversion) {
		try {
			recordId = in.readLong();
			billId = in.readUTF();
			totalFee = in.readInt();
			timeEnd = in.readUTF();
			payChannel = in.readUTF();
			tradeState = in.readUTF();
			originBillId = in.readUTF();
			attachment = ServerOrder.READER.readCheckObject(in, reversion);
			// Data at version 75 or below has no posMark, so the field keeps its current value, ""
			// on a new object; write must use the same threshold.
			if (reversion > 75) {
				posMark = in.readUTF();
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean write(DataWriter2 out, int reversion) {
		try {
			out.writeLong(recordId);
			out.writeUTF(billId);
			out.writeInt(totalFee);
			out.writeUTF(timeEnd);
			out.writeUTF(payChannel);
			out.writeUTF(tradeState);
			out.writeUTF(originBillId);
			writeSaveable(out, attachment, reversion);
			if (reversion > 75) {
				out.writeUTF(posMark);
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public JsonObject2 read(JsonObject2 in) {
		try {
			// JSON keys differ from field names: payChannel is "type" and originBillId is
			// "origi_billid". attachment is not part of the JSON form.
			recordId = in.getLong("id");
			billId = in.getString("billId");
			totalFee = in.getInt("total_fee");
			timeEnd = in.getString("time_end");
			payChannel = in.getString("type");
			tradeState = in.getString("trade_state");
			originBillId = in.getString("origi_billid");
			posMark = in.getString("pos_mark");
			return in;
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public JsonObject2 write(JsonObject2 out) {
		try {
			out.putLong("id", recordId);
			out.putString("billId", billId);
			out.putInt("total_fee", totalFee);
			out.putString("time_end", timeEnd);
			out.putString("type", payChannel);
			out.putString("trade_state", tradeState);
			out.putString("origi_billid", originBillId);
			out.putString("pos_mark", posMark);
			return out;
		} catch (Throwable e) {
		}
		return null;
	}
}
