/*
 * Validates a password and its confirmation typed into two input fields. One instance, attached to
 * either field, filters each edit: it refuses values over the maximum length, shows a
 * minimum-length error on the first field, and shows a mismatch error on the confirmation field.
 * validatePassword runs the final check and returns the password or null.
 */
package unnamed;

public class PasswordChecker extends AlphaNumericFilter {
    /**
     * The defaults 0 and 16 are replaced by the constructor.
     */
    public int minLength = 0;
    public int maxLength2 = 16;
    public final WrapperView confirmInput;
    /**
     * True when edits come from the confirmation field and are compared with the first field;
     * false when they come from the first field.
     */
    public final boolean compareFirst;
    public final WrapperView firstInput;

    public PasswordChecker(WrapperView firstInput, WrapperView confirmInput, boolean compareFirst, int minLength, int maxLength) {
        this.firstInput = firstInput;
        this.confirmInput = confirmInput;
        this.compareFirst = compareFirst;
        this.minLength = minLength;
        this.maxLength2 = maxLength;
    }

    /**
     * Returns str2 when both texts are equal and null otherwise, setting or clearing the mismatch
     * error on the given field.
     */
    public final String verifyMatch(WrapperView dInputField, String str, String str2) {
        boolean equals = str2.equals(str);
        dInputField.setError(equals ? "" : "两次密码输入不同！");
        if (!equals) {
            return null;
        }
        return str2;
    }

    public String getConfirmValue() {
        return this.confirmInput.getOwnerText();
    }

    public String getFirstValue() {
        return this.firstInput.getOwnerText();
    }

    // Rejects input past the maximum length and refreshes the length and mismatch errors
    @Override
    public boolean checkChange(String str, String str2) {
        boolean checkChange = super.checkChange(str, str2);
        // Only edits the base filter accepts reach the length check; with a maximum of 16, a
        // 17-character value is refused.
        if (checkChange && str2.length() > this.maxLength2) {
            return false;
        }
        if (checkChange) {
            if (this.compareFirst) {
                verifyMatch(this.confirmInput, getFirstValue(), str2);
            } else {
                // Example: with minLength 6, the value "1234" shows the at-least-6 error and
                // "123456" clears it.
                if (str2.length() < this.minLength) {
                    WrapperView dInputField = this.firstInput;
                    dInputField.setError("至少" + this.minLength + "位数");
                } else {
                    this.firstInput.setError("");
                }
                verifyMatch(this.confirmInput, str2, getConfirmValue());
            }
        }
        // A mismatch or a short value only sets error text; the edit itself stays accepted.
        return checkChange;
    }

    public WrapperView getFirstInput() {
        return this.firstInput;
    }

    public String validatePassword() {
        String firstValue = getFirstValue();
        String confirmValue = getConfirmValue();
        boolean equals = confirmValue.equals(firstValue);
        this.confirmInput.setError(equals ? "" : "两次密码输入不同！");
        // Mismatch is checked first. With equal texts of length 3 and minLength 6, the length
        // error is shown and null is returned.
        if (equals && firstValue.length() < this.minLength) {
            WrapperView dInputField = this.firstInput;
            dInputField.setError("至少" + this.minLength + "位数");
            return null;
        }
        if (!equals) {
            return null;
        }
        return confirmValue;
    }

    public WrapperView getConfirmInput() {
        return this.confirmInput;
    }
}
