package loader;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器返回的数据的状态码
 */
public class StatusResult {
	/**
	 * json key:“status”
	 */
	@SerializedName("status")
	public int status = -1;

}
