package unnamed;

/**
 * One row of the message centre list: the message's title and its time, the title dark while the
 * message is unread and grey once read. A click opens the message (MessageOpener.openUrl, which
 * also marks it read).
 */
public class MessageItemView implements DataView<MessageOpener>, ClickListener3 {
    public static final Color UNREAD_COLOR = new Color(0xff333333);
    public static final Color READ_COLOR = new Color(0xff999999);

    public final ModuleRegistry2 app;
    public final ModeView root;
    public final ControllerView titleLabel;
    public final ControllerView timeLabel;
    public MessageOpener data;

    public MessageItemView(ModuleRegistry2 app) {
        this.app = app;
        ViewFactory factory = app.getHost();
        root = factory.createRowPanel();
        titleLabel = factory.createLabel("", factory.getTextStyle(16));
        titleLabel.setGravity(0);
        timeLabel = factory.createLabel("", factory.getTextStyle(14));
        timeLabel.setTextColor(READ_COLOR);

        LayoutParams titleParams = new LayoutParams(0, -1);
        titleParams.setWeight(1);
        titleParams.setMarginsFrom(factory, 10, 0, 10, 0);
        root.insertChild(titleLabel, titleParams);
        LayoutParams timeParams = new LayoutParams(-2, -1);
        timeParams.setMarginsFrom(factory, 0, 0, 10, 0);
        root.insertChild(timeLabel, timeParams);
        root.setClickListener(this);
    }

    @Override
    public View2 getView() {
        root.pack();
        return root;
    }

    @Override
    public void bindViewData(MessageOpener data) {
        this.data = data;
        NotificationMessage message = data.getMessage();
        titleLabel.setText(message.getTitle());
        titleLabel.setTextColor(message.isRead() ? READ_COLOR : UNREAD_COLOR);
        timeLabel.setText(Clock.formatDateTime(message.getTime()));
    }

    @Override
    public MessageOpener getViewData() {
        return data;
    }

    @Override
    public void onClick(View2 view) {
        if (data != null) {
            data.openUrl();
            titleLabel.setTextColor(READ_COLOR);
        }
    }
}
