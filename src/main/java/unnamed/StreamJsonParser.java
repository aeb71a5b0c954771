/*
 * Feeds JsonParser2 characters from a Reader instead of a buffer, so the superclass gets null and
 * zero bounds. Both readers return a pushed-back character first. An IOException is logged and
 * reported as -1, the value Reader.read gives at end of input.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

public class StreamJsonParser
        extends JsonParser2 {
    public final Reader reader;

    public StreamJsonParser(Reader reader) {
        super(null, 0, 0);
        this.reader = reader;
    }

    @Override
    public int nextChar() {
        if (this.pushedBack) {
            this.pushedBack = false;
            return this.pushedChar;
        }
        try {
            return this.reader.read();
        } catch (IOException e) {
            AppLog.error("StreamJsonParser", e);
            return -1;
        }
    }

    /** Skips '\n', '\r', '\t' and ' ' and returns the next character. */
    @Override
    public int nextNonWhitespace() {
        // A pushed-back character is returned as is, even when it is whitespace.
        if (this.pushedBack) {
            this.pushedBack = false;
            return this.pushedChar;
        }
        while (true) {
            try {
                int read = this.reader.read();
                if (!(read == 10 || read == 13 || read == 9 || read == 32)) {
                    return read;
                }
            } catch (IOException e) {
                AppLog.error("StreamJsonParser", e);
                return -1;
            }
        }
    }
}
