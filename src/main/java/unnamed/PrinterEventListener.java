package unnamed;

/**
 * 打印事件监听器
 */
public interface PrinterEventListener extends PanelBuilder {
    /**
     * 打印开始
     *
     * @param node 打印的结点
     */
    void onPrintStart(TreeNode node);

    /**
     * 打印异常
     *
     * @param node 打印的结点
     */
    void onPrintError(TreeNode node);

    /**
     * 打印完成
     *
     * @param node 打印的结点
     */
    void onPrintFinish(TreeNode node);
}
