/*
 * Sends JSON requests over a plain HTTP/1.1 socket and turns the replies back into JsonObject
 * values. conn opens the socket and prepares the Host header. sendMessage retries doSendMessage
 * based on the state field, which conn, doSendMessage and parseRet set. doSendMessage writes the
 * request with post then endPost, reads headers with readLine, reads the body by Content-Length,
 * by readChunk or to stream end, unpacks base64+gzip replies and hands them to parseRet. sessionId
 * and setCookie are static and shared by every instance: login fills sessionId, and parseRet
 * clears it when the reply code is 2000 or 999. The CRM path sends through HttpTool instead of the
 * socket.
 */
package com.px.cloud.client.impl.json;

import com.chen.db.IFaceInvokeWatcher;
import com.chen.http.HttpTool;
import unnamed.JsonArray2;
import com.chen.json.JsonObject;
import unnamed.JsonValue;
import com.chen.message.IBaseClient;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.DebugTool;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.cloud.client.CloudIFaceInvokeWatcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 协议： 请求
 *
 */
public class JSonClient implements IBaseClient {
	private static final String TAG = "JSonClient";

	/**
	 * Size of the buffer for header lines and chunk reads; readLine drops header bytes beyond this
	 * length.
	 */
	private static final int BUF_SIZE = 10240;
	public static boolean DEBUG = false;
	public static boolean KEEP_ALIVE = true;
	private Socket socket;
	private OutputStream out;
	private InputStream in;
	private String serve;
	private int port;
	private byte[] host;
	/**
	 * Read timeout in milliseconds, applied on connect and again before each response is read.
	 */
	private int readTimeOut = 20000;

	private int version = 26;
	/**
	 * Set to 0 on connect, 10001 when connecting fails, 10003 when the stream ends inside the
	 * headers, 10004 for an empty or non-JSON body, otherwise to the reply's code; sendMessage's
	 * retry loop reads it.
	 */
	private volatile int state = 0;
	private String httpResponseCode = "";
	private JsonLoginClientImpl loginer;
	private long lastConnTime = 0;
	/**
	 * Set when a response carries "Connection: close", so the next request reconnects before
	 * writing.
	 */
	private boolean closedByServer = false;
	private boolean getServerTime = true;
	/**
	 * Set by readLine on end of stream; sendMessage clears it before each attempt and retries when
	 * it is set.
	 */
	private boolean eof = false;
	/**
	 * Number of extra attempts sendMessage makes after a connect failure or a truncated response.
	 */
	private int reTryTime = 0;
	private String longinErrMessage = null;

	/**
	 * Maps the server address given to conn to the name written in the Host header; copyTo copies
	 * it.
	 */
	private final Map<String, String> hostMap = new HashMap<>(8);

	public static IFaceInvokeWatcher getInvokeWatcher() {
		return invokeWatcher;
	}

	public static void setInvokeWatcher(IFaceInvokeWatcher invokeWatcher) {
		JSonClient.invokeWatcher = invokeWatcher;
	}

	/**
	 * Gets the elapsed time of every socket or CRM request through logInvoke; setting it to null
	 * turns that off.
	 */
	private static IFaceInvokeWatcher invokeWatcher = new CloudIFaceInvokeWatcher();

	private void dinit() {
		DebugTool.MDELETE(hostMap);
	}

	public void addHostMap(String ipAddr, String domainName) {
		hostMap.put(ipAddr, domainName);
	}

	public void setLoginer(JsonLoginClientImpl loginer) {
		this.loginer = loginer;
	}

	@Override
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Nulling out makes doSendMessage reconnect before its next write; socket itself stays
	 * referenced.
	 */
	public void close() {
		IOTool.safeClose(in);
		IOTool.safeClose(out);
		IOTool.safeClose(socket);
		in = null;
		out = null;
	}

	public int getState() {
		return state;
	}

	/**
	 * True only when ret has a "success" value that reads as true; a null ret gives false.
	 */
	public boolean checkSuccess(JsonObject ret) {
		if (ret != null) {
			JsonValue v = ret.getValue("success");
			if (v != null && v.asBool())
				return true;
		}
		return false;
	}

	public boolean checkCRMSuccess(JsonObject ret) {
		if (ret != null) {
			JsonValue v = ret.getValue("code");
			if (v != null && v.asInt() == 200)
				return true;
		}
		return false;
	}

	/**
	 * A null ret or a missing or mistyped "data" throws inside the try and yields null after
	 * logging.
	 */
	public JsonObject getData(JsonObject ret) {
		JsonObject data = null;
		try {
			data = ret.getJSONObject("data");
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return data;
	}
	public JsonArray2 getArrayData(JsonObject ret) {
		JsonArray2 data = null;
		try {
			data = ret.getJSONArray("data");
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return data;
	}
	/**
	 * 获取服务器当前时间
	 */
	private long getServerTime() {
		JsonObject ret = sendMessage("/irs-iface/om/inf", "/hotel/v1/getCurrentTime", null, false, true);
		Log.d(TAG, "server time=%s", ret);
		long time = 0;
		if (checkSuccess(ret)) {
			JsonObject data = getData(ret);
			if (data == null)
				return 0;
			time = data.getLongValue("systemCurrentTime");
		}
		return time;
	}

	public static String hotelId;
	public static String curVersion;
	/**
	 * Static and volatile, so every instance and thread uses one session; login reuses it and
	 * parseRet clears it.
	 */
	private volatile static String sessionId = null;
	/**
	 * Holds Cookie header lines built from the last successful login reply; post sends it with
	 * every request.
	 */
	private static String setCookie = null;

	static int loginCount = 0;
	/**
	 * First syncs the clock offset at most once per 10 seconds per instance, e.g. server 1000500
	 * vs local 1000000 gives a diff of 500. A cached session is returned without contacting the
	 * server. Otherwise the credentials are posted, and the result is a one-element array with the
	 * new session or null.
	 */
	public String[] login(String userName, String pwd) {
		Log.d(TAG, "login.............................%d", ++loginCount);
		long time;
		if (getServerTime) {
			time = TimeTool.localTime();
			// The timestamp is updated before the call, so a failing time request is still
			// throttled.
			if (time - lastConnTime > 10 * 1000) {
				lastConnTime = time;
				time = getServerTime();
				if (time > 0) {
					TimeTool.setTimeDiff(time - System.currentTimeMillis());
				}
			}
		}
		String sessionId;
		if (JSonClient.sessionId != null) {
			sessionId = JSonClient.sessionId;
			return new String[] { sessionId };
		}
		JsonObject arg = new JsonObject();
		arg.put("userName", userName);
		arg.put("password", pwd);
		JsonObject ret = sendMessage("/irs-iface/om/inf", "/v1/login", arg, false, true);
		// Cleared first so the getter reports only this attempt's server error.
		longinErrMessage = null;
		if (checkSuccess(ret)) {
			JsonObject data = getData(ret);
			if (data != null) {
				String mSessionId = data.getString("sessionId");
				if (mSessionId != null) {
					JSonClient.sessionId = mSessionId;
					return new String[] { mSessionId };
				}
			}
		} else if (ret != null){
			String tmpErrMessage = ret.getString("errorMsg");
			if (StringTool.isNotEmpty(tmpErrMessage)){
				longinErrMessage = tmpErrMessage;
			}
		}
		return null;
	}

	/**
	 * Always closes the old connection first, then connects with a 5000 ms timeout; returns false
	 * and sets state 10001 on failure.
	 */
	public boolean conn(String serve, int port) {
		boolean conded = true;
		Log.d(TAG, "%x conn server %s:%d", hashCode(), serve, port);
		close();
		try {
			this.serve = serve;
			this.port = port;
			String realHost = hostMap.get(serve);
			if (realHost == null)
				realHost = serve;
			// Port 80 is left out of Host: serve "srv" with port 8080 gives "Host: srv:8080\r\n",
			// and with port 80 gives "Host: srv\r\n".
			host = ("Host: " + (port == 80 ? realHost : (realHost + ":" + port)) + "\r\n").getBytes();
			socket = NetTool.connectSocket(serve, port, 5000);
			if (socket != null) {
				in = socket.getInputStream();
				out = socket.getOutputStream();
				socket.setSoTimeout(readTimeOut);
				socket.setKeepAlive(true);
				state = 0;
				closedByServer = false;
			} else {
				state = 10001;
				conded = false;
			}
		} catch (Throwable e) {
			socket = null;
			Log.e(TAG, "conn fail" + e);
			state = 10001;
			conded = false;
		}

		return conded;
	}

	public JsonObject sendMessage(String prefix, String function) {
		return sendMessage(prefix, function, new JsonObject());
	}

	// 读取一行（不含行尾的\r\n），流已结束且没有数据时返回null
	private String readLine(InputStream in, byte[] keyBuf) {
		if (in == null || keyBuf == null)
			return null;
		boolean first = true;
		String key = null;
		int size = keyBuf.length;
		int i1 = -1;
		int pos = 0;
		try {
			while (true) {
				i1 = in.read();
				if (i1 == -1) {
					eof = true;
					Log.w(TAG, "%x eof", hashCode());
					break;
				}
				if (i1 == '\n') {
					break;
				} else if (i1 == '\r') {
					in.read();
					break;
				} else if (pos < size) {
					keyBuf[pos++] = (byte) i1;
				} else if (first) {
					Log.e(TAG, "readLine buf size too small");
					first = false;
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		// A partial last line before end of stream is still returned; only an empty one gives
		// null.
		if (i1 == -1 && pos == 0)
			return key;
		key = new String(keyBuf, 0, pos);
		return key;
	}

	public JsonObject sendMessage(String prefix, String function, JsonObject arg) {
		return sendMessage(prefix, function, arg, true, true);
	}

	public JsonObject sendMessage(String prefix, String function, JsonObject arg, boolean gzip) {
		return sendMessage(prefix, function, arg, true, gzip);
	}

	public JsonObject crmSendMessage(String prefix, String function, JsonObject arg, boolean checkLogin, boolean gzip, boolean isCrm) {
		return doCrmSendMessage(prefix, function, arg, checkLogin, gzip, isCrm);
	}

	private static void logInvoke(String function, long startTime) {
		if (invokeWatcher != null) {
			invokeWatcher.logMethodInvoke(function, TimeTool.localTime() - startTime);
		}
	}

	/**
	 * Synchronized so only one request/response pair uses the socket at a time. The session id is
	 * written into the caller's arg. When no session exists and checkLogin is set, loginer.doLogin
	 * is expected to fill the static sessionId. A null arg sends "{}" with no session.
	 */
	private synchronized JsonObject doSendMessage(String prefix, String function, JsonObject arg, boolean checkLogin,
												  boolean gzip) {
		String argStr = "{}";
		if (arg != null) {
			if (sessionId != null) {
				arg.put("sessionId", sessionId);
			} else {
				if (checkLogin) {
					if (loginer != null)
						loginer.doLogin();
				}
				if (sessionId != null)
					arg.put("sessionId", sessionId);
			}
			argStr = arg.toString();
		}
		prefix += function;
		if (DEBUG) {
			Log.i(TAG, "%x url=%s arg=%s", hashCode(), prefix, argStr);
		}
		
		// If conn was never called, serve is null, no connect happens and out stays null, so null
		// is returned.
		if (closedByServer || out == null) {
			if (serve != null && !conn(serve, port))
				return null;
		}
		if (out != null) {
			long startTime = TimeTool.localTime();
			try {
				// A failed write, such as on a stale keep-alive socket, is retried once on a fresh
				// connection.
				try {
					post(prefix);
					endPost(argStr, gzip);
				}catch (Throwable e) {
					if(conn(serve, port)) {
						post(prefix);
						endPost(argStr, gzip);
					}else {
						return null;
					}
				}
				byte[] buf = new byte[BUF_SIZE];
				int contentLength = -1;
				boolean hasChunked = false;
				socket.setSoTimeout(readTimeOut);
				httpResponseCode = "";
				String line;
				// Header names are matched case-sensitively and with exact spacing; the blank line
				// ending the headers starts the body read.
				while (true) {
					line = readLine(in, buf);
					if (DEBUG)
						Log.d(TAG, "%x %s", this.hashCode(), line);
					// The stream ended before the blank line, so the connection is dropped and
					// sendMessage may retry on state 10003.
					if (line == null) {
						close();
						state = 10003;
						return null;
					}
					if (line.isEmpty()) {
						byte[] data = null;
						int dLen = 0;
						AccessOut ao = null;
						// A Content-Length from 0 to 5 MiB is read exactly; otherwise chunked
						// decoding, otherwise reading until the server closes. A length of 0
						// leaves dLen 0, which gives state 10004 below.
						if (contentLength >= 0 && contentLength < 5 * 1024 * 1024) {
							data = new byte[contentLength];
							IOTool.readFully(in, data);
							dLen = contentLength;
						} else if (hasChunked) {
							ao = readChunk(in, buf);
							if (ao != null) {
								data = ao.getBuf();
								dLen = ao.size();
							}
						} else {
							ao = new AccessOut(1024);
							try {
								int len;
								while ((len = in.read(buf)) > 0) {
									ao.write(buf, 0, len);
								}
							} catch (Throwable e) {
								close();
							}
							data = ao.getBuf();
							dLen = ao.size();
						}
						if (data == null || dLen <= 0) {
							state = 10004;
							return null;
						}
						String base64Data = new String(data, 0, dLen, "UTF-8");
						if (DEBUG)
							Log.d(TAG, "base64=%s", base64Data);
						// A body starting with "H4sI" is treated as base64 of gzip data and
						// unpacked before parsing.
						if (base64Data.startsWith("H4sI")) {
							data = BASE64.decode(base64Data);
							data = Gzip.decompressBytes(data);
							dLen = data.length;
						}
						return parseRet(prefix, data, dLen);
					} else if (line.startsWith("Content-Length: ")) {
						// 16 is the length of "Content-Length: ".
						contentLength = NumTool.atoi(line.substring(16));
					} else if (line.equals("Transfer-Encoding: chunked")) {
						hasChunked = true;
					} else if (line.startsWith("HTTP/1.1 ")) {
						httpResponseCode = line;
						if (!line.startsWith("HTTP/1.1 200")) {
							Log.d(TAG, "%s response = %s", prefix, httpResponseCode);
						} else {
							// A 200 reply to a path ending in /login resets the cookie so the
							// following Set-Cookie lines replace the old ones.
							if (prefix.endsWith("/login")) {
								setCookie = "";
							}
						}
					} else if (line.startsWith("Connection: close")) {
						closedByServer = true;
					} else if (line.startsWith("Set-Cookie:") && prefix.endsWith("/login")) {
						// "Set-Cookie: a=1" becomes "Cookie: a=1\r\n"; replaceAll removes every
						// "Set-" in the line.
						setCookie += line.replaceAll("Set-", "") + "\r\n";
					}
				}
			} catch (Throwable e) {
				// Any read or parse error drops the connection so the next call reconnects; state
				// keeps its earlier value.
				close();
				Log.e(TAG, e);
			}finally {
				// Runs on every path once sending started, including the early returns.
				logInvoke(prefix, startTime);
			}
		}
		return null;
	}

	/**
	 * Sends through HttpTool, but still needs an open socket from conn (out non-null) to proceed.
	 * arg must be non-null. A "hqServer" entry is removed and used as the host instead of serve.
	 * With "http_method_get" true, the arguments and session go into a query string and no body is
	 * sent; otherwise session, pos and version are added and arg is sent as JSON.
	 */
	private JsonObject doCrmSendMessage(String prefix, String function, JsonObject arg, boolean checkLogin,
											boolean gzip, boolean isCrm) {
		String argStr = null;
		String hqServer = null;
		//添加对远程总部的调用
		if (arg.getString("hqServer") != null && arg.getString("hqServer").length() > 0) {
			hqServer = arg.getString("hqServer");
			arg.remove("hqServer");
		}
		if (!arg.getBooleanValue("http_method_get")) {
			if (sessionId != null) {//sessionId最后就是带参
				arg.put("sessionId", sessionId);
			} else {
				if (checkLogin) {
					if (loginer != null){
						loginer.doLogin();
					}
				}
				if (sessionId != null){
					arg.put("sessionId", sessionId);
				}
			}
			// 加上服务端可能需要的参数（pos，version）
			addArgPost(arg);
			argStr = arg.toString();

		} else {
			if (arg != null && arg.getBooleanValue("http_method_get")) {
				arg.remove("http_method_get");
			}
			// 如果sessionId 为null
			if (sessionId == null && checkLogin) {
				if (loginer != null) {
					loginer.doLogin();
				}
			}
			// For example, with session "s1" and arg {a: x y}, the function becomes
			// "...?sessionId=s1&a=x+y".
			function = function.concat("?").concat(getParam(arg, sessionId, true));
		}
		prefix = prefix + function;
		if (DEBUG) {
			Log.i(TAG, "%x url=%s arg=%s", hashCode(), prefix, argStr);
		}
		if (closedByServer || out == null) {
			if (serve != null && !conn(serve, port))
				return null;
		}
		if (out != null) {
			long startTime = TimeTool.localTime();
			try {
				byte[] data;
				try {
					// A thrown exception gets exactly one more identical attempt.
					data = HttpTool.doPost("http://" + (hqServer != null && hqServer.length() > 0 ? hqServer : serve) + prefix, argStr, sessionId);
				}catch (Throwable e) {
					data = HttpTool.doPost("http://" + (hqServer != null && hqServer.length() > 0 ? hqServer : serve) + prefix, argStr, sessionId);
				}
				int dLen = data != null ? data.length : 0;
				if (data != null && dLen > 0) {
					String base64Data = new String(data, 0, dLen, "UTF-8");
					if (DEBUG)
						Log.d(TAG, "base64=%s", base64Data);
					// GZIP压缩后再Base64编码的数据以H4sI开头
					if (base64Data.startsWith("H4sI")) {
						data = BASE64.decode(base64Data);
						data = Gzip.decompressBytes(data);
						dLen = data.length;
					}
					// isCrm makes parseRet read the code from "code" instead of "errorCode".
					return isCrm ? parseRet(prefix, data, dLen, true) : parseRet(prefix, data, dLen);
				} else {
					state = 10004;
					return null;
				}
			} catch (Throwable e) {
				close();
				Log.e(TAG, e);
			}finally {
				logInvoke(prefix, startTime);
			}
		}
		return null;
	}
	
	
	/**
	 * Uses the static session and appends each value's text without URL encoding.
	 */
	private String getParam(JsonObject jsonObject) {
		StringBuilder param = new StringBuilder();
		param.append("sessionId").append('=').append(sessionId);
		if (!jsonObject.isEmpty()) {
			for (String key : jsonObject.keySet()) {
				Object value = jsonObject.getValue(key);
				param.append('&').append(key).append('=').append(value);
			}
		}
		return param.toString();
	}
	
	/**
	 * Keys lose double quotes and values are URL-encoded; when jsonObject.getType() is between 2
	 * and 5, the quotes are also stripped from values. A null sessionId is appended as the text
	 * "null".
	 */
	private String getParam(JsonObject jsonObject, String sessionId, boolean flag) {
		StringBuilder param = new StringBuilder();
		param.append("sessionId").append('=').append(sessionId);
		if (!jsonObject.isEmpty()) {
			for (String key : jsonObject.keySet()) {
				Object value = jsonObject.getValue(key);
				if(jsonObject.getType() >=2 && jsonObject.getType()<= 5) {
					param.append('&').append(key.replaceAll("\"", "")).append('=').append(encodeParam(String.valueOf(value).replaceAll("\"", "")));
				}else {
					param.append('&').append(key.replaceAll("\"", "")).append('=').append(encodeParam(String.valueOf(value)));
				}
			}
		}
		return param.toString();
	}

	/**
	 * If UTF-8 is reported unsupported, the text is returned unencoded.
	 */
	private static String encodeParam(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}



	/**
	 * Follows the same rules as the pos and version headers in post: pos is skipped when hotelId
	 * is null, empty or "0".
	 */
	private void addArgPost(JsonObject arg) {
		if (hotelId != null && !hotelId.isEmpty() && !hotelId.equals("0"))
			arg.put("pos", hotelId);
		if (curVersion != null && !curVersion.isEmpty())
			arg.put("version", curVersion);
	}
	
	/**
	 * Up to two rounds are made. A round ending in state 2000 or 999 (session cleared by parseRet)
	 * or end of stream starts the second, which can log in again. Inside a round, states 10001 and
	 * 10003 are retried while the local copy of reTryTime lasts, so the field itself is unchanged.
	 * Example: the first round gives 999, the second 999 again, and the result is null.
	 */
	public JsonObject sendMessage(String prefix, String function, JsonObject arg, boolean checkLogin, boolean gzip) {
		int cnt = 2;
		int reTryTime = this.reTryTime;
		JsonObject ret;
		for (int i = 0; i < cnt; i++) {
			eof = false;
			ret = doSendMessage(prefix, function, arg, checkLogin, gzip);
			if (state == 2000 || state == 999 || eof)
				continue;
			while (reTryTime > 0 && (state == 10001 || state == 10003)) {
				--reTryTime;
				Log.d(TAG, "%s reTryTime=%s state=%d", this, reTryTime, state);
				eof = false;
				ret = doSendMessage(prefix, function, arg, checkLogin, gzip);
				if (state == 2000 || state == 999 || eof)
					return ret;
			}
			return ret;
		}
		return null;
	}

	/**
	 * The first size line is hex, e.g. "1a" is 26 bytes, capped at 5 MiB and read straight into
	 * the buffer, which has max(size, 64) capacity. Each later round reads the CRLF after the
	 * previous chunk, then the next size, then the data in pieces of at most BUF_SIZE. A size of 0
	 * ends the body, and the final readLine consumes the blank line after it. A bad later size
	 * throws to doSendMessage.
	 */
	private AccessOut readChunk(InputStream in, byte[] line) throws IOException {
		String key = readLine(in, line);
		Log.d(TAG, "first sizeStr=%s", key);
		int size;
		try {
			size = Integer.parseInt(key, 16);
			if (size > 5 * 1024 * 1024)
				return null;
		} catch (Throwable e) {
			return null;
		}
		AccessOut ao = new AccessOut(Math.max(size, 64));
		boolean res = IOTool.readFully(in, ao.getBuf(), 0, size);
		if (res) {
			ao.writeSkip(size);
		} else {
			close();
			return null;
		}
		int len;
		while (true) {
			readLine(in, line);
			key = readLine(in, line);
			Log.d(TAG, "sub sizeStr=%s", key);
			size = Integer.parseInt(key, 16);
			if (size == 0)
				break;
			while (size > 0) {
				len = in.read(line, 0, Math.min(BUF_SIZE, size));
				if (len > 0) {
					ao.write(line, 0, len);
					size -= len;
				} else {
					return null;
				}
			}
		}
		readLine(in, line);
		return ao;
	}

	/**
	 * Bytes before the first '{' are skipped. A reply without "errorCode" counts as 0 unless it is
	 * an empty object, which gives 10004. Codes 2000 and 999 clear the shared session and close
	 * the socket. The code becomes state. A parse failure is logged and returns null with state
	 * unchanged.
	 */
	private JsonObject parseRet(String prefix, byte[] data, int dLen) throws IOException {
		int p = -1;
		for (int i = 0 ; i < dLen ; ++i) {
			if (data[i] == '{') {
				p = i;
				break;
			}
		}
		if (p >= 0) {
			String js = new String(data, p, dLen - p, "UTF-8");
			if (DEBUG) {
				Log.d(TAG, "jsonData='%s'", js);
			}
			try {
				JsonObject ret = JsonObject.parse(js);
				JsonValue v = ret.getValue("errorCode");
				if (v == null && ret.isEmpty()) {
					state = 10004;
					return null;
				}
				int code = v == null ? 0 : v.asInt();
				if (code == 2000 || code == 999) {
					sessionId = null;
					close();
				}
				// 出错打印出来
				if (code != 0)
					Log.e(TAG, "%s cloudErr=%s", prefix, ret);
				state = code;
				return ret;
			} catch (Throwable e) {
				Log.e(TAG, "%s parse json fail js =\n'%s'", prefix, js);
			}
		} else {
			state = 10004;
		}
		return null;
	}

	/**
	 * Same flow as the three-argument parseRet, except that isCrm reads "code"; a CRM reply with
	 * code 200 therefore leaves state at 200.
	 */
	private JsonObject parseRet(String prefix, byte[] data, int dLen, boolean isCrm) throws IOException {
		int p = -1;
		for (int i = 0 ; i < dLen ; ++i) {
			if (data[i] == '{') {
				p = i;
				break;
			}
		}
		if (p >= 0) {
			String js = new String(data, p, dLen - p, "UTF-8");
			if (DEBUG) {
				Log.d(TAG, "jsonData='%s'", js);
			}
			try {
				JsonObject ret = JsonObject.parse(js);
				JsonValue v = ret.getValue(isCrm ? "code" : "errorCode");
				if (v == null && ret.isEmpty()) {
					state = 10004;
					return null;
				}
				int code = v == null ? 0 : v.asInt();
				if (code == 2000 || code == 999) {
					sessionId = null;
					close();
				}
				// 出错打印出来
				if (code != 0)
					Log.e(TAG, "%s cloudErr=%s", prefix, ret);
				state = code;
				return ret;
			} catch (Throwable e) {
				Log.e(TAG, "%s parse json fail js =\n'%s'", prefix, js);
			}
		} else {
			state = 10004;
		}
		return null;
	}

	/**
	 * Writes the request line and the fixed headers; endPost must follow to add the length
	 * headers, the blank line and the body. setCookie lines already end in CRLF.
	 */
	private void post(String prefix) throws IOException {
		String request;
		if (KEEP_ALIVE)
			request = " HTTP/1.1\r\nConnection: keep-alive\r\n" + (setCookie == null ? "" : setCookie);
		else
			request = " HTTP/1.1\r\nConnection: close\r\n" + (setCookie == null ? "" : setCookie);
		out.write(("POST " + prefix + request).getBytes());
		if (hotelId != null && !hotelId.isEmpty() && !hotelId.equals("0"))
			out.write(("pos: " + hotelId + "\r\n").getBytes());
		if (curVersion != null && !curVersion.isEmpty())
			out.write(("version: " + curVersion + "\r\n").getBytes());

		out.write(host);
	}

	/**
	 * With gzip, Data-Length carries the raw size and Content-Length the compressed size: 300
	 * bytes of JSON packed to 180 sends 300 and 180. The pooled buffer is released in finally.
	 * Without gzip, a JSON Content-Type is sent.
	 */
	private void endPost(String data, boolean gzip) throws IOException {
		byte[] buf = data.getBytes("UTF-8");
		AccessOut ao;
		if (gzip) {
			ao = Gzip.compressInto(AccessOut.getFromPool(), buf);
			try {
				out.write(("Data-Length: " + buf.length + "\r\n").getBytes());

				out.write(("Content-Length: " + ao.size() + "\r\n\r\n").getBytes());
				out.write(ao.getBuf(), 0, ao.size());
				out.flush();
			} finally {
				IOTool.safeClose(ao);
			}
		} else {
			out.write("Content-Type: application/json\r\n".getBytes());
			out.write(("Content-Length: " + buf.length + "\r\n\r\n").getBytes());
			out.write(buf);
			out.flush();
		}
	}

	@Override
	public int login() {
		return 0;
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	public int getReadTimeOut() {
		return readTimeOut;
	}

	public void setReadTimeOut(int readTimeOut) {
		this.readTimeOut = readTimeOut;
	}

	public String getHttpResponseCode() {
		return httpResponseCode;
	}

	/**
	 * Writes the static field, so the new session applies to every instance.
	 */
	public void setSessionId(String sessionId) {
		JSonClient.sessionId = sessionId;
	}

	public void setGetServerTime(boolean getServerTime) {
		this.getServerTime = getServerTime;
	}

	/**
	 * Copies settings to client and connects it to the same server; conn rebuilds host there
	 * anyway. sessionId is static, so that assignment leaves the shared value as it was. The new
	 * loginer is built from client and this loginer.
	 */
	public void copyTo(JSonClient client) {
		client.getServerTime = getServerTime;
		client.lastConnTime = lastConnTime;
		client.host = host;
		client.hostMap.clear();
		client.hostMap.putAll(hostMap);
		client.sessionId = sessionId;
		client.readTimeOut = readTimeOut;
		client.version = version;
		client.reTryTime = reTryTime;

		client.setLoginer(new JsonLoginClientImpl(client, loginer));
		client.conn(serve, port);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setReTryTime(int reTryTime) {
		this.reTryTime = reTryTime;
	}

	/**
	 * Bypasses the socket, the session and gzip, and posts argStr as-is to serve; serve comes from
	 * conn, so conn must run first. Any error is logged and gives null.
	 */
	public JsonObject sendMessageByHttpTool(String prefix, String function, String argStr){
		JsonObject obj = null;
		try {
			String path = "http://" + serve + prefix + function;
			byte[] data = HttpTool.doPost(path, argStr.getBytes("UTF-8"));
			String s = new String(data, "UTF-8");
			Log.v(TAG,"sendMessageByHttpTool=%s", s);
			obj = JsonObject.parse(s);
		} catch (Throwable e) {
			Log.e(TAG, e);
			Log.e(TAG,"sendMessageByHttpTool调用失败");
		}
		return obj;
	}

	/**
	 * Holds the server's errorMsg from the last failed login; null after a success or when no
	 * message was given.
	 */
	public String getLonginErrMessage() {
		return longinErrMessage;
	}
}
