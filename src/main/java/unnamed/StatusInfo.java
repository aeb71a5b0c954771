package unnamed;

/**
 * State information
 */
public class StatusInfo {

	/**
	 * Status message
	 */
	public final String message;
	
	/**
	 * Status code
	 */
	public final int code;
	/**
	 * State details
	 */
	public final String detail;
	
	public StatusInfo(int code, String message, String detail){
		this.message = message;
		this.code = code;
		this.detail = detail;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
	    return message;
	}
	
	public String getDetail() {
	    return detail;
	}
	/**
	 * Initialize a status information
	 * @param message
	 * @param code
	 */
	public StatusInfo(String message, int code){
		this(code, message, null);
	}
	
}
