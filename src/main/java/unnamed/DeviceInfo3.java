package unnamed;

/**
 * Basic implementation of {@link ItemInfo}.
 */
public class DeviceInfo3 implements ItemInfo {
	public int level = 0;
	public String label = "";
	public String hint = "";
	public boolean selected = false;
	/**
	 * isSelected returns this field, while isEnabled returns selected.
	 */
	public boolean enabled;
	/**
	 * title and subtitle start null and have no setter here. getValue and getExtra return them.
	 */
	public String title;
	public String subtitle;
	/**
	 * getCode returns this field, which stays "" unless it is assigned directly.
	 */
	public String extra = "";

	@Override
	public int getCount() {
		return level;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getRemark() {
		return hint;
	}

	@Override
	public String getValue() {
		return title;
	}

	@Override
	public String getExtra() {
		return subtitle;
	}

	@Override
	public boolean isEnabled() {
		return selected;
	}

	@Override
	public boolean isSelected() {
		return enabled;
	}

	public void setHint(String a) {
		this.hint = a;
	}

	public void setLevel(int a) {
		this.level = a;
	}

	public void setLabel(String a) {
		this.label = a;
	}

	public void setSelected(boolean a) {
		this.selected = a;
	}

	// the value is not stored
	public void ignore(String a) {

	}

	@Override
	public String getCode() {
		return extra;
	}

}
