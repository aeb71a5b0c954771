/*
 * Declares a record that reports statistics (score, ratio, count, average, maximum), its index,
 * name, container, packet and state, accepts a range and a sink, and writes itself or its body to
 * a RecordOutput.
 */
package unnamed;

import java.io.IOException;

public abstract interface Record
{
  public abstract double getScore();

  public abstract int getIndex();

  public abstract BoxContainer getContainer();

  public abstract String getName();

  public abstract RawPacket getPacket();

  public abstract RecordState getState();

  public abstract void setRange(int start, int end, int step);

  public abstract void attach(RecordSink sink);

  public abstract void writeTo(RecordOutput recordSaver) throws IOException;

  public abstract boolean isValid();

  public abstract byte[] getBytes();

  public abstract double getRatio();

  public abstract int getCount();

  public abstract void writeBody(RecordOutput recordSaver) throws IOException;

  public abstract boolean isEmpty();

  public abstract double getAverage();

  public abstract double getMaximum();
}
