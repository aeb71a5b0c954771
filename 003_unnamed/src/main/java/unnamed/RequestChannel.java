package unnamed;

/**
 * Versioned table addressed by sequence number; insert and select take values.
 */
public interface RequestChannel extends Versioned {
	int count();

	int insert(int seq, Object... values);

	int indexOf(String name);

	String[] select(int seq, Object... values);

	void delete(int seq);
}
