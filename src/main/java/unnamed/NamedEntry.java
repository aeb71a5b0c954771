package unnamed;

/**
 * Named entry holding a display name, type code, numeric value, and active flag.
 *
 * @see TypedEntry
 */
public class NamedEntry implements TypedEntry {
	/**
	 * Getter names differ from the fields: getCode returns active and isActive returns available.
	 */
	public String name = "";
	public int type = 0;
	public int active = 0;
	public boolean available = false;

	/**
	 * Values are stored as given, with no checks.
	 */
	public NamedEntry(String name, int type, int active, boolean available) {
		this.name = name;
		this.type = type;
		this.active = active;
		this.available = available;
	}

	@Override
	public int getCode() {
		return active;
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
		return available;
	}

}
