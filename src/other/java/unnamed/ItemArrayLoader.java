/*
 * Parses a record into cell ranges. The first two bytes give the entry count, followed by one
 * 8-byte entry per range, and the data must hold at least 2 + 8 × count bytes.
 */
package unnamed;

public class ItemArrayLoader extends BaseNode {

	public PairProvider[] items;

	public ItemArrayLoader(ByteBlock content, Section section) {
		super(content);

		byte[] data = this.getSource().getData();

		int nMergedRange = ByteConverter.bytesToUnsignedShort(data[0], data[1]);

		items = new PairProvider[nMergedRange];

		// each entry is four 16-bit values, 8 bytes in total
		for (int i = 0, x = 2; i < nMergedRange; i++, x += 8) {
			int nColumnTop = ByteConverter.bytesToUnsignedShort(data[x], data[x + 1]);
			int nColumnBottom = ByteConverter.bytesToUnsignedShort(data[x + 2], data[x + 3]);
			int nRowLeft = ByteConverter.bytesToUnsignedShort(data[x + 4], data[x + 5]);
			int nRowRight = ByteConverter.bytesToUnsignedShort(data[x + 6], data[x + 7]);

			// The first pair of values goes in as columns and the second as rows; values 3, 5, 0,
			// 2 give CellRange(section, 0, 3, 2, 5).
			items[i] = new CellRange(section, nRowLeft, nColumnTop, nRowRight, nColumnBottom);
		}
	}

	public PairProvider[] getItems() {
		return items;
	}
}
