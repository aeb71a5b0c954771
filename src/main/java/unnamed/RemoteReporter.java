/*
 * Static helpers that send device and crash reports as JSON over HTTP POST. postRequest does a
 * blocking POST and returns the body only on status 200, otherwise null. postAsync runs it on a
 * new thread and drops the result. sendDeviceInfo and sendCrashInfo build payloads and post them
 * that way, while checkStatus posts on the caller's thread and maps the reply to 1, 0 or -1.
 * Endpoint addresses and key material are kept Base64-encoded and decoded at each call.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RemoteReporter
{
	/**
	 * AES in CBC mode with PKCS5 padding; mode 1 is Cipher.ENCRYPT_MODE. Key and IV are the
	 * default-charset bytes of the strings, so the key must be 16, 24 or 32 bytes and the IV 16,
	 * or init throws. The ciphertext is Base64 without line breaks.
	 */
	public static String encryptAes(String content, String encoding, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		byte[] raw = key.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
		cipher.init(1, skeySpec, ivSpec);
		return Base64.encodeToString(cipher.doFinal(content.getBytes(encoding)), 2);
	}

	/**
	 * Only a connect timeout is set. Content-Length is counted from the same default-charset bytes
	 * that are written. Any exception is printed and gives null, and the connection is
	 * disconnected in every case.
	 */
	public static String postRequest(String urlStr, String contentType, String content){
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlStr);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(5000);
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type", contentType);
			urlConnection.setRequestProperty("Content-Length", content.getBytes(Charset.defaultCharset()).length + "");
			urlConnection.setDoOutput(true);
			OutputStream os = urlConnection.getOutputStream();
			byte[] sendData = content.getBytes(Charset.defaultCharset());
			os.write(sendData);
			if (urlConnection.getResponseCode() == 200) {
				InputStream is = urlConnection.getInputStream();
				StringBuilder outData = new StringBuilder();
				int len = 0;
				byte[] buf = new byte[1024];
				// Reads 1024-byte chunks until read returns -1 at end of stream, decoding each
				// chunk with the default charset.
				do {
					len = is.read(buf);
					if (len > 0) {
						outData.append(new String(buf, 0, len, Charset.defaultCharset()));
					}
				} while (len > 0);

				return outData.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Fire-and-forget: each call starts its own thread, and the response and any failure are lost.
	 */
	public static void postAsync(final String urlStr, final String contentType, final String content){
		AppLog.info("CrashReport-new Thread", "reportInThread - report");
		new Thread(new Runnable() {
			@Override
			public void run() {
				postRequest(urlStr, contentType, content);
			}
		}).start();
	}

	public static void sendDeviceInfo() {
		// Same device fields as checkStatus, but with type insert.
		String content = "{\"type\":\"insert\",\"data\":{\"deviceType\":\"" + Build.MODEL + "\",\"osVersion\":\"" + Build.VERSION.RELEASE + "\",\"mtpVersion\":\"0.16\"}}";
		postAsync(new String(Base64.decode("aHR0cHM6Ly9hcHBzZWMtbW9iaWxlLm1laXR1YW4uY29tL2NyYXNoL3Yy", 2)), "application/json", content);
	}

	/**
	 * Blocks for the whole request. No reply, a non-200 status or an unparsable body gives -1;
	 * status "success" with result "true" gives 1; anything else gives 0.
	 */
	public static int checkStatus(){
		String content = "{\"type\":\"search\",\"data\":{\"deviceType\":\"" + Build.MODEL + "\",\"osVersion\":\"" + Build.VERSION.RELEASE + "\",\"mtpVersion\":\"0.16\"}}";
		String respStr = postRequest(new String(Base64.decode("aHR0cHM6Ly9hcHBzZWMtbW9iaWxlLm1laXR1YW4uY29tL2NyYXNoL3Yy", 2)), "application/json", content);
		if (respStr == null) {
			return -1;
		}
		try {
			CustomJsonData json = new CustomJsonData(respStr);
			String status = json.getString("status");
			if (TextUtils.equals(status,"success") && TextUtils.equals(json.getString("result"), "true")) {
				return 1;
			} else {
				return 0;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return -1;
	}


	public static void sendCrashInfo(String info) {
		// Pipe-separated: model, release, the fixed 0.16, then the caller's text.
		String reportStr = Build.MODEL + "|" +
				Build.VERSION.RELEASE + "|" +
				"0.16" + "|" +
				info;
		HashMap<String, String> map = new HashMap<>();
		map.put("Crash_info", reportStr);
		CustomJsonData jsonObject = new CustomJsonData(map);
		String content = jsonObject.toString();
		HashMap<String, String> params = new HashMap<>();
		params.put("sdkVersion", "1.0.0");
		params.put("os", "Android");
		params.put("sdkType", "mtprotect");
		try {
			// If encryption throws, the data entry is never added and the envelope is still posted
			// with only its three metadata fields.
			content = encryptAes(content, "utf-8", new String(Base64.decode("bWVpdHVhbjFzYW5rdWFpMA==", 2)), new String(Base64.decode("MDEwMjAzMDQwNTA2MDcwOA==", 2)));
			params.put("data", content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		jsonObject = new CustomJsonData(params);
		content = jsonObject.toString();
		postAsync(new String(Base64.decode("aHR0cHM6Ly9hcHBzZWMtbW9iaWxlLm1laXR1YW4uY29tL3NpZ24vdjI=", 2)), "application/json", content);
	}

}
