/*
 * Page controller that shows a given error message, with its layout loaded from a fixed UI path.
 */
package unnamed;

/**
 * 网络异常时展示的页面
 **/
public class NetAbnormalPage extends BaseViewController {
    public final String errorMessage;

    public NetAbnormalPage(ModuleRegistry2 app, String errorMessage) {
        super(app);
        this.errorMessage = errorMessage;
    }

    @Override
    public void initData() {
        // Puts the message into the view element with id 10021.
        viewTool.show(10021, errorMessage);
    }

    @Override
    public String getUiPath() {
        return "/bill/NetAbnormal.ui";
    }

}
