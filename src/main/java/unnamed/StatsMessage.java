/*
 * Protobuf nano message carrying two timestamps, a count and a ratio as fields 1, 2, 20 and 21. A
 * field equal to zero is neither written nor counted in the size, so writeTo and
 * computeSerializedSize must keep the same checks. mergeFields reads tags until it meets 0 and
 * skips tags it does not know.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

public final class StatsMessage extends ProtoMessage {

	public long firstTimestamp;

	public long lastTimestamp;

	public long count;

	public double ratio;

	public StatsMessage() {
		reset();
	}

	@Override
	public ProtoMessage readFrom(final CodedInputByteBufferNano input) throws IOException {
		return mergeFields(input);
	}

	public StatsMessage reset() {
		firstTimestamp = 0L;
		lastTimestamp = 0L;
		count = 0L;
		ratio = 0D;
		cachedSize = -1;
		return this;
	}

	@Override
	public void writeTo(final CodedOutputByteBufferNano output)
			throws IOException {
		if (firstTimestamp != 0L) {
			output.writeInt64(1, firstTimestamp);
		}
		if (lastTimestamp != 0L) {
			output.writeInt64(2, lastTimestamp);
		}
		if (count != 0L) {
			output.writeInt64(20, count);
		}
		// Comparing bit patterns means -0.0, whose bits differ from those of 0.0, is still
		// written.
		if (Double.doubleToLongBits(ratio) != Double.doubleToLongBits(0D)) {
			output.writeDouble(21, ratio);
		}
		super.writeTo(output);
	}

	@Override
	public int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (firstTimestamp != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, firstTimestamp);
		}
		if (lastTimestamp != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(2, lastTimestamp);
		}
		if (count != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(20, count);
		}
		if (Double.doubleToLongBits(ratio) != Double.doubleToLongBits(0D)) {
			size += CodedOutputByteBufferNano.computeDoubleSize(21, ratio);
		}
		return size;
	}

	public StatsMessage mergeFields(final CodedInputByteBufferNano input) throws IOException {
		while (true) {
			final int tag = input.readTag();
			switch (tag) {
			case 0:
				return this;
			default:
				// When skipField returns false, parsing stops and the fields read so far are kept.
				if (!WireUtil.skipField(input, tag)) {
					return this;
				}
				break;
			// A tag is the field number shifted left by 3, plus the wire type: 8 is field 1 as a
			// varint, 16 is field 2, 160 is 20<<3, and 169 is 21<<3 plus 1, a 64-bit double.
			case 8:
				firstTimestamp = input.readInt64();
				break;
			case 16:
				lastTimestamp = input.readInt64();
				break;
			case 160:
				count = input.readInt64();
				break;
			case 169:
				ratio = input.readDouble();
				break;
			}
		}
	}
}
