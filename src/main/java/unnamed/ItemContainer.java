package unnamed;

/**
 * Classname: ItemContainer
 * Description: 商品容器接口
 */
public interface ItemContainer {

    /**
     * 添加商品到容器
     */
    void addItem(RecyclableTask item);

    /**
     * 从容器中移除指定商品
     */
    void removeItem(RecyclableTask item);

    /**
     * 容器中是否包含指定的商品
     */
    boolean containsItem(RecyclableTask item);

    /**
     * 判断商品是否可以添加到容器
     */
    boolean canAddItem(RecyclableTask item);

    /**
     * 判断商品是否可以从容器中移除
     */
    boolean canRemoveItem(RecyclableTask item);

    /**
     * 判断商品容器是否是空的
     */
    boolean isEmpty();

}
