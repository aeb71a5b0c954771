package unnamed;

/**
 * 被排除的某些标记节点
 */
public interface Exclusion {

    /**
     * 是否排除了一些记录
     *
     * @return 是否排除了一些记录
     */
    boolean mightExclude();

    /**
     * 是否过滤指定的节点
     *
     * @param node 节点
     * @param key  子指标
     * @return true：被过滤了
     */
    boolean exclude(Node node, Scope key);

    /**
     * 访问排除的数据
     *
     * @param visitor 访问者
     */
    void visit(Visitor visitor);
}
