package unnamed;

/**
 * 任务处理器（Task Processor）
 */
public interface TaskHandler {
    /**
     * 执行任务。
     *
     * @param frm 数据来源
     */
    void doTask(ElementFactory frm);
}
