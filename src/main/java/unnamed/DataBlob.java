package unnamed;

/**
 * Classname: DataBlob
 */
public class DataBlob extends BaseNode {

	public DataBlob(ByteBlock source) {
		super(source);
	}

	/**
	 * Gets the data associated with this record
	 * @return the data
	 */
	public byte[] getBytes() {
		// Returns the data held by the source block.
		return getSource().getData();
	}

}
