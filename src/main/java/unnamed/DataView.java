package unnamed;

/**
 * 数据视图
 */
public interface DataView<D> {

    /**
     * 获取实体视图
     */
    View2 getView();

    /**
     * 设置视图数据
     */
    void bindViewData(D data);

    /**
     * 获取视图绑定的数据
     */
    D getViewData();
}
