/*
 * Holds a named item with an id, a label and an enabled flag. Equality and hashing use only name,
 * so items with the same name but different ids, labels or flags count as equal.
 */
package unnamed;

public class NamedItem4 implements Cloneable{
	/** 名称 */
	public String name = "";
	
	/**真实名称*/
	public String label = "";
	
	public long id;

	public boolean enabled;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == null){
			return false;
		}
		Class<?> clazz = obj.getClass();
		// Requires the exact class, so an instance of a subclass never equals a NamedItem4.
		if(NamedItem4.class == clazz) {
			NamedItem4 item = (NamedItem4)obj;
			if(name.equals(item.name)){
				return true;
			} 
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		int result = 17;
		result = 31*result + name.hashCode();
		return result;
	}

	public String getName() {
		return name;
	}
	
	

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public NamedItem4(String name, boolean enabled) {
		this.name = name;
		this.enabled = enabled;
	}

	public NamedItem4(long id, String name, boolean enabled) {
		this(name, enabled);
		this.id = id;
	}

	public long getId() {
		return id;
	}
	
	/**
	 * Leaves name and label as empty strings, id at 0 and enabled false.
	 */
	public NamedItem4() {
	}
	
	
}
