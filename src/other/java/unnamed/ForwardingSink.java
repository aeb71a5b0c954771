/*
 * A Sink that passes every call on to a wrapped sink, so subclasses override only the calls they
 * change. The delegate and each written source are checked for null before use.
 */
package unnamed;

import java.io.IOException;

public abstract class ForwardingSink implements Sink {
   public final Sink delegate;

   public ForwardingSink(Sink delegate) {
      NullCheckKt.checkParameter(delegate, "delegate");
      this.delegate = delegate;
   }

   @Override
   public Timeout2 getBuffer() {
      return this.delegate.getBuffer();
   }

   @Override
   public void write3(Buffer2 source, long byteCount) {
      NullCheckKt.checkParameter(source, "source");
      this.delegate.write3(source, byteCount);
   }

   @Override
   public void flush() throws IOException {
      this.delegate.flush();
   }

   @Override
   public void close() {
      this.delegate.close();
   }

   @Override
   public String toString() {
      // Produces the subclass's simple name with the delegate's text in brackets, for example
      // LoggingSink(inner).
      StringBuilder builder = new StringBuilder();
      builder.append(this.getClass().getSimpleName());
      builder.append("(");
      builder.append(this.delegate);
      builder.append(")");
      return builder.toString();
   }
}
