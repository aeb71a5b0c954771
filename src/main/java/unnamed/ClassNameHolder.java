/*
 * Keeps ConsoleLogger's fully qualified class name as a constant.
 */
package unnamed;

public class ClassNameHolder {

    public static final String className = ConsoleLogger.class.getName();

}
