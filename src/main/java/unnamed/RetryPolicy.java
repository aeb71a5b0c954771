/*
 * Tracks backoff state for one named endpoint from the HTTP status lines it returns.
 * handleResponse dispatches by strategy: 1 slow, 2 retry, 3 fast, and any other value never
 * blocks. A non-200 line sets an error or slow block with a start time and delay. isBlocked
 * reports whether the current time falls inside either window. A 200 line calls recover.
 */
package unnamed;

public class RetryPolicy {

	public long retryDelay = 60 * 60 * 1000;				// failed 1hour
	public long lastErrorTime;
	public boolean blockedByError;
	// slow
	public boolean slowBlocked;
	public long slowSince = 0;
	public long slowDelay = 0;
	public int retryCount = 0;
	
	public final int strategy;
	public String name = "";
	
	public RetryPolicy(String name, int strategy) {
		this.name = name;
		this.strategy = strategy;
	}

	public boolean isBlocked() {
		// Blocking needs now to be strictly after the start time and within the delay. An equal or
		// earlier clock reading counts as not blocked.
		if(blockedByError || slowBlocked){
			long now = Clock.now();
			if(blockedByError){				
				if((now - lastErrorTime) > 0 && (now - lastErrorTime) < retryDelay)
					return true;
			}
			if(slowBlocked){				
				if((now - slowSince) > 0 && (now - slowSince) < slowDelay)
					return true;
			}
		}
		return false;
	}
	
	public void reset() {
		blockedByError = slowBlocked = false;
		lastErrorTime = slowSince = 0;
		slowDelay = 0;
		retryCount = 0;
	}
	
	public final boolean handleRetryResponse(String response){
		// A null or empty response returns false and leaves the state unchanged.
		if(TextUtils2.isNotEmpty(response)){
			if(!response.startsWith("HTTP/1.1 200")){
				blockedByError = true;
				// The first ten errors each wait 60 seconds. After that, each error adds 30
				// seconds up to 30 minutes. Example: the 11th error waits 90 seconds.
				if(retryCount < 10) {
					lastErrorTime = Clock.now();
					retryDelay = 60 * 1000;		// retry after 60 seconds if failed within 10 times
					// retryCount is incremented inside the log call's arguments, so removing this
					// call would stop the counting.
					AppLog.warnFormat("RetryModel","%s 出现接口错误 等待时间=%d 重试次数=%d", name, retryDelay, retryCount++);
				} else {
					lastErrorTime = Clock.now();
					retryDelay = Math.min(30 * 60 * 1000, retryDelay + 30 * 1000);
					AppLog.warnFormat("RetryModel","%s 接口依然错误 等待时间=%d 重试次数=%d", name, retryDelay, retryCount++);
				}				
				return true;
			}else recover();
		}
		return false;
	}

	public final boolean handleFastRetry(String response){
		if(TextUtils2.isNotEmpty(response)){
			if(!response.startsWith("HTTP/1.1 200")){
				// The first error waits 20 seconds, and each repeat doubles the wait (40, 80 and
				// so on), capped at 30 minutes.
				if(!blockedByError) {
					blockedByError = true;
					lastErrorTime = Clock.now();
					retryDelay = 20 * 1000;	
					AppLog.warnFormat("RetryModel","%s 出现接口错误 等待时间=%d",name, retryDelay);
				} else {
					lastErrorTime = Clock.now();
					retryDelay = Math.min(30 * 60 * 1000, retryDelay * 2);
					AppLog.warnFormat("RetryModel","%s 接口依然错误 等待时间=%d", name, retryDelay);
				}				
				return true;
			}else recover();
		}
		return false;
	}
	
	public boolean handleResponse(String response){
		switch(strategy){
		case 1:		// slow
			return handleSlowResponse(response);
		case 2:
			return handleRetryResponse(response);
		case 3:
			return handleFastRetry(response);
		default:
			return false;
		}		
	}
	
	public final boolean handleSlowResponse(String response) {
		if(TextUtils2.isNotEmpty(response)){
			// A 403 or 404 sets an error block but keeps whatever retryDelay already holds, one
			// hour unless another strategy changed it.
			if(response.startsWith("HTTP/1.1 403")	|| response.startsWith("HTTP/1.1 404")){
				blockedByError = true;
				lastErrorTime = Clock.now();
				AppLog.warnFormat("RetryModel","%s 出现接口错误", name);
				return true;
			}

			if(!response.startsWith("HTTP/1.1 200")){
				// The first slow response waits 5 seconds, and each repeat doubles the wait,
				// capped at 10 minutes.
				if(!slowBlocked) {
					slowBlocked = true;
					slowSince = Clock.now();
					slowDelay = 5 * 1000;
					AppLog.warnFormat("RetryModel","%s 出现接口缓慢 等待时间=%d", name, slowDelay);
				} else {
					slowSince = Clock.now();
					slowDelay = Math.min(10 * 60 * 1000, slowDelay * 2);
					AppLog.warnFormat("RetryModel","%s 接口依然缓慢 等待时间=%d", name, slowDelay);
				}				
				return true;
			}else recover();
		}
		return false;
	}
	
	public final void recover(){
		// Only an error block triggers reset. A slow block alone is not cleared by a 200 line, and
		// reset does not restore retryDelay.
		if(blockedByError){
			AppLog.debugFormat("RetryModel","%s 接口恢复正常",new Object[]{name});
			reset();
		}		
	}
}
