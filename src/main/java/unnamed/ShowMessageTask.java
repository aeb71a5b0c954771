/*
 * Loads stored notification messages on a forked session, gives them all to the more view, counts
 * the unread ones and queues some for display. Queued messages are shown one at a time through a
 * handshake: dispatchNext shows one and clears ready, then waits until update or markReady sets
 * ready again. The loop ends when the queue runs out or when update stops it.
 */
package unnamed;

import java.util.ArrayList;

public class ShowMessageTask implements Runnable {

    public final ModuleRegistry2 host;
    public final ElementFactory connector;
    public final ArrayList<NotificationMessage> pendingMessages;
    public NotificationMessage currentMessage;
    public boolean ready;
    public boolean stopped;
    public int nextIndex;
    public int totalCount;
    public int unreadCount;
    public int shownCount;

    public ShowMessageTask(ModuleRegistry2 host, ElementFactory connector) {
        this.pendingMessages = new ArrayList<>();
        this.ready = true;
        this.stopped = false;
        this.nextIndex = 0;
        this.totalCount = 0;
        this.unreadCount = 0;
        this.shownCount = 0;
        this.host = host;
        this.connector = connector;
    }

    public void markReady() {
        this.ready = true;
    }

    /**
     * Records whether currentMessage was read and stops the loop once ready is set and nothing is
     * left in the queue. It returns unread minus shown-and-read: with 5 unread and 2 already read,
     * a read call makes shownCount 3 and returns 2.
     */
    public int update(boolean ready, boolean read) {
        this.currentMessage.setRead(read);
        this.stopped = ready && this.nextIndex >= this.pendingMessages.size();
        this.ready = ready;
        return this.unreadCount - (read ? ++this.shownCount : this.shownCount);
    }

    @Override
    public void run() {
        NotificationMessage[] messages = null;
        ElementFactory session = this.connector.fork();

        try {
            messages = session.getRecordStore().getAll();
        } catch (Throwable e) {
            AppLog.error("ShowCesMsgTask", e);
        } finally {
            // The fork is closed in finally, so it is released even when loading throws; messages
            // then stays null and the counting and dispatch are skipped.
            if (session != null) {
                session.close();
            }
        }
        this.host.getMoreView().setItems(ArrayUtils3.toNonNullList(messages));
        if (messages != null) {
            this.totalCount = messages.length;
            long currentTime = System.currentTimeMillis();
            NotificationMessage newestPush = null;
            for (int i = 0; i < this.totalCount; ++i) {
                NotificationMessage msg = messages[i];
                if (!msg.isRead()) {
                    ++this.unreadCount;
                    if (msg.isPosPush() && !msg.isPushTypeTwo()) {
                        this.pendingMessages.add(msg);
                    }
                    // Of the unread type-two pushes no older than 24 hours (86400000 ms), only the
                    // newest is kept and it goes to the front of the queue. Other unread pos
                    // pushes are queued in their stored order.
                    if (msg.isPushTypeTwo() && currentTime - msg.getTime() <= 86400000L && (newestPush == null || msg.getTime() > newestPush.getTime())) {
                        newestPush = msg;
                    }
                }
            }
            if (newestPush != null) {
                this.pendingMessages.add(0, newestPush);
            }
            this.host.getMoreView().updateMsgCount(this.unreadCount);
            if (!this.pendingMessages.isEmpty()) {
                this.dispatchNext();
            }
        }
    }

    public final void dispatchNext() {
        // Polls every 500 ms while the shown message waits for its answer.
        while (!this.stopped) {
            if (!this.ready) {
                IoUtils.sleepQuietly(500L);
            } else {
                if (this.nextIndex >= this.pendingMessages.size()) {
                    break;
                }
                this.currentMessage = this.pendingMessages.get(this.nextIndex++);
                // Type-two messages are shown by the main view through a runnable posted to the
                // host, and the rest through the more view's addItem. Both are given this task so
                // they can report back through update.
                if (this.currentMessage.isPushTypeTwo()) {
                    ShowMessageTask self = this;
                    this.host.getHost().post(new Runnable() {
                        @Override
                        public void run() {
                            ShowMessageTask.this.host.getMainView().showNotification(ShowMessageTask.this.currentMessage, self);
                        }
                    });
                } else {
                    this.host.getMoreView().addItem(this.currentMessage, this);
                }
                this.ready = false;
            }
        }
    }

    public boolean isStopped() {
        return this.stopped;
    }
}
