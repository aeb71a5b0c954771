package loader;

/**
 * Records the value that was being handled when an error was thrown, as the last cause of the
 * error.
 */
public final class ThrowableValues {

    public static Throwable attachValue(Throwable e, Object value) {
        if (e == null) {
            e = new NullPointerException();
        }
        Throwable last = ExceptionUtils.getRootCause(e);
        if (last instanceof ValueCause && ((ValueCause) last).value == value) {
            return e;
        }
        ExceptionUtils.attachCause(e, new ValueCause(value));
        return e;
    }

    /**
     * The cause that carries the value.
     */
    public static class ValueCause extends RuntimeException {
        public final Object value;

        public ValueCause(Object value) {
            super("value being handled: " + describe(value));
            this.value = value;
        }

        public static String describe(Object value) {
            if (value == null) {
                return "null";
            }
            if (value instanceof String || value instanceof Number || value instanceof Boolean
                    || value instanceof Character || value instanceof Enum) {
                return String.valueOf(value);
            }
            return value.getClass().getName() + ".class";
        }
    }
}
