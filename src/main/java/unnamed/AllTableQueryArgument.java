/*
 * Holds four string fields of a query argument, each reachable by a numeric slot: 0 is key, 1 is
 * devId, 2 is devName and 3 is opId. The label accessors read and write devId, and the name
 * accessors read and write key.
 */
package unnamed;

public class AllTableQueryArgument extends BooleanDataBase {
	public String devId;
	public String devName;
	public String opId;
	public String key;

	@Override
	public void setValue(int offset, Object v) {
		// A value that is not a String throws ClassCastException, and an offset outside 0 to 3 is
		// ignored.
		switch (offset) {
		case 0:
			key = (String) v;
			break;
		case 1:
			devId = (String) v;
			break;
		case 2:
			devName = (String) v;
			break;
		case 3:
			opId = (String) v;
			break;
		}
	}

	@Override
	public String getLabel() {
		return devId;
	}

	@Override
    public Object get(int offset) {
		switch (offset) {
		case 0:
			return key;
		case 1:
			return devId;
		case 2:
			return devName;
		case 3:
			return opId;
		}
		// Any offset outside 0 to 3 returns null.
		return null;
	}

	@Override
	public String toString() {
		return "AllTableQueryArgument{" +
				"key=" + key +
				", devID=" + devId +
				", devName=" + devName +
				", opID=" + opId +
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
	public void setName(String key) {
		this.key = key;
	}
}
