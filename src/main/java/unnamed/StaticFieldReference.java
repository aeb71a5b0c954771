/*
 * Pairs a static field with its value. resolve replaces the value with its dereferenced form. When
 * that form is a heap object and the owning class's loader is the resolver's null thing, resolve
 * also adds a heap root naming the field.
 */
package unnamed;

public class StaticFieldReference {

	private final FieldInfo field;
	private VerifierType value;

	public StaticFieldReference(FieldInfo field, VerifierType value) {
		this.field = field;
		this.value = value;
	}

	public FieldInfo getField() {
		return field;
	}

	public VerifierType getValue() {
		return value;
	}
	
	public void resolve(ClassInfo fieldParent, SymbolResolver resolver) {
		// The id is read before dereferencing replaces value, and stays -1 when the value is not a
		// LogStore.
		long id = -1;
		if (value instanceof LogStore) {
			id = ((LogStore) value).getId();
		}
		value = value.dereference(resolver, field);
		if(value.isHeapAllocated() && fieldParent.getLoader() == resolver.getNullThing()) {
			HeapObject heapItem = (HeapObject) value;
			String message = "Static reference from " + fieldParent.getName() + "." + field.getName();
			resolver.addRoot(new HeapRoot(id, fieldParent.getId(), 9, message));
		}
	}

}
