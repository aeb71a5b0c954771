/*
 * Serializes a batch of history records: two longs for the start and end times, an int of flags,
 * then the item array. The write methods use the same field order as the reads. Each read and
 * write method catches any Throwable and returns false instead of throwing. The class also acts as
 * a comparator that orders records by the field chosen in sortType.
 */
package unnamed;

import java.util.Comparator;

public class RecordBatch extends Saveable2<RecordBatch> implements
		Comparator<HistoryRecord> {

	public long startTime = 0;
	public long endTime = 0;
	public int flags = 0;
	public HistoryRecord[] items;
	public int sortType;

	public boolean read(DataReader in) {
		try {

			// Fields are read in the same order write emits them. If the stream fails part way,
			// the fields already read keep their new values.
			startTime = in.readLong();
			endTime = in.readLong();
			flags = in.readInt();
			items = HistoryRecord.PROTOTYPE.readArray(in);

			return true;
		} catch (Throwable t) {

		}
		return false;

	}

	public boolean write(DataWriter2 out) {
		try {
			out.writeLong(startTime);
			out.writeLong(endTime);
			out.writeInt(flags);
			writeSaveableArray(out, items);

			return true;
		} catch (Throwable t) {

		}
		return false;
	}

	static {
		new RecordBatch();
	}

	@Override
	public int compare(HistoryRecord o1, HistoryRecord o2) {
		// 1 orders by receipt number, 2 by name, 3 by creation time and 4 by time. Any other value
		// treats all records as equal.
		switch (this.sortType) {
		case 1:
			return o1.getReceiptNo().compareTo(o2.getReceiptNo());
		case 2:
			return o1.getName().compareTo(o2.getName());
		case 3:
			return NumericUtils.compareLongs(o1.getCreatedAt(), o2.getCreatedAt());
		case 4:
			return NumericUtils.compareLongs(o1.getTime(), o2.getTime());
		default:
			return 0;
		}

	}

	@Override
	public RecordBatch newObject() {
		return new RecordBatch();
	}

	@Override
	public boolean read(DataReader in, int version) {
		try {

			startTime = in.readLong();
			endTime = in.readLong();
			flags = in.readInt();
			// Passes version on to the item reader, so each record is decoded with the same format
			// version as the batch.
			items = HistoryRecord.PROTOTYPE.readArray(in, version);

			return true;
		} catch (Throwable t) {

		}
		return false;
	}

	@Override
	public boolean write(DataWriter2 out, int version) {
		try {
			out.writeLong(startTime);
			out.writeLong(endTime);
			out.writeInt(flags);
			writeSaveableArray(out, items, version);

			return true;
		} catch (Throwable t) {

		}
		return false;
	}

	@Override
	public RecordBatch[] newArray(int size) {
		return new RecordBatch[size];
	}

}
