/*
 * Accepts a change if the text is unchanged or at most maxLength long; with 27, a 28-character
 * edit is refused.
 */
package unnamed;

public class MaxLengthValidator implements ChangeChecker2 {

    public final int maxLength;

    public MaxLengthValidator(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public boolean checkChange(String oldText, String newText) {
        return oldText.equals(newText) || newText.length() <= getMaxLength();
    }

    public static int DEFAULT_LIMIT = 27;

}
