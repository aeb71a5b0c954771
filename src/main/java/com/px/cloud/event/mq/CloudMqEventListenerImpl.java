/*
 * Parses cloud MQ messages and routes each one by its numeric code. JSON arriving from the message
 * bus or the event bus is first offered to the handlers registered in CloudMqProcess, and anything
 * they do not claim goes to processEvent. processEvent picks a reader for the code, builds the
 * event object and hands it to MqEventProcess, to the print module or to the topic handlers. Topic
 * codes 80002 and 80003 carry a timestamped payload that is checked against the local clock and
 * the cloud account before anything is done, and 80002 answers with server info built by
 * encodeMessage.
 */
package com.px.cloud.event.mq;

import unnamed.JsonArray2;
import com.chen.json.JsonObject;
import unnamed.JsonValue;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.BASE64;
import com.chen.util.Crypt;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;
import unnamed.NumberTables;
import com.px.cloud.db.CloudVipCharge;
import com.px.cloud.db.event.CloudPrintEvent;
import com.px.cloud.db.event.ConnCloudMessage;
import com.px.cloud.db.event.MqCloudEvent;
import com.px.cloud.db.event.SendServerInfo;
import com.px.cloud.db.event.ServerInfoResponse;
import com.px.cloud.db.event.TopicConnCloud;
import unnamed.BillSummary;
import com.px.db.CloudNetInfo;
import com.px.module.PxModuleManager;

import java.security.PublicKey;

public class CloudMqEventListenerImpl implements CloudMqEventListener{
	private final static String TAG="CloudMqEventListenerImpl";
	private final PxModuleManager context;
	private final CloudMqProcess mqProcess;
	private final MqEventProcess eventProcess;
	private CloudMqListener listener;
	public CloudMqEventListenerImpl(PxModuleManager context,CloudMqProcess mqProcess){
		this.context=context;
		this.mqProcess=mqProcess;
		this.eventProcess=new MqEventProcess(context);
	}
	public void setListener(CloudMqListener listener){
		this.listener=listener;
	}
	/**
	 * Only positive codes that have a reader and non-null data are decoded. JSON type 7 is read as
	 * an object and type 8 as an array, and any other type is dropped without a log entry.
	 * Failures while decoding or handling are logged and swallowed, so one bad message does not
	 * reach the caller.
	 */
	private void processEvent(int type,JsonValue obj,String jsonEvent,boolean topic){
		if(type>0){
			Saveable<?> reader=MqCloudEvent.getReader(type);
			if(reader==null){
				Log.w(TAG, "recieve unknow Cloud Message code=%d event=%s", type,jsonEvent);
			}else if(obj==null){
				Log.w(TAG, "recieve Cloud Message data==null code=%d event=%s", type,jsonEvent);
			}else try{
				// Code 10008 is a print event and never takes the topic path. An object without an
				// "ip" key is read as a credit-print bill summary and printed locally, while one
				// with "ip" becomes a cloud print event.
				if(type==10008){
					if(obj.getType()==7){
						JsonObject jsObj=JsonObject.of(obj.asObject());
						if(jsObj.getValue("ip")==null){
							BillSummary creditPrintData=BillSummary.INSTANCE.readObject(jsObj);
							onCreditPrint(creditPrintData);
						}else{
							Saveable eventData=reader.readObject(jsObj);
							eventProcess.onCloudPrint((CloudPrintEvent)eventData);
						}
					}
				}else if(obj.getType()==7){
					Saveable eventData=reader.readObject(JsonObject.of(obj.asObject()));
					// Topic messages carrying an object go to the topic handlers, and direct
					// messages go to MqEventProcess.
					if(topic)
						onReceiveTopicCloudEvent(type, eventData);
					else
						eventProcess.onReceiveCloudEvent(type, eventData);
				}else if(obj.getType()==8){
					Saveable[] eventData=reader.readArray((JsonArray2)obj);
					eventProcess.onReceiveCloudEvent(type, eventData);
				}
			}catch(Throwable e){
				Log.e(TAG, e);
			}
		}
	}
	/**
	 * Returns true only when a registered handler claimed the message. It returns false both when
	 * processEvent decoded the message and when parsing threw. If the JSON has no "data" key, the
	 * whole object is used as the data.
	 */
	public boolean onRecieveEventBusEvent(int type, String data) {
		boolean process = false;
		try {
			JsonObject js = JsonObject.parse(data);
			JsonValue obj = js.getValue("data");
			if (obj == null) {
				obj = js;
			}
			if (mqProcess.onRecieveMqEvent(type, obj)) {
				process = true;
			} else {
				processEvent(type, obj, data, false);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return process;
	}

	@Override
	public void onReceiveEvent(String jsonEvent, boolean topic) {
		//json of {"message":{"data":...,"code":...}}
		try {
			JsonObject js = JsonObject.parse(jsonEvent);
			if (js == null) {
				return;
			}
			js = js.getJSONObject("message");
			if (js == null) {
				Log.d(TAG, "getMessage fail");
				return;
			}
			int type = js.getIntValue("code");
			if (type > 0) {
			    JsonValue obj = js.getValue("data");
				// Registered handlers see only direct (non-topic) messages, so topic messages
				// always go to processEvent.
				if ((!topic) && mqProcess.onRecieveMqEvent(type, obj)) {
					return;
				} else {
				processEvent(type, js.getValue("data"), jsonEvent,topic);
				}
			}

		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}
	
	/**
	 * Codes other than 80002 and 80003 are ignored.
	 */
	private void onReceiveTopicCloudEvent(int type,Object eventData){
		switch(type){
		case 80002://获取服务器信息
			onSendInfo((ConnCloudMessage)eventData);
			break;
		case 80003:
			onTopicConnCloud((ConnCloudMessage)eventData);
			break;
		}
	}
	
	private void onSendInfo(ConnCloudMessage connCloudMessage){
		if(connCloudMessage!=null){
			long time=connCloudMessage.getTime();
			// Absolute skew between the message time and the local clock. For example, a message
			// 200000 ms old gives diff=200000, which is above 180000, so it is dropped; a message
			// just as far in the future is dropped too.
			long diff=time-TimeTool.currentTimeMillis();
			if(diff<0)
				diff=-diff;
			if(diff>1000*60*3){
				//超过3分钟的处理无效
				Log.d(TAG, "connMessageTimeOut diff=%d", diff);
			}else{
				String base64=connCloudMessage.getConnArg();
				// A null result means the payload could not be read for that time, and the message
				// is then ignored.
				SendServerInfo sendServerInfo=(SendServerInfo)MqEventProcess.readInfo(time, base64,SendServerInfo.READER);
				if(sendServerInfo!=null){
					String[] names=sendServerInfo.getNames();
					// The code acts only if the name list contains the current cloud account user
					// or the literal "all". The reply pairs the requested topic name with the
					// encoded server info.
					if(ArrayTool.findObj(names, context.getSetModule().getCloudAccount().getUser())>=0||ArrayTool.findObj(names,"all")>=0){
						if(listener!=null)
							listener.addTopicMessage(new String[]{sendServerInfo.getTopicName(),getServerInfo(time)});
					}
				}
			}
		}
	}
	
	private void onTopicConnCloud(ConnCloudMessage connCloudMessage){
		if(connCloudMessage!=null){
			long time=connCloudMessage.getTime();
			long diff=time-TimeTool.currentTimeMillis();
			if(diff<0)
				diff=-diff;
			if(diff>1000*60*3){
				//超过3分钟的处理无效
				Log.d(TAG, "connMessageTimeOut diff=%d", diff);
			}else{
				String base64=connCloudMessage.getConnArg();
				TopicConnCloud connCloud=(TopicConnCloud)MqEventProcess.readInfo(time, base64,TopicConnCloud.TOPIC_READER);
				if(connCloud!=null){
					String[] names=connCloud.getNames();
					// Same account-or-"all" check as onSendInfo before connecting.
					if(ArrayTool.findObj(names, context.getSetModule().getCloudAccount().getUser())>=0||ArrayTool.findObj(names,"all")>=0){
						eventProcess.connCloud(connCloud);
					}
				}
			}
		}
	}
	/**
	 * Echoes the request time and encodes the account and base info under code 80002, using
	 * NumberTables.seed as the serialization version.
	 */
	private String getServerInfo(long time) {
		ServerInfoResponse response = new ServerInfoResponse();
		response.setTime(time);
		response.setAccount(context.getSetModule().getCloudAccount());
		response.setBaseInfo(context.getCloudUploadModule().getBaseInfo());
		return encodeMessage(80002, time,NumberTables.seed, response);
	}
	private void doVipRechageInfo(CloudVipCharge[] eventData){
		if(eventData!=null){
			try{
				CloudVipCharge cloudVipCharge=eventData[0];
				if(cloudVipCharge!=null){
					CloudNetInfo cloudNetInfo=context.getRuntimeModule().getCloudNetInfo();
					if(cloudNetInfo==null||cloudNetInfo.getState()==0){
						context.getEventModule().dataChanged(310,cloudVipCharge);
					}
				}
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * Uses hybrid encryption. The body (time, version, then the data serialized for that version)
	 * is AES-encrypted with a fresh key, and that key is RSA-encrypted with the embedded public
	 * key. Both results are written with IOTool.writeByteArray, Base64-encoded and wrapped in the
	 * same {"message":{"data":...,"code":...}} shape that onReceiveEvent parses.
	 */
	private String encodeMessage(int code,long time,int version,Saveable<?> data){
		byte[] keyBytes=Gzip.decompressBytes(BASE64.decode("H4sIAAAAAAAAAAEBAf7+AMuSmUzHHqzorLgufjDB6aWpAyoq9jH3B4L7W5qeOepXnRBsEOySIfVzM8ZcyfRP6jddwA/512P3ZANSi/gx90lt6tQ6XNH3R9itw/4RQ0pc9EXJdhtUjaVZB+6dsu5Amq1QNaw3xajDHmjT14o1p5IRhYmHsyTcwjNiyflpYxzbr1IPmnlCWGjM9ocntgUwg2fnwJr4cYz1jTwj4a0djQQI8pA0CyOAIUSmcI+AOkW2rr1YVWZjbf1TMrlFtlwrHYrsIdlfsUjenc49qTJ47CepMacTF8wOAGcO6F4jauHoj4Id9fMF8GL2BViQA+lYu+3gCrVt4JtETBVtdkPWNo1JVAGQAQEAAA=="));
		PublicKey pubKey=Crypt.getPublicKey(keyBytes);
		Crypt rsa=new Crypt(pubKey, pubKey, "RSA/ECB/PKCS1Padding");
		AccessOut out=new AccessOut(512);
		out.writeLong(time);
    	out.writeInt(version);
    	data.write(out,version);
    	byte[] key=Crypt.genAesKey();
		byte[] rsaEnc=rsa.encrypt(key);
    	Crypt aesCrypt=new Crypt(key);
		byte[] enc=aesCrypt.encrypt(out.getBuf(), 0, out.size());
		// The buffer is reset only after AES has encrypted its contents, so it can be reused for
		// the output.
		out.reset();
		try{
			IOTool.writeByteArray(out, rsaEnc);
			IOTool.writeByteArray(out, enc);
		}catch(Throwable e){Log.e(TAG, e);}
		String base64=BASE64.encode(out);
		return String.format("{\"message\":{\"data\":{\"time\":%d,\"data\":\"%s\"},\"code\":%d}}", time,base64,code);
	}
	/**
	 * Credit-print data goes straight to the print module and skips MqEventProcess.
	 */
	private void onCreditPrint(BillSummary creditPrintData){
		Log.d(TAG, "onCreditPrint %s", creditPrintData);
		context.getPrintModule().printCreditPrintData(creditPrintData);
	}
}
