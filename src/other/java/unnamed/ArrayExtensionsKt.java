/*
 * Turns an array into a list after rejecting a null array, and checks that the wrapped list is not
 * null.
 */
package unnamed;

import java.util.List;

public class ArrayExtensionsKt extends ArrayExtensionsBase {

	public static final <T> List<T> toList(T[] $receiver) {
		Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
		List list = ArraysUtilJVM.asList($receiver);
		Intrinsics.checkExpressionValueIsNotNull(list, "ArraysUtilJVM.asList(this)");
		return list;
	}
}
