/*
 * Runs one framed, optionally encrypted tunnel over a socket. setSocket captures the streams.
 * startReading registers with the secure manager, may begin key setup, launches a 30-second ping
 * loop and sends a distribution request. resetConnection starts a single reader thread that
 * decodes each packet and dispatches it by flag. Outgoing frames go through sendData or
 * sendRequestData into the synchronized write; the reader, the ping thread and callers share the
 * socket, streams, closed flag and ping/pong times. close tears everything down and reports an
 * error code, and the listener must be set before startReading or any logging, which dereference
 * it.
 */
package loader;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.Encrypt.SocketSecureCell;
import com.dianping.nvnetwork.tunnel.Encrypt.SocketSecureManager;
import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol;
import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol.DataPacketType;
import com.dianping.nvnetwork.tunnel.tool.SecureTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TunnelConnection2 implements SocketConnection,SocketSecureCell{
	// {{ protocol vars.
	/**
	 * 当前连接
	 */
	public Socket socket;
	/**
	 * 输出流
	 */
	public OutputStream outputStream;
	/**
	 * 读取线程已经开始工作
	 */
	public boolean readerStarted = false;
	/**
	 * ping线程
	 */
	public Thread pingThread = null;
	// }}
	/**
	 * 关闭连接与关闭线程
	 */
	public volatile boolean closed = false;

	/** 异常 */
	public Exception lastException;
	/**
	 * Code handed to onClose. The reader sets specific negative values before closing, and close
	 * replaces -1 with -152.
	 */
	public int errorCode;

	public TunnelListener listener;

	/**
	 * Writer-side protocol codec; its logging goes through logMessage and is gated by the
	 * listener's log flag.
	 */
	public SecureProtocol secureProtocol = new SecureProtocol(){
		
		@Override
		public void log(String s) {
			logMessage(s);
		}
		
		@Override
		public boolean loggable() {
			return isDebug();
		}
	};
	
	/**
	 * All three use listener.getCurrentTime. lastPingTime > lastPongTime means a heartbeat is
	 * still unanswered, and pingLatency is the gap measured when the flag-0 reply arrives.
	 */
	public long lastPingTime,lastPongTime,pingLatency;
	
	public final long getCurrentTime(){
		return listener.getCurrentTime();
	}

	/**
	 * Each connection gets its own secure manager, given the account's sign key before any key
	 * setup can begin.
	 */
	public TunnelConnection2(){
		secureManager = SocketSecureManager.newInstance();
		secureManager.enableSignB2key(AccountManager.getInstance().getSignB2Key());
	}
	@Override
	public Socket getSocket() {
		return socket;
	}

	@Override
	public void startReading() {
		// pingThread doubles as a started flag, so later calls only resend the distribution
		// request.
		if(pingThread == null){
			secureManager.addSocketSecureHandler(this);
			// what=1 tells the listener reading has begun, before any key setup or ping.
			Message m = new Message();
			m.what = 1;
			listener.onMessage(this, m);
			// Key setup starts only when no key is established yet and this connection requires
			// encryption.
			if(!secureManager.isEncrypted() && needsEncryption()){
				secureManager.init();
			}
			pingThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!closed) {
						try {
							// An interrupt from close only cuts the sleep short; the rest of this
							// pass still runs before the closed check ends the loop.
							Thread.sleep(30000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// With a ping outstanding, the loop waits again while it is within the
						// listener's timeout, or when that timeout is 0 or less; past it, a report
						// is sent and the connection closes. Example: with a 45000 ms timeout, a
						// ping sent at 0 and no reply, the check near 30000 waits and the one near
						// 60000 closes. With no ping outstanding, a new heartbeat is sent.
						if (lastPingTime > lastPongTime) {
							if (listener.getPingTimeout() > 0
									&& getCurrentTime() - lastPingTime > listener
											.getPingTimeout()) {
								// host is used only in the report and stays empty if the address
								// cannot be read.
								String host = "";
								try {
									host = socket.getInetAddress()
											.getHostAddress();
								} catch (Exception e) {

								}
								Logger2.debug("Tunnel ping timeout~");
								AppGlobals
										.getTrackingConfig()
										.report(0L,
												"ping_timeout",
												0,
												1,
												-158,
												0, 0, 0, host);
							} else {
								continue;
							}
						} else {
							try {
								Logger2.debug("Tunnel start ping~.");
								sendHeartbeat();
								continue;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Reached only after a ping timeout or a failed heartbeat; the continue
						// statements skip it otherwise.
						close();
					}
				}
			});
			pingThread.start();
		}

		// Sent on every call, including the first, after the ping thread has started.
		sendDistributionRequest();
	}

	/**
	 * 写数据
	 * 
	 * @throws IOException
	 */
	public final synchronized void write(int type, String id, byte[] data,
			boolean needEncrypt,int rawLength,int zipLength) throws IOException {

		// Fetches the stream if setSocket did not. The method is synchronized on this, so frames
		// from the ping thread, the secure layer and API calls are not interleaved.
		if (outputStream == null)
			outputStream = socket.getOutputStream();

		this.secureProtocol.write(outputStream, type, id, data, needEncrypt,rawLength,zipLength);
	}

	@Override
	public void sendMessage(Message m) {

		if (m != null) {
			// Only what=150 messages, with raw bytes in obj, are sent; every other message is
			// ignored.
			if (m.what == 150) {
				SecureProtocolData data = new SecureProtocolData();
				boolean v = true;
				try {
					byte[] msg = (byte[]) m.obj;
					data.flag = 150;
					data.isSecure = needsEncryption();
					data.source = msg;
				}catch (Exception e) {
					// If obj is not a byte array, the send is skipped and the connection stays
					// open.
					v = false;
					e.printStackTrace();
				}

				if (v) {
					try {

						sendData(data);
					} catch (IOException e) {
						close();
						e.printStackTrace();
					}
				}
			}
		}
	}

	public final void sendData(SecureProtocolData data) throws IOException{
		// createProtocolData fills the array, payload and lengths that write reads, so it must run
		// first.
		SecureTools.createProtocolData(data);
		write(data.flag, data.payload, data.array,
				data.isSecure,data.totalLength,data.noSecureLength);
	}
	public final void sendRequestData(SecureProtocolData data,ResponseData rspData) throws IOException{
		SecureTools.createProtocolData(data);
		// A cached request that would go out unencrypted is answered locally with code -146
		// instead of being written.
		if(rspData.cached && !data.isSecure){
			ApiResponse rsp = new ApiResponse();
			rsp.message = rspData.errorMessage;
			rsp.code = -146;
			listener.onApiResponse(rsp);
		}else{
			write(data.flag, data.payload, data.array,
					data.isSecure,data.totalLength,data.noSecureLength);
		}
	}
	
	public final void logMessage(String msg){
		StringBuilder b = new StringBuilder();
		// Prefixes each message with toString, the remote address, so lines from different
		// connections can be told apart.
		b.append(this.toString()).append(" ").append(msg);
		this.listener.log(b.toString());
	}

	@Override
	public void setSocket(Socket socket) {
		// A null argument keeps the current socket but still refreshes both streams from it.
		if(socket != null){
			this.socket = socket;
		}
		if(this.socket != null){
			try {
				this.outputStream = this.socket.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				this.inputStream = this.socket.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setListener(TunnelListener listener) {
		if(listener != null){
			this.listener = listener;
		}
	}

	@Override
	public void sendJson(ResponseData request) throws IOException,
	JSONException {
		// While no key is established, cached requests go to onCachedRequest and nothing is sent.
		if(request.cached && !secureManager.isEncrypted()){
			this.listener.onCachedRequest(request.errorMessage);
			return ;
		}
		boolean io = needsEncryption();
		if(!secureManager.isEncrypted() && io){
			secureManager.init();
		}
		JSONObject json = new JSONObject();
		json.put("m", request.mimeType);
		JSONObject header = request.body;
		if (header == null) {
			header = new JSONObject();
		}
		
		json.put("h", (Object) header);
		json.put("u", request.key);
		json.put("i", request.errorMessage);
		// statusCode carries the per-request timeout here. Example: 0 with a listener default of
		// 15000 sends "t": 15000; "t" is left out when both are 0 or less.
		int timeout = request.statusCode;
		if(timeout > 0){
			json.put("t", timeout);
		}else if(this.listener.getTimeoutMillis() > 0){
			timeout = this.listener.getTimeoutMillis();
			json.put("t", timeout);
		}
		SecureProtocolData p = new SecureProtocolData();
		p.flag = DataPacketType.HTTP_REQUEST.getType();
		p.securePayload = json.toString();
		
		p.isSecure = io;
		// The id reuses the value sent as "i", which handleResponse later copies into
		// ApiResponse.message.
		p.id = request.errorMessage;
		p.source = request.bytes;
		p.zip = request.length;
		sendRequestData(p,request);
	}
	
	public InputStream inputStream;

	public SocketSecureManager secureManager;
	@Override
	public void resetConnection(){
		// Starts at most one reader thread per connection, and only once both socket and listener
		// are set.
		if(!readerStarted && this.socket != null && this.listener != null){
			readerStarted = true;
			new Thread("tunnel_in") {

				// Reader-side codec, separate from the writer's secureProtocol.
				public SecureProtocol reader = new SecureProtocol() {

					@Override
					public void log(String msg) {
						logMessage(msg);
					}

					@Override
					public boolean loggable() {
						return isDebug();
					}

				};

				/**
				 * 解析共享密钥
				 */
				public final void handleKeyResponse(SecureProtocolData data){
					// Needs a non-empty header payload. The decoded body's "s" becomes encryptFlag
					// and maps to a code: key expired -140, tid missing -141, key missing -142,
					// key timeout -143. The listener hears of it only when the header carried "i",
					// yet the secure manager always gets the packet. A body without "s" reports
					// -144, and parse errors are dropped silently.
					if(!SecureTools.isEmpty(data.payload)){
						SecureTools.ParseData r = SecureTools.parseData(data.zip, data.array);
						if(SecureTools.isEmpty(r.secureLoad)){
							return ;
						}
						ApiResponse response = new ApiResponse();
						try {
							JSONObject js = new JSONObject(new String(r.secureLoad));
							if(!SecureTools.isEmpty(data.payload)){
								JSONObject array = new JSONObject(data.payload);
								if(array.has("i")){
									response.message = array.getString("i");
								}
							}
							if(js.has("s")){
								int code = js.getInt("s");
								data.encryptFlag = code;
								
								if(code == DataPacketType.KEY_EXPIRED_RESPONSE.getType()){
									response.code = -140;
								}else if(code == DataPacketType.TID_NOEXIST_RESPONSE.getType()){
									response.code = -141;
								}else if(code == DataPacketType.KEY_NOEXIST_RESPONSE.getType()){
									response.code = -142;
								}else if(code == DataPacketType.KEY_TIMEOUT_RESPONSE.getType()){
									response.code = -143;
								}
								if(!TextUtils.isEmpty(response.message)){
									listener.onApiResponse(response);
								}
								secureManager.handlerSecureProtocol(TunnelConnection2.this, data);
							}else{
								response.code = -144;
								listener.onApiResponse(response);
							}

						} catch (Exception e) {
						}
					}
				}
				
				/**
				 * 用"b"和"t"查到的b2key解密数据
				 * @param data
				 */
				public final void decryptWithB2key(SecureProtocolData data) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException{
					// Decrypts array in place only when the header has non-empty "b" and "t" and
					// the manager finds a key for them; otherwise the data is left as received.
					JSONObject json = new JSONObject(data.payload);
					if(json.has("b") && json.has("t")){
						String v = json.getString("b");
						String t = json.getString("t");
						if(!SecureTools.isEmpty(v) && !SecureTools.isEmpty(t)){
							String b2key = secureManager.getB2keyByB2(t, v);
							if(!SecureTools.isEmpty(b2key)){
								data.array = secureManager.decryptData(data.array,b2key);
								logMessage("decryptData,b2key value : ");
							}
						}
					}
				}
				/**
				 * 解析列表
				 */
				public final void handleAddressList(SecureProtocolData data){
					if(SecureTools.isEmpty(data.array)){
						return;
					}
					// The body is a JSON array of objects with host "s" and port "p", sent to
					// onAddresses as one list. Any malformed entry discards the whole list.
					SecureTools.ParseData r  = SecureTools.parseData(data.zip, data.array);
					if(SecureTools.isEmpty(r.secureLoad)){
						return;
					}
					try {
						JSONArray json = new JSONArray(r.secureLoad);
						int len = json.length();
						SocketAddress[] addrs = new SocketAddress[len];
						for(int i = 0;i < len;i++){
							JSONObject v = json.getJSONObject(i);
							addrs[i] = new InetSocketAddress(v.getString("s"),v.getInt("p"));
						}
						listener.onAddresses(TunnelConnection2.this, addrs);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				/**
				 * 处理返回值
				 */
				public final void handleResponse(SecureProtocolData data){
					ApiResponse response = new ApiResponse();
					try {
						// The body header holds "i", "c" and an optional "h", and rsp is the
						// payload; a missing "i" or "c" delivers nothing. "s" defaults to -1; when
						// it marks a secure exception, the packet also goes to the secure manager
						// after the listener has the response.
						SecureTools.ParseData r = SecureTools.parseData(data.zip, data.array);
						JSONObject obj = new JSONObject(r.secureLoad);
						response.message = obj.getString("i");
						response.code = obj.getInt("c");
						response.json = obj.optJSONObject("h");
						response.data = r.rsp;
						data.encryptFlag = obj.optInt("s", -1);
						listener.onApiResponse(response);
						if(DataPacketType.isSecureException(data.encryptFlag)){
							secureManager.handlerSecureProtocol(TunnelConnection2.this, data);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}

				public final void handleCodeMessage(SecureProtocolData data){
					try {
						// The body is plain JSON, not run through parseData; a missing "s" gives 0
						// and a missing "i" gives null.
						JSONObject obj = new JSONObject(new String(data.array));
						int code = obj.optInt("s", 0);
						String msg = obj.optString("i", null);
						listener.onError(TunnelConnection2.this, code, msg);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				/**
				 * 处理消息包
				 */
				public final void handleMessageBytes(SecureProtocolData data){
					if(data.array != null){
						Message m = new Message();
						// Incoming message bytes reach the listener as what=4.
						m.what = 4;
						m.obj = data.array;
						listener.onMessage(TunnelConnection2.this, m);
					}
				}	
				public final void handleWhitelist(SecureProtocolData data) throws Exception{

					if(SecureTools.isEmpty(data.array)) return ;

					SecureTools.ParseData r  = SecureTools.parseData(data.zip, data.array);
					if(SecureTools.isEmpty(r.secureLoad)) return ;
					try {
						JSONObject json = new JSONObject(r.secureLoad);
						int ec = json.optInt("t");
						// A missing or non-positive "t" sets -168, and the exception propagates
						// through run to close; only JSON errors are caught below.
						if(ec <= 0){
							errorCode = -168;
							throw new Exception("tunnel does not support tunnel");
						}
						JSONArray wl = json.optJSONArray("wl");
						JSONArray bl = json.optJSONArray("bl");
						AddressFilter filter = new AddressFilter(wl,bl);
						if (isDebug()) {
							logMessage("tunnel reged, wl=" + wl + ", bl=" + bl);
						}
						listener.onFilter(TunnelConnection2.this, filter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void run() {

					try {
						 if(inputStream == null){
							 inputStream = socket.getInputStream();
						 }
						// Socket.isConnected stays true even after close, so closing ends this
						// loop through a failing read or a null/-1 packet.
						while (socket.isConnected()) {

							SecureProtocolData data = reader.read(inputStream);

							if(data == null || data.flag == -1){
								break;
							}
							// Encrypted packets are decrypted before dispatch; a decryption
							// failure stops reading, and the connection then closes.
							if(data.isSecure && !SecureTools.isEmpty(data.payload)){
								try {
									decryptWithB2key(data);
								} catch (Exception e) {
									Logger2.debug("fail to encrypt data by DES : " + e.getMessage());
									break;
								}
							}
							// Handshake and key packets go straight to the secure manager, with
							// encryptFlag set to the flag.
							if(DataPacketType.isSecureProtocol(data.flag)){
								data.encryptFlag = data.flag;
								secureManager.handlerSecureProtocol(TunnelConnection2.this, data);
							}else {
								if (data.flag == 0) {
									// Flag 0 is the heartbeat reply; it clears the outstanding
									// ping the ping thread watches.
									lastPongTime = getCurrentTime();
									pingLatency = lastPongTime - lastPingTime;

									if (isDebug()) {
										logMessage("ping in "
												+ pingLatency + "ms");
									}
								} else if (data.flag == 2) {
									this.handleWhitelist(data);
								} else if (data.flag == 3) //when not reg
								{
									// Flags 3 and 6 are fatal: errorCode is set and the exception
									// leaves the loop, so finally closes.
									errorCode = -160;
									throw new Exception(
											"tunnel server register fail");
								} else if (data.flag == 6) {
									errorCode = -167;
									throw new Exception(
											"tunnel server has been full");
								} else if (data.flag == 83) //for list tunnel
								{
									this.handleAddressList(data);
								} else if (data.flag == 103) //for json
								{
									if(data.array != null){
										this.handleResponse(data);
									}
								} else if (data.flag == 69){
									this.handleKeyResponse(data);
								} else if (data.flag == 151){
									this.handleMessageBytes(data);
								}else if(data.flag == 70){
									// Code messages are delivered only when the account has
									// encryption enabled, and dropped otherwise.
									if(AccountManager.getInstance().isEncryptEnabled()){
										this.handleCodeMessage(data);
									}
								} else {
									if (isDebug()) {
										logMessage("unsupported tunnel type " + data);
									}
								}
							}
						}
					} catch (Exception e) {
						// Every failure is reported with its stack and stored in lastException;
						// I/O failures also set -156. finally always calls close, which does
						// nothing if the connection is already closed.
						String msg = Log.getStackTraceString(e);
						if (isDebug())
							logMessage("recv error :" + msg);
						ErrorReporter.report("recv error :" + msg);
						lastException = e;
						if(e instanceof IOException)
							errorCode = -156;
					} finally {
						
						close();
					}
				}
			}.start();
		}
	}
	public final boolean isDebug() {
		return this.listener.isLogEnabled();
	}
	public boolean needsEncryption(){
		throw new NullPointerException();
	}

	public void sendHeartbeat() throws IOException {
		// Stamped before sending, so the ping thread treats the ping as outstanding from this
		// moment.
		lastPingTime = getCurrentTime();
		SecureProtocolData data = new SecureProtocolData();
		data.flag = DataPacketType.HEARTBEAT.getType();
		this.sendData(data);
	}
	@Override
	public void readSecure(SocketSecureCell m) {
	}

	@Override
	public boolean writeSecure(SecureProtocolData data) {
		boolean result = true;
		// Returns false instead of throwing, and closes the connection on an I/O failure.
		try {
			this.sendData(data);
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
			close();
		}
		return result;
	}

	@Override
	public boolean isSocketConnected() {
		return this.socket.isConnected();
	}

	@Override
	public void notifyMessage(Message m) {
	}

	@Override
	public void close() {
		// The closed flag makes a repeat call from the reader, the ping thread or a failed write
		// do nothing.
		if(!closed){
			closed = true;
			// The interrupt wakes the ping thread's sleep; closing the input stream makes a
			// blocked reader fail and leave its loop.
			if(pingThread != null)
				pingThread.interrupt();
			try {
				if(inputStream != null){
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if(outputStream != null)
					outputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			try {
				// Failures while unregistering or closing the socket are ignored, so the listener
				// is still notified.
				this.secureManager.removeSocketSecureHandler(this);
				socket.close();
			} catch (Exception e1) {

			}
			if(errorCode == -1){
				errorCode = -152;
			}
			// onClose gets the error code first; then what=2 pairs with startReading's what=1.
			this.listener.onClose(this, errorCode);
			Message m = new Message();
			m.what = 2;
			this.listener.onMessage(this, m);
		}
		
	}
	
	public final void sendDistributionRequest(){
		try {
		JSONObject json = new JSONObject();
		// Client identification. A JSON error skips sending but keeps the connection open; an I/O
		// error closes it.
		json.put("i", AppGlobals.getVersionCode());
		json.put("v", AppGlobals.getChannel());
		json.put("p", 1);
		json.put("u",AppGlobals.getStatsName());
		SecureProtocolData data = new SecureProtocolData();
		data.flag = SecureProtocol.DataPacketType.DISTRIBUTION_REQUEST.getType();
		data.securePayload = json.toString();
		this.sendData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			close();
		}
		
	}

	@Override
	public InetAddress getSecureSocketAddress() {
		// Returns the socket's local address, or null when no socket is set.
		InetAddress addr = null;
		if(this.socket != null){
			addr = this.socket.getLocalAddress();
		}
		return addr;
	}
	@Override
	public String toString() {
		// Remote address when connected, otherwise the socket's own text. It dereferences socket,
		// so it needs one to be set.
		SocketAddress addr = this.socket.getRemoteSocketAddress();
		return addr == null ? this.socket.toString() : addr.toString();
	}
}
