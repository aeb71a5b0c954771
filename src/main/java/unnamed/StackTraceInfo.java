/*
 * Holds a StackFrame array and can print it as a trace, resolve each frame through a
 * SymbolResolver, or cut it to a given depth.
 */
package unnamed;

public class StackTraceInfo {
    public StackTraceInfo(StackFrame[] frames) {
        this.frames = frames;
    }

    public StackFrame[] getFrames() {
        return frames;
    }

    public String getTraceString() {
        // A null array prints as "null". Otherwise each frame becomes one line that starts with a
        // tab and "at ".
        if (this.frames == null)
            return "null";
        StringBuilder stringBuilder = new StringBuilder(1024);
        for (int i = 0; i < this.frames.length; i++) {
            StackFrame frame = this.frames[i];
            stringBuilder.append("\tat ");
            frame.toString(stringBuilder).append("\n");
        }
        return stringBuilder.toString();
    }

    public void resolve(SymbolResolver resolver) {
        for (int i = 0; i < this.frames.length; i++)
            this.frames[i].resolve(resolver);
    }

    public StackTraceInfo traceForDepth(int depth) {
        // A depth at or above the frame count returns this same object. Smaller depths copy the
        // leading frames; for example, 10 frames at depth 3 keep frames 0 to 2.
        if (depth >= this.frames.length)
            return this;
        StackFrame[] truncated = new StackFrame[depth];
        System.arraycopy(this.frames, 0, truncated, 0, depth);
        return new StackTraceInfo(truncated);
    }
    public final StackFrame[] frames;
}
