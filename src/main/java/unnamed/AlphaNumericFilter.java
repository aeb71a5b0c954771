/*
 * Accepts a proposed text value only when its length is at most maxLength and every character
 * falls in an ASCII range that is switched on: digits, uppercase letters or lowercase letters. The
 * old value is ignored. The no-argument and length constructors switch on all three ranges.
 */
package unnamed;

public class AlphaNumericFilter implements ChangeChecker2 {
    public int maxLength = 2147483647;

    public boolean allowDigits;

    public boolean allowUpper;

    public boolean allowLower;

    public void setAllowLower(boolean allowLower) {
        this.allowLower = allowLower;
    }

    public void setAllowUpper(boolean allowUpper) {
        this.allowUpper = allowUpper;
    }

    @Override
    public boolean checkChange(String oldV, String newV) {
        int length = newV.length();
        // An empty string passes, since the loop never runs. With maxLength 3, "ab1" passes and
        // "ab_" fails at '_'.
        if (length > getMaxLength())
            return false;
        for (int i = 0; i < length; i++) {
            char ch = newV.charAt(i);
            if ((this.allowDigits && ch >= '0' && ch <= '9') || (this.allowUpper && ch >= 'A' && ch <= 'Z') || (this.allowLower && ch >= 'a' && ch <= 'z'))
                continue;
            return false;
        }
        return true;
    }

    public AlphaNumericFilter() {
        this(true, true, true);
    }

    public AlphaNumericFilter(boolean allowDigits, boolean allowUpper, boolean allowLower) {
        this.allowDigits = allowDigits;
        this.allowUpper = allowUpper;
        this.allowLower = allowLower;
    }

    public AlphaNumericFilter(int maxLength) {
        this(true, true, true);
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public AlphaNumericFilter setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }
}
