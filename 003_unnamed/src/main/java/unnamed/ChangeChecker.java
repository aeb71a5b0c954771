package unnamed;

public class ChangeChecker extends MaxLengthValidator {
    public ChangeChecker(int maxLength) {
        super(maxLength);
    }

    @Override
    public boolean checkChange(String oldStr, String newStr) {
        // Length check first; the text filter runs only when it passes.
        boolean res = super.checkChange(oldStr, newStr);
        if (res) {
            return !TextFilter.isBlocked(newStr);
        }
        return false;
    }

}
