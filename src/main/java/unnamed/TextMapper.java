/*
 * Declares one operation that maps a text string to another string.
 */
package unnamed;

public interface TextMapper {


    String convert(String text);


}
