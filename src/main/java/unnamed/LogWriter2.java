package unnamed;

import android.util.Log;

import java.io.Writer;

public class LogWriter2 extends Writer {
    public StringBuilder buffer = new StringBuilder(128);
    public final String tag;

    public LogWriter2(String tag) {
        this.tag = tag;
    }

    public final void flushLine() {
        if (this.buffer.length() > 0) {
            Log.d(this.tag, this.buffer.toString());
            this.buffer.delete(0, this.buffer.length());
        }
    }

    @Override
    public void close() {
        flushLine();
    }

    @Override
    public void flush() {
        flushLine();
    }

    @Override
    public void write(char[] chars, int offset, int count) {
        for (int index = 0; index < count; index++) {
            char c = chars[offset + index];
            if (c == '\n') {
                flushLine();
            } else {
                this.buffer.append(c);
            }
        }
    }
}
