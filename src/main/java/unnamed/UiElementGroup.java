/*
 * Decodes named UI elements from a shared byte buffer the first time each is requested, reading
 * each one at its slot index plus a fixed offset, using the group's field names.
 */
package unnamed;

import java.util.Map;

public class UiElementGroup {
	public final Map<String, TableSlot> elements;
	public final String[] fieldNames;
	public final int offset;
	public final ByteBuffer2 reader;
	
	public UiElementGroup(Map<String, TableSlot> elements, String[] fieldNames, ByteBuffer2 reader, int offset) {
		this.elements = elements;
		this.fieldNames = fieldNames;
		this.offset = offset;
		this.reader = reader;
	}
	
	// elements are read lazily on first access
	public synchronized TableSlot getElement(String name) {
		TableSlot slot = elements.get(name);
		// The holder is set before reading, so a failed read is logged once and its partly filled
		// node is not read again. For example, index 40 with offset 12 reads from position 52.
		if(slot != null && slot.getHolder() == null) {
			ReaderNode node = new ReaderNode();
			slot.setHolder(node);
			try{
				reader.setPos(slot.getIndex() + offset);
				UiElementReader.readUiElement(node, reader, fieldNames);
			} catch (Throwable e) {
				AppLog.error("UiElementGroup", e);
			}
		}
		return slot;
	}
	
}
