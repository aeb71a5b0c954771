/*
 * Turns incoming cloud MQ events into typed objects and acts on them. onMessage parses the JSON
 * and lets the CloudMqManager claim the event first. Otherwise dispatchMessage reads it through
 * the prototype registered for its event type and either passes it to MqEventHandler or prints a
 * credit receipt. Connection-info messages (80002) are checked for freshness and decrypted. When
 * they are addressed to this shop or to "all", they are answered through the CloudMqThread given
 * by setListener, with an encrypted reply built by buildConnPayload and encryptPayload.
 */
package unnamed;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;

import java.security.PublicKey;

public class CloudMqEventListener implements CloudEventListener {
	
	/**
	 * Set after construction; until then, connection-info messages are checked but get no reply.
	 */
	public CloudMqThread listener;
	public final ModuleRegistry appContext;
	public final CloudMqManager eventFilter;
	public final MqEventHandler messageDispatcher;
	
	public CloudMqEventListener(ModuleRegistry appContext, CloudMqManager moduleBus) {
		this.appContext = appContext;
		this.eventFilter = moduleBus;
		this.messageDispatcher = new MqEventHandler(appContext);
	}
	
	public void setListener(CloudMqThread listener) {
		this.listener = listener;
	}
	
	/**
	 * Only positive event types with a registered prototype and non-null data are handled. JSON
	 * type 7 is read as an object and type 8 as an array; any other type is dropped. When emit is
	 * set, an object goes to handleTimeMessage instead of the dispatcher, while arrays always go
	 * to the dispatcher. Any exception during conversion is logged, not thrown.
	 */
	public final void dispatchMessage(int eventType, JsonValue message,
			String eventJson, boolean emit)
	{
		if (eventType > 0) {
			Saveable2<?> proto = ElementTypeRegistry.lookupElement(eventType);
			if (proto == null) {
				AppLog.warnFormat("CloudMqEventListenerImpl", "recieve unknow Cloud Message code=%d event=%s", eventType, eventJson);
				return;
			}
			if(message == null)
			{
				AppLog.warnFormat("CloudMqEventListenerImpl", "recieve Cloud Message data==null code=%d event=%s", eventType, eventJson);
				return;
			}
			try {//消息转换
				if (eventType == 10008) {
					if (message.getType() == 7) {
						JsonObject2 obj = message.asObject();
						// A type 10008 object prints a credit receipt only when it has no "ip"
						// member; otherwise nothing happens.
						if (obj.getValue("ip") == null) {
							printCreditReceipt(BillSummary.INSTANCE.readObject(obj));
						}
					}
				}
				else if (message.getType() == 7) {
					Saveable2<?> buffer = proto.readObject((JsonObject2) message);
					if(emit){
						handleTimeMessage(eventType, buffer);
					}else{
						messageDispatcher.dispatch(eventType, buffer);
					}
				}
				else if (message.getType() == 8) {
					Saveable2<?>[] buffer = proto.readArray((JsonArray2) message);
					messageDispatcher.dispatch(eventType, buffer);
				}
			}
			catch (Throwable e) {
				AppLog.error("CloudMqEventListenerImpl", e);
			}
		}
	}
	
	/**
	 * When the "data" member is present, it replaces the whole object as the message. Returns true
	 * only when the CloudMqManager claims the event; a message handled by dispatchMessage, or one
	 * that fails to parse, gives false.
	 */
	public boolean onMessage(int eventType, String eventData) {
		try {
			JsonObject2 data = JsonObject2.parse(eventData);
			JsonValue messageData = data;
			JsonValue subData = data.getValue("data");
			if (subData != null)
				messageData = subData;
			if (eventFilter.dispatch(eventType, messageData)) {
				return true;
			}
			dispatchMessage(eventType, messageData, eventData, false);
		}
		catch (Throwable e) {
			AppLog.error("CloudMqEventListenerImpl", e);
		}
		return false;
	}
	/**
	 * The event bus's raw form: a connection-info message (80002), the object itself or its
	 * "data" member, is read as a CloudMessage and handled here. Returns true when it was.
	 */
	public final boolean handleTimeMessage(int eventType, String content){
		if(eventType != 80002){
			return false;
		}
		JsonObject2 data = JsonObject2.parse(content);
		JsonValue subData = data.getValue("data");
		CloudMessage message = new CloudMessage();
		message.read(subData instanceof JsonObject2 ? (JsonObject2) subData : data);
		// The Object cast selects the overload below instead of calling this method again.
		handleTimeMessage(eventType, (Object) message);
		return true;
	}
	public final void handleTimeMessage(int eventType, Object buffer){
		/*连接信息消息*/
		if(eventType == 80002){
			CloudMessage recConnArgsMsg = (CloudMessage)buffer;
			handleConnMessage(recConnArgsMsg);
		}
	}
	/**
	 * Drops a message whose send time differs from the clock by more than 3 minutes either way.
	 * For example, a message sent 200,000 ms before now gives diff 200,000, which is over 180,000,
	 * so it is dropped. The send time is also passed to the decryption and echoed in the reply.
	 */
	public final void handleConnMessage(CloudMessage recConnArgsMsg){
		if (null == recConnArgsMsg) {
			return;
		}
		final long RECONNCODE = 3 * 60 * 1000;
		final long msNow = Clock.now();
		final long msSent = recConnArgsMsg.getTime();
		long diff = msSent - msNow;
		if (diff < 0)
			diff = -diff;
		// 3 分钟
		if (diff > RECONNCODE) {
			AppLog.debugFormat("CloudMqEventListenerImpl", "connMessageTimeOut diff=%d", diff);
			return;
		}
		/*加密信息*/
		SendServerInfo recConnArgs = (SendServerInfo) MqEventHandler.decryptReadObject(msSent, recConnArgsMsg.getConnArg(), SendServerInfo.prototype);
		if (recConnArgs != null) {
			String[] names = recConnArgs.getNames();
			String shopId = appContext.getSetModule().getPayment()
					.getUser();
			// The reply is sent if the names list holds this shop's payment user or the literal
			// "all".
			int index = ArrayUtils3.indexOfObject(names, shopId);
			int nothind = ArrayUtils3.indexOfObject(names, "all");
			if (index >= 0 || nothind >= 0) {
				CloudMqThread listenerStub = this.listener;
				if (listenerStub != null) {
					listenerStub.handleMessages(new String[] { recConnArgs.getTopicName(), buildConnPayload(msSent) });
				}

			}
		}

	}
	/**
	 * The reply carries the request's send time, the payment account and the upload module's base
	 * info, encrypted under code 80002.
	 */
	public final String buildConnPayload(long msSent){
		ServerInfoResponse clientMessage = new ServerInfoResponse();
		clientMessage.setTime(msSent);
		clientMessage.setAccount(appContext.getSetModule().getPayment());
		clientMessage.setBaseInfo(appContext.getCloudUploadModule().getBaseInfo());
		return encryptPayload(80002, msSent, NumberTables.seed, clientMessage);
	}
	/**
	 * 加密消息内容并封装为CM消息JSON
	 */
	public final String encryptPayload(int code, long msNow, int seed, Saveable2<?> vo) {
		PublicKey key = null;
		// The key modulus is built from embedded gzipped Base64 bytes, unpacked on every call.
		key = CryptoHelper.publicKeyFromModulus(Gzip.gunzipBytes(Base642.decodeToBytes("H4sIAAAAAAAAAAEBAf7+AMuSmUzHHqzorLgufjDB6aWpAyoq9jH3B4L7W5qeOepXnRBsEOySIfVzM8ZcyfRP6jddwA/512P3ZANSi/gx90lt6tQ6XNH3R9itw/4RQ0pc9EXJdhtUjaVZB+6dsu5Amq1QNaw3xajDHmjT14o1p5IRhYmHsyTcwjNiyflpYxzbr1IPmnlCWGjM9ocntgUwg2fnwJr4cYz1jTwj4a0djQQI8pA0CyOAIUSmcI+AOkW2rr1YVWZjbf1TMrlFtlwrHYrsIdlfsUjenc49qTJ47CepMacTF8wOAGcO6F4jauHoj4Id9fMF8GL2BViQA+lYu+3gCrVt4JtETBVtdkPWNo1JVAGQAQEAAA==")));
		String payload = null;
		CryptoHelper cryptor = new CryptoHelper(key, key, "RSA/ECB/PKCS1Padding");
		byte[] temp, dataKey;
		ByteBuffer2 bb = new ByteBuffer2(512);
		bb.writeLong(msNow);
		bb.writeInt(seed);
		vo.write(bb, seed);
		dataKey = CryptoHelper.generateKey();
		temp = cryptor.encrypt(dataKey);
		cryptor = new CryptoHelper(dataKey);
		dataKey = cryptor.encrypt(bb.toByteArray(), 0, bb.size());
		// The same buffer is reused to hold the RSA-wrapped key followed by the encrypted body.
		bb.reset();
		try {
			IoUtils.writeBytes(bb, temp);
			IoUtils.writeBytes(bb, dataKey);
		} 
		catch (Throwable e) {
			// A write failure is only logged, so the payload is still built from whatever the
			// buffer holds.
			AppLog.error("CloudMqEventListenerImpl", e);
		}
		payload = Base642.encodeBuffer(bb);
		payload = String.format("{\"message\":{\"data\":{\"time\":%d,\"data\":\"%s\"},\"code\":%d}}", msNow, payload, code);
		return payload;
	}
	
	// 信用相关小票打印
	public final void printCreditReceipt(BillSummary rz)
	{
		// Each receipt uses a new print context. Types other than 10032, 10035 and 10033 print
		// nothing.
		AppLog.debugFormat("CloudMqEventListenerImpl", "onCreditPrint %s", rz);
		PrintContext context = new PrintContext(0, "", PrintType.OREDER, PrintContext.genPrintId());
		if (10032==rz.getType()) {// 免单成功
			appContext.getPrintServerModule().print(context, new ReceiptType[]{ReceiptType.CREDIT_FREE}, CreditTemplateBuilder.buildFreeTemplate(rz));
		}
		if (10035==rz.getType()) {//挂账还款
			appContext.getPrintServerModule().print(context, new ReceiptType[]{ReceiptType.CREDIT_REPAY}, CreditTemplateBuilder.buildRepayTemplate(rz));
		}
		if (10033==rz.getType()) {// 挂账转赠打印
			appContext.getPrintServerModule().print(context, new ReceiptType[]{ReceiptType.CREDIT_TRANSFER}, CreditTemplateBuilder.buildTransferTemplate(rz));
		}
	}
}
