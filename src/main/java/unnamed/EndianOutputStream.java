/*
 * Wraps another OutputStream and writes 16-, 32-, 48- and 64-bit values one byte at a time. Bytes
 * go low byte first when the static littleEndian flag is set, and high byte first otherwise. Every
 * byte, including those from writeBytes and the string helpers, passes through write(int), which
 * bumps count before delegating, so getCount reports the bytes written since construction. The
 * flag starts at the platform's native order and is shared by all instances, so swapping it
 * through one stream changes the order for every stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;

public class EndianOutputStream extends OutputStream
{
    public static boolean littleEndian = ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN);
    public int count = 0;
    public OutputStream out;

    public EndianOutputStream(OutputStream out)
    {
        this.out = out;
    }

    /**
     * Flips the shared flag rather than a per-stream setting, so calling it twice restores the
     * starting order; it returns this so the call can be chained onto the constructor.
     */
    public EndianOutputStream swapByteOrder()
    {
        littleEndian = !littleEndian;

        return this;
    }

    public int getCount()
    {
        return count;
    }

    /**
     * Only the low six bytes of n reach the stream. For n = 0x010203040506, little-endian emits 06
     * 05 04 03 02 01 and big-endian emits 01 02 03 04 05 06.
     */
    public void writeInt48(long n) throws IOException
    {
        long out = 0x000000ffL & n; //1
        long out1 = (0x0000ff00L & n) >> 8; //2
        long out2 = (0x00ff0000L & n) >> 16; //3
        long out3 = (~0xffffffL & n) >>> 24; //4
        long out4 = (0x000000ff00000000L & n) >> 32; //5
        long out5 = (0x0000ff0000000000L & n) >> 40; //6

        if (littleEndian)
        {
            writeByte(out);
            writeByte(out1);
            writeByte(out2);
            writeByte(out3);
            writeByte(out4);
            writeByte(out5);
        } else
        {
            writeByte(out5);
            writeByte(out4);
            writeByte(out3);
            writeByte(out2);
            writeByte(out1);
            writeByte(out);
        }
    }

    /**
     * Narrows to int and routes through write(int), so the byte is counted like any other.
     */
    public void writeByte(long byt) throws IOException
    {
        this.write((int) byt);
    }

    /**
     * Keeps the low 16 bits of value; for 0x1234, little-endian emits 34 12.
     */
    public void writeShort(long value) throws IOException
    {
        long ba = 0x000000ff & value;
        long bb = (0x0000ff00 & value) >> 0x8;

        if (littleEndian)
        {
            writeByte(ba);
            writeByte(bb);
        } else
        {
            writeByte(bb);
            writeByte(ba);
        }
    }

    /**
     * Writes the low four bytes of n; for 0x12345678, little-endian emits 78 56 34 12 and
     * big-endian emits 12 34 56 78.
     */
    public void writeInt(long n) throws IOException
    {
        long out = 0x000000ffL & n; //1
        long out1 = (0x0000ff00L & n) >> 8; //2
        long out2 = (0x00ff0000L & n) >> 16; //3
        long out3 = (~0xffffffL & n) >>> 24; //4

        if (littleEndian)
        {
            writeByte(out);
            writeByte(out1);
            writeByte(out2);
            writeByte(out3);
        } else
        {
            writeByte(out3);
            writeByte(out2);
            writeByte(out1);
            writeByte(out);
        }
    }

    public void writeLong(long n) throws IOException
    {
        long out = 0x00000000000000ffL & n; //1
        long out1 = (0x000000000000ff00L & n) >> 8; //2
        long out2 = (0x0000000000ff0000L & n) >> 16; //3
        long out3 = (~0xffffffL & n) >>> 24; //4
        long out4 = (0x000000ff00000000L & n) >> 32; //5
        long out5 = (0x0000ff0000000000L & n) >> 40; //6
        long out6 = (0x00ff000000000000L & n) >> 48; //7
        // The unsigned shift keeps the top byte within 0..255 even when n is negative.
        long out7 = (0xff00000000000000L & n) >>> 56; //8

        if (littleEndian)
        {
            writeByte(out);
            writeByte(out1);
            writeByte(out2);
            writeByte(out3);
            writeByte(out4);
            writeByte(out5);
            writeByte(out6);
            writeByte(out7);
        } else
        {
            writeByte(out7);
            writeByte(out6);
            writeByte(out5);
            writeByte(out4);
            writeByte(out3);
            writeByte(out2);
            writeByte(out1);
            writeByte(out);
        }
    }

    /**
     * count is bumped before delegating, so a write that throws still increases it.
     */
    public void write(int b) throws IOException
    {
        count++;
        out.write(b);
    }

    @Override
    public void flush() throws IOException
    {
        out.flush();
    }

    @Override
    public void close() throws IOException
    {
        out.close();
    }

    public void writeBytes(byte[] b) throws IOException
    {
        // Each byte goes through write(int), so count grows by b.length.
        for (byte e : b)
        {
            write(e);
        }
    }

    public void writeString(String text) throws IOException
    {
        writeStringFormatted(text, false);
    }

    //writes the chars as shorts, prefixed by the length, or followed by a 0 when null_terminated is true
    public void writeStringFormatted(String text, boolean null_terminated) throws IOException
    {
        // The prefix is the char count, not a byte count, and writeShort keeps only its low 16
        // bits. For "AB" in big-endian order the output is 00 02 00 41 00 42.
        if (!null_terminated)
            writeShort(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            // Each char is one UTF-16 unit, so a character outside the Basic Multilingual Plane
            // takes two shorts.
            writeShort(text.charAt(i));
        }

        if (null_terminated)
            writeShort(0x0);
    }
}
