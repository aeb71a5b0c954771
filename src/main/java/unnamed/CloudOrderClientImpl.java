/*
 * Wraps a shared HTTP client to send order, refund, dish-stock, binding, sign-config and table QR
 * code requests to a cloud service and turn each JSON reply into a result object. Most calls build
 * a JsonObject2 body, send it through the wrapper's send or sendRaw, then read success, code and
 * message from the reply through the client's checks. The order-status upload with a payment flag
 * uses a RetryTemplate whose timeout, attempt count and interval come from static fields, and each
 * reply can overwrite those fields. The static retry settings are shared by every instance, so one
 * response can change later calls made anywhere.
 */
package unnamed;

import com.px.exception.PxException;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.HttpUrl;

/**
 * Most methods return the wrapped client's last error code, or a result object filled from the
 * reply, and do not throw. A null reply is turned into a failure result, a null, an empty value or
 * an unchanged result, depending on the method.
 */
public class CloudOrderClientImpl extends HttpAdaptClientWrapper implements ResourceProvider2{
	 public CloudOrderClientImpl(PxHttpClient client){
		super(client);
	}
	 

	 /**
	  * Read again before every retried send in the payment-flag changeStatus, so a new value from
	  * parseRetryConfig takes effect on the next attempt of a call that is already running.
	  */
	 public static int retryTimeOut = 3000;//超时时间
	 /**
	  * Read only when createRetryTemplate builds a template. A value loaded during a call
	  * therefore applies only to the next call.
	  */
	 public static long retryInterval = 10L;//重试间隔
	 /**
	  * Also read only when a template is built. Like retryInterval, it can be replaced by the data
	  * object of any reply that goes through parseRetryConfig.
	  */
	 public static int retryCount = 6;
	 /**
	  * Only decides whether the reply of the scan-order changeStatus gets logged. No other method
	  * reads it.
	  */
	 public static boolean debugLog;

	/**
	  * 外卖机上传运营状态
	  */
	 @Override
	 public int changeStatus(String orderCode,int status,String errormessage,final boolean paymentOrder,int errCode){
		 // Status and error code are sent as strings, not numbers. The whole map is then nested
		 // under a "data" key before sending.
		 JsonObject2 serverArg = new JsonObject2();
		 serverArg.put("orderNo", orderCode);
		 serverArg.put("status", String.valueOf(status));
		 serverArg.put("errMsg", errormessage);
		 serverArg.put("code",String.valueOf(errCode));

		 JsonObject2 jarg = new JsonObject2();
		 jarg.put("data", serverArg);
		 final JsonObject2 arg = jarg;
		 final String disposeUrl;
		 final String retryUrl;
		 // The flag picks a pair of endpoints. The first is used for the first attempt and the
		 // second for every later attempt.
		 if(paymentOrder){
			 disposeUrl =  "/co-server/order/payment/dispose";
			 retryUrl = "/co-server/order/retry/paymentDispose";
		 }else{
			 disposeUrl = "/co-server/wct/order/dispose";
			 retryUrl = "/co-server/order/retry/dispose";
		 }
		 final String orderNo = orderCode;
		 // A new template is built on each call from the current static values, so no retry state
		 // carries over between calls.
		 RetryTemplate retryTemplate = createRetryTemplate();
		 try{
			 retryTemplate.execute(new ResponseParser2<Object>(){
				 @Override
				 public Object parse(ErrorCounter errorCounter){
					 long time =  Clock.now();
					 int errCount = errorCounter.getErrorCount();
					 // The error count is 0 only on the first attempt. For example, with three
					 // attempts the first goes to disposeUrl and the second and third go to
					 // retryUrl.
					 String uplad =  errCount== 0?disposeUrl:retryUrl;
					 JsonObject2 ret = CloudOrderClientImpl.super.send(uplad, arg, getRetryTimeOut());
					 long time2 =  Clock.now();
					 AppLog.debugFormat("HttpCloudOrderClientImpl", "uploadPhoneOrderState %s retryCount=%d time=%d ret = '%s'",orderNo,errorCounter.getErrorCount(),time2-time,ret);
					 // Success must be checked before loadRetryConfig runs, because that call only
					 // updates the static fields and has no effect on this attempt's outcome.
					 boolean methodSuccess =  CloudOrderClientImpl.super.client.isSuccess(ret);
					 // Runs for failed replies too. A server that rejects the upload can still
					 // change the timeout, count and interval.
					 loadRetryConfig(ret);
					 if(!methodSuccess){
						 // Throwing is how the template learns the attempt failed and should
						 // retry. The client's last error code is carried in the exception.
						 throw new PxException(CloudOrderClientImpl.super.client.getLastErrorCode());
					 }		 
					 return CloudOrderClientImpl.super.client.getLastErrorCode();
				 }
			 });
		 }catch(Exception e){
			 AppLog.error("HttpCloudOrderClientImpl", e);
		 }
		 // The result comes from the shared client, not from the template's return value. It holds
		 // the error code of the last request that client made.
		 return client.getLastErrorCode();		
	 }

	 /**
	  * The interval and count are copied into the policies when they are built, so later changes
	  * to the static fields do not affect a template that already exists.
	  */
	 public final RetryTemplate createRetryTemplate() {
		 // 重试回退策略，主要设置重试间隔时间
		 FixedBackOffPolicy backOffPolicy = new FixedBackOffPolicy(1, retryInterval);
		 // 重试策略，主要设置重试次数
		 SimpleRetryPolicy retryPolicy = new SimpleRetryPolicy(retryCount);
		 return new RetryTemplate(backOffPolicy, retryPolicy);
	 }

	 @Override
	 public int notifyWct(long hotelId,String openId,String orderId,CallNumberResult result) {
		 // The order id is sent under "fastSerialNo". The scene value is fixed and is not taken
		 // from any argument.
		 JsonObject2 arg = new JsonObject2();
		 arg.put("hotel_id", hotelId);
		 arg.put("openId", openId);
		 arg.put("fastSerialNo", orderId);
		 arg.put("scene", 3);
		 AppLog.debugFormat("HttpCloudOrderClientImpl", "uploadSnackPhoneOrderCall narg = %s", arg);
		 JsonObject2  ret = super.sendRaw("/irs-iface/wct/sendWxMsg",arg, true, false);
		 AppLog.debugFormat("HttpCloudOrderClientImpl", "uploadSnackPhoneOrderCall ret = %s", ret);
		 // With no reply, the result object is left exactly as the caller passed it, and only the
		 // returned error code shows the failure.
		 if(ret != null){
				result.setSuccess(super.client.isSuccess(ret));
				// The error code and message are copied even when the reply reports success.
				result.setErrorCode(ret.getInt("errorCode"));
				result.setErrorMsg(ret.getString("errorMsg"));
			}
		return super.client.getLastErrorCode();	
	}

	 @Override
	 public int notifyOrder(long hotelId,int isClosingTime,CallNumberResult result) {
		 // Only the hotel id and the closing-time value are sent. The caller's result is filled
		 // only when a reply arrives, as in notifyWct.
		 JsonObject2 arg = new JsonObject2();
		 arg.put("hotelId", hotelId);
		 arg.put("isClosingTime", isClosingTime);
		 AppLog.debugFormat("HttpCloudOrderClientImpl", "updateWctOrderState narg = %s", arg);
		 JsonObject2  ret = super.sendRaw("/irs-iface/om/inf/reset/v1/update_isclosingtime",arg, true, false);
		 AppLog.debugFormat("HttpCloudOrderClientImpl", "updateWctOrderState ret = %s", ret);
		 if(ret != null){
				result.setSuccess(super.client.isSuccess(ret));
				result.setErrorCode(ret.getInt("errorCode"));
				result.setErrorMsg(ret.getString("errorMsg"));
			}
		return super.client.getLastErrorCode();	
	}
	 
	 
	

	 /**
	  * 上传扫码订单状态
	  * @return
	  */
	 @Override
	 public int changeStatus(String orderCode,int status,String errormessage,int localSerialId){
		 // Unlike the payment-flag overload, this adds localSerialId instead of an error code,
		 // padded to width 4 by NumericUtils.padLeftZeros.
		 JsonObject2 arg = new JsonObject2();
		 arg.put("orderNo", orderCode);
		 arg.put("status", String.valueOf(status));
		 arg.put("errMsg", errormessage);
		 arg.put("localSerialId",NumericUtils.padLeftZeros(localSerialId, 4));
		 
		 JsonObject2 jarg = new JsonObject2();
		 jarg.put("data", arg);
		 
		 // Uses the same non-payment dispose endpoint as the other overload, but sends once with
		 // no retry and no change to the retry settings.
		 final String url = "/co-server/wct/order/dispose";
		 AppLog.debugFormat("HttpCloudOrderClientImpl", "uploadSnackPhoneOrderState narg = %s",jarg);
		 // The reply is only logged, and only when debugLog is set. The caller sees the outcome
		 // through the client's last error code.
		 JsonObject2  ret = super.send(url,jarg);
		 if(debugLog){
			 AppLog.debugFormat("HttpCloudOrderClientImpl", "uploadSnackPhoneOrderState ret = %s",ret);
		 }
		 return super.client.getLastErrorCode();	
	 }

	

	/**
	  * 门店扫码餐前点餐订单完成时通知Gateway
	  */
	 @Override
	 public int syncMeituanStatus(String url,long hotelId,int operationType,String orderCode,String tableId,String tableName,int needMoney,int receiveMoney){
		 // Posts straight through HttpTool to the given base url instead of the wrapped client.
		 // Any exception, including an encoding or parse failure, is logged and swallowed.
		 try {
			 JsonObject2 serverArg = new JsonObject2();
			 serverArg.put("operationType", operationType);
			 serverArg.put("orderNo", orderCode);
			 serverArg.put("tableId", tableId);
			 serverArg.put("tableName", tableName);
			 serverArg.put("needMoney", needMoney);
			 serverArg.put("receiveMoney", receiveMoney);
			 // The body is form-encoded. For hotelId 12 it starts "hotelId=12&data=%7B", because
			 // URLEncoder encodes the JSON braces and quotes.
			 String data = "hotelId=" + hotelId + "&data=" + URLEncoder.encode(serverArg.toString(), "UTF-8");
			 AppLog.debugFormat("HttpCloudOrderClientImpl", "uploadMDPreOrderState ret = %s", data);
			 int count = 0;
			 boolean timeOut = false;
			 // Allows at most three posts. A reply with success true ends the loop at once, a
			 // failed reply waits 3000 ms first, and a null reply goes straight to the next post.
			 while(count < 3 && !timeOut) {
				 count++;
				 byte[]  ret =  HttpTool.postBytes(url+"/co-gateway/api/order/orderFinish", data.getBytes(TextUtils2.UTF8));
				 if(ret != null) {
					String rcode = new String(ret, TextUtils2.UTF8);
					 JsonObject2 json = JsonObject2.parse(rcode);
					 boolean isSuccess = json.getBoolean("success");
					 AppLog.debugFormat("HttpCloudOrderClientImpl", "uploadMDPreOrderState response success=%s, json=%s", isSuccess, json);
					// 云端发送成功，跳出循环
					 if (isSuccess) {
						 timeOut = true;
						 break;
					 } else {
						 // The pause happens only after a failure reply, so with three failures
						 // the loop waits after every post, including the third.
						 IoUtils.sleepQuietly(3000L);
					}
				 }
			 }
		 }catch(Exception e) {
			 AppLog.error("HttpCloudOrderClientImpl", e);
		 }
		 return super.client.getLastErrorCode();	
	}
	 

	 @Override
	 public CallNumberResult query(OrderRecord5 record) {
		// The record writes its own fields into the request. A null reply becomes a failure with
		// code 10004, the same code the stub methods below return.
		CallNumberResult result = new CallNumberResult();
		JsonObject2 jarg = new JsonObject2();
		record.write(jarg);
		AppLog.debugFormat("HttpCloudOrderClientImpl", "jarg = %s", jarg);
		JsonObject2  ret = super.sendRaw("/crius-pos/v1/order/status",jarg, true, false);
		if(ret != null){
			result.setSuccess(super.client.isSuccess(ret));
			// Both "code" and "errorCode" are copied, because success here comes from isSuccess
			// while other callers may read either field.
			result.setCode(ret.getInt("code"));
			result.setErrorCode(ret.getInt("errorCode"));
			result.setErrorMsg(ret.getString("errorMsg"));
		}else{
			result.setSuccess(false);
			result.setErrorCode(10004);
			result.setErrorMsg("云服务器响应错误");
		}
		return result;
	}
	 
	 
	
	 /**
		 * 返回云服务器响应错误的结果
		 */
		@Override
		public SendMoneyResult query(OrderInfo2 orderInfo){
			// No request is sent. Every call returns a new failure result with code 10004.
			SendMoneyResult send = new SendMoneyResult();
			send.setSuccess(false);
			send.setErrorCode(10004);
			send.setErrorMsg("云服务器响应错误");
			return send;
		}
		/**
		 * 返回云服务器响应错误的结果
		 */
		@Override
		public CallNumberResult findCallNumber(OrderCancelInfo info){
			// Like the OrderInfo2 overload, this never contacts the server and always returns a
			// new failure result.
			CallNumberResult send = new CallNumberResult();
			send.setSuccess(false);
			send.setErrorCode(10004);
			send.setErrorMsg("云服务器响应错误");
			return send;
		}

		@Override
		public SignConfig[] getSignConfigs(){
			// Sends an empty body. If the request fails or gets no reply, the built-in data passed
			// below is returned instead, so a caller gets null only when a successful reply has no
			// data array.
			JsonObject2 jarg = new JsonObject2();
			JsonObject2  ret = super.sendRaw("/crius-pos/v1/order/get-types",jarg, true, false);
			// Both a missing reply and a reply that is not a success take the built-in fallback.
			if(ret == null || !super.client.isSuccess(ret)){
				// 云端请求失败时读取内置的默认数据
				return SignConfig.DEFAULT.readArray("H4sIAAAAAAAAALWXZ1TTT7eofyTU0BE0IL1Jld47hCYtSKQYQFAiLYFIURIRQ+8gvXcEBKkiRSlBKVKkShGQIr1IE0SKePmf9733nrPOuR/vrNmz18yePXvWrD2z5gEAAAT8IzRrbXErWYUrxakrsan/u7cRGrtBCCS5nEAKMK0ll61GNK6H168lv10vCVytDQKYVorL19uzV9PyV9+k/GsywLTc9P7SvB6fvZIUuNbybqW4FmBZbor7l/tKbPxKSthyE+FyHQCgo4uEm+rTQtgglyFoDQ1gty81/FI0Kckv29iePfl/YjtrmWgBQG089bkj2WWf+4HBbRMAwAsCACEEAE4vhwjrAOArCQCbDgCgnA4A17DZ78xVLw3k9430YcB/lBOd988vFRXWwMYbAKiZ/hGS0W8B55ehGQxhWgi/6R/ZuGTmLo4ejXEZFRUx6lgKe/NABgyjgCgnt1eRqyNtrhlzrP4hTkDqhd9+kLlUOI6JB7pbaiBL3kEJVZiO/ADh4Q0P0q+RS/gI1aUscLQJyyk60B/fPhw0HfoltnMzvue4NaB17Kii/N6zM6ujszu+4x/Uo754xXzJGjC8KZBkO6BC+9Z29upRRJyHC5KnOeTCyVpARpP88BknaxtSPRNz746anr5CfSV3EnqA/1WSoUvLaLaEzGuDL9htqztD6s6BvQJQzeekzxJoEg27+V6h6ztluU8k4BzVq5VqlZ55vJLN6SSUD8FqjO98QbBfnoBOUvr9xggpG1jGFaWM2MpK73nePdpcHeyrPNUQD6fHNX3qW8rsyzfLnlOT9gfioANRiH2csO+O+4MFC6Ip4GQftdu4Lp3M8W3tYH2W58vLUyCb/JypN+zQLdeo2hE+BVHpBG2t8RKKCEuwEB4YNELLjEcRDu00l5AP7XjOgIbVkFjHO3AEjWvvOaKZN7RRN655A0GLxEkGH60aHcrHfOmEBT9gBMOfV8y1kNqvJ/OjrepwfSfR8y3lnIFgF8d+0kqdJWO67YecusCPqKi7GQ8d/WmQvwg1txZo5uU0YetifbJ3cHdlWd8c/LU8xvNY077WrtG+x9UVlkQ1ynMkmMRwzouMW5cnn6JVsfe8G57wXgJp0/1TIvXv+/gUNq+l6itbRrw1Bako6S7gNveYQcYqWFqM56OKwcStXryDUZcuvz8sBay/VXFjzwRxrEgWIWvJBmakndBeTrpx4KSrlaHsUMnQRKmuVcOqxREEIb0DqtKEz6H9B24MpqX2EccVfBfT5za6jlWRGq8ZzMyDuJvTaST6aW4kanErkShqCcj1wTXSlPPZhfhIYUoRBtBewXchrGiRQIujlH79hJbEb5R9wZsReg7r+fy+Kl0aQSK0Pry1jGiYNKUf6QsDu0i04F3WzBYXAIdD3WLNnjDurk6jZEjDDXn/2Ct2YoNfK/5p+Oc2l89mZwhRPtT1d1Ua1CDs7JMkTUapvzWlpDKLmeeBjAv74Z+rIMlDo96S/lWvrg+spNdDFyAOkuTywyzBJkR96Guy3OhD6tzTlOXQJ62fsMLNHJGxYuLVEeW11fygn4aSRKFJfig3DXeRQVKA0cDuu7B4oi3OkOOvODP5G75ShimT6IYKuYzNe/nXEh8RdTX/Sq5Avy7wF8sXEo506UaGvKPBsWl5mhlhxmqwd7LiOsij26QygUojgdsuJmfH6URBp8GXKpLQFdcz0D0KOjLjZG9Dnr0YU3ZEufzJN0V8RADVV6XKPBhVhqxTQ7Cx5iG3183bKW+ADjVUsJ+z2cx5ChOUPJKtPDANqesQB8CUYHRwp4RBm4JZWlf60RnuURaaMf02Byms91eGiXrdmcKn9jAhawFDaoiyUPP1RHyJG4w7KcQ4J3M0ShpVUNhi7h8tuEOP+Vrzi3dvYThRWyV8m0YgBSWRlvqVqvfHXVVQgocDIpHPXtLsVlU87QNvpMLrVkqxZyPaQl4wGmmqPbPRmME+YcPklUjbSTNQY2eYTFHO9LgHqQet6BQaLq/pA2q2+Ds4COU1iQD/5sJqoUnf/vhS8hqPoc9w0iki25AsYoV0PTvNYHQ3HyN38EM7nSVS/HAKlP78wVgtduKBDx0DM9nFAH5BegWWmV6GbmHV9hmYfvgecfcRT5ZuSLwk9+2MRiYLGvUKtCMJL8TYM75huejbXGaEjNrtSP7tW8bDqtCg1QWJBivkuUvazeyyReUFhRDa2T+ppVTJuMUYes5E9/vOBz2/XIzUp2dBV+SMSTj5lhOttJyDTquQxINV7g2rAMueF2tWjSYvyhZVHexdTOq0fGA9BJRbS7Lwp22X5H5uP9am9tlVTw5d26uYb6G7ErrWzH450rQbHP5RyxgeP1pruMdP1zPzL0GDmDvYwjA+Hiedt1djLRRRgaw81iIytpzXR07p5zGxDfVEcaLeF4qS7/A4x9IQOe0DM+kmogyq6BenEbV2FiO0WjChbBHmIDRMsU6LSDgOrWJMHCxm5b8zzWvoqkKqDPlx4ahmriOwJ76goinXMXeis1DnJ+f5hF1NvEjnuJvfTZHtNyMWDLfXdLqGtWzJfMnxyllqmyUrmknukJyTVO+awRzAfr26pKDoSCyk9b63eUvm864KVrBtfJ2yBh54rL8FDWkNIop9H1eloyE8dDS6o791NaQ1SpPgJ7db8Gvs9baL3QeHaj4GbvvPggvGmhjxK683XXKCaqyYKBmqu8F6oGtAtU+9+lkt1z91hP1pl3ExYirVhqSTgO85YjsYpckXfeFlW12VstJDgDg0LuHfR/Xq/ZS2BFXAr5z/5JhEWuTvRQeyEr16jrrJhbCc2DnOA8Ru05wJiWt1viUuDGR0MBpHPkHiCXxE2hz7OQhuqgyGDJMqV1k5I1dbiTLEsQZU7maT/S9vugYUJ4kqnQ+5IItwI6TJi57qkPCQdDrVFVQKPiIeTFz1QK6eEGsIy0tHz9IxGWNgpxLFqkY5N+Tqsfl1gTefPEZegSynUjdORuNgP85m6FSdkCXtxN64rZXnRX4M1lNRv/60GUxbI+htyA57xxbfMG1Cyc9ryDJEgkoTxgIrzRc0vySQatR5j4DhyDHlgl+5aP3KODi3mW7grbnHtp4BLx43oB5POFV623oW7uLqDIq6N840XRpsvFhMYguggiRPKIpjKThBnAJNpRiKCOUqBbL028UJPwO9zQVV1Iq9HM1L+unenpjT8zgXWaI5jwVigdOCq44fk72hWGvGhO3HLVWyCsli6hTyur6BS+YVnaHD9+Z7ZlJtWLhlPj5qDRLtaUD90vY90/60c39nWfT91MNdrvzUc+fLQB1WPQ8yiZP+dXaYfua4LZbpHiwYa0VZ1bNVwVCMyViqM12Wvct5mMV53zXqhKHpUJ0WherCijXvTFW8IGAyKMAKhd1rFP5DS2UeOaALYw8hJarfOZgMqzOOAr3K3d0lnwtf4hsGf9uBcFHzVJwes2b7ZyqSqKFJUmM06lpuAdWgPpnbuiLl0cnP0lPccEZLXoHYVz7nZiBtc61auer4JSZD7ZlrGrgEk5GmWGWV92y9yb4Sk7GrXNU43jAglUm0F6KQ63jUevfbr453c1Yck++HegwV6sFR06lKJOuWIYSlwz/oHCnKCmolmp6jTJzjjDQ9mf3oMgna13bX9R6+7TyjbNxN1sYI3d9CykI/V56nkW0VGw0Za6P9MpWKy13CX0R8Z5mRdg/MK1IXmI1Xnmn81DCA5JjMgrAHHUzsrqX84awB/CSi6lo462myvhttvRFCu544scdvuqkRNDbIG0I6TgOE3brwIKzUZtcxiTq528GBf8HK3yBI2T1SvZPR/sAZQgWht6z2wg1RrXi7n71sV+UPmUrVMf8e/yktbcnv40XzMuzDWEtZSnHTLHQ/+8vroyzjcpzc57/mLxP0M/nDmdQT9RqDe8ATlapJ9LaX7a73jHR4vtjbJ/YHLETEgliy/l9OEVk83bMyJlQgcI9cmEW3S6brqmUpoJ+vuhDF66Xbnvk1FUe7ucBLvHO5opujwd4S1eUNDnbqOcqtF/cWcZtuYA+Kl768MibtTa7qdjvAd+K8+dKGJuK49fqXfbsZ6SG9UGNAB92/fTv/t0Qh8X3I1gf6TVHKN/BvBQw4haLVlBkCNfskEka1l1Taf53MGIYbyAJrszy/wHs9ECJyMNNVetALfbeF6DO5FxKpSfOWFCky2UfugvyZuJHoCpvniHTJ7ket8A4PBnS/KgT1iBxbvYSvPJkUSBI655mPHyvYb+eoJM298cRNIPqzec+RBxX8EORVu9hDlCqTwV67fDI2SVJRRIzyQBn3mtT7rafpU9Qz0u+Lut/sEMCzY5ADrO1uwv2NBlQAeMWhTpFshaIEZHaSNhwDyhDF9J9TSSI1MsOjDq4VgOZQDag4IfNFfY7JfrpOqS/RzUzQYEjMWjh3NYUIsBMNme5RqkrzEL4nXCP+ZrZhYIvQSPgYaGWe6y/eR6UGQteI/+zBb8RvI3Zckiu4otkU31Aw5pJU+dpWdzQMeMPtnMVqhhsG6GWb6WpGH7XCoAIckzN6CaG2ldbsXn+jtSjqf5p/7M0irrekVyEKv5c1Y8n6tDipaUYxQ3Q21IR+9skZV+QqO+JJG8dbZRmWdCfkqmdRA8qjaIOQqdVlenyZI4qNPrbV9hLJ9tSzkXUhbWVQyIz05QkpiJhNhke/LiXjCWPLa9tTU7FQQAtiLabS7pCmrddBHMn2RC9z4thui8G1AZMxVJTda5f56X0h0SO5t41ajPxis2muRFvA3fM4BJMhY76/aICgHDZSUI0mdesbZ5PNL/G+8mxIXSe21TFO2snnW9f3UY6ypgaSo8KJrflqlapGdaEkj7/+lztxijzXWGo9XpOD+769BCYBH11rHydHH5TyAy/UpQKkJaXkxSUVxKWkENJSypKyyrKyopKKypKSW9PuQf/FAePp5PoQ9/92yAwfU/8HzQx1TWFV2g7/OIMB+o2X7cvvwpabI/4No/934N+I+f+NR6nZ/gce1fw/PFru+mjuv/MoZOQ/4JFkHEmLRYyzqB//WA13YCdqPn/hk/mNkEqV+vBu9Ecaa+fXuhWWRrAayWL59nXg7qh1PqtRRXIDwvmTmVGHIVpUo+hliuUWYt06HwLRDeD/6gShUpR3CGFI1Hzs2f6md2a+8Wxn5lh7PesrbvfbWY73jtLxnPeQ2nFlfoW/obDuiPzo9IGBSnuarJ1/d6lhHJdZoN2bXomQF/gT7HwXljp9ltsT8nsjjlDM+uKOECmuuLjeyStQiZa6hUKmJXat3Wyo4M9MVIgGq0m578f7hBZyG8JqAEUsnqFv9eW0Yg6dnmL0WtrL6MzpW10aR143duJY82u0SnLo4Yz400eJhyw32Jw7wd2KQXoaaQk6sfrRnSi+mBTpGXKHLg0quBT+VFgo1123iUOMbY6E/uAwzSPf5HFJuDh4ebL36fBSe8jByePkWh1qsjhIbOrvvq4dxO9iJ8AsJ5swVxX8nb6Y10fRRVYrC3zzLjnXoznI837yvS/974U0TeDqPVH5FSFqVKGrjZZRreUH2ls1EC37Sltx8GGaOwJnuejN79LYaKleXkj/IFmPuG13SfzZ8tr7uuUx+mzh4/dN3EOtURN0FuCag9K4ES7i+szDgYFNnm124wDSpiVKn3eS5+/25yj0M2PXaoWuU8x/oHsLDE1m7MtUhDNOdFCKJi4a0y68Soldx9G5vb4H2jSYBlMcQZjPH3iHulg4Sj+p8Gk9kzKZBB2afMqlf+B3Z51GKihg2JJngm2iQPIVycHmcvzCnhsT4w2xa52OW1e9Rt7s9e3e6BRG7M3xtOfu0JC6CCzIsBgU8qyTxoRQIPu7REdYgj2paBcqk+71DJ+L4iV5uiN4hnddPER+pUQUhR3JQ2rPA6g5DlT1OmMtp4jAt9tFHxqkR5iMnJsgDuAksOe8kyFuxze2nNp7vWERnnt9sDU9Q6sxX/9xp0jiNseYEJK0LKHUUmyw5kntbO1BfGfQlTbqd8WGmWsVzM9NIx41gTC2UfIXIDStyohBdsmIFyxmi2/rOw0hZ9aYLb+RV8swjyznCfW7N822LUnMCjQp1rsVUibPy/vY+uyhKaZJ8f5m/sVjnTb0M1MhnBY3RnfTkVZ7Tx34k9fkideyR2YKvSguTuf6tZzZgvRjgSFynIqmZ5ibCadmC6WjcxHVwP7m1yzUw6dcz7iuWkee5HjoAtOzeYbJ3vW3bZ3elTFyk6kV9NGo3Xv+NmVNQKraXt2/PM2UaKiBuYOboOXIHqkOfVLNAzauSrpifkbLAtY8aaBSqrcl22LuRko4+7m5ck1kzhflNBzQSdoaeDbOEQO1qrnKh/tjdyQ1u9p4R9wRaz6s2V43zwSWWdaUOq5j5qW7dcN97XnADh6z8YsFXq2BL5d9WfI5Bur1lN6VZpUvA2qRj2PrPooaiK7PG9Td/DjnYMVfnU+iuMcKhfcvNdvWCyYGjg11DDfGXT20LXYu+A2j+P08xPHPR/0+V+9YTUVmbzIrEjqpRYR93CsZvNoXS+GS63cUzVPnuT2P6Ie9F3wrMAFTqKCe03oa/GrnE90nvAHBFpqjmEggYSWimI1vPgefe4A8+Sr6p35it5RsgXWbWaUFl1taajG+r99lKKOuBSaKzt0np5lwP7whkM3rsmmZMfc0NZX2kCz4yszZ83QPjdWT2wPeK8nWw4DkCUKGgtI4vBpRL7L5EPIRr166K/YHYnS3LQMt83BW/hDva6T0Z3CzNrPblIJk2HkgJP/CjixGmDRq7QHfT5GJnzlQ3K/RjakQR91q1qUS4TbIfuGdleZaD/UymAQxoiRtiDmBlPjq7a8H9WxnJ+UI3iahiexlbjcvKjzk7MWYue/Ve7MYu8UyIVZx/seCFWaWPUUDSKMZqS+7wbUYO+jmU7v0tc8p99vF9XQ6d9pq15+RjTvsG72CHH4Z+ZjfKnHnlDsn3wLeBjFMSEPvR/JYQp5lkH+gSBuAkotU7w0cly0wOeC5n46Xeq0Lvu9b83yh8DPxurC+jXDM7HVeqkrVYPnPEPUIjsy1HZpyPW7v7sGDpa9CrT6sj8jjDs6f+ZTp9Wmrifg4P05ATI8bZDrZRPKA2O0vqBNKDppBeH/6xHQjZH9nIAIlbadVyT7D58qSXB2DbbmHLi8NLQsIlLo7Z/0b9da9nE2MMyVVV4IYbhtRHSmqRDWrSiotk9BhYoNTr1vLdqRnrLbt503mYhZy/RxTKd3UMdowSMum2UU55lPY9DCL2b/GIBtcTNoO88Ln/+6bFRv4eau2K8Ru1G2ZyvmZtGZPzfTrHs9sRih5xtRXw+hm06UFEp1Bn6hAoR/tXGNifGEiqNfQX0ze+etPlTm9ZvaRCiLRLWV/e3e6ghQkG27We4P94yZjqFKP7nfTKGsZUuyjOVPIgoy+uj8cuDJOv8Jov9Z60WXv1XhXtd+sU6Ek+8nbkjGWsMy4V4lyTTRubq5Y64YIBUkpkHg7p70Q/nXAp3wRJx/5yi6hLTjR/dofWWEXguy1PyaBBJmopdOhEZ1bU4yg2kc8p4Zk+62sk+b6wwBXcsTqp+aMGCgFoxnWJYtGZtR323MBeeE4GucmP7HA7FAchq7oC50lMXVfK9fUZwq2IPYwLJ89mCHkbq3xSTs1KP5knqNc/LInYP3jlljgiAr7p6FF6u0bkjHpKojungN4g3wix+HTK2HCEapcNLHAnKV2bYlBEGyIaKItWHrT/M/b27lqUZYfKdVjQuhHtqgZHb4xPoXFne6tYF5wLs+bEb92cfCFmy/e8D+pJY2MoF1MdN+N/MkwW/6tMZqkaEKXlUASUSzfMSIuD+pJJSuN0TvmfWimJB+xgns7r2PBza+YVO7AQmdnImEcKkvaqIJFozyrPUVcfwOPyPdYqE3jxaxYqPiKjTQwPT0I9q2/83aPLDQnAf0VFcaTzyPzLLsz+tQiuHZtH+Hv+uypw0BLmh7dNoBXHLol2lEDNvocNXHb3jKB2mvve7UVFv6OEpNJ9VeGbfAUaDN9pWTOQ1cqIlhAkr6YfFeJNrBDnbKvTkxz2PE1k8bHnoqZZ96wdtQpD2iuZsH7nAyOp5qWEo+jjyPaYjvFUd9jm5RDg4rJHfADP854/K6/88KulRFlIbxl1EsO4diRQVknfFxaFH3RJq19S3uCwneVlzbwzJwtuybn68QPur9NqaQhDKDGcOrxXGNaIvqFXQY9H/YF85rseGeIOfSdcwFclDQv2FxicefDIC/xSb5g/g51UzyVRZla4IUcVHMDHG8Ql2/xfm/RSep7cKxkiHQsm/MafD3naWVAeelsUUSeAsk5w5fGnLePTFdcTKF68fpp6e3C1wk2PNvfwtJP3aEg5wGbeMrCrnKEEbnDapt07dBKw0Vz+XiYTSeFpHReb+vXU8oaubyvSh/OqoJlopUxtVN+SKzieHBmdB/yVtfMK8k6FHD1Ey6wzfQuCZ9qmFX/nEqKHoVrTZdu9V8/R1a59VLVV3t1GMCu7FgX92wBlBLsSJVap9o6u6GCbyHrXz2dNZ7ehrF9kwKvR3m1MQjL0N1XxOEVdoS5Xm2oFhy6irVX80JcP5BscLbORr5fIo/AJB9PeokwYe51MZ9Ih4n9vbb+k7jQ/t0vuvW3JoIXznTINUu/6L/Hremp5XqRN1Jjux8LvSo1YoxL3ksTzlky9FFI+pQb0z74JHH5gXKpAnwkcWn+guIBr1u505j1+//8N/9f2csOeyoaAAA=", 1);
			}else {
				// A successful reply is parsed only when its data array is present. Otherwise the
				// method returns null, not the fallback.
				JsonArray2 data = super.client.getDataArray(ret);
				if(data != null){
					return SignConfig.DEFAULT.readArray(data);
				}else{
					return null;
				}
			}
		}
		
		@Override
		public void sendResponse(long orderId,int errCode,String errMsg){
			// Sends once and ignores the reply. Callers cannot tell whether it was delivered.
			JsonObject2 arg = new JsonObject2();
			arg.put("id", orderId);
			arg.put("errCode", errCode);
			// For error code 0 an empty message is sent. Any other code gets its text from
			// ErrorCodes.describe, and the caller's own errMsg is sent separately under "errData".
			arg.put("errMsg", errCode==0?"":ErrorCodes.describe(errCode));
			arg.put("errData",errMsg);
			super.send("/irs-iface/om/cashier/order/v1/recipesResponse", arg);
		}


		/**
		 * 查询线上未完成单
		 */

		@Override
		public  OutOrderInfo fetchOrder(long orderId){
			// Returns null unless there is a reply, it reports success and it has a data object.
			// All three conditions must hold before OutOrderInfo is parsed.
			JsonObject2 arg = new JsonObject2();
			arg.put("orderId",orderId);
			JsonObject2 ret = super.sendRaw("/crius-pos/v1/order/order-detail",arg,true,false);
			OutOrderInfo response = null;
			if(ret != null){
				AppLog.debugFormat("HttpCloudOrderClientImpl", "getUnFinishedOutOrderInfo：%s" , ret.toString());
				if(super.client.isSuccess(ret)){
					JsonObject2 data = super.client.getDataObject(ret);
					if(data != null) {
						response = OutOrderInfo.PROTOTYPE.readObject(data);
					}
				}
			}
			return response;
		}

	 /**
	 * 同意退单
	 */
	 @Override
	 public CallNumberResult agreeRefund(long orderId){
		CallNumberResult send = new CallNumberResult();
		// The order id is sent in the body and also added to the path.
		JsonObject2 arg = new JsonObject2();
		arg.put("orderId", orderId);
		// The timestamp and the order id are joined with no separator. A timestamp of 1700 and
		// order 42 give a final path segment of "170042".
		JsonObject2 ret = super.sendRaw("/crius-pos/v2/order/refund/agree/"+Clock.timeStamp()+orderId,arg,true,false);
		if(ret != null){
			AppLog.debugFormat("HttpCloudOrderClientImpl", "orderId =%s agreeRefund = %s",orderId, ret);
			// Success here uses isCodeSuccess, not the isSuccess check used by the order-status
			// methods.
			send.setSuccess(super.client.isCodeSuccess(ret));
			send.setMessage(ret.getString("message"));
		}else{
			send.setSuccess(false);
			send.setMessage("云服务器响应错误");
		}
		return send;
	}

	 @Override
	 public CallNumberResult refuseRefund(long orderId,String reason){
		 CallNumberResult send = new CallNumberResult();
		 // The reason is sent as given. The path is built the same way as in agreeRefund.
		 JsonObject2 arg = new JsonObject2();
		 arg.put("orderId",orderId);
		 arg.put("reason",reason);
		 JsonObject2 ret = super.sendRaw("/crius-pos/v2/order/refund/reject/"+Clock.timeStamp()+orderId,arg,true,false);
		 if(ret != null){
			AppLog.debugFormat("HttpCloudOrderClientImpl","orderId = %s refuseRefund = %s",orderId,ret);
			// Only success is taken from a reply. The message is set only when there is no reply.
			send.setSuccess(super.client.isCodeSuccess(ret));
		 }else{
			send.setSuccess(false);
			send.setMessage("云服务器响应错误");
		}
		return send;
	}

	 /**
	 * 同步云端分类
	 */


	 @Override
	 public ResultResponse fetchDishMenu(int wmType){
		// With no reply, the new response is returned with nothing set on it.
		ResultResponse response = new ResultResponse();
	 	String none = randomNonce();
		JsonObject2 arg = new JsonObject2();
	 	// The dish type and a new nonce go in the path. For example, type 1 gives "/1/" followed
	 	// by 32 hex characters, so each request path is different.
	 	String path = "/"+wmType+"/"+none;
		JsonObject2 ret = super.sendRaw("/crius-pos/v2/dish/get"+path,arg,true,false);
		if(ret != null){
			AppLog.debugFormat("HttpCloudOrderClientImpl","cloudDishCategoryInfo = %s",ret);
			// Code and message are copied before the success check, so callers can read them
			// whether or not the call succeeded.
			response.setCode(ret.getInt("code"));
			response.setMessage(ret.getString("message"));
			if(super.client.isCodeSuccess(ret)){
				JsonArray2 data = super.client.getDataArray(ret);
				if(data != null) {
					DishCategory [] ds = DishCategory.DEFAULT.readArray(data);
					response.setData(ds);
				}
			}else{
				// Only failure is written explicitly. On success the flag stays as ResultResponse
				// sets it by default, and the data is set only if a data array came back.
				response.setSuccess(false);
			}
		}
		return response;
	}

	 /**
	  * UUID.toString gives 36 characters with four dashes. Removing the dashes leaves 32 hex
	  * characters.
	  */
	 public final String randomNonce() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	 @Override
	 public ApiResult queryCleanRecords(int wmType,int start,int size){

		// Paging values go in the body and only the nonce goes in the path. With no reply, a new
		// ApiResult with nothing set is returned.
		ApiResult apiResult = new ApiResult();
		JsonObject2 arg = new JsonObject2();
		String none = randomNonce();
		arg.put("wmType",wmType);
		arg.put("start",start);
		arg.put("size",size);
		String path = "/"+none;
		JsonObject2 ret = super.sendRaw("/crius-pos/v2/dish-guqing/get/guqing/dish"+path,arg,true,false);
		if(ret != null){
			apiResult.setCode(ret.getInt("code"));
			apiResult.setMessage(ret.getString("message"));
			AppLog.debugFormat("HttpCloudOrderClientImpl","cloudDishGqInfos = %s",ret);
			// Items are parsed only when the code check passes and a data array is present.
			if(super.client.isCodeSuccess(ret)){
				JsonArray2 data = super.client.getDataArray(ret);
				if(data != null) {
					DishOrderResponse [] dishOrderResponses = DishOrderResponse.DEFAULT.readArray(data);
					apiResult.setItems(dishOrderResponses);
				}
			}else{
				apiResult.setSuccess(false);
			}
		}
		return apiResult;
	}

	 @Override
	 public DishOrderResponse cleanDish(Long dishId, int sum,String dishName){
		// The dish name is not sent. It is used only to build the local message for the not-found
		// codes.
		JsonObject2 arg = new JsonObject2();
		arg.put("dishId",dishId);
		arg.put("sum", sum);
		String none = randomNonce();
		String path = "/"+none;
		JsonObject2 ret = super.sendRaw("/crius-pos/v2/dish-guqing/update/id"+path,arg,true,false);
		AppLog.debugFormat("HttpCloudOrderClientImpl","CloudDishGqInfo = %s",ret);
		DishOrderResponse response =  null;
		if(ret != null){
			JsonObject2 data = super.client.getDataObject(ret);
			// The response object is built from the reply's data object, and then its code,
			// message and success are overwritten from the top-level reply.
			response = DishOrderResponse.DEFAULT.readObject(data);
			response.setCode(ret.getInt("code"));
			// Codes 40007 and 40002 get a message naming the dish and saying it was removed on the
			// platform, and 40009 gets a fixed message asking for a data refresh. Any other code
			// uses the server's own message.
			if(40007 == response.getCode() || 40002 == response.getCode()){
				response.setErrorMsg(dishName+"已在外卖平台删除，已为您自动移除");
			}else if (40009 == response.getCode()){
				response.setErrorMsg("该菜品信息已在外卖平台变更\n如需对该菜品估清，请先更新数据后重试");
			}else{
				response.setErrorMsg(ret.getString("message"));
			}
			// Success is set after the message and comes only from isCodeSuccess. A 40007 reply
			// keeps its special message but is still marked as failed.
			response.setSuccess(super.client.isCodeSuccess(ret));
		}else{
			// With no reply a new object is built, because there is no data object to parse.
			response =  new DishOrderResponse();
			response.setSuccess(false);
			response.setCode(10004);
			response.setErrorMsg("云服务器响应错误");
		}
		return response;
	}

	 @Override
	 public CallNumberResult cancelCleanRecord(Long dishId, Integer wmType,Integer cancelWay){
		CallNumberResult send = new CallNumberResult();
		JsonObject2 arg = new JsonObject2();
		// A null dishId or wmType is left out of the body. cancelWay is always put in.
		if(dishId != null) {
			arg.put("dishId", dishId);
		}
		if(wmType != null) {
			arg.put("wmType",wmType);
		}
		arg.put("cancelWay", cancelWay);
		String none = randomNonce();
		String path = "/"+none;
		JsonObject2 ret = super.sendRaw("/crius-pos/v2/dish-guqing/delete"+path,arg,true,false);
		AppLog.debugFormat("HttpCloudOrderClientImpl","ret = %s",ret);
		if(ret != null){
			send.setCode(ret.getInt("code"));
			// Code 40010 counts as success even if isCodeSuccess would say no.
			if(40010 == send.getCode()){
				send.setSuccess(true);
			}else{
				send.setSuccess(super.client.isCodeSuccess(ret));
			}
			// This check runs after the 40010 check. It forces success for 40007 and 40002 and
			// replaces the server message, so for example code 40002 gives success true with the
			// fixed text.
			if(40007 == send.getCode() || 40002 == send.getCode()){
				send.setErrorMsg("该菜品已在外卖平台删除，取消沽清后将不再为您恢复默认库存");
				send.setSuccess(true);
			}else{
				send.setErrorMsg(ret.getString("message"));
			}


		}else{
			send.setSuccess(false);
			send.setCode(10004);
			send.setErrorMsg("云服务器响应错误");
		}
		return send;
	}

	 @Override
	 public ApiResult recommendClean(String dishName ,int sum){
		// With no reply, the new ApiResult is returned with nothing set.
		ApiResult update = new ApiResult();
		JsonObject2 arg = new JsonObject2();
		arg.put("dishName",dishName);
		arg.put("sum", sum);
		String none = randomNonce();
		String path = "/"+none;
		JsonObject2 ret = super.sendRaw("/crius-pos/v2/dish-guqing/update/name"+path,arg,true,false);
		AppLog.debugFormat("HttpCloudOrderClientImpl","CloudDishGqInfo = %s",ret);
		if(ret != null){
			AppLog.debugFormat("HttpCloudOrderClientImpl","cloudDishGqInfos = %s",ret);
			// Success, code and message are all copied from the reply.
			update.setSuccess(super.client.isCodeSuccess(ret));
			update.setCode(ret.getInt("code"));
			update.setMessage(ret.getString("message"));
			// Items are parsed whenever a data array is present, even if the code check failed.
			JsonArray2 data = super.client.getDataArray(ret);
			if(data != null) {
				DishOrderResponse [] dishOrderResponses = DishOrderResponse.DEFAULT.readArray(data);
				update.setItems(dishOrderResponses);
			}
		}
		return update;
	}

	 @Override
	 public ApiResponse2 queryBindState(int hotelId){
		 // This first object is only a placeholder. With no reply the method returns null, and
		 // with a reply it is replaced by the parsed data object.
		 ApiResponse2 bindResponse = new ApiResponse2();
		 String none = randomNonce();
		 JsonObject2 arg = new JsonObject2();
		 String path = "/"+hotelId+"/"+none;
		 JsonObject2 ret = super.sendRaw("/crius-pos/v2/hotel/bind/auth/get"+path,arg,true,false);

		 if(ret != null){
		 	AppLog.debugFormat("HttpCloudOrderClientImpl", "cloudBindInfoRet = %s",ret);
			 JsonObject2 data = super.client.getDataObject(ret);
			 // The result comes from the data object, then its code, message and success are
			 // overwritten from the top-level reply.
			 bindResponse = ApiResponse2.prototype.readObject(data);
			 bindResponse.setCode(ret.getInt("code"));
			 bindResponse.setMessage(ret.getString("message"));
			 bindResponse.setSuccess(super.client.isCodeSuccess(ret));
		 }else{
			 return null;
		 }
		 return bindResponse;
	 }
	 
	 /**
	  * 上传限时价菜品订单，最多尝试三次
	  */
	@Override
	public void applyScanOrderPrice(ServerOrder order,
			String orderNo,
			String billId,boolean dinnerFirstEnabled) {
		// Dinner-first mode needs both the flag and an order that is not pre-ordained. Otherwise
		// the order is sent in an array holding one unfinished-order object.
		boolean dinner = dinnerFirstEnabled && !order.isPreOrdain();
		JsonObject2 arg = new JsonObject2();
		if(dinner) {
			DinnerFirstOrder dinnerOrder = new DinnerFirstOrder(order, orderNo, billId);
			JsonObject2 data = new JsonObject2();
			data = dinnerOrder.write(data);
			arg.put("data", data);
		}else {
			JsonArray2 array = new JsonArray2();
			JsonObject2 uporder = new JsonObject2();
			uporder = order.writeUnFinishOrder(uporder);
			array.add(uporder);
			arg.put("data", array);
		}
		AppLog.debugFormat("HttpCloudOrderClientImpl", "changeFoodActivicyPrice arg=%s", arg);
		// Sends up to three times with no pause and stops at the first reply that passes isCodeOk.
		// The same body is resent each time, and after three failures the method returns without a
		// sign of failure.
		for(int time=0;time<3;time++) {
			JsonObject2 response = super.send("/co-server/order/payment/timePriceDishOrder", arg);
			if(response != null) {
				AppLog.debugFormat("HttpCloudOrderClientImpl", "changeFoodActivicyPrice ret = %s", response);
				if(super.client.isCodeOk(response)) {
					break;
				}
			}
		}
	}
	
	
	@Override
	public String getText(TableQrInfo tableInfo) {
		// Returns an empty string, never null, for a null table, a failed request or a reply
		// without a URL.
		if(tableInfo == null) {
			return "";
		}
		String qrcode = requestQrCode("/co-server/wct/qrcode/generate", "tableNo", tableInfo);
		AppLog.infoFormat("HttpCloudOrderClientImpl", "response = %d %s", qrcode.length(), qrcode);
		// Replies of two characters or fewer, including the empty string from a failed request,
		// are not parsed.
		if(qrcode.length()>2) {
			// 服务器响应
			JsonObject2 jarg = JsonObject2.parse(qrcode);
			AppLog.infoFormat("HttpCloudOrderClientImpl", "wct getQrCode ret = %s", jarg);
			// Only the single "qrCodeUrl" field of the data object is used. A missing value
			// becomes the empty string.
			if(super.getClient().isCodeOk(jarg)) {
				// 返回值
				JsonObject2 data = jarg.getObject("data");
				if(data!=null) {
					// 二维码地址
					String qrCodeUrl = data.getString("qrCodeUrl");
					AppLog.infoFormat("HttpCloudOrderClientImpl", "wct getQrCode qrCodeUrl = %s", qrCodeUrl);
					return qrCodeUrl == null?"":qrCodeUrl;
				}
			}
		}
		return "";
	}

	@Override
	public TableQrInfo[] query(TableQrInfo tableInfo) {
		// Returns an empty array, never null, for every failure, so callers can loop over the
		// result without checking.
		if(tableInfo == null) {
			return new TableQrInfo[0];
		}
		// Uses the same request helper as getText, but against the batch endpoint, with the table
		// number under "tableNos".
		String qrcode = requestQrCode("/co-server/wct/qrcode/batch", "tableNos", tableInfo);
		List<TableQrInfo> infos = new ArrayList<>();
		if(qrcode.length()>2) {
			// 服务器响应
			JsonObject2 jarg = JsonObject2.parse(qrcode);
			AppLog.infoFormat("HttpCloudOrderClientImpl", "wct getQrCodeBatch ret = %s", jarg);
			if(jarg!=null && super.getClient().isCodeOk(jarg)) {
				// 返回值
				JsonArray2 data = jarg.getArray("data");
				ArrayList<JsonValue> dataItems = data == null ? null : data.getItems();
				if(dataItems != null) {
					// Each item is read as an object, and its table number and URL are copied into
					// a new TableQrInfo. Missing fields are passed on as they come back.
					for (JsonValue item : dataItems) {
						JsonObject2 qrInfo = item.asObject();
						String tableNo = qrInfo.getString("tableNo");
						String qrCodeUrl = qrInfo.getString("qrCodeUrl");
						infos.add(new TableQrInfo(tableNo, qrCodeUrl));
					}
					TableQrInfo[] result = new TableQrInfo[infos.size()];
					infos.toArray(result);
					return result;
				}
			}
		}
		return new TableQrInfo[0];
	}

	/**
	 * Unlike the other calls, this builds a GET-style url from the client's base url and session
	 * id and fetches it directly through HttpTool. It returns the raw reply text.
	 */
	public final String requestQrCode(String apiPath,String requestParamName,TableQrInfo tableInfo) {
		// The session id and table number go in the query string of a request without a body. The
		// timeouts passed are 5000 and 10 * 1000.
		HttpUrl baseUrl = HttpUrl.parse(this.getClient().getBaseUrl()+apiPath);
		// The path is appended to the base url as is. If OkHttp cannot parse the result, the
		// method logs it and returns an empty string.
		if(baseUrl == null) {
			AppLog.error("HttpCloudOrderClientImpl", "parse base url fail %s",apiPath);
			return "";
		}
		HttpUrl.Builder builder = baseUrl.newBuilder();
		builder.addQueryParameter("sessionId", this.getClient().getSessionId());
		builder.addQueryParameter(requestParamName, tableInfo.getTableNo());
		// Starting from an empty array means a failed fetch decodes to an empty string, which
		// callers treat as no reply through their length check.
		byte[] response = new byte[0];
		try {
			response = HttpTool.fetchBytes(builder.build(), null, 5000, 10 * 1000);
		}catch (Exception e) {
			AppLog.error("HttpCloudOrderClientImpl", "requestQrCodeInfo", e);
		}
		return new String(response, TextUtils2.UTF8);
	}



	/**
	 * Read before each attempt of the retried upload, so it always returns the latest value loaded
	 * from a reply.
	 */
	public static int getRetryTimeOut() {
			return retryTimeOut;
	}

	/**
	 * Called after every attempt of the payment-flag changeStatus. Passing it a null reply changes
	 * nothing.
	 */
	public static void loadRetryConfig(JsonObject2 response){
		parseRetryConfig(response);
	}

	/**
	 * Keys missing from the data object keep their current values. For example, data
	 * {"retryCount":3} sets retryCount to 3 and leaves the timeout and interval as they were. A
	 * reply without a data object changes none of them.
	 */
	public static void parseRetryConfig(JsonObject2 response){
		if(response != null){
			JsonObject2 data = response.getObject("data");
			if(data != null){
				retryTimeOut = data.getIntOrDefault("retryTimeOut", retryTimeOut);
				retryCount = data.getIntOrDefault("retryCount",retryCount);
				retryInterval = data.getLongOrDefault("retryInterval",retryInterval);
			}
		}
	}
}
