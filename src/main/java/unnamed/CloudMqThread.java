/*
 * Background task identified by its index: the constructor keeps the index and logs the given
 * name, and getTaskName appends the index to a fixed prefix.
 */
package unnamed;

public class CloudMqThread extends BaseRunTask {

    public final int threadIndex;

    public CloudMqThread(int index, String mqShopIds, String name, CloudEventListener workHandler) {
        this.threadIndex = index;
        final String MQ_LISTENER = "CloudMqListener";
        AppLog.debugFormat(MQ_LISTENER, "irs name=%s", new Object[]{name});
    }

    @Override
    public void execute() {

    }

    public void handleMessages(String[] messagesList) {
    }

    public void close() {

    }

    @Override
    public String getTaskName() {
        return "Mq云消息队列线程-" + threadIndex;
    }
}
