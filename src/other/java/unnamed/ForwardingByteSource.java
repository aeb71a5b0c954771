/*
 * Wraps another SourceReader and forwards close and getSourceInfo to it; toString shows the
 * subclass name around the delegate, for example Name(delegate).
 */
package unnamed;

import java.io.IOException;

public abstract class ForwardingByteSource implements SourceReader {

    public final SourceReader delegate;

    public ForwardingByteSource(SourceReader baseSource) {
        // The delegate argument goes through Preconditions2.checkParameter under the name delegate
        // before it is stored.
        Preconditions2.checkParameter(baseSource, "delegate");
        this.delegate = baseSource;
    }

    public final SourceReader delegate() {
        return this.delegate;
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "(" + this.delegate + ")";
    }

    @Override
    public Timeout2 getSourceInfo() {
        return this.delegate.getSourceInfo();
    }
}
