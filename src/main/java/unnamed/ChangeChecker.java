package unnamed;

import com.px.vip.view.EmojiChecker;

public class ChangeChecker extends MaxLengthValidator {
    public ChangeChecker(int maxLength) {
        super(maxLength);
    }

    @Override
    public boolean checkChange(String oldStr, String newStr) {
        // Length check first; the emoji filter runs only when it passes.
        boolean res = super.checkChange(oldStr, newStr);
        if (res) {
            return !EmojiChecker.containsEmoji(newStr);
        }
        return false;
    }

}
