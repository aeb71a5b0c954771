package unnamed;

/**
 * A versioned request channel to the server, as ClientSession implements it: requests by type with
 * their arguments, answered with an error code or a string array, the key exchange, and the error
 * code of the last request.
 */
public interface RequestChannel extends Versioned {
	int getErrorCode();

	int requestErrorCode(int successCode, Object... values);

	int fetchAesKey(String account);

	String[] requestArray(int successCode, Object... values);

	void setErrorCode(int errorCode);
}
