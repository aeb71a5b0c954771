package unnamed;

import java.util.Arrays;

/**
 * A growable list of strings that is also a sequential reader: readIndex moves independently of
 * size, and reads past the end yield "" instead of throwing.
 */
public class StringList {
    public String[] elements;

    public int size = 0;

    public int readIndex = 0;

    /**
     * 传入一个字符串数组引用，如果读取越界，仍然是安全的
     * **/
    public StringList(String[] stringArray) {
        // 只是保存一个引用，不进行数组复制
        elements = stringArray;
        // Every slot of the passed array counts as an element, null ones included; the array stops
        // being shared once growth copies it.
        size = elements.length;
    }
    public StringList() {
        this(16);
    }

    public StringList(int initialCapacity) {
        elements = new String[initialCapacity];
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public int size(){
        return size;
    }

    public int getSize() {
        return size;
    }

    //对size进行检测
    public final void checkIndex(int index) {
        // Only the upper bound is checked here; a negative index reaches the array access and
        // fails there.
        if (index >= size)
            throw new IndexOutOfBoundsException(outOfRange(index));
    }

    public void setReadIndex(int index) {
        readIndex = index;
    }

    public void seek(int index) {
        setReadIndex(index);
    }

    /**
     * 返回将各元素toString后的字符串
     * **/
    public String toString() {
        if (size < 1) {
            return EMPTY_LIST;
        }
        else {
            final StringBuilder st1 = new StringBuilder();
            st1.append('[');
            // All but the last element are followed by ", " and the last is appended after the
            // loop, so ["a","b","c"] prints as "[a, b, c]" and a null element prints as "null".
            for (int i = 0,mSize = size - 1; i < mSize; i++) {
                st1.append(elements[i]);

                if (i == size - 1) {
                    st1.append(']');
                    break;
                }

                st1.append(',');
                st1.append(' ');
            }
            st1.append(elements[size - 1]);
            st1.append(']');
            return st1.toString();
        }
    }

    /**
     * 在这里插入一个字符串，null 会被替换为空字符串
     * **/
    public boolean add(String value) {
        // Only this overload replaces null; insert(int, String) and set store null as given.
        if (value == null) {
            value = "";
        }

        ensureCapacity(size + 1);
        elements[size++] = value;

        return true;
    }

    public final static String EMPTY_LIST = "[]";

    private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

    public final String outOfRange(int index) {
        return "Index: " + index + ", Size: " + size;
    }

    public static int hugeCapacity(int minCapacity) {
        if (minCapacity < 0) // overflow
            throw new OutOfMemoryError();
        return (minCapacity > MAX_ARRAY_SIZE) ? Integer.MAX_VALUE : MAX_ARRAY_SIZE;
    }

    public final void grow(int minCapacity) {
        // overflow-conscious code
        int oldCapacity = elements.length;
        // Grows by half, so 16 becomes 24. For capacity 0 or 1 that adds no room, so minCapacity
        // is used instead. The subtractions still compare correctly when the sum overflows to a
        // negative value.
        int newCapacity = oldCapacity + (oldCapacity >> 1);
        if (newCapacity - minCapacity < 0) {
            newCapacity = minCapacity;
        }
        if (newCapacity - MAX_ARRAY_SIZE > 0) {
            newCapacity = hugeCapacity(minCapacity);
        }
        elements = Arrays.copyOf(elements, newCapacity);
    }

    /**
     * 将int类型转换为String写入StringList
     * **/
    public int add(int x) {
        ensureCapacity(size + 1);
        elements[size++] = String.valueOf(x);
        return x;
    }
    /**
     * 根据索引删除指定的字符串
     * **/
    public String remove(int index) {
        checkIndex(index);
        final String[] elementData =  this.elements;
        final String oldValue = elementData[index];
        int numMoved = size - index - 1;
        if (numMoved > 0) {
            System.arraycopy(elementData, index+1, elementData, index,
                    numMoved);
        }
        elementData[--size] = null; // let gc do its work

        return oldValue;
    }

    /**
     * 将float类型转换为String写入StringList
     * **/
    public float add(float x) {
        ensureCapacity(size + 1);
        elements[size++] = String.valueOf(x);
        return x;
    }

    public final void ensureCapacity(int minCapacity) {
        // overflow-conscious code
        if (minCapacity - elements.length > 0)
            grow(minCapacity);
    }

    /**
     * 检查是否包含指定字符串，可以为null
     * **/
    public boolean contains(String with) {
        return indexOf(with) >= 0;
    }
    /**
     * 依次读取一个整数，如果读取结束，返回默认值
     * **/
    public int readIntOrDefault(int default_Value){
        // The default covers only an exhausted cursor; an element that does not parse still goes
        // to parseLeadingInt.
        if (readIndex < size) {
            return NumericUtils.parseLeadingInt(readString());
        }
        return default_Value;
    }

    /**
     * 将double类型转换为String写入
     * **/
    public double add(double x) {
        ensureCapacity(size + 1);
        elements[size++] = String.valueOf(x);
        return x;
    }

    /**
     * 读取一个boolean
     * **/
    public boolean readBoolean() {
        String str = readString();
        // Only the exact, case-sensitive "1" or "true" count as true, so an exhausted cursor gives
        // false.
        return str.equals("1") || str.equals("true");
    }

    /**
     * 将long类型转换为String写入StringList
     * **/
    public long add(long x) {
        ensureCapacity(size + 1);
        elements[size++] = String.valueOf(x);
        return x;
    }

    public boolean insert(int index, int x) {
        // index == size is allowed and appends at the end.
        if (index > size || index < 0)
            throw new IndexOutOfBoundsException();

        ensureCapacity(size + 1);

        //将[index....size)个字符串后移一位
        System.arraycopy(elements, index, elements, index + 1,
                size - index);
        elements[index] = String.valueOf(x);

        ++size;
        return true;
    }

    /**
     * 在这里插入一个字符串
     * **/
    public boolean insert(int index, String x) {
        if (index > size || index < 0)
            throw new IndexOutOfBoundsException();

        ensureCapacity(size + 1);

        System.arraycopy(elements, index, elements, index + 1,
                size - index);
        elements[index] = x;

        ++size;
        return true;
    }
    public String get(int position) {
        checkIndex(position);
        return elements[position];
    }

    public String getString(int position) {
        return get(position);
    }

    public String[] toArray(String[] a) {
        if (a.length < size)
            // 传入的数组不够大时，按当前大小新建一个
            a = new String[size];

        System.arraycopy(elements, 0, a, 0, size);

        // A larger caller array gets null right after the copied elements to mark the end; slots
        // beyond that keep their contents.
        if (a.length > size) {
            a[size] = null;
        }

        return a;
    }

    public String[] subArray(int fromIndex) {
        int arrayLength = size - fromIndex;
        // A fromIndex equal to or past size gives an empty array; with size 5 and fromIndex 2 the
        // last 3 elements are copied.
        if (arrayLength >= 0) {
            final String[] newArray = new String[arrayLength];
            System.arraycopy(elements, fromIndex, newArray, 0, arrayLength);
            return newArray;
        }

        return new String[]{};
    }

    /**
     * Capacity and readIndex are kept.
     */
    public void clear() {
        for (int i = 0; i < size; i++) {
            elements[i] = null;
        }
        size = 0;
    }
    public String set(int position, String x) {
        checkIndex(position);

        final String[] tab = elements;
        String oldValue = tab[position];
        tab[position] = x;
        return oldValue;
    }

    /**
     * 返回某个字符串第一次出现的索引
     * **/
    public int indexOf(String o) {
        if (o == null) {
            for (int i = 0; i < size; i++)
                if (elements[i]==null)
                    return i;
        } else {
            for (int i = 0; i < size; i++)
                if (o.equals(elements[i]))
                    return i;
        }
        return -1;
    }

    /**
     * 读取下一个字符串数据
     * **/
    public String readString(){
        // When exhausted, the cursor does not move and "" is returned.
        if (readIndex < size) {
            return elements[readIndex++];
        }
        else {
            return "";
        }
    }

    /**
     * 获取下一个字符串，并将其转换为int
     * **/
    public int readInt() {
        return NumericUtils.parseLeadingInt(readString());
    }

    public float readFloat() {
        return NumericUtils.parseLeadingFloat(readString());
    }


    public double readDouble() {
        return NumericUtils.parseLeadingDouble(readString());
    }

    /**
     * 读取一个long数字
     * **/
    public long readLong() {
        return NumericUtils.parseLeadingLong(readString());
    }

    /**
     * 以逗号分隔，读取下一个字符串，并转换为
     * int数组
     * **/
    public int[] readIntArray() {
        // An exhausted cursor still yields a one-element array parsed from "". split drops
        // trailing empty parts, so "1,2," yields two values.
        final String[] grouped = readString().split(",");
        final int[] result = new int[grouped.length];

        for (int i = 0; i < result.length; i++) {
            result[i] = NumericUtils.parseLeadingInt(grouped[i]);
        }
        return result;
    }

    public String join(char separator) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            // The separator depends on the text built so far, not on the index, so leading empty
            // elements get no separator: ["", "a"] joins as "a".
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(get(i));
        }
        return builder.toString();
    }

    /**
     * 读取字符串数组
     * **/
    public String[] readStringArray() {
        return IoUtils.decodeStringArray(readString());
    }

    public <T extends Saveable2<T>> T readObject(T compact, int default_verId) {
        return compact.readBase64(readString(), default_verId);
    }
}
