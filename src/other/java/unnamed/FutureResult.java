/*
 * Combines Future and Callback3 for a single result type R and adds no members of its own.
 */
package unnamed;

import java.util.concurrent.Future;

public interface FutureResult<R> extends Future<R>, Callback3<R> {
}
