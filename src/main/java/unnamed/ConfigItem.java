/*
 * Holds one named option owned by a PrintContext2, with an optional ServerBillArg listener and
 * enabled, visible and changed flags that plain getters and setters read and write.
 */
package unnamed;

public class ConfigItem {


    // 所属配置
    public final PrintContext2 owner;
    // 名称
    public final String name;
    // 监听器
    public ServerBillArg listener;
    // 是否已开启
    public boolean enabled;
    // 是否已显示
    public boolean visible;
    /**
     * Starts true, so a new item counts as changed until setChanged clears it; nothing else in
     * this class resets it.
     */
    public boolean changed = true;

    public ConfigItem(PrintContext2 owner, String name) {
        this.owner = owner;
        this.name = name;
        // A new item has no listener, is enabled and is not visible.
        this.listener = null;
        this.enabled = true;
        this.visible = false;
    }

    public PrintContext2 getOwner() {
        return owner;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getName() {
        return name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public ServerBillArg getListener() {
        return listener;
    }

    public void setListener(ServerBillArg listener) {
        this.listener = listener;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
