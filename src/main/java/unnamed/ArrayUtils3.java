/*
 * Null-tolerant static helpers for arrays, collections and maps: emptiness and size checks, linear
 * searches, string joins, concatenation, removal of one element and copying into typed arrays. The
 * methods keep no shared state and each call stands alone. appendLongIfAbsent reuses indexOfLong
 * for its membership check. The generic methods bounded by Saveable2 use the caller's defaultValue
 * only to allocate a correctly typed result array through newArray. Several methods hand back an
 * input array itself when the other operand is null or nothing changes, so callers must not assume
 * they get a fresh array.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ArrayUtils3 {

    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

	/**
	 * Each array entry is treated as a regular expression and tested against the whole of element
	 * with String.matches, and the first matching pattern's index wins; for example, "abc" against
	 * the patterns {"x.*", "a.c"} returns 1. A null entry or an invalid pattern throws instead of
	 * being skipped.
	 */
	public static int indexOfRegex(String[] array, String element) {
		if (array == null || element == null) {
			return -1;
		}
		for (int i = 0; i < array.length; i++) {
			if (element.matches(array[i])) {
				return i;
			}
		}
		return -1;
	}

    public static boolean isNotEmptyCollection(Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}

    public static boolean isEmptyMap(Map<?, ?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Removes only the first occurrence of removeValue and shifts later elements down, so {4, 7,
     * 7} with 7 gives {4, 7}. A null or empty input, or one that lacks the value, is returned
     * unchanged. Removing the only element of a one-element array returns null, not an empty
     * array.
     */
    public static int[] removeInt(int[] values, int removeValue){

        if(values == null || values.length == 0){
            return values;
        }

        int index = -1;
        for (int i = 0; i < values.length ; i++) {
            if(values[i] == removeValue){
                index = i;
                break;
            }
        }

        if(index == -1){
            return values;
        }

        if(values.length == 1){
            return null;
        }


        int[] newValues = new int[values.length - 1];
        System.arraycopy(values, 0, newValues, 0, index);
        // Copies the tail after index one slot to the left; with length 5 and index 2, this moves
        // 2 elements from position 3 to position 2.
        System.arraycopy(values, index + 1, newValues, index, values.length - index - 1);

        return newValues;
    }

    /**
     * Works like removeInt for longs, including returning null when the only element is removed.
     */
    public static long[] removeLong(long[] values, long removeValue){

        if(values == null || values.length == 0){
            return values;
        }

        int index = -1;
        for (int i = 0; i < values.length ; i++) {
            if(values[i] == removeValue){
                index = i;
                break;
            }
        }

        if(index == -1){
            return values;
        }

        if(values.length == 1){
            return null;
        }


        long[] newValues = new long[values.length - 1];
        System.arraycopy(values, 0, newValues, 0, index);
        System.arraycopy(values, index + 1, newValues, index, values.length - index - 1);

        return newValues;
    }

    /**
     * Unlike indexOfObject, a miss or a null input gives 0, so a result of 0 cannot tell a match
     * in the first slot from no match. Matching uses value.equals, so null entries are never
     * matched.
     */
    public static int indexOfOrZero(Object[] objects, Object value){

        if(objects == null || value == null){
            return 0;
        }

        for (int i = 0; i < objects.length ; i++) {
            if(value.equals(objects[i])){
                return i;
            }
        }

        return 0;
    }

    public static boolean isNotEmptyArray(Object[] array){
        return array != null && array.length > 0;
    }

    /**
     * Elements go through StringBuilder.append, so null entries appear as "null": {1, null, "x"}
     * gives "1 | null | x".
     */
    public static String joinWithPipe(Object[] objects){

        if(objects == null || objects.length < 1){
            return "";
        }

        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < objects.length ; i++) {
            if( i != 0 ){
                buffer.append(" | ");
            }

            buffer.append(objects[i]);
        }


        return buffer.toString();
    }

    /**
     * Every element, including the last, is followed by a comma, so {"a", "b"} yields "a,b,". A
     * null array gives the literal text "null", while an empty one gives "".
     */
    public static String joinWithComma(Object[] objects){

        if(objects == null){
            return "null";
        }

        if(objects.length == 0){
            return  "";
        }

        StringBuilder buffer = new StringBuilder();

        for (Object o : objects) {
            buffer.append(o).append(",");
        }

        return buffer.toString();
    }

    /**
     * When either side is null, the other array itself is returned without a copy, and null when
     * both are null. Otherwise the result holds the first array's elements followed by the
     * second's.
     */
    public static String[] concatStrings(String[] stringArrays1, String[] stringArrays2){

        if(stringArrays1 == null){
            return stringArrays2;
        }

        if(stringArrays2 == null){
            return stringArrays1;
        }

        String[] newvalues = new String[stringArrays1.length + stringArrays2.length];

        System.arraycopy(stringArrays1, 0, newvalues, 0, stringArrays1.length);

        System.arraycopy(stringArrays2, 0, newvalues, stringArrays1.length, stringArrays2.length);

        return newvalues;
    }

    public static Object[] concatObjects(Object[] objects1, Object[] objects2){

        if(objects1 == null){
            return objects2;
        }

        if(objects2 == null){
            return objects1;
        }

        Object[] newvalues = new Object[objects1.length + objects2.length];

        System.arraycopy(objects1, 0, newvalues, 0, objects1.length);

        System.arraycopy(objects2, 0, newvalues, objects1.length, objects2.length);

        return newvalues;
    }


    public static long[] concatLongs(long[] longArrays1, long[] longArrays2){

        if(longArrays1 == null){
            return longArrays2;
        }

        if(longArrays2 == null){
            return longArrays1;
        }

        long[] newValues = new long[longArrays1.length + longArrays2.length];

        System.arraycopy(longArrays1, 0, newValues, 0, longArrays1.length);

        System.arraycopy(longArrays2, 0, newValues, longArrays1.length, longArrays2.length);

        return newValues;
    }

    public static int[] concatInts(int[] ints1, int[] ints2){

        if(ints1 == null){
            return ints2;
        }

        if(ints2 == null){
            return ints1;
        }

        int[] newValues = new int[ints1.length + ints2.length];

        System.arraycopy(ints1, 0, newValues, 0, ints1.length);

        System.arraycopy(ints2, 0, newValues, ints1.length, ints2.length);

        return newValues;
    }

    /**
     * A null input becomes a one-element array. Otherwise the value is appended only when
     * indexOfLong finds no match, giving a new array one element longer; an existing match returns
     * the same array instance.
     */
    public static long[] appendLongIfAbsent(long[] longs, long target){

        if(longs == null){
            return new long[]{target};
        }

        int index = ArrayUtils3.indexOfLong(longs, target);

        if(index < 0){
            int length = longs.length;
            long[] newLongs = new long[length + 1];
            System.arraycopy(longs, 0, newLongs, 0, longs.length);
            newLongs[length] = target;

            return newLongs;
        }else{
            return longs;
        }

    }

    public static byte[] concatBytes(byte[] bytes1, byte[] bytes2){

        if(bytes1 == null){
            return bytes2;
        }

        if(bytes2 == null){
            return bytes1;
        }

        byte[] newValues = new byte[bytes1.length + bytes2.length];

        System.arraycopy(bytes1, 0, newValues, 0, bytes1.length);

        System.arraycopy(bytes2, 0, newValues, bytes1.length, bytes2.length);

        return newValues;
    }

    public static int indexOfInt(int[] array, int element) {
		if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (element == array[i]) {
                return i;
            }
        }
        return -1;
	}

    public static int indexOfLong(long[] array, long element) {
		if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (element == array[i]) {
                return i;
            }
        }
        return -1;
	}

    /**
     * Has no null or length checks, so len must not exceed either array's length. A len of zero or
     * less returns true without reading anything.
     */
    public static boolean prefixEquals(byte[] array1, byte[] array2, int len){

        for (int i = 0; i < len ; i++) {
            if(array1[i] != array2[i]){
                return false;
            }
        }

        return true;
    }

    /**
     * Returns -1 for a miss, or when the array or the value is null.
     */
    public static int indexOfObject(Object[] objects, Object value){

        if(objects == null || value == null){
            return -1;
        }

        for (int i = 0; i < objects.length ; i++) {
            if(value.equals(objects[i])){
                return i;
            }
        }

        return -1;
    }

    public static boolean isEmptyArray(Object[] array){

        return array == null || array.length== 0;
    }

    public static int sizeOfObjects(Object[] objects) {
        return objects == null ? 0 : objects.length;
    }

    public static int sizeOfBytes(byte[] array){
        return array == null ? 0 : array.length;
    }

    public static int sizeOfLongs(long[] array){
        return array == null ? 0 : array.length;
    }

	/**
	 * Null elements are dropped, so {"a", null, "b"} gives a two-element list presized to the
	 * array length plus 8. A null array returns null rather than an empty list.
	 */
	public static <T> ArrayList<T> toNonNullList(final T[] array) {
        if (array == null) {
            return null;
        }

        int size = array.length;
        ArrayList<T> result = new ArrayList<T>(size + 8);
        for (int i = 0; i < size; i++) {
            T value = array[i];
            if (value != null) {
                result.add(value);
            }
        }
        return result;
	}

    /**
     * Because the result comes from defaultValue.newArray, defaultValue must be non-null whenever
     * array is non-null. Each element is replaced by its own copy() result, and null slots stay
     * null.
     */
    public static <T extends Saveable2<T>> T[] deepCopy(T[] array, T defaultValue) {

        if (array == null) {
            return null;
        }

        int size = array.length;
        T[] copyDatas = defaultValue.newArray(size);
        for (int i = 0; i < size; i++) {
            T value = array[i];
            copyDatas[i] = value == null ? null : value.copy();
        }

        return copyDatas;
    }

    /**
     * Copies the list into an array from defaultValue.newArray in list order; a null list or a
     * null defaultValue throws.
     */
    public static <T extends Saveable2<T>> T[] toArray(List<T> list, T defaultValue) {

        int size = list.size();
        T[] datas = defaultValue.newArray(size);
        for (int i = 0; i < size; i++) {
            datas[i] = list.get(i);
        }
        return datas;
    }

    /**
     * Every slot receives the same value reference; a null array is ignored.
     */
    public static void fillArray(Object[] array, Object value) {
        if (array == null) {
            return;
        }

        int size = array.length;
        for (int i = 0; i < size; i++) {
            array[i] =value;
        }
    }

    /**
     * Returns up to size elements starting at beginIndex, clamped to the end of the list; for a
     * list of 10 with beginIndex 8 and size 5, the result has 2 elements. Returns null when
     * beginIndex is at or past the end, or when size is not positive. A negative beginIndex makes
     * list.get throw.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T extends Saveable2<T>> T[] subArray(
            List<T> list, int beginIndex, int size, T defaultValue) {

        int curSize = list.size();
        if (beginIndex >= curSize || size <= 0) {
            return null;
        }

        size = Math.min(size, curSize - beginIndex);
        T[] result = defaultValue.newArray(size);
        for (int i = beginIndex, max = beginIndex + size; i < max; i++) {
            result[i - beginIndex] = list.get(i);
        }
        return result;
    }

}
