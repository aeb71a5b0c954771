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

}
