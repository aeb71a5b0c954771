/*
 * A record type whose serialize always logs an error naming the concrete class and its record type
 * in hex, then returns null.
 */
package unnamed;

public class EscherRecord extends SizedRecord {
  public static Logger6 LOG = Logger6.getLogger(EscherRecord.class);

  public EscherRecord(final FrameType _config) {
    super(_config);
  }

  public EscherRecord(final PacketFrame in) {
    super(in);
  }

  @Override
  public byte[] serialize() {
    LOG.error("escher atom getData called on object of type " + this.getClass().getName() + " code " + Integer.toString(getConfig().getRecordType(), 16));
    return null;
  }
}
