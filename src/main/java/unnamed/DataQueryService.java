/*
 * Record cursor that can also return rows as an Area array, given a limit and two further ints.
 */
package unnamed;

/**
 * 数据查找服务
 *
 */
public interface DataQueryService extends RecordCursor {

	Area[] queryRows(int limit, int arg1, int arg2);

}
