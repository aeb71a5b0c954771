package unnamed;

/**
 * 可设置和读取模式的布局界面
 */
public interface ModeView extends PanelBuilder {

    void setMode(int mode);

    int getMode();

}
