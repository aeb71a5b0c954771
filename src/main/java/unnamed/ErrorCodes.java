package unnamed;

public class ErrorCodes {

    public static String describe(int code) {

        // The program's texts as ErrorMessageTable holds them from 9999 (ErrorMessages2's index is
        // the code less 10000). Any code without a text gets a generic text containing the code.
        String description = ErrorMessageTable.find(code);
        if (description == null)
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
