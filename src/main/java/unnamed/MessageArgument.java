/*
 * Stores a message record as four strings addressed by column number 0 to 3, with devId used as
 * the label and key as the name.
 */
package unnamed;

/**
 * 报文类
 */
public class MessageArgument extends BooleanDataBase {
	public String key;
	public String devId;
	public String dst;
	public String msg;

	@Override
	public void setValue(int col, Object value) {
		// Values must be Strings or the cast throws. Columns outside 0 to 3 are ignored here and
		// read as null in get.
		switch (col) {
			case 0:
				key = (String) value;
				return;
			case 1:
				devId = (String) value;
				return;
			case 2:
				dst = (String) value;
				return;
			case 3:
				msg = (String) value;
				return;
		}
	}

	@Override
	public String getLabel() {
		return devId;
	}

	@Override
	public Object get(int col) {
		switch (col) {
			case 0:
				return key;
			case 1:
				return devId;
			case 2:
				return dst;
			case 3:
				return msg;
		}
		return null;
	}

	@Override
	public String toString() {
		return "MessageArgument{" +
				"key=" + key +
				", devID=" + devId +
				", dst=" + dst +
				", msg=" + msg +
				'}';
	}

	@Override
	public void setLabel(String label) {
		devId = label;
	}

	@Override
	public String getName() {
		return key;
	}

	@Override
	public void setName(String name) {
		key = name;
	}
}
