package unnamed;

/**
 * 事件日志接口
 */
@SuppressWarnings("ALL")
public interface EventLogger {

    /**
     * 记录事件
     *
     * @param mainCategory 主分类
     * @param subCategory 子分类
     * @param action 执行的操作
     * @param details 事件的详细信息
     */
    void recordEntry(String mainCategory, String subCategory, String action, JsonObject2 details);

    /**
     * 记录带时间值的事件
     *
     * @param mainCategory 主分类
     * @param subCategory 子分类
     * @param action 执行的操作
     * @param details 事件的详细信息
     * @param timestamp 时间值
     */
    void recordEntryWithDuration(String mainCategory, String subCategory, String action, JsonObject2 details, long timestamp);

    /**
     * 记录计数信息
     *
     * @param category 分类
     * @param primary 主要标识
     * @param type 类别
     * @param amount 数量
     * @param extra 附加参数
     */
    void recordCounts(String category, int primary, int type, int amount, int extra);

    /**
     * 记录异常
     *
     * @param source 异常来源
     * @param context 上下文信息
     * @param exception 异常对象
     * @param level 级别
     */
    void recordError(String source, String context, Throwable exception, String level);
}
