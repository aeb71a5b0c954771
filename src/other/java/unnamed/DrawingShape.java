/*
 * Wraps one shape from a drawing group container as a Record: it reads the shape's id, row, type
 * and anchor, and writes out either the original header or a rebuilt one. State is ORIGINAL for
 * shapes read from data, becomes MODIFIED after setShapeInfo, and is EMPTY after the no-argument
 * constructor. That state decides whether createRecords returns the parsed container or builds a
 * new one. Getters call parseAnchor on first use, so copies made with the Record constructor parse
 * only when read.
 */
package unnamed;

import java.io.IOException;

public class DrawingShape implements Record {
	public static Logger6 LOG = Logger6.getLogger(DrawingShape.class);
	public ShapeType shapeType;
	public int blipIndex;
	public int row;
	public int shapeId;
	public double rotation;
	public double opacity;
	public int anchorX;
	public int anchorY;

	public RawPacket parentShape;
	public RecordHeader anchor;
	public boolean parsed;
	public SpgrContainer dgContainer;
	public int shapeIndex;
	public RecordState state;
	public BoxContainer shapeContainer;
	public PdfWriter shapeTree;

	public final BoxContainer getShapeContainer() {
		if (!parsed)
			parseAnchor();
		return shapeContainer;
	}

	@Override
	public RawPacket getParentShape() {
		return parentShape;
	}

	/**
	 * Appends the parent's body to the group container and takes the last index as this shape's
	 * slot, so shapeIndex points at the data just added.
	 */
	public DrawingShape(RawPacket parent, RecordHeader header,
			SpgrContainer spcontainer, PdfWriter shapeTree, DataItem dataItem) {
		this.shapeTree = shapeTree;
		parentShape = parent;
		dgContainer = spcontainer;
		anchor = header;
		parsed = false;
		state = RecordState.ORIGINAL;

		// Add the shape data to the spgr
		dgContainer.addData(parentShape.buildBody());
		shapeIndex = dgContainer.getDataCount() - 1;

		this.shapeTree.addObject(this);

		Checks.ensure(parent != null && header != null);

		// Get the anchor details
		parseAnchor();
	}

	/**
	 * Reads the shape at shapeIndex. Its first child must be an IdBlock, which gives row from its
	 * high value and the type from its flags; shapeId comes from the anchor header. The first
	 * CLIENT_ANCHOR child supplies anchorX and anchorY, truncated to int. If there is none, only
	 * an error is logged and the previous anchor values stay.
	 */
	public final void parseAnchor() {
		// Get the child records of the container

		shapeContainer = dgContainer.getShape(shapeIndex);
		Checks.ensure(shapeContainer != null);
		LocationPacket containedRecords = null;
		SizedRecord[] children = shapeContainer.getChildren();

		// The first child is always the ID block
		IdBlock shapecontainerChild = (IdBlock) shapeContainer.getChildren()[0];

		shapeId = anchor.getRecordInstance();
		row = shapecontainerChild.getHigh();
		shapeType = ShapeType.fromValue(shapecontainerChild.getFlags());

		if (shapeType == ShapeType.UNKNOWN)
			LOG.error("Unknown shape type");

		// Look for the client anchor among the children
		for (int i = 0; i < children.length && containedRecords == null; i++) {
			if (children[i].getConfig() == FrameType.CLIENT_ANCHOR) {
				// Get the anchor location
				containedRecords = (LocationPacket) children[i];
			}
		}

		if (containedRecords == null)
			LOG.error("Client anchor not found");
		else {
			anchorX = (int) containedRecords.getLatitude();
			anchorY = (int) containedRecords.getLongitude();
		}
		parsed = true;
	}

	@Override
	public final int getRow() {
		if (!parsed)
			parseAnchor();
		return row;
	}

	@Override
	public final int getShapeId() {
		if (!parsed)
			parseAnchor();
		return shapeId;
	}

	@Override
	public double getAnchorX() {
		if (!parsed)
			parseAnchor();
		return anchorX;
	}

	@Override
	public double getAnchorY() {
		if (!parsed)
			parseAnchor();
		return anchorY;
	}

	@Override
	public RecordState getState() {
		return state;
	}

	@Override
	public byte[] getBlipBytes() {
		RecordState s = state;
		// Only ORIGINAL or MODIFIED shapes pass this check. The bytes come from the shape tree at
		// blipIndex, which setShapeInfo assigns.
		Checks.ensure(s == RecordState.ORIGINAL || s == RecordState.MODIFIED);
		if (!parsed)
			parseAnchor();
		return shapeTree.getObjectBytes(blipIndex);
	}

	@Override
	public String getTextString() {
		Checks.ensure(false);
		return null;
	}

	@Override
	public final void setShapeInfo(int sId, int bIndex, int r) {
		shapeId = sId;
		blipIndex = bIndex;
		row = r;

		// Only a shape in ORIGINAL state becomes MODIFIED; an EMPTY shape keeps its state.
		if (state == RecordState.ORIGINAL)
			state = RecordState.MODIFIED;
	}

	@Override
	public BoxContainer createRecords() {
		if (!parsed)
			parseAnchor();
		if (state == RecordState.ORIGINAL)
			return getShapeContainer();
		else {
			// A changed shape gets a fresh container: an id block with the current type and row, a
			// four-entry table, an anchor box one unit wide and high starting at the stored
			// anchor, and an empty command.
			DefaultShapeContainer ref = new DefaultShapeContainer();

			IdBlock idrec = new IdBlock(shapeType, row, 0xa00);
			ref.addChild(idrec);
			int flags = 0x7f;
			int val = 0x1040104;
			int flags2 = 0xbf;
			int val2 = 0x80008;
			int flags3 = 0x1ff;
			int val3 = 0x80000;
			int flags4 = 0x3bf;
			int val4 = 0x20000;

			EntryTable op = new EntryTable();
			op.addEntry(flags, false, false, val);
			op.addEntry(flags2, false, false, val2);
			op.addEntry(flags3, false, false, val3);
			op.addEntry(flags4, false, false, val4);

			ref.addChild(op);

			ref.addChild(new LocationPacket(anchorX, anchorY, anchorX
					+ 1, anchorY + 1, 1));
			ref.addChild(new EmptyPayloadCommand());

			return ref;
		}
	}

	@Override
	public boolean isComplex() {
		return false;
	}

	@Override
	public void writeRecords(OutputSink out) throws IOException {
		// An unchanged shape writes its original header back; otherwise a new header carries the
		// current shapeId.
		if (state == RecordState.ORIGINAL) {
			out.write(anchor);
		} else {
			RecordHeader recordHeader = new RecordHeader(shapeId,
					RecordHeader.SHAPE_TYPE);
			out.write(recordHeader);
		}

	}

	@Override
	public void writeNothing(OutputSink out) {

	}

	@Override
	public boolean isVisible() {
		return parentShape.isSent();
	}

	/**
	 * Copies an ORIGINAL DrawingShape into another shape tree. The copy shares its parent, header,
	 * container and slot without adding data again, and parsing waits for the first getter.
	 */
	public DrawingShape(Record factor, PdfWriter shapeTr, DataItem item) {
		DrawingShape regex = (DrawingShape) factor;
		Checks.ensure(regex.state == RecordState.ORIGINAL);
		parentShape = regex.parentShape;
		anchor = regex.anchor;
		parsed = false;
		state = RecordState.ORIGINAL;
		dgContainer = regex.dgContainer;
		this.shapeTree = shapeTr;
		shapeIndex = regex.shapeIndex;
		shapeTree.addObject(this);
	}

	@Override
	public void setShapeTree(PdfWriter shapeTr) {
		shapeTree = shapeTr;

	}

	@Override
	public double getOpacity() {
		if (!parsed)
			parseAnchor();
		return opacity;
	}

	@Override
	public double getRotation() {
		if (!parsed)
			parseAnchor();
		return rotation;
	}

	@Override
	public int hashCode() {

		return DrawingShape.class.getName().hashCode();
	}

	public DrawingShape() {
		parsed = true;
		state = RecordState.EMPTY;
		shapeType = ShapeType.DEFAULT;
	}
}
