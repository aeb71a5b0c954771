/*
 * Declares a parser that reads a response into a T and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface ResponseParser2<T> {
    T parse(ErrorCounter errorHandler) throws IOException;
}
