package unnamed;

/**
 * 处理函数
 */
public interface ArgsHandler {

    /**
     * 处理函数
     *
     * @param args 参数列表
     */
    void handle(Object... args);
}
