/*
 * Appends each piece of text it receives to an input field while that field is enabled, and drops
 * the text otherwise.
 */
package unnamed;

public class LogWriter implements LogSink {

    public final InputField logger;

    public LogWriter(InputField logger) {
        this.logger = logger;
    }

    @Override
    public void onTextChanged(String str) {
        if (logger.isEnable()) {
            TextInputUtil.insertText(logger, str);
        }
    }
}
