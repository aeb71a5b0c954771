/*
 * Decodes protocol buffer wire data from a slice of a byte array: varints, fixed-width
 * little-endian values, length-delimited strings and bytes, and nested messages, plus skipping of
 * unknown fields. Reads advance bufferPos and stop at bufferSize, the slice end clipped to the
 * current sizeLimit. pushLimit narrows that limit for a nested message and setSizeLimit restores
 * it. recomputeBufferSizeAfterLimit keeps bufferSize and bufferSizeAdjustment in step. Failures
 * surface as InvalidProtocolBufferNanoException, thrown through rethrow without being declared.
 */
package unnamed;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

public final class ProtoReader {
   public final byte[] buffer;
   /**
    * Offset of the slice; getPosition reports positions relative to it and seek accepts them that
    * way.
    */
   public final int bufferStart;
   public int bufferSize;
   /**
    * Number of slice bytes currently hidden beyond sizeLimit, so the next recompute can add them
    * back.
    */
   public int bufferSizeAdjustment;
   public int bufferPos;
   /**
    * An absolute index into buffer, not a length; MAX_VALUE means no limit is set.
    */
   public int sizeLimit = Integer.MAX_VALUE;
   /**
    * Becomes 0 when a read reaches the current limit; readMessage and group skipping check it to
    * learn how parsing stopped.
    */
   public int lastTag;
   public int recursionDepth;
   /**
    * A readMessage call at this nesting depth fails instead of going deeper.
    */
   public int recursionLimit = 64;

   public ProtoReader(byte[] buffer, int offset, int length) {
      this.buffer = buffer;
      this.bufferStart = offset;
      // bufferSize starts as the absolute end index of the slice, offset + length.
      this.bufferSize = offset + length;
      this.bufferPos = offset;
   }

   public static ProtoReader create(byte[] buffer, int offset, int length) {
      return new ProtoReader(buffer, offset, length);
   }

   public void skipMessage() {
      // Skips fields until the end of input (tag 0) or an end-group tag. For an end-group tag,
      // skipField returns false and lastTag is left holding that tag.
      int tag;
      do {
         tag = this.readTag();
      } while(tag != 0 && this.skipField(tag));
   }

   public long readRawVarint64() {
      try {
         int shift = 0;

         long result;
         byte b;
         // Each byte adds 7 low bits at the next shift. Ten bytes reach shift 63; if the tenth
         // still has its high bit set, the loop ends and the varint is malformed. Example: bytes
         // 0xAC 0x02 give 0x2C | 2<<7 = 300.
         for(result = 0L; shift < 64; shift += 7) {
            b = this.readRawByte();
            result |= (long)(b & 127) << shift;
            if((b & 128) == 0) {
               return result;
            }
         }

         throw InvalidProtocolBufferNanoException.malformedVarint();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public int readRawVarint32() {
      try {
         // A non-negative byte has its high bit clear and ends the varint. Example: 0x96 0x01
         // gives 0x16 | 1<<7 = 150.
         byte tmp = this.readRawByte();
         if (tmp >= 0) {
            return tmp;
         } else {
            int result = tmp & 127;
            int next;
            if ((next = this.readRawByte()) >= 0) {
               return result | next << 7;
            } else {
               result |= (next & 127) << 7;
               if ((next = this.readRawByte()) >= 0) {
                  return result | next << 14;
               } else {
                  result |= (next & 127) << 14;
                  if ((next = this.readRawByte()) >= 0) {
                     return result | next << 21;
                  } else {
                     // Only the low 4 bits of the fifth byte land in the result, as bits 28 to 31;
                     // its other bits shift out of the int.
                     result |= (next & 127) << 21 | (tmp = this.readRawByte()) << 28;
                     if (tmp < 0) {
                        // Discard the upper bytes of a 64-bit varint
                        for(int i = 0; i < 5; ++i) {
                           if (this.readRawByte() >= 0) {
                              return result;
                           }
                        }

                        // Ten bytes in total with no terminating byte means the varint is
                        // malformed.
                        throw InvalidProtocolBufferNanoException.malformedVarint();
                     } else {
                        return result;
                     }
                  }
               }
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public int readTag() {
      try {
         // Reaching the current limit is the normal end of a message and yields tag 0. A tag of 0
         // read from the data itself is rejected.
         if(this.isAtEnd()) {
            this.lastTag = 0;
            return 0;
         } else {
            this.lastTag = this.readRawVarint32();
            if(this.lastTag == 0) {
               throw InvalidProtocolBufferNanoException.invalidTag();
            } else {
               return this.lastTag;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public void checkLastTagWas(int value) {
      try {
         if(this.lastTag != value) {
            throw InvalidProtocolBufferNanoException.invalidEndTag();
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public int readInt32() {
      return this.readRawVarint32();
   }

   public int readRawLittleEndian32() {
      // Assembles the four bytes least significant first; masking with 255 stops negative bytes
      // from sign-extending.
      return this.readRawByte() & 255 | (this.readRawByte() & 255) << 8 | (this.readRawByte() & 255) << 16 | (this.readRawByte() & 255) << 24;
   }

   public boolean skipField(int tag) {
      try {
         // Wire types: 0 varint, 1 fixed 64-bit, 2 length-delimited, 3 start group, 4 end group, 5
         // fixed 32-bit.
         switch(WireUtil.getWireType(tag)) {
         case 0:
            // readInt32 also consumes a full 64-bit varint and discards its upper bytes.
            this.readInt32();
            return true;
         case 1:
            this.readRawLittleEndian64();
            return true;
         case 2:
            this.skipRawBytes(this.readRawVarint32());
            return true;
         case 3:
            this.skipMessage();
            // After the group's contents are skipped, the tag that stopped the skip must be the
            // end-group tag with the same field number.
            this.checkLastTagWas(WireUtil.makeTag(WireUtil.getFieldNumber(tag), 4));
            return true;
         case 4:
            // Returning false tells skipMessage that the enclosing group has ended.
            return false;
         case 5:
            this.readRawLittleEndian32();
            return true;
         default:
            throw InvalidProtocolBufferNanoException.invalidWireType();
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public boolean readBool() {
      // Any nonzero varint counts as true.
      return this.readRawVarint32() != 0;
   }

   public long readRawLittleEndian64() {
      byte b1 = this.readRawByte();
      byte b2 = this.readRawByte();
      byte b3 = this.readRawByte();
      byte b4 = this.readRawByte();
      byte b5 = this.readRawByte();
      byte b6 = this.readRawByte();
      byte b7 = this.readRawByte();
      byte b8 = this.readRawByte();
      return (long)b1 & 255L | ((long)b2 & 255L) << 8 | ((long)b3 & 255L) << 16 | ((long)b4 & 255L) << 24 | ((long)b5 & 255L) << 32 | ((long)b6 & 255L) << 40 | ((long)b7 & 255L) << 48 | ((long)b8 & 255L) << 56;
   }

   public void seek(int position) {
      // seek can only move back or stay put: a position past what has been read so far, counted
      // from bufferStart, is rejected.
      if(position > this.bufferPos - this.bufferStart) {
         throw new IllegalArgumentException("Position " + position + " is beyond current " + (this.bufferPos - this.bufferStart));
      } else if(position < 0) {
         throw new IllegalArgumentException("Bad position " + position);
      } else {
         this.bufferPos = this.bufferStart + position;
      }
   }

   public void skipRawBytes(int size) throws InvalidProtocolBufferNanoException {
      if(size < 0) {
         throw InvalidProtocolBufferNanoException.negativeSize();
      } else if(this.bufferPos + size > this.sizeLimit) {
         // A skip past sizeLimit first moves to the limit, leaving the reader at the end of the
         // current message, and then reports truncation.
         this.skipRawBytes(this.sizeLimit - this.bufferPos);
         throw InvalidProtocolBufferNanoException.truncatedMessage();
      } else if(size <= this.bufferSize - this.bufferPos) {
         this.bufferPos += size;
      } else {
         throw InvalidProtocolBufferNanoException.truncatedMessage();
      }
   }

   public double readDouble() {
      return Double.longBitsToDouble(this.readRawLittleEndian64());
   }

   public void setSizeLimit(int limit) {
      // readMessage uses this to restore the outer limit, and the recompute can expose bytes that
      // were hidden before.
      this.sizeLimit = limit;
      this.recomputeBufferSizeAfterLimit();
   }

   public long readInt64() {
      return this.readRawVarint64();
   }

   public String readString() {
      int size;
      // The fast path decodes straight from the buffer. A size of zero, or one larger than what
      // remains, goes to readRawBytes, which returns an empty array for 0 and throws when the size
      // does not fit.
      if((size = this.readRawVarint32()) <= this.bufferSize - this.bufferPos && size > 0) {
         String result = new String(this.buffer, this.bufferPos, size, TextConstants.UTF8);
         this.bufferPos += size;
         return result;
      } else {
         return new String(this.readRawBytes(size), TextConstants.UTF8);
      }
   }

   public void readMessage(ProtoMessage message) {
      try {
         int length = this.readRawVarint32();
         if(this.recursionDepth >= this.recursionLimit) {
            throw InvalidProtocolBufferNanoException.recursionLimitExceeded();
         } else {
            // Example: a length of 5 read with bufferPos at 10 limits the nested fields to index
            // 15; after readFrom, the earlier limit comes back.
            int oldLimit = this.pushLimit(length);
            ++this.recursionDepth;
            message.readFrom(this);
            // readFrom must stop where readTag returns 0 at the pushed limit; a message that
            // stopped on an end-group tag is rejected here.
            this.checkLastTagWas(0);
            --this.recursionDepth;
            this.setSizeLimit(oldLimit);
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public byte[] readBytes() {
      int size;
      if((size = this.readRawVarint32()) <= this.bufferSize - this.bufferPos && size > 0) {
         byte[] result = new byte[size];
         System.arraycopy(this.buffer, this.bufferPos, result, 0, size);
         this.bufferPos += size;
         return result;
      } else {
         // A size of 0 returns the shared WireUtil.EMPTY array rather than a new one.
         return size == 0?WireUtil.EMPTY:this.readRawBytes(size);
      }
   }

   public int pushLimit(int byteLimit) throws InvalidProtocolBufferNanoException {
      if(byteLimit < 0) {
         throw InvalidProtocolBufferNanoException.negativeSize();
      } else {
         // Makes the limit absolute: 5 at bufferPos 10 gives 15. It may not exceed the current
         // limit, so nesting can only shrink the readable range.
         byteLimit += this.bufferPos;
         int oldLimit = this.sizeLimit;
         if(byteLimit > this.sizeLimit) {
            throw InvalidProtocolBufferNanoException.truncatedMessage();
         } else {
            this.sizeLimit = byteLimit;
            this.recomputeBufferSizeAfterLimit();
            return oldLimit;
         }
      }
   }

   public final void recomputeBufferSizeAfterLimit() {
      // Example: slice end 100 with sizeLimit 60 sets bufferSize to 60 and the adjustment to 40.
      // Restoring MAX_VALUE adds the 40 back to reach 100 and resets the adjustment to 0.
      this.bufferSize += this.bufferSizeAdjustment;
      int overflow = this.bufferSize - this.sizeLimit;
      if(overflow > 0) {
         this.bufferSizeAdjustment = overflow;
         this.bufferSize -= this.bufferSizeAdjustment;
      } else {
         this.bufferSizeAdjustment = 0;
      }
   }

   public boolean isAtEnd() {
      // True at the end of the current limit, not only at the end of the slice.
      return this.bufferPos == this.bufferSize;
   }

   public int getPosition() {
      return this.bufferPos - this.bufferStart;
   }

   public byte readRawByte() {
      try {
         if(this.bufferPos == this.bufferSize) {
            throw InvalidProtocolBufferNanoException.truncatedMessage();
         } else {
            return this.buffer[this.bufferPos++];
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public byte[] readRawBytes(int size) {
      try {
         if(size < 0) {
            throw InvalidProtocolBufferNanoException.negativeSize();
         } else if(this.bufferPos + size > this.sizeLimit) {
            this.skipRawBytes(this.sizeLimit - this.bufferPos);
            throw InvalidProtocolBufferNanoException.truncatedMessage();
         } else if(size <= this.bufferSize - this.bufferPos) {
            byte[] result = new byte[size];
            System.arraycopy(this.buffer, this.bufferPos, result, 0, size);
            this.bufferPos += size;
            return result;
         } else {
            throw InvalidProtocolBufferNanoException.truncatedMessage();
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable, including checked ones, without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is inferred as an unchecked type at each call, so the cast is erased and the original
      // throwable propagates unchanged; callers write throw rethrow(...) only so the compiler sees
      // that the path ends.
      throw (T) thrown;
   }
}
