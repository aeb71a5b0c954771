package unnamed;

public class ErrorCodes {

    public static String describe(int code) {

        String description;

        // Codes start at 9999, which maps to the first message; e.g. 10001 reads slot 2. Any code
        // outside the table gets a generic text containing the code.
        if (code >= 9999 && code < ErrorMessages2.ERROR_MESSAGES.length + 9999)
            description = ErrorMessages2.ERROR_MESSAGES[code - 9999];
        else
            description = "未知错误 " + code;

        return description;
    }

    /**
     * The message of an error code as ErrorMessages gives it (cloud codes of 100000 and above
     * included).
     */
    public static String getErrorMessage(int code) {
        return ErrorMessages.getErrorMessage(code);
    }

}
