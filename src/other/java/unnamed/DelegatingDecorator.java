/*
 * An OleDateValue built around a TimedEntry, usable both as a DataStore2 and as a TimedEntry.
 */
package unnamed;

public class DelegatingDecorator extends OleDateValue implements DataStore2, TimedEntry {
	static {
		new OleDateValue.Kind();
	}

	public DelegatingDecorator(TimedEntry record) {
		super(record);
	}
}
