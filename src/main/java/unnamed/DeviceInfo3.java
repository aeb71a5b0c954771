/*
 * Mutable ItemInfo holder whose getters return its public fields directly. Count, label, remark
 * and enabled also have setters, while selected, value, extra and code can be changed only by
 * assigning the fields. Label, remark and code start empty rather than null, and count starts at
 * 0.
 */
package unnamed;

/**
 * Basic implementation of {@link ItemInfo}.
 */
public class DeviceInfo3 implements ItemInfo {
	public int count = 0;
	public String label = "";
	public String remark = "";
	public boolean enabled = false;
	/**
	 * Left at the default false until assigned directly, since no setter exists for it.
	 */
	public boolean selected;
	/**
	 * value and extra start null and have no setter here.
	 */
	public String value;
	public String extra;
	/**
	 * Defaults to empty rather than null, and only direct assignment can change it.
	 */
	public String code = "";

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getRemark() {
		return remark;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String getExtra() {
		return extra;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// the value is not stored
	public void ignore(String a) {

	}

	@Override
	public String getCode() {
		return code;
	}

}
