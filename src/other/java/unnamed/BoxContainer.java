/*
 * A record container that parses its child records from the header bytes when first needed and
 * serializes them back into one byte array. getChildren and serialize both call buildChildren
 * while built is false. buildChildren starts 8 bytes past getOffset, picks a record class for each
 * payload type, and advances by each new child's size. serialize joins the children's bytes,
 * skipping nulls, and passes the result through transform.
 */
package unnamed;

import java.util.ArrayList;

public class BoxContainer extends SizedRecord
{
    /**
     * Raw list of SizedRecord, filled by buildChildren or addChild.
     */
    public ArrayList children;
    public boolean built;
    
    static {
        Logger6.getLogger(BoxContainer.class);
    }
    
    public BoxContainer(final IdSource idSource) {
        super(idSource);
        this.built = false;
        this.children = new ArrayList();
    }
    
    /**
     * Returns a new array, so callers cannot change the list through it.
     */
    public SizedRecord[] getChildren() {
        if (!this.built) {
            this.buildChildren();
        }
        final ArrayList children = this.children;
        return (SizedRecord[]) children.toArray(new SizedRecord[children.size()]);
    }
    
    @Override
    public byte[] serialize() {
        if (!this.built) {
            this.buildChildren();
        }
        byte[] array = new byte[0];
        // Example: children serializing to 3 and 5 bytes give an 8-byte array with the first
        // child's bytes first; a null result adds nothing.
        for (final SizedRecord sizedRecord : (ArrayList<SizedRecord>) this.children) {
            final byte[] serialize = sizedRecord.serialize();
            byte[] dst = array;
            if (serialize != null) {
                dst = new byte[array.length + serialize.length];
                System.arraycopy(array, 0, dst, 0, array.length);
                System.arraycopy(serialize, 0, dst, array.length, serialize.length);
            }
            array = dst;
        }
        return this.transform(array);
    }
    
    public BoxContainer(final IdType idType) {
        super(idType);
        this.setFlag(true);
        this.children = new ArrayList();
    }
    
    public void addChild(final SizedRecord sizedRecord) {
        this.children.add(sizedRecord);
    }
    
    public final void buildChildren() {
        // Each step moves i by the size of the child just added, so entries lie back to back. The
        // limit is the smaller of the record's end and getLength(), so the walk stops at whichever
        // comes first.
        for (int min = Math.min(this.getOffset() + this.size(), this.getLength()), i = this.getOffset() + 8; i < min; i += ((SizedRecord)this.children.get(this.children.size() - 1)).size()) {
            final IdSource idSource = new IdSource(this.getHeader(), i);
            final IdType payload = idSource.getPayload();
            SizedRecord e;
            if (payload == IdType.PAIR_LIST) {
                e = new PairListPacket(idSource);
            }
            else if (payload == IdType.INT_PAIR) {
                e = new IntPairPacket(idSource);
            }
            else if (payload == IdType.SIMPLE) {
                e = new SimplePacket(idSource);
            }
            else if (payload == IdType.SETTINGS) {
                e = new DefaultSettings(idSource);
            }
            else if (payload == IdType.SHAPE_CONTAINER) {
                e = new DefaultShapeContainer(idSource);
            }
            else if (payload == IdType.BYTE_BLOCK) {
                e = new ByteBlockRecord(idSource);
            }
            else if (payload == IdType.ID_BLOCK) {
                e = new IdBlock(idSource);
            }
            else if (payload == IdType.LOCATION) {
                e = new LocationPacket(idSource);
            }
            else if (payload == IdType.EMPTY_PAYLOAD) {
                e = new EmptyPayloadCommand(idSource);
            }
            else if (payload == IdType.PACKET_FRAME) {
                e = new PacketFrame2(idSource);
            }
            else if (payload == IdType.ENTRY_TABLE) {
                e = new EntryTable(idSource);
            }
            else if (payload == IdType.EXTRA) {
                e = new ExtraRecord(idSource);
            }
            else if (payload == IdType.PLAIN) {
                e = new PlainPacket(idSource);
            }
            else {
                e = new BaseId(idSource);
            }
            this.children.add(e);
        }
        // Setting this after the walk lets later calls reuse the parsed list; otherwise each call
        // would append another copy of the children.
        this.built = true;
    }
}
