/*
 * Message center page that lists a local welcome entry followed by notification messages fetched
 * in the background. The constructor builds the welcome entry; deliver lays out the list, a count
 * label and, on non-compact screens, a paging info view, then calls fetchNewMessages. That
 * registers a client task which reads every message record and, if any exist, posts addMessages to
 * the host, which appends them to messages, refreshes the list and count, and updates the unread
 * counter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageCenterPage implements ResultListener2 {

    public final MoreView parent;
    public final NotificationMessage welcomeMessage;
    /**
     * The welcome entry is added first in deliver and fetched messages are appended after it, so
     * its size is the shown total.
     */
    public final List<MessageOpener> messages;
    public DataListView<MessageItemView, MessageOpener> messageList;
    public ControllerView countLabel;
    public final ViewFactory context;
    public final ModuleRegistry2 app;

    public MessageCenterPage(MoreView vSettings) {
        this.parent = vSettings;
        this.app = vSettings.getApp();
        this.context = app.getHost();
        welcomeMessage = new NotificationMessage();
        // Marked read below, so it never adds to the unread count.
        welcomeMessage.setTime(Clock.toTimestamp(app.getRuntime().getKey()));
        String versionName = app.getRuntime().getTag();
        // Tags longer than five characters lose their last three: an eight-character tag keeps its
        // first five, while one of five or fewer is used whole.
        if (versionName.length() > 5) versionName = versionName.substring(0, versionName.length() - 3);
        welcomeMessage.setTitle("【新功能】餐饮管家V" + versionName + "版新功能指引~~");
        welcomeMessage.setUrl(":appGuide");
        welcomeMessage.setRead(true);
        messages = new ArrayList<>(16);
    }

    public void register() {
        parent.pushPage(this);
    }

    @Override
    public void onClose() {

    }

    @Override
    public String getKey() {
        return "消息中心";
    }

    @Override
    public void deliver(LayoutHolder content) {
        ItemLayout style = new ItemLayout() {
            @Override
            public int getItemHeight(int itemCount, int rowCount) {
                return context.toPixels(52);
            }

            @Override
            public DataView newView() {
                return new MessageItemView(app);
            }


            @Override
            public int getItemWidth(int itemCount, int rowCount) {
                // Returns its first argument unchanged as the width.
                return itemCount;
            }

            @Override
            public int getXMargin(int rowCount) {
                return 0;
            }

            @Override
            public int getYMargin(int itemCount) {
                // Unlike the height, this margin is not converted by toPixels.
                return 12;
            }
        };

        messageList = new DataListView<>(this.context, "", style, true, 0, null);
        PanelBuilder root = this.context.createColumn();
        ModeView list = this.messageList.getPanel();
        // Zero height with weight 1 lets the list's height come from its weight, beside the count
        // panel's fixed height.
        LayoutParams listParams = new LayoutParams(-1, 0);
        listParams.setWeight(1);
        root.insertChild(list, listParams);
        messages.add(new MessageOpener(this.parent, welcomeMessage));
        messageList.setItems(messages);
        PanelBuilder countPanel = this.context.createColumnPanel();
        this.countLabel = this.context.label("共0条消息", this.context.font(14));
        countPanel.insertChild(this.countLabel, new LayoutParams(-1, 20));
        if (!this.context.isCompact()) {
            PageInfoView cardStyle = new PageInfoView(this.context, this.messageList.getListView().getPrimaryView(), false, true, null, this.context.toPixels(90), this.context.toPixels(50), this.context.toPixels(50));
            messageList.getListView().setInfoListener(cardStyle);
            countPanel.insertChild(cardStyle.getView(), new LayoutParams(1));
        }

        root.insertChild(countPanel, new LayoutParams(-1, this.context.toPixels(100)));

        LayoutParams rootParams = new LayoutParams(-1, -1);
        rootParams.setMarginsFrom(this.context, 20, 0, 20, 0);
        content.addChild(root, rootParams);
        this.fetchNewMessages();
    }

    public final void fetchNewMessages() {
        this.app.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory context) {
                // This parameter shadows the page's context field, so the outer field is named
                // explicitly when posting.
                NotificationMessage[] items = context.getRecordStore().getAll();
                // An empty result posts nothing, so the list keeps only the welcome entry.
                if (ArrayUtils3.sizeOfObjects(items) > 0) {
                    MessageCenterPage.this.context.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageCenterPage.this.addMessages(items);
                        }
                    });
                }
            }
        });
    }

    public final void addMessages(NotificationMessage[] items) {
        int count = ArrayUtils3.sizeOfObjects(items);
        if (count == 0) {
            return;
        }

        // The whole fetched array goes to the more view; only non-null entries are added to the
        // list below.
        this.app.getMoreView().setItems(Arrays.asList(items));
        int unreadCount = 0;

        for (int i = 0; i < count; i++) {
            NotificationMessage notice = items[i];
            if (notice != null) {
                MessageOpener opener = new MessageOpener(this.parent, notice);
                this.messages.add(opener);
                if (!notice.isRead()) {
                    ++unreadCount;
                }
            }
        }

        this.messageList.setItems(this.messages);
        this.messageList.refresh();
        // The total includes the welcome entry: with three fetched messages this reads 共4条消息.
        this.countLabel.setText("共" + this.messages.size() + "条消息");
        MsgCounter counter = this.app.getMoreView().getMsgCount();
        // The unread count covers only this batch; the raw count is set first, then reapplied
        // through setCountAndNotify with false.
        counter.setCountRaw(unreadCount);
        counter.setCountAndNotify(counter.getCount(), false);
    }
}
