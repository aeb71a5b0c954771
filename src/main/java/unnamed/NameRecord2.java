/*
 * Holds one name string and moves it through a stream as a single UTF value. read and write catch
 * any Throwable and return false, so a failed call gives no exception to the caller.
 */
package unnamed;

/**
 * 通用名字。
 */
public class NameRecord2 extends Saveable2<NameRecord2> {
	
	public final static NameRecord2 PROTOTYPE=new NameRecord2();//原型

	public String name = "";//名称。

	public NameRecord2() {
	}
	/**
	 * Create a new instance
	 */
	@Override
	public NameRecord2 newObject() {
		return new NameRecord2();
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean read(DataReader in) {
		try {
			// On failure the name keeps its previous value, because setName is only reached after
			// readUTF returns.
			setName(in.readUTF());
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.writeUTF(name);
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

	@Override
	public NameRecord2[] newArray(int length) {
		return new NameRecord2[length];
	}
}
