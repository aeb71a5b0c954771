/*
 * Button entry that pairs a style, label, numeric id and action code with an optional IntCallback.
 * refresh logs the label and hands actionCode to the listener. state is plain mutable state, set
 * and read through the IdentifiedEntry methods.
 */
package unnamed;

public class ButtonData implements IdentifiedEntry {
    public final IntCallback listener;
    public final IconLabel style;
    public final int actionCode;
    public final String label;
    public int state;

    public final int buttonId;

    public ButtonData(IntCallback listener, IconLabel style, int actionCode, String label, int buttonId) {
        this.listener = listener;
        this.style = style;
        this.actionCode = actionCode;
        this.label = label;
        this.buttonId = buttonId;
    }

    @Override
    public IconLabel getDetail() {
        return this.style;
    }

    @Override
    public int getId() {
        return this.buttonId;
    }

    @Override
    public void refresh() {
        AppLog.debug("ConstButtonData", "点击按钮 " + this.label);
        // A null listener means a press only writes the log line.
        if (this.listener != null) {
            this.listener.onSelect(this.actionCode);
        }
    }

    @Override
    public void setStatus(int state) {
        this.state = state;
    }

    @Override
    public int getStatus() {
        return this.state;
    }
}
