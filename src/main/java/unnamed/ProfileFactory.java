package unnamed;

/**
 * 配置工厂类，用于创建 TextStyle 实例。
 */
public class ProfileFactory {

    /**
     * @return 创建并返回一个新的 TextStyle 实例
     */
    public TextStyle create() {
        // Each call returns a new instance, so one caller's changes never reach another.
        return new TextStyle("", 0, 12);
    }
}
