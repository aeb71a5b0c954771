/*
 * Validates and regroups typed text for an InputField into blocks of four letters or digits
 * separated by single spaces, with at most maxLength letters and digits. checkChange rejects any
 * other character. When the accepted text is not already grouped, it returns true at once and
 * posts a task on the executor that replaces the editor's text with the grouped form and passes a
 * new cursor position to setPadding. formatWithSpaces and filterInput apply the same grouping to a
 * plain string without touching the editor.
 */
package unnamed;

public class InputFormatter implements ChangeChecker2 {
    public final ViewFactory executor;
    public final InputField editor;
    public final int maxLength;
    public InputFormatter(ViewFactory executor, InputField editor, int maxLength){

        this.executor = executor;
        this.editor = editor;
        this.maxLength = maxLength;
    }
    /**
     * Puts a space before every fourth character and does no filtering, so spaces already in the
     * input count as characters: "abcdefgh" becomes "abcd efgh".
     */
    public static String formatWithSpaces(String str){
        StringBuilder builder = new StringBuilder();

        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (i != 0 && i % 4 == 0) {
                builder.append(' ');
            }
            builder.append(str.charAt(i));
        }
        return builder.toString();
    }
    // Accepts only letters, digits and spaces, and regroups the input into blocks of four characters.
    @Override
    public boolean checkChange(String oldText, String newText) {
        int length = newText.length();
        StringBuilder builder = new StringBuilder();
        int validCharCount = 0;
        for (int i = 0; i < length; i++) {
            char ch = newText.charAt(i);
            // Spaces in the new text are dropped and not counted, and any other character rejects
            // the whole change; "ab cd e" rebuilds as "abcd e".
            if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
                if (validCharCount != 0 && validCharCount % 4 == 0) {
                    builder.append(' ');
                }
                validCharCount++;
                builder.append(ch);
            } else if (ch != ' ') {
                return false;
            }
        }

        // Only letters and digits count toward maxLength; the spaces inserted for grouping do not.
        if (validCharCount > maxLength) return false;

        String formattedText = builder.toString();
        // Text that is already grouped is accepted with nothing posted; running the grouped output
        // back through this loop gives the same string, so the rewrite below is not repeated for
        // its own result.
        if (formattedText.equals(newText)) {
            return true;
        }

        // The cursor is read now, while the editor still reflects this change, because the posted
        // task runs later.
        final int cursor = editor.getGravity();
        this.executor.post(new Runnable() {
            @Override
            public void run() {
                // If the editor no longer holds newText by the time the task runs, a later change
                // has replaced it and this stale rewrite is skipped.
                if( editorOf(InputFormatter.this).getText().equals(newText) == false)//多次调用
                    return;
                editorOf(InputFormatter.this).setText(formattedText);
                int nextCursor = -1;
                // A cursor at the end of the old text leaves nextCursor at -1, which moves it to
                // the end of the grouped text. On an addition the cursor skips one extra place
                // when it sits on a group boundary, so cursor 4 becomes 6 and not 5.
                if( cursor!=oldText.length()) {
                    if (newText.length() < oldText.length()) {//delete
                        nextCursor = cursor - 1;
                    } else if (newText.length() > oldText.length()) { //add
                        nextCursor = cursor + ((cursor % 4 == 0) ? 2 : 1);
                    }
                }
                // A position past the end of the grouped text is not applied. When the length did
                // not change and the cursor was not at the end, -1 also sends it to the end.
                if( nextCursor>=0 && nextCursor<formattedText.length() )
                    editorOf(InputFormatter.this).setPadding(nextCursor,nextCursor);
                else if( nextCursor<0){
                    int textLength = formattedText.length();
                    editorOf(InputFormatter.this).setPadding(textLength,textLength);
                }

            }
        });

        // The change is accepted here even though the grouped text is only written later by the
        // posted task.
        return true;
    }
    public static InputField editorOf(InputFormatter w){
        return w.editor;
    }
    /**
     * Uses the same rules as checkChange but only returns the grouped string, or null where
     * checkChange would reject.
     */
    public String filterInput(String str){
        int length = str.length();
        StringBuilder builder = new StringBuilder();
        int validCharCount = 0;
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
                if (validCharCount != 0 && validCharCount % 4 == 0) {
                    builder.append(' ');
                }
                validCharCount++;
                builder.append(ch);
            } else if (ch != ' ') {
                return null;
            }
        }
        if (validCharCount > maxLength) return null;

        return builder.toString();
    }
}
