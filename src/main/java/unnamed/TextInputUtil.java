/*
 * Applies keypad keys to an InputField. "clear" empties the text, "c" deletes, and any other key
 * replaces the range between getGravity and getMaxLength, each clamped to the text length. An
 * optional ChangeChecker2 sees old and new text and can veto the change; the caret is then placed
 * with setPadding.
 */
package unnamed;

public class TextInputUtil {

    /**
     * Uses the field's own getStyle() as the change checker.
     */
    public static void insertText(InputField field, String text) {
        applyInput(field, text, field.getStyle());
    }

    public static void deleteChar(InputField field, String text, ChangeChecker2 callback) {
        if (text.length() > 0) {
            try {
                // Both positions are clamped to the text length, so a position past the end acts
                // as the end.
                int start = Math.min(text.length(), field.getGravity());
                int end = Math.min(text.length(), field.getMaxLength());
                // With equal positions only the character before the position is removed. When
                // that character is a space, the position first steps back over it, so the
                // character before the space goes instead. Example: "ab c" at position 3 becomes
                // "a c", with the caret at 1.
                if (start == end) {
                    if (start > 0) {
                        if (text.charAt(start - 1) == ' ')
                            --start;
                        int newStart = start - 1;
                        String newText = text.substring(0, newStart)
                                .concat(text.substring(start));
                        if (callback != null
                                && !callback.checkChange(text, newText))
                            return;
                        int newPad = Math.min(newStart, newText.length());
                        field.setText(newText);
                        field.setPadding(newPad, newPad);
                    }
                } else {
                    String newText = text.substring(0, start).concat(
                            text.substring(end));
                    if (callback != null
                            && !callback.checkChange(text, newText))
                        return;
                    field.setText(newText);
                    field.setPadding(start, start);
                }

            } catch (Throwable e) {
                AppLog.error("DefaultStringClick", e);
            }
        }
    }

    public static void applyInput(InputField field,
                                  String key, ChangeChecker2 callback) {
        if (TextUtils2.isNullOrEmpty(key))
            return;
        String text = field.getText();
        // "clear" empties the field without asking the checker.
        if (key.equals("clear")) {
            if (text.length() > 0) {
                field.setText("");
            }
        } else {
            if (key.equals("c")) {
                deleteChar(field, text, callback);
            } else {
                int start = Math.min(text.length(), field.getGravity());
                int end = Math.min(text.length(), field.getMaxLength());
                if (start < 0) {
                    return;
                }
                try {
                    // Example: text "1234" with positions 1 and 3 and key "9" gives "194", with
                    // the caret at 2.
                    String newText = text.substring(0, start).concat(key)
                            .concat(text.substring(end));
                    if (callback != null)
                        if (!callback.checkChange(text, newText))
                            return;
                    field.setText(newText);
                    int newPad = start + key.length();
                    field.setPadding(newPad, newPad);
                } catch (Throwable e) {
                    AppLog.error("DefaultStringClick", e);
                }
            }
        }
    }
}
