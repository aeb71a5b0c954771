/*
 * Keeps a push channel alive over a tunnel reached through EventBus. It logs in with a push token,
 * registers and unregisters command keys for receivers, delivers pushed payloads to them, and
 * answers heartbeats and server sniffing packets. Each outgoing packet is framed as [3, type, JSON
 * bytes]; incoming packets arrive as event 151 and dispatchPacket routes them by the type byte at
 * index 1. Receivers added while not logged in are parked as WAIT_* states in registerStates, then
 * sent in one batch once a token login succeeds. workHandler runs the timers: heartbeat, login
 * timeout, per-receiver timeout, tunnel reconnect backoff and the end of a server block.
 */
package loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharkPush顶层处理（发起注册等）
 */
public class SharkPushService {
	public static volatile SharkPushService instance;
	public TokenHelper tokenHelper;

	/**
	 * Double-checked lazy singleton; the volatile field lets other threads see a fully built
	 * instance without taking the lock.
	 */
	public static SharkPushService getInstance() {
		if (instance == null) {
			synchronized (SharkPushService.class) {
				if (instance == null) {
					instance = new SharkPushService();
				}
			}
		}
		return instance;
	}

	/**
	 * Current channel type; registerPushToken and sendChannelSwitch copy it into
	 * pendingChannelType when they tell the server, so a later difference means the server has not
	 * heard of a switch yet.
	 */
	public static int channelType = 10003;
	public static int pendingChannelType = 10003;
	/**
	 * Both values are replaced from the login response: "o" seconds for registerTimeoutMs and "h"
	 * seconds for heartbeatIntervalMs.
	 */
	public int registerTimeoutMs = 30 * 1000;
	public int heartbeatIntervalMs = 300 * 1000;
	public long lastRegisterTime;
	/**
	 * Commands sent to the server and not yet answered, keyed by their id; the response handler
	 * and the PushCommand timeout each remove an entry, so only the first of them acts on it.
	 */
	public ConcurrentHashMap<Integer, PushCommand> pendingCommands = new ConcurrentHashMap<>();
	public int loginStatus = 0; // 0:未登录 1登录中 2已登录 3服务端错误
	/**
	 * Ids of the last 50 delivered push messages, oldest first, used to spot repeats.
	 */
	public final ArrayBlockingQueue<Long> recentMsgIds = new ArrayBlockingQueue<>(50);
	/**
	 * Receivers per command key; registerPushReceiver refuses a key whose list is non-empty. The
	 * copy-on-write list lets listener callbacks change it while a loop iterates a snapshot.
	 */
	public ConcurrentHashMap<String, List<RequestTask>> commandReceivers = new ConcurrentHashMap<>();
	/**
	 * Server-side registration state per command key; it can outlive its receivers while an
	 * unregister is pending.
	 */
	public ConcurrentHashMap<String, RegisterState> registerStates = new ConcurrentHashMap<>();
	/**
	 * End of a server-imposed block in epoch milliseconds; 0 means no block has been received.
	 */
	public long serverBlockUntil = 0;
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public final Handler workHandler = new Handler(BackgroundLooper.getLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Each branch that arms its own timer or ends a one-shot task returns early; only 1003
			// and 1005 fall through to reschedule the heartbeat, so the heartbeat loop keeps
			// ticking even while logged out and just skips sending.
			super.handleMessage(msg);
			// 1003: heartbeat, 1000: push timeout, 1002: token register timeout,
			// 1004: check tunnel connection, 1005: server block over
			if (1003 == msg.what) {
				if (loginStatus == 2) {
					sendHeartbeat();
				}
			}
			else if (1000 == msg.what) {
				// Fired after the receiver's priority in milliseconds: the listener gets -1002,
				// then the receiver is dropped.
				logPush("sharkpush", "push timeout.");
				final RequestTask request = (RequestTask) msg.obj;
				if(request.isAllowRetry()){
					runOnMain(new Runnable() {
						@Override
						public void run() {
							request.getListener().onFailure(request.getKey(), -1002, "push timeout.");
						}
					});
				}else {
					request.getListener().onFailure(request.getKey(), -1002, "push timeout.");
				}
				unregisterPushReceiver(request);
				return;
			}
			else if (1002 == msg.what) {
				// Login got no answer in registerTimeoutMs; status resets to 0 so
				// registerPushToken, which refuses while status is 1, can retry at once.
				loginStatus = 0;
				logPush("sharkpush", "register pushtoken timeout.");
				reportStatistics("sharkpush/login", -200, (int) (System.currentTimeMillis() - lastRegisterTime));
				if(tunnelReady && !isServerBlocked()){
					registerPushToken();
				}
				return;
			}
			else if (1004 == msg.what) {
				if (!tunnelReady && 10001 == channelType) {
					requestTunnelConnect();
					// Backoff grows like Fibonacci, capped at 30 s. From (0,1): wait 1 s, next
					// (1,1); then 2 s, next (1,2); 3 s, (2,3); 5, 8, 13, 21 s; then 34 becomes 30,
					// and every later delay stays 30 s.
					int times = msg.arg1 + msg.arg2;
					if (times > 30) {
						times = 30;
					}
					Logger2.debug("sharkpush", "check connect and retry after " + times + "s.");
					workHandler.sendMessageDelayed(workHandler.obtainMessage(1004, msg.arg2, times), times * 1000);
				}
				else {
					// Tunnel is up, or the channel is not 10001; the loop stops until the tunnel
					// breaks or the network returns.
					workHandler.removeMessages(1004);
				}
				return;
			}
			else if (1005 == msg.what) {
				sendHeartbeat();
			}
			else {
				return;
			}
			workHandler.sendEmptyMessageDelayed(1003, heartbeatIntervalMs);
		}
	};
	public SharedPreferences prefs;
	public String pushToken;
	public String unionId;
	public boolean tunnelReady;

	/**
	 * Restores the persisted push token, then logs in at once if the tunnel is already up, or
	 * starts the reconnect backoff at (0,1). The constructor also starts the heartbeat loop.
	 */
	public SharkPushService() {
		prefs = AppGlobals.getContext().getSharedPreferences("shark_push", Context.MODE_PRIVATE);
		pushToken = prefs.getString("spushtoken", "");
		unionId = AppGlobals.getStatsName();
		tunnelReady = (PushManager.getClientId() == 10000);
		if (tunnelReady) {
			registerPushToken();
			reportStatistics("sharkpush/tunnelalready", 200, 0);
		}
		else {
			workHandler.sendMessage(workHandler.obtainMessage(1004, 0, 1));
		}
		EventBus.getInstance().get(Message.class).observeOn(Schedulers.main()).subscribe(new Consumer<Message>() {
			@Override
			public void accept(Message msg) {
				int what = msg.what;
				// Only bus messages with arg1 13579 are tunnel events for this service; this
				// consumer runs on the main looper.
				if (msg.arg1 == 13579) {
					if (what == 10000) {
						if (tunnelReady) {
							reportStatistics("sharkpush/tunnelalready", 201, 0);
						}
						logPush("sharkpush", "tunnel ready");
						// Set before registerPushToken so the tunnel state is already updated when
						// the login request is sent.
						tunnelReady = true;
						registerPushToken();
						workHandler.removeMessages(1004);
					}
					else if (what == -10000) {
						if (tunnelReady) {
							logPush("sharkpush", "tunnel broke.");
							tunnelReady = false;
							// Turns REGISTER_SUCCESS and other settled states back into WAIT_* for
							// keys with receivers, so they are registered again after the next
							// login.
							syncRegisterStates();
							workHandler.removeMessages(1004);
							workHandler.sendMessage(workHandler.obtainMessage(1004, 0, 1));
						}
						// Losing the tunnel drops the login; the next registerPushToken sets
						// pendingChannelType again.
						pendingChannelType = 10003;
						loginStatus = 0;
					}
					else if (what == 151) {
						byte[] buffer = (byte[]) msg.obj;
						try {
							dispatchPacket(buffer);
						}
						catch (Exception e) {
							logPush("sharkpush", "read bytes error:" + e.getMessage());
							e.printStackTrace();
						}
					}
					//网络切换
					else if (what == 10002) {
						// A repeated notice for the current channel is ignored. A switch while not
						// logged in is only recorded, and the token login then sends the new
						// channel as its "f" flag.
						if(getChannelType() == 10002){
							return;
						}
						channelType = 10002;
						if(loginStatus != 2){
							return;
						}
						sendChannelSwitch();
					}
					else if (what == 10001) {
						if(getChannelType() == 10001){
							return;
						}
						channelType = 10001;
						if(loginStatus != 2){
							return;
						}
						sendChannelSwitch();
					}
				}
				else if (what == 10004) {
					Analytics.track(AnalyticsEvent.NV_SHARK_PUSH_DEBUG_EVENT_CODE_LOGIN_STATUS_CHANGE, loginStatus);
				}
				else {
					logPush("sharkpush", "unknown type.");
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) {

			}
		});

		try {
			// On network change, ConnectivityReceiver restarts the reconnect backoff from its
			// shortest delay.
			IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
			ConnectivityReceiver receiver = new ConnectivityReceiver();
			AppGlobals.getContext().registerReceiver(receiver, filter);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		workHandler.sendEmptyMessageDelayed(1003, heartbeatIntervalMs);
	}

	/**
	 * Asks the tunnel to connect through EventBus event 20000, but only on channel 10001; on other
	 * channels it does nothing.
	 */
	public final synchronized void requestTunnelConnect() {
		if (10001 == channelType) {
			Message msg = new Message();
			msg.what = 20000;
			msg.arg1 = 13579;
			EventBus.getInstance().register(msg);
		}
	}

	public static int setChannelType(int channelType) {
		SharkPushService.channelType = channelType;
		return channelType;
	}

	public static int getChannelType() {
		return channelType;
	}

	public static int setPendingChannelType(int pendingChannelType) {
		SharkPushService.pendingChannelType = pendingChannelType;
		return pendingChannelType;
	}

	/**
	 * Frame is two header bytes then the payload: a 20-byte JSON body for cmd 7 gives [3, 7, 20
	 * bytes], 22 in all; a null buffer sends just the header.
	 */
	public final void sendPacket(byte cmd, byte[] buffer) {
		int size = 2;
		if (buffer != null) {
			size = size + buffer.length;
		}
		byte[] data = new byte[size];
		data[0] = (byte) 3;
		data[1] = cmd;
		if (buffer != null) {
			System.arraycopy(buffer, 0, data, 2, buffer.length);
		}
		Message msg = new Message();
		msg.what = 150;
		msg.obj = data;
		msg.arg1 = 13579;
		EventBus.getInstance().register(msg);
	}

	/**
	 * Echoes the probe id "i" back as packet type 10, unless a block is in force.
	 */
	public final void replyServerSniffing(int id) {
		if (isServerBlocked()) {
			return;
		}
		logPush("sharkpush", "replyServerSniffing " + " id" + id);
		JSONObject content = new JSONObject();
		try {
			content.put("i", id);
			sendPacket((byte) 10, content.toString().getBytes());
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps at most 50 ids by dropping the oldest first; offer then always has room, given calls
	 * are not concurrent.
	 */
	public final void rememberMsgId(long msgId) {
		if (recentMsgIds.size() >= 50) {
			recentMsgIds.poll();
		}
		recentMsgIds.offer(msgId);
	}

	/**
	 * Reports how a push was handled: 0 delivered, -1 no receiver, -2 token mismatch, -4 repeat.
	 */
	public final void sendPushFeedback(long msgId, String cmd, int status) {
		if (isServerBlocked()) {
			return;
		}
		logPush("sharkpush", "pushFeedback " + " cmd:" + cmd + "  pushMsgId:" + msgId);
		JSONObject content = new JSONObject();
		try {
			content.put("p", msgId);
			content.put("c", cmd);
			content.put("s", status);
			sendPacket((byte) 6, content.toString().getBytes());
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs inline on the main thread, otherwise posts to it. Listeners that allow retry always get
	 * callbacks on the main thread; the others are called on the current thread.
	 */
	public final void runOnMain(Runnable runnable){
		if(Looper.myLooper() == Looper.getMainLooper()){
			runnable.run();
		}else{
			mainHandler.post(runnable);
		}
	}
	/**
	 * cmd can be several keys joined by "|". The PushCommand stays in pendingCommands and as a
	 * delayed callback until a type-4 response or its timeout removes it; action 1 registers and 0
	 * unregisters.
	 */
	public final void registerPushCmd(String cmd, int action) {
		if (isServerBlocked()) {
			return;
		}
		logPush("sharkpush", "registerPushCmd" + "  cmd:" + cmd + "  action:" + action);
		PushCommand pushCmd = new PushCommand(cmd, IdGenerator.nextId(), action);
		pendingCommands.put(pushCmd.id, pushCmd);
		JSONObject content = new JSONObject();
		try {
			content.put("i", pushCmd.id);
			content.put("a", action);
			content.put("c", cmd);
			sendPacket((byte) 3, content.toString().getBytes());
			workHandler.postDelayed(pushCmd, registerTimeoutMs);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends to the tracking config only when one exists; the ReportLog line is always written.
	 */
	public final void reportStatistics(String type, int statusCode, int responseTime) {
		if (AppGlobals.getTrackingConfig() != null) {
			AppGlobals.getTrackingConfig().report(0L, type, 0, 2, statusCode, 0, 0, responseTime, null, 1);
		}

		ReportLog.report("SharkPushService-->" + type + " code:" + statusCode + " responseTime:" + responseTime, 11);
	}

	/**
	 * Fails every receiver of cmd with the given code. Receivers with a positive priority are
	 * one-shot and are removed; once the list is empty the key's register state is dropped as
	 * well.
	 */
	public final void notifyReceivers(String cmd, final int code, final String message) {
		List<RequestTask> receivers = commandReceivers.get(cmd);
		if (receivers != null && receivers.size() > 0) {
			List<RequestTask> toRemove = new ArrayList<>();
			for (final RequestTask request : receivers) {
				if (request.getPriority() > 0) {
					toRemove.add(request);
				}
				if(request.isAllowRetry()){
					runOnMain(new Runnable() {
						@Override
						public void run() {
							request.getListener().onFailure(request.getKey(), code, message);
						}
					});
				}else {
					request.getListener().onFailure(request.getKey(), code, message);
				}
			}
			for (RequestTask request : toRemove) {
				receivers.remove(request);
			}
			if (receivers.isEmpty()) {
				registerStates.remove(cmd);
			}
		}
	}

	public final void reportStatisticsWithExtra(String type, int statusCode, String extra, int responseTime) {
		if (AppGlobals.getTrackingConfig() != null) {
			AppGlobals.getTrackingConfig().report(0L, type, 0, 2, statusCode, 0, 0, responseTime, null, extra, 1);
		}
		ReportLog.report("SharkPushService-->" + type + " code:" + statusCode + " extra:" + extra + " responseTime:" + responseTime, 11);
	}

	/**
	 * Debug output needs PushManager.debugEnabled; the ReportLog copy is written in every case.
	 */
	public final void logPush(String tag, String msg) {
		if (PushManager.debugEnabled) {
			Logger2.debug(tag + ":" + msg);
		}
		ReportLog.report(tag + ":" + msg, 11);
	}

	/**
	 * Cached receivers never caused a server registration, so nothing is undone for them.
	 */
	public void unregisterPushReceiver(RequestTask request) {
		if(request.isFromCache()){
			return;
		}
		List<RequestTask> receivers = commandReceivers.get(request.getKey());
		if (receivers != null) {
			// Only the last receiver of a key triggers an unregister. A key the server knows is
			// unregistered now if logged in, otherwise marked WAIT_UNREGISTER for the batch after
			// login. Any other state is simply forgotten.
			if (receivers.isEmpty() || (receivers.size() == 1 && receivers.get(0) == request)) {
				if (registerStates.containsKey(request.getKey())) {
					RegisterState state = registerStates.get(request.getKey());
					if (state.status == RegisterStatus.REGISTER_SUCCESS || state.status == RegisterStatus.WAIT_UNREGISTER || state.status == RegisterStatus.UNREGISTER_FAILED) {
						if(loginStatus == 2){
							registerPushCmd(request.getKey(), 0);
						}else {
							state.status = RegisterStatus.WAIT_UNREGISTER;
							requestTunnelConnect();
						}
					}
					else {
						registerStates.remove(request.getKey());
					}
				}
			}
			receivers.remove(request);
			if (receivers.isEmpty()) {
				commandReceivers.remove(request.getKey());
			}
		}
	}

	public final void handlePushMessage(byte[] buffer) {

		int status = 0;
		// Layout: bytes 2-3 token check value, 4-11 message id, 12 command length n, 13..12+n
		// command, then 16 skipped bytes, a 2-byte payload length at 29+n and the payload from
		// 31+n. The 13-byte minimum covers everything through the length byte.
		if (buffer == null || buffer.length < 13) {
			return;
		}
		byte[] idLenBuffer = new byte[2];
		System.arraycopy(buffer, 2, idLenBuffer, 0, 2);
		char len = IdGenerator.readChar(idLenBuffer);
		byte[] idBuffer = new byte[8];
		System.arraycopy(buffer, 4, idBuffer, 0, 8);
		long msgId = IdGenerator.readLong(idBuffer);
		int cmdLen = buffer[12];
		// The length byte is signed, so a value above 127 reads as negative and is rejected like
		// one that runs past the buffer.
		if (cmdLen < 0 || cmdLen > buffer.length - 13) {
			return;
		}
		byte[] cmdBuffer = new byte[cmdLen];
		System.arraycopy(buffer, 13, cmdBuffer, 0, cmdLen);
		String cmd = new String(cmdBuffer);
		// The value in bytes 2-3 must equal IdGenerator.readChar of the stored push token; on a
		// mismatch the message is not delivered, a new login starts and -2 is fed back.
		if (len != IdGenerator.readChar(pushToken)) {
			status = -2; // token版本不一致
			registerPushToken();
		}
		else {
			if(recentMsgIds.contains(msgId)){
				status = -4; // 重复消息
			}
			else {
				List<RequestTask> receivers = commandReceivers.get(cmd);
				if (receivers != null && receivers.size() > 0) {
					// Example n=4: the payload length sits at bytes 33-34 and the payload starts
					// at 35, so the buffer needs at least 35 bytes plus the payload.
					if (buffer.length < 31 + cmdLen) {
						return;
					}
					byte[] payloadLenBuffer = new byte[2];
					System.arraycopy(buffer, 29 + cmdLen, payloadLenBuffer, 0, 2);
					char payloadLen = IdGenerator.readChar(payloadLenBuffer);
					if (payloadLen > buffer.length - 31 - cmdLen) {
						return;
					}
					final byte[] payload = new byte[payloadLen];
					System.arraycopy(buffer, 31 + cmdLen, payload, 0, payloadLen);
					List<RequestTask> toRemove = new ArrayList<>();
					Analytics.track(AnalyticsEvent.NV_SHARK_PUSH_DEBUG_EVENT_CODE_RECEIVE_MSG);
					for (final RequestTask request : receivers) {
						if(request.isAllowRetry()){
							runOnMain(new Runnable() {
								@Override
								public void run() {
									request.getListener().onSuccess(request.getKey(), payload);
								}
							});
						}else{
							request.getListener().onSuccess(request.getKey(), payload);
						}
						// Positive-priority receivers are one-shot: their timeout message is
						// cancelled and they are unregistered after the loop, outside the
						// iteration.
						if (request.getPriority() > 0) {
							workHandler.removeMessages(1000, request);
							toRemove.add(request);
						}
					}
					for (RequestTask request : toRemove) {
						unregisterPushReceiver(request);
					}
					// Only delivered messages are remembered, so a message that arrived with no
					// receiver can still be delivered if it comes again.
					rememberMsgId(msgId);
				}
				else {
					status = -1; // 没有注册PUSH命令
				}
			}
		}
		logPush("sharkpush", "receive push message:" + msgId + "  " + cmd + " status:" + status + " time:" + System.currentTimeMillis() + " msg:" + new String(buffer));
		sendPushFeedback(msgId, cmd, status);
	}

	/**
	 * Returns false when the key already has a receiver or a block is in force; in the blocked
	 * case the listener also gets -1003. A positive priority arms a timeout of that many
	 * milliseconds.
	 */
	public boolean registerPushReceiver(RequestTask request) {
		if (isServerBlocked()) {
			request.getListener().onFailure(request.getKey(), -1003, "Server connection error");
			return false;
		}
		List<RequestTask> receivers = commandReceivers.get(request.getKey());
		if (receivers != null && receivers.size() > 0) {
			return false;
		}
		if (receivers == null) {
			receivers = new CopyOnWriteArrayList<>();
			commandReceivers.put(request.getKey(), receivers);
		}
		receivers.add(request);
		if (request.getPriority() > 0) {
			workHandler.sendMessageDelayed(workHandler.obtainMessage(1000, request),request.getPriority());
		}
		RegisterState state = registerStates.get(request.getKey());
		if (state == null) {
			state = new RegisterState();
			state.key = request.getKey();
			// A cached receiver is taken as already registered on the server, so no register
			// command is sent for it.
			state.status = request.isFromCache() ? RegisterStatus.REGISTER_SUCCESS : RegisterStatus.WAIT_REGISTER;
			registerStates.put(request.getKey(), state);
		}
		// Keys already registered or in flight are left alone; others are sent now if logged in,
		// or parked as WAIT_REGISTER and picked up by the post-login batch.
		if (state.status != RegisterStatus.REGISTER_SUCCESS && state.status != RegisterStatus.REGISTERING) {
			if (loginStatus == 2) {
				state.status = RegisterStatus.REGISTERING;
				registerPushCmd(request.getKey(), 1);
			}
			else {
				state.status = RegisterStatus.WAIT_REGISTER;
				requestTunnelConnect();
			}
		}
		return true;
	}

	public final void sendHeartbeat() {
		if (isServerBlocked()) {
			return;
		}
		logPush("sharkpush", "heartbeat " + " cmd");
		JSONObject content = new JSONObject();
		try {
			content.put("i", IdGenerator.nextId());
			content.put("u", unionId);
			content.put("p", AppGlobals.getVersionCode());
			content.put("o", 1);
			content.put("a", AppGlobals.getChannel());
			sendPacket((byte) 7, content.toString().getBytes());
			logPush("sharkpush", "send heartbeat");
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Missing "s" counts as failure 1. -1 starts a new token login, -3 marks a server error, other
	 * non-zero codes are only logged; 0 marks the session logged in.
	 */
	public final void handleHeartbeatResponse(byte[] buffer) {
		String content = new String(buffer, 2, buffer.length - 2);
		try {
			JSONObject json = new JSONObject(content);
			int status = json.optInt("s", 1);
			logPush("sharkpush", "receive heartbeat :" + content);
			if (status != 0) {
				logPush("sharkpush", "heartbeat error code:" + status + " msg:" + json.optString("errormsg"));
				if(status == -1){
					registerPushToken();
				}else if(status == -3){
					loginStatus = 3;
				}
			}
			else {
				loginStatus = 2;
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized, and skipped while a login is already in flight (status 1), so only one login
	 * request and one 1002 timeout exist at a time.
	 */
	public final synchronized void registerPushToken() {
		if (isServerBlocked()) {
			return;
		}
		if (TextUtils.isEmpty(unionId)) {
			logPush("sharkpush", "registerPushToken  unionid is empty!!");
			return;
		}
		if (loginStatus == 1) {
			return;
		}
		// Resets key states before login so the success handler re-sends every key that still has
		// receivers.
		syncRegisterStates();
		lastRegisterTime = System.currentTimeMillis();
		logPush("sharkpush", "start registerPushToken.");
		if (tokenHelper == null) {
			tokenHelper = new TokenHelper(AppGlobals.getContext());
		}
		JSONObject content = new JSONObject();
		try {
			content.putOpt("i", IdGenerator.nextId());
			content.putOpt("v", "2.0");
			if (!TextUtils.isEmpty(pushToken)) {
				content.putOpt("t", pushToken);
			}
			// Records which channel the server is told about; a switch before the reply makes the
			// success handler send a channel switch.
			pendingChannelType = channelType;
			int flag = 0;
			if (pendingChannelType == 10001) {
				flag = 1;
			}
			content.putOpt("f", flag);
			content.putOpt("p", AppGlobals.getVersionCode());
			content.putOpt("u", unionId);
			content.putOpt("n", tokenHelper.getToken());
			content.putOpt("o", 1);
			content.putOpt("a", AppGlobals.getChannel());
			sendPacket((byte) 1, content.toString().getBytes());
			loginStatus = 1;
			Analytics.track(AnalyticsEvent.NV_SHARK_PUSH_DEBUG_EVENT_CODE_LOGIN_STATUS_CHANGE, loginStatus);
			// Removing first keeps a single login timeout armed.
			workHandler.removeMessages(1002);
			workHandler.sendEmptyMessageDelayed(1002, registerTimeoutMs);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final String stackTraceToString(Throwable e) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		try {
			e.printStackTrace(printWriter);
			return stringWriter.toString();
		}
		finally {
			printWriter.close();
		}
	}

	/**
	 * Only the first receiver of each key decides: cached gives REGISTER_SUCCESS; otherwise the
	 * state keeps its direction, any unregistering state becoming WAIT_UNREGISTER and all others
	 * WAIT_REGISTER. States with no receiver list are left as they are.
	 */
	public final void syncRegisterStates() {
		for (RegisterState state : registerStates.values()) {
			List<RequestTask> receivers = commandReceivers.get(state.key);
			if (receivers != null) {
				for (RequestTask request : receivers) {
					//直接记录注册状态
					state.status = request.isFromCache() ? RegisterStatus.REGISTER_SUCCESS : (state.isUnregistering() ? RegisterStatus.WAIT_UNREGISTER : RegisterStatus.WAIT_REGISTER);
					break;
				}
			}
		}
	}

	/**
	 * Cancels the login timeout first, so a late reply is still used even after a retry has
	 * started.
	 */
	public final void handleRegisterTokenResponse(byte[] buffer) {
		workHandler.removeMessages(1002);
		String content = new String(buffer, 2, buffer.length - 2);
		int responseTime = (int) (System.currentTimeMillis() - lastRegisterTime);
		try {
			JSONObject json = new JSONObject(content);
			int status = json.optInt("s", 1);
			if (status == 0) {
				pushToken = json.optString("t");
				logPush("sharkpush", "register pushtoken success");
				prefs.edit().putString("spushtoken", pushToken).apply();
				// Defaults apply when fields are missing: a 30 s heartbeat and a 30 s command
				// timeout; a non-positive "o" becomes 5 s.
				heartbeatIntervalMs = json.optInt("h", 30) * 1000;
				json.optLong("e");
				int timeout = json.optInt("o", 30);
				if (timeout <= 0) {
					timeout = 5;
				}
				registerTimeoutMs = timeout * 1000;
				loginStatus = 2;
				Collection<RegisterState> states = registerStates.values();
				StringBuilder sb = new StringBuilder();
				StringBuilder unregisterBuilder = new StringBuilder();
				boolean first = true;
				boolean unfirst = true;
				// Parked keys go out in at most two batched commands: states a WAIT_REGISTER, b
				// REGISTER_FAILED and c WAIT_UNREGISTER give a register "a|b" and an unregister
				// "c", in map iteration order.
				for (RegisterState state : states) {
					if (state.status == RegisterStatus.WAIT_REGISTER || state.status == RegisterStatus.REGISTER_FAILED) {
						state.status = RegisterStatus.REGISTERING;
						if (!first) {
							sb.append("|");
						}
						else {
							first = false;
						}
						sb.append(state.key);
					}
					if(state.status == RegisterStatus.WAIT_UNREGISTER || state.status == RegisterStatus.UNREGISTER_FAILED){
						state.status = RegisterStatus.UNREGISTERING;
						if (!unfirst) {
							unregisterBuilder.append("|");
						}
						else {
							unfirst = false;
						}
						unregisterBuilder.append(state.key);
					}
				}
				String cmds = sb.toString();
				if (!TextUtils.isEmpty(cmds)) {
					registerPushCmd(cmds, 1);
				}
				if (!TextUtils.isEmpty(unregisterBuilder.toString())) {
					registerPushCmd(unregisterBuilder.toString(), 0);
				}
				reportStatistics("sharkpush/login", 200, responseTime);
				if(channelType != pendingChannelType){
					sendChannelSwitch();
				}
				// Restarts the heartbeat loop with an immediate beat at the new interval.
				workHandler.removeMessages(1003);
				workHandler.sendEmptyMessage(1003);
			}
			else {
				if(status == -3){
					loginStatus = 3;
				}else{
					loginStatus = 0;
				}
				String msg = json.optString("e");
				logPush("sharkpush", "register pushtoken error:" + msg);
				// Failure codes are shifted by 100 for the report: status -3 is reported as -103.
				reportStatisticsWithExtra("sharkpush/login", status - 100, "error:" + msg, responseTime);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			reportStatisticsWithExtra("sharkpush/login", -100, "error:" + stackTraceToString(e), responseTime);
		}
		Analytics.track(AnalyticsEvent.NV_SHARK_PUSH_DEBUG_EVENT_CODE_LOGIN_STATUS_CHANGE, loginStatus);
	}

	/**
	 * Sends "c" 1 for channel 10001 and 0 for any other channel, then marks that channel as the
	 * one the server knows.
	 */
	public final void sendChannelSwitch() {
		if (isServerBlocked()) {
			return;
		}
		try {
			JSONObject content = new JSONObject();
			content.put("i", IdGenerator.nextId());
			content.put("c", channelType == 10001 ? 1 : 0);
			content.put("f", 1);
			sendPacket((byte) 13, content.toString().getBytes());
			pendingChannelType = channelType;
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void handleActivityStatus(byte[] buffer) {
		String content = new String(buffer, 2, buffer.length - 2);
		logPush("sharkpush", "receive activity status : " + content);
	}

	public final void handleRegisterResponse(byte[] buffer) {
		String content = new String(buffer, 2, buffer.length - 2);
		try {
			JSONObject json = new JSONObject(content);
			int id = json.optInt("i");
			// "c" maps each key of a batch to its own result; a key missing from it reads as -9
			// and counts as failed.
			JSONObject cmds = new JSONObject(json.optString("c", "{}"));
			// An id already removed by the timeout, or never sent, matches nothing and the reply
			// is ignored.
			PushCommand command = pendingCommands.remove(id);
			if (command != null) {
				int status = json.optInt("s", 1);
				int responseTime = (int) (System.currentTimeMillis() - command.startTime);
				workHandler.removeCallbacks(command);
				int code = status == 0 ? 200 : (status - 100);
				reportStatisticsWithExtra("sharkpush/register", code, (status == 0 ? ("command:" + command.cmd + " action:" + command.action) : ("command:" + command.cmd + " action:" + command.action + " error:" + json.optString("e"))), responseTime);
				String[] commands = command.cmd.split("\\|");
				if (command.action == 1) {
					logPush("sharkpush", "register command:" + command.cmd + "  statuscode:" + status);
					for (String cmd : commands) {
						RegisterState state = registerStates.get(cmd);
						// A key that has since moved to unregistering is skipped, so a late
						// register reply cannot overwrite the pending unregister.
						if (state == null || state.isUnregistering()) {
							continue;
						}
						if (status == 0) {
							loginStatus = 2;
							int code1 = cmds.optInt(cmd, -9);
							if (code1 == 0) {
								state.status = RegisterStatus.REGISTER_SUCCESS;
							}
							else {
								state.status = RegisterStatus.REGISTER_FAILED;
								notifyReceivers(cmd, -1001, "register push failed: code:" + code1);
							}
						}
						else if (status == -1) {
							state.status = RegisterStatus.REGISTER_FAILED;
							registerPushToken();
						}
						else if (status == -2) {
							state.status = RegisterStatus.REGISTER_FAILED;
							registerPushToken();
						}
						else if (status == -3) {
							state.status = RegisterStatus.REGISTER_FAILED;
							loginStatus = 3;
							notifyReceivers(cmd, -1003, "Server connection unknown error, retrying");
						}
						else if (status == -5) {
							state.status = RegisterStatus.REGISTER_FAILED;
							notifyReceivers(cmd, -1001, "register push failed:" + json.optString("e"));
						}
						else {
							state.status = RegisterStatus.REGISTER_FAILED;
							notifyReceivers(cmd, -1004, "Unknown error, retrying");
						}
					}

				}
				else {
					logPush("sharkpush", "unregister command success:" + command.cmd);
					for (String cmd : commands) {
						RegisterState state = registerStates.get(cmd);
						// Only keys still in an unregistering state are updated; a success with
						// per-key code 0 drops the state entirely.
						if (state == null || !state.isUnregistering()) {
							continue;
						}
						if (status == 0) {
							loginStatus = 2;
							int code1 = cmds.optInt(cmd, -9);
							if (code1 == 0) {
								registerStates.remove(cmd);
							}
							else {
								state.status = RegisterStatus.UNREGISTER_FAILED;
							}
						}
						else if (status == -1) {
							state.status = RegisterStatus.UNREGISTER_FAILED;
							registerPushToken();
						}
						else if (status == -2) {
							state.status = RegisterStatus.UNREGISTER_FAILED;
							registerPushToken();
						}
						else if (status == -3) {
							state.status = RegisterStatus.UNREGISTER_FAILED;
							loginStatus = 3;
						}
						else {
							state.status = RegisterStatus.UNREGISTER_FAILED;
						}
					}
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			reportStatisticsWithExtra("sharkpush/register", -100, stackTraceToString(e), 0);
		}
	}

	/**
	 * Block window is inclusive of serverBlockUntil; 0 never blocks.
	 */
	public final synchronized boolean isServerBlocked() {
		return AccountManager.getInstance().isLoggedIn() || (serverBlockUntil > 0 && serverBlockUntil >= System.currentTimeMillis());
	}

	public final void handleSniffingRequest(byte[] buffer) {
		String content = new String(buffer, 2, buffer.length - 2);
		logPush("sharkpush", "receive server sniffing :" + content);
		try {
			JSONObject json = new JSONObject(content);
			int id = json.optInt("i");
			replyServerSniffing(id);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void handleServerBlock(byte[] buffer) {
		loginStatus = 3;
		String content = new String(buffer, 2, buffer.length - 2);
		try {
			JSONObject json = new JSONObject(content);
			json.optInt("i", 0);
			// getInt throws when "t" or "c" is missing, which skips the rest, so no block window
			// or callbacks happen without both.
			final int retrySeconds = json.getInt("t");
			final int code = json.getInt("c");
			long now = System.currentTimeMillis();
			serverBlockUntil = now + (retrySeconds * 1000);
			for (String cmd : commandReceivers.keySet()) {
				List<RequestTask> receivers = commandReceivers.get(cmd);
				if (receivers != null && receivers.size() > 0) {
					// Receivers are told the server's code but stay registered; nothing removes
					// them here.
					for (final RequestTask request : receivers) {
						if(request.isAllowRetry()){
							runOnMain(new Runnable() {
								@Override
								public void run() {
									request.getListener().onFailure(request.getKey(), code, "Server connection error， retry after " + retrySeconds);
								}
							});
						}else {
							request.getListener().onFailure(request.getKey(), code, "Server connection error， retry after " + retrySeconds);
						}
					}
				}
			}
			workHandler.removeMessages(1003);
			workHandler.removeMessages(1002);
			// Heartbeat and login timers stop for the block; 1005 fires 10 ms after the window so
			// isServerBlocked, which includes its end instant, is already false. It then sends a
			// heartbeat and restarts the loop.
			workHandler.sendEmptyMessageDelayed(1005, retrySeconds * 1000 + 10);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type byte is at index 1 and handlers read JSON from index 2; any exception from a handler is
	 * caught here.
	 */
	public final void dispatchPacket(byte[] buffer) {
		if (buffer == null || buffer.length < 2) {
			return;
		}
		try {
			byte resType = buffer[1];
			if (resType == 2) {
				handleRegisterTokenResponse(buffer);
			}
			else if (resType == 4) {
				handleRegisterResponse(buffer);
			}
			else if (resType == 5) {
				handlePushMessage(buffer);
			}
			else if (resType == 8) {
				handleHeartbeatResponse(buffer);
			}
			else if (resType == 9) {
				handleSniffingRequest(buffer);
			}
			else if (resType == 14) {
				handleActivityStatus(buffer);
			}
			else if (resType == 15) {
				handleServerBlock(buffer);
			}
			else {
				logPush("sharkpush", "unknown cmd:" + resType);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * WAIT_* states are parked until logged in, *ING states are in flight, and the FAILED states
	 * are retried in the next post-login batch.
	 */
	public enum RegisterStatus {
		WAIT_REGISTER, REGISTERING, REGISTER_SUCCESS, REGISTER_FAILED,
		WAIT_UNREGISTER, UNREGISTERING, UNREGISTER_FAILED
	}

	public static class RegisterState {
		public RegisterStatus status;
		public String key;
		public boolean isUnregistering() {
			// True for every stage of removal, so handlers can tell a key's current direction from
			// its status.
			return status == RegisterStatus.WAIT_UNREGISTER || status == RegisterStatus.UNREGISTER_FAILED || status == RegisterStatus.UNREGISTERING;
		}
	}

	/**
	 * A sent register or unregister command, also used as the timeout callback on workHandler;
	 * startTime gives the response time reported with the result.
	 */
	public class PushCommand implements Runnable {
		public String cmd;
		public int id;
		public long startTime;
		public int action;

		public PushCommand(String cmd, int id, int action) {
			this.cmd = cmd;
			this.id = id;
			this.action = action;
			this.startTime = System.currentTimeMillis();
		}

		@Override
		public void run() {
			// A reply may have removed the entry already; then the timeout does nothing.
			PushCommand command = pendingCommands.remove(id);
			if (command != null) {
				String[] commands = command.cmd.split("\\|");
				for (String cmd : commands) {
					RegisterState state = registerStates.get(cmd);
					if (state != null) {
						if (action == 0) {
							logPush("sharkpush", "unregister command failed: timeout cmd:" + cmd);
							state.status = RegisterStatus.UNREGISTER_FAILED;
						}
						else {
							logPush("sharkpush", "register command failed: timeout cmd:" + cmd);
							state.status = RegisterStatus.REGISTER_FAILED;
						}
					}
				}
				int responseTime = (int) (System.currentTimeMillis() - startTime);
				reportStatisticsWithExtra("sharkpush/register", -200, "command:" + command.cmd + " action:" + action, responseTime);
				// The same batch and action are sent again under a new id while the tunnel is up,
				// each with a fresh timeout.
				if (tunnelReady) {
					registerPushCmd(command.cmd, command.action);
				}
			}
		}
	}

	/**
	 * Registered in the constructor for connectivity changes; when the network is usable it resets
	 * the reconnect backoff to its first, 1 s step.
	 */
	public class ConnectivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TokenHelper.isNetworkAvailable(context)) {
				workHandler.removeMessages(1004);
				workHandler.sendMessage(workHandler.obtainMessage(1004, 0, 1));
			}
		}
	}
}
