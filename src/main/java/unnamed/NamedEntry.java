package unnamed;

/**
 * Named entry holding a display name, type code, numeric value, and active flag.
 *
 * @see TypedEntry
 */
public class NamedEntry implements TypedEntry {
	public String name = "";
	public int type = 0;
	public int code = 0;
	public boolean active = false;

	/**
	 * Values are stored as given, with no checks.
	 */
	public NamedEntry(String name, int type, int code, boolean active) {
		this.name = name;
		this.type = type;
		this.code = code;
		this.active = active;
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public boolean isActive() {
		return active;
	}

}
