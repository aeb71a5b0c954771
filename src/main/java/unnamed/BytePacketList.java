/*
 * Frames a list of byte chunks as one length-prefixed packet, and prints the chunks as text lines.
 */
package unnamed;

import java.io.IOException;
import java.util.LinkedList;

public class BytePacketList implements BinarySerializer
{
  public LinkedList<byte[]> chunks;
  @Override
  public void serialize(EndianOutputStream out)throws IOException
  {
    // The 10 covers the leading length field and the trailing zero long; chunks of 3 and 5 bytes
    // give 10+5+7=22.
    int lenSum=10;
    for(byte[] chunk:chunks)
    {
      lenSum=lenSum+chunk.length+2;
    }
    out.writeShort(lenSum);
    for(byte[] chunk:chunks)
    {
      int len=chunk.length+2;
      out.writeShort(len);
      for(byte b:chunk)
      {
        out.write(b);
      }
    }
    out.writeLong(0L);
  }
  @Override
  public String toString()
  {
    StringBuilder sb=new StringBuilder();
    for(byte[] chunk:chunks)
    {
      sb.append(new String(chunk)+"\n");
    }
    return sb.toString();
  }
}
