package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public interface RecordStore4<T> {

    boolean isReady();

    boolean hasId(int id);

    boolean hasIdRange(int id1, int id2);

    boolean hasIdTriple(int id1, int id2, int id3);

    boolean hasIdQuad(int id1, int id2, int id3, int id4);

    boolean hasIdQuint(int id1, int id2, int id3, int id4, int id5);

    boolean hasIdSext(int id1, int id2, int id3, int id4, int id5, int id6);

    boolean hasRecord(T record);

    boolean hasRecordAt(T record, int offset);

    boolean hasRecordNamed(T record, String name);

    boolean hasRecordNamedBoth(T record, String name, String value);

    boolean hasAnyIn(int[] ids, int first, int second, int third);

    boolean hasAnyLong(long[] values, int index);

    byte[] loadChunk(int first, int second, int third, int fourth, AtomicInteger result);

    byte[] loadChunk(T record, int first, int second, int third, int fourth, AtomicInteger result);

    boolean isEmpty();

    boolean removeId(int id);

    boolean removeIdRange(int id1, int id2);

    boolean removeIdTriple(int id1, int id2, int id3);

    boolean removeIdFive(int id1, int id2, int id3, int id4, int id5);

    boolean removeRecord(T record);

    boolean clear();

    boolean removeAt(int index);

    boolean saveRecord(T record);

    boolean deleteRecord(T record);
}
