/*
 * Runs one session with a Hermes server as a background task. execute connects, starts a heartbeat
 * thread, then reads and dispatches messages on the task's own thread until a read fails or close
 * is called. The two loops share the closed flag, which stops both. When a session ends without
 * close having been called, it waits about 15 to 30 seconds and asks the callback to log in again,
 * and a failed connect does the same.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 负责接收eventbus服务端的数据和心跳
 */
public class HermesEventBusClient extends BaseRunTask {

	public final long hotelId;

	public final HermesServerInfo busConfig; // hermes服务器配置
	public final HermesClient3 hermesClient; // hermesClient客户端
	public final HermesListener callback; // 回调接口
	public AtomicBoolean closed = new AtomicBoolean(false);
	public Thread sendThread;

	/**
	 * 构造一个client对象，可以直接用来链接hermes服务器
	 */
	public HermesEventBusClient(long hotelId, String appId, HermesServerInfo busConfig, HermesListener callback) {
		this.hotelId = hotelId;
		this.busConfig = busConfig;
		this.callback = callback;
		hermesClient = new HermesClient3(hotelId, 0, 0, appId, busConfig, callback);
	}

	/**
	 * 计算随机重试延迟
	 */
	public final long computeRetryDelay() {
		long defaultDelay = 15000L;
		long randomDelay = 30000L;
		// 让重试间隔落在15-30秒之间
		long retryDelay = Math.abs((Thread.currentThread().hashCode() + hermesClient.hashCode()) % randomDelay);
		if (retryDelay < defaultDelay)
			retryDelay += defaultDelay;
		return retryDelay;
	}

	/**
	 * 关闭当前用于接收eventbus服务推送的消息，停止连接服务端并释放资源
	 */
	public void close() {
		stop();
		// Setting closed before disconnecting means the read loop, once its read fails, sees
		// closed and skips the reconnect.
		closed.set(true);
		if (hermesClient != null)
			hermesClient.disconnect();
		if (sendThread != null) sendThread.interrupt();
	}

	/**
	 * 执行收发任务，未关闭时断开后会重新连接
	 */
	@Override
	public void execute() {
		if (hermesClient.connect() == 0) {
			AppLog.debug("EventBusClient", "hermes conn ok hotelid->" + hotelId);
			callback.markConnected();

			AppLog.info("EventBusClient-excute", "subRun - hermes 发送数据线程");
			// 创建发送线程
			ThreadTool.executeRunnable(new Runnable() {
				@Override
				public void run() {
					// Stored so close() can interrupt this thread; an InterruptedException from
					// heartBeat sets closed, which also ends the read loop at its next check.
					sendThread = Thread.currentThread();
					Thread.currentThread().setName("hermes 发送数据线程");
					while (!closed.get()) {
						try {
							hermesClient.heartBeat();
						}
						catch (IOException ioExp) {
							AppLog.error("EventBusClient", " hermesClient.heartBeat() ioException " + ioExp);
						}
						catch (InterruptedException t) {
							AppLog.error("EventBusClient", " hermesClient.heartBeat() interrupException " + t);
							closed.set(true);
							break;
						}
					}
				}
			});

			IoUtils.sleepQuietly(200);
			// 不停的读取服务器响应数据客户端退出时，才会退出循环
			while (!closed.get()) {
				try {
					WrapperMessage message = hermesClient.readMessage();
					// 每次收到消息，表示网络正常
					callback.refreshConnectTime();

					hermesClient.onFrame(message);
				}
				catch (Throwable t) {
					AppLog.error("EventBusClient", "hermesClient.heartBeat() Throwable " + t);
					break;
				}
			}

			AppLog.error("EventBusClient", "HermesClient read,stoped status:" + closed.get());
			callback.markDisconnected();
			if (!closed.get()) {
				// 自己检测退出的，再自动连接
				long retryDelay = computeRetryDelay();
				AppLog.error("EventBusClient", "HermesClient read exception,retry after %lld millseconds", retryDelay);
				IoUtils.sleepQuietly(retryDelay);
				callback.reLogin();
			}
			// Always runs after a read session, stopping the heartbeat thread and disconnecting.
			close();
		}
		else {
			callback.markDisconnected();
			if (!closed.get()) {
				long retryDelay = computeRetryDelay();
				AppLog.error("EventBusClient", "conn eventBus fail %s,try after %lld millseconds", busConfig, retryDelay);
				IoUtils.sleepQuietly(retryDelay);
				callback.reLogin();
			}
			else {
				// 已关闭，不再重连
				AppLog.error("EventBusClient", "conn eventBus fail %s,exit .....", busConfig);
			}
		}
	}

	@Override
	public String getTaskName() {
		return "EventBus 数据读取线程";
	}
}
