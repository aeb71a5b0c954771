/*
 * Reads compressed bytes from a source and writes the inflated bytes into the sink's segments. a_5
 * is the read loop. refillInput hands the source's head segment to the Inflater whenever it needs
 * input. releaseConsumed then tells the source how many of those bytes the Inflater has used.
 * pendingBytes is the state the two share: the count handed over and not yet released. close ends
 * the Inflater and closes the source once.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class vl3 implements fm3 {
     /**
      * Bytes given to the Inflater by the last setInput and not yet reported back to the source.
      */
     public int pendingBytes;
     public boolean closed;
     public final ql3 source;
     public final Inflater inflater;

     public vl3(ql3 source, Inflater inflater) {

      this.source = source;
      this.inflater = inflater;
   }

   @Override
   public long a_5(ol3 sink, long byteCount) {
        try {
          if(!(byteCount >= 0L)) {
               String message = "byteCount < 0: " + byteCount;
               throw new IllegalArgumentException(message.toString());
          } else if(!this.closed) {
               if(byteCount == 0L) {
                    return 0L;
               } else {
                  while(true) {
                     boolean sourceExhausted;
                     sourceExhausted = this.refillInput();

                     long count;
                     try {
                        bm3 segment = sink.a_28(1);
                        // Output is capped both by byteCount and by the room left in the segment,
                        // which holds 8192 bytes. For example, b_4 at 8000 with byteCount 1000
                        // allows 192.
                        int toRead = (int) Math.min(byteCount, (long) (8192 - segment.b_4));
                        int inflated = this.inflater.inflate(segment.a_4, segment.b_4, toRead);
                        if(inflated > 0) {
                           segment.b_4 += inflated;
                           count = (long) inflated;
                           sink.c(sink.c() + count);
                           return count;
                        }

                        // No output with more data expected means the loop needs more input. It
                        // fails with EOFException if the source has already run out, and otherwise
                        // refills and tries again.
                        if(!this.inflater.finished()) {
                           if(!this.inflater.needsDictionary()) {
                              if(sourceExhausted) {
                                 throw new EOFException("source exhausted prematurely");
                              }
                              continue;
                           }
                        }
                        // Reaching this step means the Inflater finished or needs a dictionary.
                        // The consumed input is released so the source is positioned just past the
                        // compressed data.
                        this.releaseConsumed();
                        // Only an output segment that got no bytes (start equals end) takes this
                        // step before -1 is returned.
                        if(segment.a_6 == segment.b_4) {
                           sink.a_5 = segment.a();
                           cm3.a(segment);
                        }

                        return -1L;
                     } catch (DataFormatException e) {
                        throw new IOException(e);
                     }

                  }
               }
          } else {
               String message = "closed".toString();
               throw new IllegalStateException(message.toString());
          }
        } catch (Throwable thrown) {
             // Every exception, including checked ones such as IOException, leaves unchanged
             // because a_5 declares none.
             throw sneakyThrow(thrown);
        }
     }

     /**
      * Returns true only when the Inflater needs input and the source has nothing left. Otherwise
      * it loads the whole head segment, from a_6 to b_4, and returns false.
      */
     public final boolean refillInput() {
          boolean needsInput = this.inflater.needsInput();
          if(!needsInput) {
               return false;
          } else {
               // Releases the previous input first, so pendingBytes is 0 before new input replaces
               // it.
               this.releaseConsumed();
               boolean noneRemaining;
               if(this.inflater.getRemaining() != 0) {
                    noneRemaining = false;
               } else {
                    noneRemaining = true;
               }

               // The Inflater asks for input yet still reports remaining bytes, which is an
               // inconsistent state and throws IllegalStateException.
               if(noneRemaining == true) {
                    if(this.source.a_6()) {
                         return true;
                    } else {
                         bm3 head = this.source.b_3().a_5;
                         this.pendingBytes = head.b_4 - head.a_6;
                         this.inflater.setInput(head.a_4, head.a_6, this.pendingBytes);
                         return false;
                    }
               } else {
                    String message = "?".toString();
                    throw new IllegalStateException(message.toString());
               }
          }
     }

     @Override
     public void close() throws IOException {
          // The closed flag makes repeated calls harmless. Ending the Inflater first frees it even
          // if closing the source throws.
          if(!this.closed) {
               this.inflater.end();
               this.closed = true;
               this.source.close();
          }
     }

     public final void releaseConsumed() {
          if(this.pendingBytes != 0) {
               // Consumed is what the Inflater used out of the last input. For example, 100
               // pending and 30 remaining passes 70 to source.a and leaves pendingBytes at 30.
               int consumed = this.pendingBytes - this.inflater.getRemaining();
               this.pendingBytes -= consumed;
               this.source.a(consumed);
          }
     }

     @Override
     public gm3 a_12() {
          return this.source.a_12();
     }

     // rethrows checked exceptions without declaring them
     @SuppressWarnings("unchecked")
     private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
          throw (T) thrown;
     }
}
