package com.px.cloud.event.mq;

import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Crypt;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.thread.ThreadTool;
import com.px.cloud.client.ClientFactory;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.client.impl.LoginClientImpl;
import com.px.cloud.db.CloudVipCharge;
import com.px.cloud.db.event.CloudPrintEvent;
import com.px.cloud.db.event.MqCloudEvent;
import com.px.cloud.db.event.TopicConnCloud;
import com.px.credit.Credit;
import com.px.db.CloudNetInfo;
import com.px.module.PxModuleManager;
import com.px.print.CloudPrintTask;
import com.px.vip.Vip;

import java.nio.channels.SocketChannel;
import java.security.PublicKey;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Does the work for the cloud messages (message queue and event bus) that no module registered a
 * process for: members, vip charges and credits go to the event module's listeners, a cloud print
 * to its printer, and a change of the shop's master data in the cloud starts the cloud data update
 * (as after a login). It also opens the encrypted connection requests of the cloud's topic and
 * takes the connections they ask for. The program's version keeps it as unnamed.MqEventHandler
 * (the connection requests as unnamed.RemoteConnProcess).
 */
public class MqEventProcess {
	private static final String TAG = "MqEventProcess";
	private final PxModuleManager context;
	/** Set while an update asked for by a message is queued or running: a burst of changes starts one update. */
	private final AtomicBoolean updatePending = new AtomicBoolean(false);

	public MqEventProcess(PxModuleManager context) {
		this.context = context;
	}

	public void onReceiveCloudEvent(int type, Saveable<?> data) {
		if (data == null) {
			return;
		}
		switch (type) {
		case 10001:
		case 10002:
		case 10003:
			context.getEventModule().vipChanged((Vip) data);
			break;
		case 10004:
			onVipCharge((CloudVipCharge) data);
			break;
		case 10005:
		case 10006:
		case 10007:
			context.getEventModule().creditChanged((Credit) data);
			break;
		default:
			if (MqCloudEvent.isMasterData(type)) {
				doNetUpdate(type);
			} else {
				Log.d(TAG, "no process Cloud Message code=%d %s", type, data);
			}
			break;
		}
	}

	public void onReceiveCloudEvent(int type, Saveable<?>[] data) {
		if (data == null) {
			return;
		}
		if (MqCloudEvent.isMasterData(type)) {
			doNetUpdate(type);
			return;
		}
		for (int i = 0; i < data.length; i++) {
			onReceiveCloudEvent(type, data[i]);
		}
	}

	/** Prints the cloud's print job (its data in Base64) on the printer of its address. */
	public void onCloudPrint(CloudPrintEvent event) {
		if (event != null) {
			CloudPrintTask task = new CloudPrintTask();
			task.setIp(event.getIp());
			task.setType(event.getType());
			task.setOption(event.getOption());
			task.setCount(event.getCount());
			task.setData(BASE64.decode(event.getData()));
			int ret = context.getPrintModule().addCloudPrintTask(task);
			Log.d(TAG, "onCloudPrint %s ret=%d", event, ret);
		}
	}

	/** A vip charge is told to the listeners (change 310) only while the cloud is reached. */
	private void onVipCharge(CloudVipCharge charge) {
		CloudNetInfo cloudNetInfo = context.getRuntimeModule().getCloudNetInfo();
		if (cloudNetInfo == null || cloudNetInfo.getState() == 0) {
			context.getEventModule().dataChanged(310, charge);
		}
	}

	/** Runs the cloud data update (type 1, 3 tries) off the message thread; while one is pending, it covers further changes. */
	private void doNetUpdate(int type) {
		if (!updatePending.compareAndSet(false, true)) {
			return;
		}
		Log.i(TAG, "cloud data changed code=%d, update", type);
		ThreadTool.excute(new Runnable() {
			@Override
			public void run() {
				try {
					context.getUpdateModule().doNetUpdateSync(1, 3);
				} finally {
					updatePending.set(false);
				}
			}
		});
	}

	/**
	 * A connection request of the cloud (topic 80003): a connection of type 1 for the service types
	 * 1 and 2 is confirmed, any other is refused with its reason.
	 */
	public void connCloud(TopicConnCloud connCloud) {
		if (connCloud == null) {
			return;
		}
		if (connCloud.getType() != 1) {
			rejectConn(connCloud, "不支持的连接类型");
		} else if (connCloud.getServiceType() == 1 || connCloud.getServiceType() == 2) {
			confirmConn(connCloud);
		} else {
			Log.d(TAG, "un support service type %d", connCloud.getServiceType());
			rejectConn(connCloud, "不支持的连接事务类型");
		}
	}

	/**
	 * The old cloud clients have no call that refuses a connection with a reason (the program's
	 * proxy session does): the refused request is not confirmed, and its reason logged.
	 */
	private void rejectConn(TopicConnCloud connCloud, String message) {
		Log.w(TAG, "connCloud reject uuid=%s %s", connCloud.getUuid(), message);
	}

	/**
	 * Opens a connection of its own to the cloud (the old TCP client set, logged in with the cloud
	 * account), confirms the request's uuid on it, and hands the confirmed connection to the server,
	 * which serves it as a till's; a connection that fails is closed.
	 */
	private void confirmConn(TopicConnCloud connCloud) {
		PxCloudClient pc = ClientFactory.newPxCloudClient();
		if (context.getCloudModule().login(pc) == null) {
			Log.e(TAG, "connCloud login fail err=%d uuid=%s", pc.getState(), connCloud.getUuid());
			pc.close();
			return;
		}
		int ret = pc.getAdminClient().confirmConn(connCloud.getUuid());
		if (ret == 0) {
			Log.d(TAG, "confirmConn ok");
			try {
				Object channel = ((LoginClientImpl) pc.getClient()).getSession().getConnection().getStream().getConnection();
				if (channel instanceof SocketChannel) {
					context.getServerModule().bindChannel((SocketChannel) channel);
					return;
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		} else {
			Log.e(TAG, "confirmConn fail err=%d uuid=%s", ret, connCloud.getUuid());
		}
		pc.close();
	}

	/**
	 * Opens a connection request the cloud encrypted, in the layout of the listener's reply: the
	 * RSA-wrapped AES key and the AES-encrypted body, each a length-prefixed byte array, in
	 * Base64; the body is the send time, the data version and the record written for that
	 * version. Null when it does not decrypt, its time is not the message's, or the record does
	 * not read.
	 */
	public static Saveable<?> readInfo(long time, String base64, Saveable<?> reader) {
		try {
			byte[] data = BASE64.decode(base64);
			if (data == null) {
				return null;
			}
			PublicKey pubKey = Crypt.getPublicKey(Gzip.decompressBytes(BASE64.decode("H4sIAAAAAAAAAAEBAf7+AMuSmUzHHqzorLgufjDB6aWpAyoq9jH3B4L7W5qeOepXnRBsEOySIfVzM8ZcyfRP6jddwA/512P3ZANSi/gx90lt6tQ6XNH3R9itw/4RQ0pc9EXJdhtUjaVZB+6dsu5Amq1QNaw3xajDHmjT14o1p5IRhYmHsyTcwjNiyflpYxzbr1IPmnlCWGjM9ocntgUwg2fnwJr4cYz1jTwj4a0djQQI8pA0CyOAIUSmcI+AOkW2rr1YVWZjbf1TMrlFtlwrHYrsIdlfsUjenc49qTJ47CepMacTF8wOAGcO6F4jauHoj4Id9fMF8GL2BViQA+lYu+3gCrVt4JtETBVtdkPWNo1JVAGQAQEAAA==")));
			AccessOut in = new AccessOut(data);
			byte[] rsaEnc = IOTool.readByteArray(in);
			byte[] enc = IOTool.readByteArray(in);
			byte[] key = new Crypt(pubKey, pubKey, "RSA/ECB/PKCS1Padding").decrypt(rsaEnc);
			if (key == null || enc == null) {
				return null;
			}
			byte[] plain = new Crypt(key).decrypt(enc);
			if (plain == null) {
				return null;
			}
			AccessOut body = new AccessOut(plain);
			if (body.readLong() != time) {
				Log.d(TAG, "readInfo time mismatch %d", time);
				return null;
			}
			int version = body.readInt();
			return reader.readObject(body, version);
		} catch (Throwable e) {
			Log.e(TAG, e);
			return null;
		}
	}
}
