package unnamed;

/**
 * 获取显示在视图中的文本
 */
public interface TextProvider {
    /**
     * Text a view shows for this object.
     */
    String getDisplayText();
}
