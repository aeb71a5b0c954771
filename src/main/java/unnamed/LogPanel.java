package unnamed;

import java.util.List;

/**
 * The live log page's panel (CurrentLogView): one line per status message and per log record
 * received (time, level, tag and message, coloured by level), the newest at the bottom; past
 * MAX_LINES the oldest line drops out. Lines may come from any thread: they are added on the UI
 * thread.
 */
public class LogPanel {
    /** The lines the panel keeps. */
    public static final int MAX_LINES = 200;
    /** The colours of the levels 0 to 5, the range LogData keeps its level in. */
    public static final Color[] LEVEL_COLORS = {Color.GRAY, Color.GRAY, Color.DEFAULT_TEXT, Color.BLUE, Color.ORANGE, Color.RED};

    public final ViewFactory factory;
    public final LayoutHolder panel;
    public final ModeView lines;
    public final TextStyle textStyle;

    public LogPanel(ViewFactory factory) {
        this.factory = factory;
        this.textStyle = factory.createTextStyle(12);
        this.panel = factory.createPanel();
        this.lines = factory.newVerticalLineLayout();
        this.panel.insertChild(this.lines, new LayoutParams(-1, -1));
    }

    public LayoutHolder getPanel() {
        return this.panel;
    }

    public void showMessage(String message, Color color) {
        addLine(message, color);
    }

    public void addLog(LogData log) {
        addLine(Clock.format(log.getTimestamp()) + " " + log.getLevel() + " " + log.getTag() + " " + log.getMessage(),
                LEVEL_COLORS[log.getLevel()]);
    }

    public final void addLine(final String text, final Color color) {
        this.factory.post(new Runnable() {
            @Override
            public void run() {
                ControllerView label = factory.createLabel(text, textStyle);
                label.setTextColor(color);
                lines.insertChild(label, new LayoutParams(-1, -2));
                List<View2> children = lines.getChildren();
                while (children != null && children.size() > MAX_LINES) {
                    lines.removeChild(children.get(0));
                    children = lines.getChildren();
                }
                lines.update();
                panel.repaint();
            }
        });
    }
}
