package unnamed;

/**
 * A verification type.
 */
public abstract class VerifierType {
/** the type id for bool */
    public static final int TYPE_BOOL = 1;

    /** the type id for byte */
    public static final int TYPE_BYTE = 2 ;

    /** the type id for char */
    public static final int TYPE_CHAR = 3 ;

    /** the type id for short */
    public static final int TYPE_SHORT = 4 ;

    /** the type id for int */
    public static final int TYPE_INT = 5;

    /** the type id for long */
    public static final int TYPE_LONG = 6;

    /** the type id for float */
    public static final int TYPE_FLOAT = 7;

    /** the type id for double */
    public static final int TYPE_DOUBLE = 8;

/** the type id for classes */
    public static final int TYPE_CLASS = 9;

    /** the type id for the base object */
    public static final int TYPE_OBJECT = 10;

    /** the type id for an object array */
    public static final int TYPE_OBJECT_ARRAY = 11;

    /** the type id for an object reference */
    public static final int TYPE_OBJECT_REF = 12;

    /** the type id for a non-object array */
    public static final int TYPE_VALUE_ARRAY = 13;

    /** hack type id */
    public static final int TYPE_HACK = 14;

/**
     * Gets the size in bytes that a value of this type uses.
     */
    public abstract int getSize();

    /**
     * Returns an overall numeric type index associated with this type.
     *
     * @return the type index — {@code TYPE_*}.
     */
    public abstract int getType();

    /**
     * Returns {@code true} if this type represents a heap-allocated object.
     *
     * @return whether this type represents a heap-allocated object
     */
    public abstract boolean isHeapAllocated();

    /**
     * Dereferences this type in the given symbol table if it is a reference to an unresolved object.
     */
    public VerifierType dereference(SymbolResolver symbolTable, HeapContext dVisitor) {
        // Default is identity; both arguments are ignored.
        return this;
    }

    /**
     * Compares this object to the given one by their string forms.
     */
    public int compareTo(VerifierType obj) {
        // Ordering follows toString, so distinct types with the same descriptor compare as 0. A
        // null obj throws NullPointerException.
        return toString().compareTo(obj.toString());
    }

    /**
     * Returns {@code true} if the given type id is the same type as this one.
     *
     * @return whether the type id is the same type as this one
     */
    public boolean isSameTypeAs(VerifierType that) {
        // Only the TYPE_* ids are compared. Two class types with different descriptors both count
        // as TYPE_CLASS and match.
        return getType() == that.getType();
    }

    /**
     * Always returns {@code true} here.
     */
    public boolean findRef(VerifierType type) {
        // The argument is ignored.
        return true;
    }

    /**
     * Returns this type's descriptor.
     *
     * @return this type's descriptor
     */
    @Override
    public abstract String toString();
}
