/*
 * Gives the display name for the ordering status and maps a numeric action step to its Chinese
 * label.
 */
package unnamed;

public class OrderStatusText implements TableStatusProvider {
    @Override
    public String getName() {
        return "点菜状态";
    }

    @Override
    public String getActionName(int step) {
        String text;
        // Steps 1 to 15 each have a fixed label. Anything else falls through to the unknown label,
        // including 0, negative numbers and values above 15.
        switch (step) {
            case 1:
                text = "定位到菜品搜索框";
                break;
            case 2:
                text = "点第一个搜索结果菜品";
                break;
            case 3:
                text = "增加一份选中已点菜品";
                break;
            case 4:
                text = "减少一份选中已点菜品";
                break;
            case 5:
                text = "前一个已点菜品";
                break;
            case 6:
                text = "后一个已点菜品";
                break;
            case 7:
                text = "清空菜品";
                break;
            case 8:
                text = "显示整单备注界面";
                break;
            case 9:
                text = "显示等叫界面";
                break;
            case 10:
                text = "撤台";
                break;
            // For example, step 11 returns the label for placing the order.
            case 11:
                text = "下单";
                break;
            case 12:
                text = "菜品列表上一页";
                break;
            case 13:
                text = "菜品列表下一页";
                break;
            case 14:
                text = "已点菜品列表上一页";
                break;
            case 15:
                text = "已点菜品列表下一页";
                break;
            // A step with no label still returns text, never null.
            default:
                text = "未知";
                break;
        }
        return text;
    }
}
