/*
 * Models a CODE_24 message whose body is a 15-byte header, then a one-byte type reference or the
 * name bytes, then one or more 10-byte parameter entries, each preceded by a marker. Instances
 * come either from a PluginInfo, whose ready bytes are kept as the body, or from explicit values
 * with one or two entries. buildBody returns the kept bytes unless they are missing or dirty is
 * set, and otherwise lays the body out again. setAccessFlags patches kept bytes in place.
 */
package unnamed;

/**
 * 由名称或类型引用及参数条目组成的消息体
 */
public class SignatureAttribute extends ChunkedMessage {

	public byte[] data;

	public int index;

	public String name;

	public TypeRef typeRef;
	/**
	 * 0 when read-only, otherwise index + 1. The value is written twice into the header, at
	 * offsets 6 and 8.
	 */
	public int accessFlags = 0;
	/**
	 * Forces buildBody to rebuild even when data exists; buildBody does not clear it.
	 */
	public boolean dirty;
	public ParamEntry[] entries;

	static {
		AppLogger.getLogger(SignatureAttribute.class);
		new ParamEntry(0, 0, 0, 0, 0);
	}



    public static class ParamEntry {
		public int typeIndex;
		public int handlerSlot;
		public int startOffset;
		public int endOffset;
		public int handlerOffset;

		/**
		 * The parameters run typeIndex, start, handler offset, handler slot, end, which is the
		 * order encode writes them in, not the order of the fields.
		 */
		public ParamEntry(int typeIndex, int startOffset, int handlerOffset, int handlerSlot, int endOffset) {
			this.handlerSlot = handlerSlot;
			this.startOffset = startOffset;
			this.endOffset = endOffset;
			this.handlerOffset = handlerOffset;
			this.typeIndex = typeIndex;
		}

		public ParamEntry(PluginInfo.Stats encAnn) {
			this.handlerSlot = encAnn.getRank();
			this.startOffset = encAnn.getLevel();
			this.endOffset = encAnn.getScore();
			this.handlerOffset = encAnn.getWeight();
			this.typeIndex = encAnn.getTotal();
		}

		public int getTypeIndex() {
			return typeIndex;
		}

		public int getHandlerSlot() {
			return handlerSlot;
		}

		public int getStartOffset() {
			return startOffset;
		}

		public int getEndOffset() {
			return endOffset;
		}

		public int getHandlerOffset() {
			return handlerOffset;
		}

		/**
		 * Writes the five values as 2-byte fields at offsets 0, 2, 4, 6 and 8. handlerSlot and
		 * endOffset keep only their low 8 bits, so 0x1234 is written as 0x34.
		 */
		public byte[] encode() {
			byte[] rv = new byte[10];
			ByteConverter.writeShort(typeIndex, rv, 0);
			ByteConverter.writeShort(startOffset, rv, 2);
			ByteConverter.writeShort(handlerOffset, rv, 4);
			ByteConverter.writeShort(handlerSlot & 0xff, rv, 6);
			ByteConverter.writeShort(endOffset & 0xff, rv, 8);
			return rv;
		}
	}

	/**
	 * typeRef stays null and dirty false, so buildBody returns encAttr's bytes unchanged, and
	 * getSize becomes the access flags.
	 */
	public SignatureAttribute(PluginInfo encAttr, int index) {
		super(ProtocolCode.CODE_24);
		this.data = encAttr.toBytes();
		this.name = encAttr.getName();
		this.accessFlags = encAttr.getSize();
		this.index = index;
		this.dirty = false;

		PluginInfo.Stats[] encParams = encAttr.getEntries();
		entries = new ParamEntry[encParams.length];
		for (int m = 0; m < entries.length; m++)
			entries[m] = new ParamEntry(encParams[m]);
	}

    public SignatureAttribute(TypeRef typeRef, int index, int typeIndex,
                              int startOffset1, int handlerOffset1,
                              int handlerSlot1, int endOffset1,
                              int startOffset2, int handlerOffset2,
                              int handlerSlot2, int endOffset2,
                              boolean readonly) {
		super(ProtocolCode.CODE_24);
		this.typeRef = typeRef;
		this.index = index;
		// Example: index 3 gives flags 4 when writable and 0 when read-only.
		this.accessFlags = readonly ? 0 : (index + 1);
		this.entries = new ParamEntry[2];
		entries[0] = new ParamEntry(typeIndex, startOffset1, handlerOffset1, handlerSlot1, endOffset1);
		entries[1] = new ParamEntry(typeIndex, startOffset2, handlerOffset2, handlerSlot2, endOffset2);
	}

	public SignatureAttribute(TypeRef typeRef, int index,
                              int typeIndex, int startOffset, int handlerOffset,
                              int handlerSlot, int endOffset, boolean readonly) {
		super(ProtocolCode.CODE_24);
		this.typeRef = typeRef;
		this.index = index;
		this.accessFlags = readonly ? 0 : (index + 1);
		this.entries = new ParamEntry[1];
		entries[0] = new ParamEntry(typeIndex, startOffset, handlerOffset, handlerSlot, endOffset);
	}

	public SignatureAttribute(String name, int arrayIndex, int type_index0,
                              int start_offset0, int handler_offset0,
                              int handler_slot0, int end_offset0,
                              boolean readonly) {
		super(ProtocolCode.CODE_24);
		this.name = name;
		this.index = arrayIndex;
		// index was set from arrayIndex on the line above, so this yields arrayIndex + 1.
		this.accessFlags = readonly ? 0 : (index + 1);
		this.entries = new ParamEntry[1];
		entries[0] = new ParamEntry(type_index0, start_offset0, handler_offset0, handler_slot0, end_offset0);
		// data is still null here, so the first buildBody builds anyway; dirty makes every later
		// call rebuild too.
		this.dirty = true;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public int getAccessFlags() {
		return accessFlags;
	}

	public void setAccessFlags(int accessFlags) {
		this.accessFlags = accessFlags;
		// Patches both flags copies at offsets 6 and 8 when a body exists and leaves dirty as it
		// is; without a body, buildBody writes the new flags.
		if (data != null) {
			ByteConverter.writeShort(this.accessFlags, data, 6);
			ByteConverter.writeShort(this.accessFlags, data, 8);
		}
	}

	public ParamEntry[] getEntries() {
		return entries;
	}

	@Override
	public byte[] buildBody() {
		if (data != null && !dirty)
			return data;
		// 每个条目占 11 字节（分隔符 + 10 字节），多个条目时另加起止标记和长度共 4 字节
		int paramArraySize = 11;
		if (entries.length > 1)
			paramArraySize = entries.length * 11 + 4;
		// Example: one entry with the name "ab" gives 11 + 15 + 2 = 28 bytes, with the name at
		// 15-16, marker 59 at 17 and the entry at 18-27.
		data = new byte[paramArraySize + 15 + (typeRef != null ? 1 : name.length())];

		// Bytes 0-1 mark whether a type reference (0x20) or a name (0) follows. Bytes 10-14 stay
		// zero.
		ByteConverter.writeShort(typeRef != null ? 0x20 : 0x00, data, 0);
		data[2] = (byte) 0;
		data[3] = (byte) (typeRef != null ? 1 : name.length());
		ByteConverter.writeShort(paramArraySize, data, 4);
		ByteConverter.writeShort(accessFlags, data, 6);
		ByteConverter.writeShort(accessFlags, data, 8);
		if (typeRef != null)
			data[15] = (byte) typeRef.value();
		else
			StringCodec.copyBytes(name, data, 15);

        int position = 15 + (typeRef != null ? 1 : name.length());
        // Two entries with a typeRef give 26 + 15 + 1 = 42 bytes: 41 at 16, the value 23 at 17-18,
        // the marked entries at 19-40 and the closing 16 at 41.
        if (entries.length > 1) {
            data[position++] = 41;
            ByteConverter.writeShort(paramArraySize - 3, data, position);
            position += 2;
            for (int m = 0; m < entries.length; m++) {
                data[position++] = 59;
                byte[] tmpdat = entries[m].encode();
                System.arraycopy(tmpdat, 0, data, position, tmpdat.length);
                position += tmpdat.length;
            }
            data[position] = 16;
        } else {
            data[position] = 59;
            byte[] tmpdat = entries[0].encode();
            System.arraycopy(tmpdat, 0, data, position + 1, tmpdat.length);
        }
        return data;
	}
}
