/*
 * Holds an 18-byte record header with three flag bits packed into a short at offset 0, the id at
 * offset 10 and the detail count at offset 14; toBytes leaves offsets 2 to 9 at zero.
 */
package unnamed;

public class RecordHeader {

		static {
			AbstractLogFacade.getLogger(RecordHeader.class);
		}
		
		public int id; /* 表中的ID */
		public int count; /* 对应明细个数 */

		public boolean firstFlag;
		public boolean secondFlag;
		public boolean thirdFlag;
		public static int FIRST_FLAG = 0x01;
		public static int SECOND_FLAG = 0x02;
		public static int THIRD_FLAG = 0x04;

		public RecordHeader(byte[] buf) {
			int flag = ByteConverter.bytesToUnsignedShort(buf[0], buf[1]);
			this.firstFlag = (flag & FIRST_FLAG) != 0;
			this.secondFlag = (flag & SECOND_FLAG) != 0;
			this.thirdFlag = (flag & THIRD_FLAG) != 0;
			this.id = ByteConverter.bytesToInt(buf[10], buf[11], buf[12], buf[13]);
			this.count = ByteConverter.bytesToInt(buf[14], buf[15], buf[16], buf[17]);
		}

		public byte[] toBytes() {
			byte[] b = new byte[18];
			// Flags are combined by OR, so firstFlag plus thirdFlag gives 0x01 | 0x04 = 0x05.
			int flag = 0;
			if (this.firstFlag) {
				flag |= FIRST_FLAG;
			}
			if (this.secondFlag) {
				flag |= SECOND_FLAG;
			}
			if (this.thirdFlag) {
				flag |= THIRD_FLAG;
			}
			ByteConverter.writeShort(flag, b, 0);
			ByteConverter.writeInt(this.id, b, 10);
			ByteConverter.writeInt(this.count, b, 14);
			return b;
		}

		public void decrementCount() {
			this.count--;
		}

		public int getId() {
			return this.id;
		}

		/**
		 * The second argument is stored as count, and thirdFlag is set.
		 */
		public RecordHeader(int id, int type) {
			this.id = id;
			this.count = type;
			this.thirdFlag = true;
		}

		public int getCount() {
			return this.count;
		}

		public void incrementCount() {
			this.count++;
		}
	}
