package unnamed;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

    /**
     * 将一个数组转换为列表。
     *
     * @param <T>   这个数组的元素类型
     * @param array 这个数组
     * @return 一个列表。
     */
    public static <T> List<T> toList(T[] array) {
        return Arrays.asList(array);
    }

    /**
     * The entries that pass the test, in their order, in an array of the source's own type (so a
     * SoldOutFood[] gives a SoldOutFood[]). A null source gives null.
     */
    public static Countable[] filter(Countable[] array, AddonEntry test) {
        if (array == null) {
            return null;
        }
        int count = 0;
        for (Countable entry : array) {
            if (test.accept(entry)) {
                count++;
            }
        }
        Countable[] result = (Countable[]) java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), count);
        int index = 0;
        for (Countable entry : array) {
            if (test.accept(entry)) {
                result[index++] = entry;
            }
        }
        return result;
    }
}
