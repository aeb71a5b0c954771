package unnamed;

public class Validate {
	   /**
     * 检查确保object非空.
     *
     * <pre>Validate.requireNonNull(myObject);
     * // or
     * Validate.requireNonNull(myObject).toString()</pre>
     *
     * <p>以上3行代码等效于:</p>
     *
     * <pre>if(myObject == null) {
     *   throw new NullPointerException("The validated object is null");
     * }</pre>
     * @param <T> the object type
     * @param object  the object to check, not null
     * @return the validated object (never {@code null} for method chaining)
     * @throws NullPointerException if the object is null
     */
    public static <T> T requireNonNull(final T object) {
        // The default message has no format specifiers, so no values are needed.
        return requireNonNull(object, "The validated object is null");
    }

    /**
     * 检查确保object非空.
     *
     * <pre>Validate.requireNonNull(myObject, "The object must not be null");
     * // or
     * Validate.requireNonNull(myObject).toString()</pre>
     *
     * <br/>
     *
     * 其中{@code message} 要格式化的message，使用{@code java.lang.String.format}规则.
     * 此message中%n表示换行符,如果要换行可使用%n;%s表示字符串,如果%s后面有多个字符串,那么%s会一次对应
     * @param <T>     object类型
     * @param object  需要验证的object
     * @param message message，要格式化的message，使用{@code java.lang.String.format}规则
     * @param values  错误message的object列表
     * @return the validated object (never {@code null} for method chaining)
     * @throws NullPointerException if the object is {@code null}
     */
    public static <T> T requireNonNull(final T object, final String message, final Object... values) {
        // The message is formatted only on failure, so a non-null object costs no formatting.
        if (object == null) {
            // If message and values don't match, String.format throws IllegalFormatException in
            // place of the NullPointerException.
            throw new NullPointerException(String.format(message, values));
        }
        return object;
    }
}
