/*
 * Contract for versioned data that renders as bytes or an array.
 */
package unnamed;

public interface Payload {
	
	public int getVersion();
	
	public byte[] toBytes();
	
	public Object[] toArray(Object[] data);
	
}
