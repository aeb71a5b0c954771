/*
 * Wraps one drawing shape stored in a ShapeDataStore as a Record. The constructor appends the
 * parent packet's body to the container, registers this object with the ObjectStore, and loads
 * flags, shape id, shape type and a row range from the shape's child records. Getters call load
 * again if it has not yet run. Text is decoded lazily from textBody and cached. writeTo replays
 * the original packets while the record is INITIAL, and rebuilds the header, extra, text and
 * formatting packets once setPosition has moved it to MODIFIED.
 */
package unnamed;

import java.io.IOException;

public class TableDrawing implements Record{
	private static AbstractLogFacade LOG = AbstractLogFacade
		.getLogger(TableDrawing.class);

	/**
	 * The writer
	 */
	private ObjectStore writer;
	/**
	 * The global shape type
	 */
	private IdFactory shapeType;
	/**
	 * The container holding the shape data
	 */
	private ShapeDataStore container;
	/** 
	 * The original raw record
	 */
	private RecordHeader header;
	/**
	 * The parent container or drawing record
	 */
	private RawPacket parent;
	/**
	 * The modified shaped
	 */
	private BoxContainer modifiedShape;
	/**
	 * A flag indicating whether this drawing has been initialized
	 */
	private boolean analyzed;
	/**
	 * The child record index
	 */
	private int childIndex;
	/**
	 * Only setPosition sets objectId, so getBytes uses 0 until then.
	 */
	private int objectId;
	private int flags;
	private int shapeId;
	private double width;
	private double rotation;
	/**
	 * INITIAL until setPosition moves it to MODIFIED; selects the write path in writeTo.
	 */
	private RecordState state;

	private int minRow;
	private int maxRow;

	private BoxContainer cachedAnchor;

	/**
	 * The optional extra packet
	 */
	private RawPacket extraPacket;

	/**
	 * The record representing the text body
	 */
	private TextPacket textPacket;

	private ByteBodyPacket textBody;
	private ByteBodyPacket unicodeBody;
	private String text;
	private DataItem charset;
	public TableDrawing(RawPacket parent, RecordHeader header, ShapeDataStore container,ObjectStore writer, DataItem charset) {
		this.writer = writer;
		this.parent = parent;
		this.container = container;
		this.header = header;

		analyzed = false;
		this.charset = charset;
		state = RecordState.INITIAL;
		byte[] clientData = this.parent.buildBody();
		this.container.addData(clientData);
		// The shape for this drawing is the entry just added, which is the last one in the
		// container.
		childIndex = (this.container.getDataCount() - 1);

		this.writer.addObject(this);

		Checks.ensure(this.parent != null && this.header != null);
		load();
	}

	/**
	 * Expects the first child of the anchor shape to be an IdBlock holding the shape id and type.
	 * An unknown type or a missing client anchor is only logged, and in the latter case the rows
	 * keep their previous values.
	 */
	private void load() {
		cachedAnchor = container.getShape(childIndex);
		Checks.ensure(cachedAnchor != null);
		SizedRecord children[] = cachedAnchor.getChildren();

		IdBlock blipStore = (IdBlock) cachedAnchor
			.getChildren()[0];


		flags = header.getFlags();
		shapeId = blipStore.getHigh();
		shapeType = IdFactory.fromValue(blipStore.getFlags());
		if(shapeType==IdFactory.UNKNOWN){
			LOG.error("Unknown shape type");
		}
		// Look for the other information
		LocationPacket childAnchor = null;
		for (int i=0; i < children.length && childAnchor == null; i++) {
			if (children[i].getConfig() == FrameType.CLIENT_ANCHOR) {
				childAnchor = (LocationPacket) children[i];
			}
		}

		if (childAnchor == null) {
			LOG.error("Client anchor not found");
		}
		else{
			// The row range is widened by one on each side, so latitude 5 and longitude 7 give
			// rows 4 to 8.
			minRow  = (int) childAnchor.getLatitude()-1;
			maxRow  = (int) childAnchor.getLongitude()+1;
		}

		analyzed = true;
	}
	@Override
	public double getMinRow() {
		if (!analyzed) {
			load();
		}
		return minRow;
	}
	@Override
	public double getMaxRow() {
		if (!analyzed) {
			load();
		}
		return maxRow;
	}
	@Override
	public final int getLastRow() {
		if (!analyzed) {
			load();
		}
		return shapeId;
	}
	@Override
	public final int getFlags() {
		if (!analyzed) {
			load();
		}
		return flags;
	}
	@Override
	public final void setPosition( int flags, int objectId, int shapeId) {
		this.flags = flags;
		this.objectId = objectId;
		this.shapeId = shapeId;
		if (state == RecordState.INITIAL) {
			state = RecordState.MODIFIED;
		}
	}
	@Override
	public double getRotation() {
		if (!analyzed) {
			load();
		}
		return rotation;
	}
	@Override
	public void writeEmpty(OutputSink xc) {

	}
	@Override
	public double getWidth() {
		if (!analyzed) {
			load();
		}
		return width;
	}

	private final BoxContainer getCachedAnchor() {
		if (!analyzed) {
			load();
		}
		return cachedAnchor;
	}

	public void setTextBody(ByteBodyPacket header) {
		textBody = header;
	}
	@Override
	public void writeTo(OutputSink xc) throws IOException{
		// textPacket and textBody are written unconditionally, so both setters must have run
		// before writing.
		if (state == RecordState.INITIAL) {
			xc.write(header);
			if (extraPacket != null) {
				xc.write(extraPacket);
			}

			xc.write(textPacket);
			xc.write(textBody);
			if (unicodeBody != null) {
				xc.write(unicodeBody);
			}

		}
		else {
			Checks.ensure(false);
				xc.write(new RecordHeader(flags, RecordHeader.TYPE));
			ExtraBuilder baos = new ExtraBuilder();

			xc.write(new RawPacket(baos.build()));



			// Write out the text
			xc.write(new TextPacket(getText()));

			// The getText call above has filled text. The buffer is one flag byte plus two bytes
			// per char, so "ab" gives 5 bytes.
			byte[] textData = new byte[text.length() * 2 + 1];

			// Set up the storage for an unicode string
			textData[0] = 0x1;
			// Get the unicode bytes
			StringCodec.copyUnicodeBytes(text, textData, 1);

			xc.write(new ByteBodyPacket(textData));

			// Write out the text formatting runs
			byte[] runlengthData = new byte[16];
			// 16 bytes, zero except for the text length written as a short at offset 8.
			ByteConverter.writeShort(0,runlengthData, 0);
			ByteConverter.writeShort(0,runlengthData, 2);
			ByteConverter.writeShort(text.length(),runlengthData, 8);
			ByteConverter.writeShort(0,runlengthData, 10);

			xc.write(new ByteBodyPacket(runlengthData));
		}
	}

	/**
	 * Copy constructor
	 *
	 * @param d the drawing to copy
	 * @param writer the writer for the copied drawing
	 * @param charset the charset for the copied drawing
	 */
	public TableDrawing(Record d, ObjectStore writer, DataItem charset) {
		// Shares parent, header, container index and all packets with the source, which must still
		// be INITIAL. Nothing is added to the container, and load is deferred to the first getter.
		TableDrawing drawing = (TableDrawing) d;

		Checks.ensure(drawing.state == RecordState.INITIAL);

		parent = drawing.parent;
		header = drawing.header;
		analyzed = false;
		state = RecordState.INITIAL;
		container = drawing.container;
		this.writer = writer;
		childIndex = drawing.childIndex;
		this.writer.addObject(this);
		textPacket = drawing.textPacket;
		textBody = drawing.textBody;
		unicodeBody = drawing.unicodeBody;
		this.charset = charset;
		extraPacket = drawing.extraPacket;
	}
	@Override
	public BoxContainer getRecord() {
		if (!analyzed) {
			load();
		}

		if (state == RecordState.INITIAL) {
			return getCachedAnchor();
		}
		Checks.ensure(false);
		return modifiedShape;
	}
	@Override
	public RawPacket getParent() {
		return parent;
	}
	@Override
	public void setWriter(ObjectStore writer) {
		this.writer = writer;
	}
	@Override
	public RecordState getType() {
		return state;
	}
	@Override
	public byte[] getBytes() {
		Checks.ensure(state == RecordState.INITIAL ||
				state == RecordState.MODIFIED);
		if (!analyzed) {
			load();
		}
		// Loads first if needed, then returns whatever the ObjectStore holds for objectId.
		return writer.getObjectBytes(objectId);
	}
	@Override
	public boolean isVisible() {
		return true;
	}

	/**
	 * Decodes textBody once and caches the result; a later setTextBody does not clear the cache. A
	 * leading 0 byte means 8-bit text in charset, and anything else means two-byte text with
	 * (length-1)/2 chars, so 7 bytes give 3 chars.
	 */
	public String getText() {
		if (text == null) {
			Checks.ensure(textBody != null);
			byte[] data = textBody.buildBody();

			// Check for 16 bit strings
			if (data[0] == 0) {
				// 8 bit string
				text = StringCodec.toStringWithCharset(data,data.length -1 , 1, charset);
			}
			else {
				// Unicode string
				text = StringCodec.toUnicodeString(data, (data.length-1) / 2, 1);
			}
		}

		return text;
	}

	public void setTextPacket(TextPacket txo) {
		textPacket = txo;
	}

	public void setUnicodeBody(ByteBodyPacket continueRecord) {
		unicodeBody = continueRecord;
	}
	@Override
	public String getFormula() {
		Checks.ensure(false);
		return null;
	}

	/**
	 * Each call also appends the packet body to the container's extra data, so calling it twice
	 * adds the body twice.
	 */
	public void setExtraPacket(RawPacket obj) {
		extraPacket = obj;
		container.addExtraData(extraPacket.buildBody());
	}
	@Override
	public boolean isEnabled() {
		// Requires setExtraPacket to have run, since extraPacket is used without a null check.
		return extraPacket.isSent();
	}
	@Override
	public int hashCode(){
		// Hashes by the decoded text, so a text body must be set.
		return getText().hashCode();
	}
}
