/*
 * Reads US-ASCII lines ending in LF from an input stream through a fixed byte buffer, where
 * position and limit mark the unread bytes. A line found wholly in the buffer is returned
 * directly; otherwise it is gathered across refills in a growing byte stream. In both cases, a CR
 * just before the LF is dropped. Reading and closing lock on the stream, and a null buffer marks
 * the reader closed.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LineReader implements Closeable {
   public final Charset charset;
   public final InputStream stream;
   public byte[] buffer;
   public int position;
   public int limit;

   public LineReader(InputStream stream, Charset charset) {
      this(stream, 8192, charset);
   }

   public static Charset charsetOf(LineReader reader) {
      return reader.charset;
   }

   /**
    * At end of stream this throws EOFException and leaves position and limit unchanged.
    */
   public final void fill() throws IOException {
      int count = this.stream.read(this.buffer, 0, this.buffer.length);
      if(count == -1) {
         throw new EOFException();
      } else {
         this.position = 0;
         this.limit = count;
      }
   }

   @Override
   public void close() throws IOException {
      // Nulling the buffer makes a second close a no-op and makes later readLine calls fail.
      synchronized(this.stream) {
         if(this.buffer != null) {
            this.buffer = null;
            this.stream.close();
         }

      }
   }

   /**
    * limit is -1 only when readLine set it just before a refill that then hit the end of stream.
    */
   public boolean isEndOfStream() {
      return this.limit == -1;
   }

   public LineReader(InputStream stream, int capacity, Charset charset) {
      if(stream != null && charset != null) {
         if(capacity <= 0) {
            throw new IllegalArgumentException("capacity <= 0");
         } else if(!charset.equals(StandardCharsets.US_ASCII)) {
            throw new IllegalArgumentException("Unsupported encoding");
         } else {
            this.stream = stream;
            this.charset = charset;
            this.buffer = new byte[capacity];
         }
      } else {
         throw new NullPointerException();
      }
   }

   public String readLine() throws IOException {
      synchronized(this.stream) {
         if(this.buffer == null) {
            throw new IOException("LineReader is closed");
         } else {
            if(this.position >= this.limit) {
               this.fill();
            }

            int index = this.position;

            while(index != this.limit) {
               if(this.buffer[index] == 10) {
                  int end = index;
                  // The position check keeps a CR from an earlier line, or index -1, from being
                  // read. For example, with bytes "ab\r\ncd" and position 0, the LF is at 3, the
                  // line is "ab", and position moves to 4.
                  if(index != this.position && this.buffer[index - 1] == 13) {
                     end = index - 1;
                  }

                  String line = new String(this.buffer, this.position, end - this.position, this.charset.name());
                  this.position = index + 1;
                  return line;
               }

               ++index;
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream(this.limit - this.position + 80) {
               @Override
               public String toString() {
                  // A CR can end one buffer while its LF starts the next, so it is dropped here
                  // from the joined bytes instead.
                  int length = this.count;
                  // drop a trailing carriage return
                  if(length > 0 && this.buf[length - 1] == 13) {
                     length = length - 1;
                  }

                  try {
                     return new String(this.buf, 0, length, LineReader.charsetOf(LineReader.this).name());
                  } catch (UnsupportedEncodingException e) {
                     throw new AssertionError(e);
                  }
               }
            };

            do {
               out.write(this.buffer, this.position, this.limit - this.position);
               // If the stream ends before another LF, fill throws EOFException and the gathered
               // bytes are not returned.
               this.limit = -1;
               this.fill();

               for(index = this.position; index != this.limit; ++index) {
                  if(this.buffer[index] == 10) {
                     if(index != this.position) {
                        out.write(this.buffer, this.position, index - this.position);
                     }

                     this.position = index + 1;
                     return out.toString();
                  }
               }
            } while(true);
         }
      }
   }
}
