package unnamed;

/**
 * 标题的构造器
 */
public interface HeaderBuilder {

    /**
     * @return 标题信息
     */
    String buildHeader();

}
