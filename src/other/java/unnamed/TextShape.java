/*
 * Models a text shape record whose geometry is parsed lazily from a shape container in the drawing
 * group. It tracks whether the shape is NEW, UNCHANGED or MODIFIED. The raw-record constructor
 * adds the shape body to the drawing group and parses at once. The copy constructor reuses another
 * unchanged shape's records and parses on first use. The text constructor builds a NEW shape that
 * never parses. Size and id setters move an UNCHANGED shape to MODIFIED. write, writeTo and
 * getContainer then either emit the original records or rebuild them from left, top, width, height
 * and text.
 */
package unnamed;

import java.io.IOException;

public class TextShape implements Record {
   public static AbstractLogFacade logger = AbstractLogFacade.getLogger(TextShape.class);
   public boolean initialized = false;
   public RawPacket spRecord;
   public RecordHeader shapeRecord;
   public SpgrContainer drawingGroup;
   public String text;
   public BoxContainer spContainer;
   public BoxContainer generatedContainer;
   public PdfWriter shapeManager;
   public RawPacket shapeProperties;
   public TextPacket textRecord;
   public ByteBodyPacket optionsData;
   public ByteBodyPacket extraData;
   public RecordState state;
   public int shapeIndex;
   public int objectId;
   public int shapeId;
   public CellLocation clientAnchor;
   public double width;
   public double height;
   public IdFactory shapeType;
   public int top;
   public int left;
   public DataItem textOptions;
   public int containerIndex;

   @Override
   public String getName() {
      // Reaching getName trips the assertion, and the method returns null.
      DebugAssert.verify(false);
      return null;
   }

   @Override
   public boolean isVisible() {
      return this.spRecord.isSent();
   }

   @Override
   public byte[] getRecordBytes() {
      RecordState currentState = this.state;
      // Only UNCHANGED or MODIFIED shapes may be serialized here, and the bytes come from the
      // shape manager by objectId.
      DebugAssert.verify(currentState == RecordState.UNCHANGED || currentState == RecordState.MODIFIED);
      if(!this.initialized) {
         this.parse();
      }

      return this.shapeManager.getObjectBytes(this.objectId);
   }

   @Override
   public double getWidth() {
      if(!this.initialized) {
         this.parse();
      }

      return this.width;
   }

   public final void parse() {
      // Needs drawingGroup and containerIndex, which are set only by the two record-based
      // constructors. Shapes built from text start initialized, so parse is never reached for
      // them.
      this.spContainer = this.drawingGroup.getShape(this.containerIndex);
      BoxContainer container = this.spContainer;
      DebugAssert.verify(container != null);
      SizedRecord[] children = this.spContainer.getChildren();
      // The first child must be an IdBlock; any other type fails this cast.
      IdBlock idBlock = (IdBlock)this.spContainer.getChildren()[0];
      this.shapeIndex = this.shapeRecord.getInstance();
      this.shapeId = idBlock.getHigh();
      this.shapeType = IdFactory.fromValue(idBlock.getFlags());
      // An unknown shape type is only logged, and parsing carries on.
      if(this.shapeType == IdFactory.UNKNOWN) {
         logger.error("Unknown shape type");
      }

      LocationPacket anchor = null;

      // The loop stops at the first CLIENT_ANCHOR child.
      for(int i = 0; i < children.length && anchor == null; ++i) {
         if(children[i].getConfig() == FrameType.CLIENT_ANCHOR) {
            anchor = (LocationPacket)children[i];
         }
      }

      // With no anchor, left, top, width and height keep their current values, yet the shape is
      // still marked initialized.
      if(anchor == null) {
         logger.error("client anchor not found");
      } else {
         // For example, an anchor of (2.5, 3.0, 5.5, 7.0) gives a left of 1 ((int)2.5 minus 1), a
         // top of 4, a width of 3.0 and a height of 4.0.
         this.left = (int)anchor.getLatitude() - 1;
         this.top = (int)anchor.getLongitude() + 1;
         this.width = anchor.getSpeed() - anchor.getLatitude();
         this.height = anchor.getHeading() - anchor.getLongitude();
      }

      this.initialized = true;
   }

   @Override
   public final int getShapeId() {
      if(!this.initialized) {
         this.parse();
      }

      return this.shapeId;
   }

   @Override
   public RecordState getState() {
      return this.state;
   }

   @Override
   public int hashCode() {
      // Needs text to be set, either by the text constructor or by an earlier getText call.
      return this.text.hashCode();
   }

   @Override
   public boolean isSupported() {
      return true;
   }

   @Override
   public double getHeight() {
      if(!this.initialized) {
         this.parse();
      }

      return this.height;
   }

   public void setWidth(double newWidth) {
      // Parsing before the first change matters: a later parse would overwrite the new width with
      // the anchor's width.
      if(this.state == RecordState.UNCHANGED) {
         if(!this.initialized) {
            this.parse();
         }

         this.state = RecordState.MODIFIED;
      }

      this.width = newWidth;
   }

   @Override
   public void setShapeManager(PdfWriter manager) {
      this.shapeManager = manager;
   }

   public final BoxContainer getSpContainer() {
      if(!this.initialized) {
         this.parse();
      }

      return this.spContainer;
   }

   public void setOptionsData(ByteBodyPacket data) {
      this.optionsData = data;
   }

   public void setExtraData(ByteBodyPacket data) {
      this.extraData = data;
   }

   public int getAnchorRow() {
      return this.clientAnchor.getRow();
   }

   public TextShape(Record record, PdfWriter manager, DataItem options) {
      TextShape source = (TextShape)record;
      // The copy shares the source's record objects but is not initialized, so it parses later
      // from the same drawing group and index. Text is not copied, so getText decodes it again.
      DebugAssert.verify(source.state == RecordState.UNCHANGED);
      this.spRecord = source.spRecord;
      this.shapeRecord = source.shapeRecord;
      this.initialized = false;
      this.state = RecordState.UNCHANGED;
      this.drawingGroup = source.drawingGroup;
      this.shapeManager = manager;
      this.containerIndex = source.containerIndex;
      this.shapeManager.addObject(this);
      this.shapeProperties = source.shapeProperties;
      this.textRecord = source.textRecord;
      this.optionsData = source.optionsData;
      this.extraData = source.extraData;
      this.clientAnchor = source.clientAnchor;
      this.width = source.width;
      this.height = source.height;
      this.textOptions = options;
   }

   public TextShape(String text, int left, int top) {
      this.initialized = true;
      this.state = RecordState.NEW;
      this.left = left;
      this.top = top;
      this.shapeType = IdFactory.TEXT;
      this.text = text;
      this.width = 3.0D;
      this.height = 4.0D;
   }

   public void setShapeProperties(RawPacket properties) {
      this.shapeProperties = properties;
      // The properties body is appended to the drawing group through appendData, not addData.
      this.drawingGroup.appendData(this.shapeProperties.buildBody());
   }

   public TextShape(RawPacket spRecord, RecordHeader shapeRecord, SpgrContainer drawingGroup, PdfWriter manager, DataItem options) {
      this.shapeManager = manager;
      this.spRecord = spRecord;
      this.drawingGroup = drawingGroup;
      this.shapeRecord = shapeRecord;
      this.initialized = false;
      this.textOptions = options;
      this.state = RecordState.UNCHANGED;
      // The new body is the group's last entry, so its index is the data count minus one.
      this.drawingGroup.addData(this.spRecord.buildBody());
      this.containerIndex = this.drawingGroup.getDataCount() - 1;
      this.shapeManager.addObject(this);
      DebugAssert.verify(this.spRecord != null && this.shapeRecord != null);
      if(!this.initialized) {
         this.parse();
      }

   }

   @Override
   public double getLeft() {
      if(!this.initialized) {
         this.parse();
      }

      return (double)this.left;
   }

   @Override
   public void writeTo(OutputSink out) throws IOException {
      if(this.state == RecordState.UNCHANGED) {
         // An unchanged shape writes its stored anchor; any other state writes a new CellLocation
         // built from left, top and shapeIndex.
         out.write(this.clientAnchor);
      } else {
         out.write(new CellLocation(this.left, this.top, this.shapeIndex));
      }

   }

   @Override
   public final int getShapeIndex() {
      if(!this.initialized) {
         this.parse();
      }

      return this.shapeIndex;
   }

   public void setTextRecord(TextPacket record) {
      this.textRecord = record;
   }

   @Override
   public double getTop() {
      if(!this.initialized) {
         this.parse();
      }

      return (double)this.top;
   }

   public String getText() {
      // The text is decoded once and cached. In the UTF-16 case the character count is (length −
      // 1) / 2, so an 11-byte body gives 5 characters.
      if(this.text == null) {
         DebugAssert.verify(this.optionsData != null);
         byte[] data = this.optionsData.buildBody();
         // first byte 0 means 8-bit text, otherwise UTF-16
         if(data[0] == 0) {
            this.text = StringCodec.toStringWithCharset(data, data.length - 1, 1, this.textOptions);
         } else {
            this.text = StringCodec.toUnicodeString(data, (data.length - 1) / 2, 1);
         }
      }

      return this.text;
   }

   @Override
   public final void setIds(int shapeIndex, int objectId, int shapeId) {
      this.shapeIndex = shapeIndex;
      this.objectId = objectId;
      this.shapeId = shapeId;
      // Only UNCHANGED becomes MODIFIED, so a NEW shape stays NEW.
      if(this.state == RecordState.UNCHANGED) {
         this.state = RecordState.MODIFIED;
      }

   }

   public int getAnchorColumn() {
      return this.clientAnchor.getColumn();
   }

   public void setClientAnchor(CellLocation anchor) {
      this.clientAnchor = anchor;
   }

   @Override
   public RawPacket getSpRecord() {
      return this.spRecord;
   }

   @Override
   public void write(OutputSink out) throws IOException {
      // An unchanged shape writes its original records, skipping shape properties and extra data
      // when they are null.
      if(this.state == RecordState.UNCHANGED) {
         out.write(this.shapeRecord);
         if(this.shapeProperties != null) {
            out.write(this.shapeProperties);
         }

         out.write(this.textRecord);
         out.write(this.optionsData);
         if(this.extraData != null) {
            out.write(this.extraData);
         }

      } else {
         RecordHeader header = new RecordHeader(this.shapeIndex, RecordHeader.TYPE_SHAPE);
         out.write(header);
         EmptyRecord emptyRecord = new EmptyRecord();
         out.write(new RawPacket(emptyRecord.serialize()));
         // getText runs before this.text is read, so a modified shape that never decoded its text
         // has it filled in first.
         String currentText = this.getText();
         out.write(new TextPacket(currentText));
         // The text block is a flag byte of 1 (UTF-16) plus two bytes per character, so "Hi" takes
         // 5 bytes.
         byte[] textBytes = new byte[this.text.length() * 2 + 1];
         textBytes[0] = 1;
         StringCodec.copyUnicodeBytes(this.text, textBytes, 1);
         out.write(new ByteBodyPacket(textBytes));
         // Zero-filled 16-byte block with the text length written as a short at offset 8.
         byte[] formatting = new byte[16];
         ByteConverter.writeShort(0, formatting, 0);
         ByteConverter.writeShort(0, formatting, 2);
         ByteConverter.writeShort(this.text.length(), formatting, 8);
         ByteConverter.writeShort(0, formatting, 10);
         out.write(new ByteBodyPacket(formatting));
      }
   }

   public void setHeight(double newHeight) {
      if(this.state == RecordState.UNCHANGED) {
         if(!this.initialized) {
            this.parse();
         }

         this.state = RecordState.MODIFIED;
      }

      this.height = newHeight;
   }

   @Override
   public BoxContainer getContainer() {
      if(!this.initialized) {
         this.parse();
      }

      if(this.state == RecordState.UNCHANGED) {
         return this.getSpContainer();
      } else {
         // The generated container is built once and cached, so geometry changed after the first
         // call is not reflected in it.
         if(this.generatedContainer == null) {
            this.generatedContainer = new DefaultShapeContainer();
            IdFactory type = this.shapeType;
            int id = this.shapeId;
            IdBlock idBlock = new IdBlock(type, id, 2560);
            this.generatedContainer.addChild(idBlock);
            EntryTable entries = new EntryTable();
            entries.addEntry(344, false, false, 0);
            entries.addEntry(385, false, false, 134217808);
            entries.addEntry(387, false, false, 134217808);
            entries.addEntry(959, false, false, 131074);
            this.generatedContainer.addChild(entries);
            // For example, a left of 1, a top of 0, a width of 3 and a height of 4 give an anchor
            // of (2.3, 0, 5.3, 4), because y1 is clamped at 0.
            double x1 = (double)this.left + 1.3D;
            double topValue = (double)this.top;
            double y1 = Math.max(0.0D, topValue - 0.6D);
            double x2 = (double)this.left + 1.3D + this.width;
            double y2 = (double)this.top + this.height;
            LocationPacket anchor = new LocationPacket(x1, y1, x2, y2, 1);
            this.generatedContainer.addChild(anchor);
            EmptyPayloadCommand command = new EmptyPayloadCommand();
            this.generatedContainer.addChild(command);
            EmptyRecord emptyRecord = new EmptyRecord();
            this.generatedContainer.addChild(emptyRecord);
         }

         return this.generatedContainer;
      }
   }
}
