/*
 * Declares items that expose a title and a subtitle as strings.
 */
package unnamed;

/**
 * 带标题的视图
 */
public interface TitledItem {

    String getTitle();

    /**
     * 获取副标题
     */
    String getSubtitle();
}
