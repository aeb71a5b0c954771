/*
 * Writes a timestamped text log of string entries to a file. open writes a 4-byte header holding
 * the flags, and then, if flag 4 is set, wraps the file in gzip. Each log method builds one line:
 * the prefix ">>" or "<<", the current millis, a space, then comma-separated quoted values.
 * writeLine writes that line while holding the instance lock. close appends a "close" line and
 * closes the file; if flag 2 is set, it rewrites the file as header, a fresh key, then the
 * encrypted rest. Log calls do nothing while output is null, which is before open and after close.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class ActionLog {
   /**
    * Bit 4 turns on gzip for the entries and bit 2 turns on encryption at close; only the low 16
    * bits reach the header.
    */
   public final int flags;
   public FileOutputStream fileStream;
   public GZIPOutputStream gzipStream;
   public String fileName;
   public CryptoHelper cipher;
   public OutputStream output;

   public ActionLog(int flags) {
      this.flags = flags;
      this.output = this.gzipStream = null;
      this.fileStream = null;
      this.cipher = null;
   }

   public void open(String fileName) {
      try {
         this.fileName = fileName;
         this.fileStream = new FileOutputStream(fileName);
         this.output = this.fileStream;
         // 4-byte header: two zero bytes followed by the flags as a 16-bit value
         this.output.write(0);
         this.output.write(0);
         // write(int) keeps only the low 8 bits, so flags 0x0106 gives header bytes 0, 0, 0x01,
         // 0x06.
         this.output.write(this.flags >> 8);
         this.output.write(this.flags);
         // flag 4: compress the entries after the header
         if((this.flags & 4) > 0) {
            // The gzip wrapper is added after the header is written straight to the file, so the
            // header stays raw and close can copy it back unchanged.
            this.gzipStream = new GZIPOutputStream(this.fileStream);
            this.output = this.gzipStream;
         }
      } catch (Throwable e) {
         // If the file can't be created, output stays null and logging is ignored; if a header
         // write fails, output stays the raw file stream.
         AppLog.error("ActionLog", e);
      }

   }

   public void logOutgoing(StringList values) {
      this.writeEntry(values, ">>");
   }

   public void logWriteData(String data) {
      if(this.output != null) {
         StringBuilder builder = new StringBuilder(data.length() + 64);
         builder.append(">>").append(System.currentTimeMillis()).append(" ").append("\"writeData\", ");
         builder.append("\"").append(data).append("\"\n");
         this.writeLine(builder);
      }

   }

   /**
    * Callers check output for null before calling; write errors are swallowed here, so a failed
    * line is silently lost.
    */
   public final void writeLine(StringBuilder line) {
      synchronized(this) {
         try {
            byte[] bytes = line.toString().getBytes("UTF-8");
            this.output.write(bytes);
         } catch (Throwable e) {
         }
      }
   }

   /**
    * With values ["a","b"] and prefix "<<", this yields <<millis "a", "b" plus a newline; an empty
    * list yields only the prefix, time, space and newline.
    */
   public final void writeEntry(StringList values, String prefix) {
      if(this.output != null) {
         StringBuilder builder = new StringBuilder(256);
         int size = values.getSize();
         builder.append(prefix);
         builder.append(System.currentTimeMillis());
         builder.append(" ");

         for(int i = 0; i < size; ++i) {
            if(i > 0) {
               builder.append(", ");
            }

            builder.append('\"');
            JsonString.escapeInto(builder, values.get(i), false);
            builder.append('\"');
         }

         builder.append("\n");
         this.writeLine(builder);
      }

   }

   public void logIncoming(StringList values) {
      this.writeEntry(values, "<<");
   }

   public void close() {
      if(this.output != null) {
         try {
            // This marker uses the platform default charset and goes through gzip when it is
            // enabled.
            this.output.write("close\n".getBytes());
         } catch (Throwable e) {
         }

         if(this.gzipStream != null) {
            try {
               // finish writes the gzip trailer so the file is complete before it is re-read below
               // for encryption.
               this.gzipStream.finish();
            } catch (Throwable e) {
               AppLog.error("ActionLog", e);
            }
         }

         // Closing the gzip wrapper also closes the underlying file stream.
         IoUtils.closeQuietly(this.output);
         // flag 2: rewrite the file as header + key + encrypted body
         if((this.flags & 2) > 0) {
            // A new key is made on each close and stored unencrypted between the header and the
            // ciphertext.
            byte[] key = CryptoHelper.generateKey();
            this.cipher = new CryptoHelper(key);

            try {
               byte[] content = FileTool.readPathBytes(this.fileName);
               // A file that can't be read, or holds no more than the 4-byte header, is left as
               // written.
               if(content != null && content.length > 4) {
                  // Everything after the header is encrypted: for a 100-byte file, this is offset
                  // 4 with length 96.
                  byte[] encrypted = this.cipher.encrypt(content, 4, content.length - 4);
                  this.fileStream = new FileOutputStream(this.fileName);
                  try {
                     this.fileStream.write(content, 0, 4);
                     this.fileStream.write(key);
                     this.fileStream.write(encrypted);
                  } finally {
                     // The stream is closed even if a write fails; that exception is then logged
                     // by the catch below.
                     this.fileStream.close();
                  }
               }
            } catch (Throwable e) {
               AppLog.error("ActionLog", e);
            }
         }
      }

      // Cleared even when closing failed, so any later log call becomes a no-op.
      this.output = null;
   }

   /**
    * Null elements are logged as empty strings, and all other elements through toString, before
    * escaping.
    */
   public void logValues(Object[] values) {
      if(this.output != null) {
         StringBuilder builder = new StringBuilder(256);
         int length = values.length;
         builder.append(">>");
         builder.append(System.currentTimeMillis());
         builder.append(" ");

         for(int i = 0; i < length; ++i) {
            if(i > 0) {
               builder.append(", ");
            }

            builder.append('\"');
            JsonString.escapeInto(builder, values[i] == null?"":values[i].toString(), false);
            builder.append('\"');
         }

         builder.append("\n");
         this.writeLine(builder);
      }

   }

   /**
    * last must be non-null because its length sizes the builder; ("a", 5, "b") logs >>millis "a",
    * "5", "b".
    */
   public void logStringIntString(String first, int number, String last) {
      if(this.output != null) {
         StringBuilder builder = new StringBuilder(last.length() + 64);
         builder.append(">>").append(System.currentTimeMillis()).append(" ").append('\"').append(first).append("\", ");
         builder.append("\"").append(number).append("\", ");
         builder.append("\"").append(last).append("\"\n");
         this.writeLine(builder);
      }

   }
}
