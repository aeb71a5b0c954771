package unnamed;

import java.util.List;

/**列表绑定
 */
public interface ListModel<D> {
	/**
	 * 设置所有数据 采用新的数据集合
	 */
	void setAll(List<? extends D> values);

	/**
	 * Array form of setAll, with the same replace-all behavior.
	 */
	void setAll(D[] values);

	/**
	 * 根据下标获取值
	 */
	D get(int index);

	/**
	 * 获取所有数据
	 */
	List<D> getDatas();

	/**
	 * 根据对象获取对应下标
	 */
	int indexOf(D d);
	
	/**
	 * 获取数据量
	 */
	int size();
}
