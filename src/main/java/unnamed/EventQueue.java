package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public class EventQueue {
    public static volatile EventQueue instance = null;
    public static AtomicLong commitCount = new AtomicLong(0);
    public ThreadLocal<String> currentUserName = new ThreadLocal<>();
    public BoundedQueue eventBuffer;

    public EventQueue() {
        this.eventBuffer = new BoundedQueue(100);
    }

    public static EventQueue getInstance() {
        if (instance == null) {
            synchronized (EventQueue.class) {
                if (instance == null) {
                    instance = new EventQueue();
                }
            }
        }
        return instance;
    }

    public boolean commitEvent(Event event) {
        Boolean offer = this.eventBuffer.offer(event);
        if (!offer.booleanValue()) {
            LogHelper2.logError("commitEvent error, 累计 : " + commitCount.incrementAndGet());
        } else {
            this.currentUserName.set(event.getCid());
        }
        return offer.booleanValue();
    }

    public Event pollEvent() {
        return (Event) this.eventBuffer.poll();
    }

    public int getEventCount() {
        return this.eventBuffer.size();
    }
}
