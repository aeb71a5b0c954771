/*
 * Supplies a fixed name and maps action state codes to fixed display labels for the table status
 * view.
 */
package unnamed;

public class TableStatusLabels implements TableStatusProvider {

    @Override
    public String getName() {
        return "空台状态";
    }

    @Override
    public String getActionName(int state) {
        String statusText;
        // States 1 through 6 each have their own label. Any other value, including 0 and
        // negatives, gets the fallback label from the default branch.
        switch (state) {
            case 1:
                statusText = "定位到桌台搜索框";
                break;
            case 2:
                statusText = "定位桌台";
                break;
            case 3:
                statusText = "显示并台界面";
                break;
            case 4:
                statusText = "显示换台界面";
                break;
            case 5:
                statusText = "显示撤台界面";
                break;
            case 6:
                statusText = "显示鼠标所在餐台的二维码";
                break;
            default:
                statusText = "未知";
                break;
        }
        return statusText;
    }

}
