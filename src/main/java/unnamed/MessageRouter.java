/*
 * Looks up DeviceSession entries in an EntryTable and hands MessageData to a MessageQueue for
 * sending. The reply methods take the session stored under the incoming message's unsigned source
 * id and pass it, with the message, to the queue, which builds or delivers the answer.
 * cloneWithData builds a reply message itself and sends it on through copyTo.
 */
package unnamed;

public class MessageRouter {
    public final EntryTable nodes;
    public final MessageQueue byteQueue;
    public MessageRouter(EntryTable nodes, MessageQueue byteQueue) {
        super();
        this.nodes = nodes;
        this.byteQueue = byteQueue;
    }
    public DeviceSession findNode(int nodeId) {
        return nodes.get(nodeId);
    }
    public DeviceSession findNodeAt(int index,int tag) {
        return nodes.getAt(index,tag);
    }
    public void deleteNode(int nodeId) {
        nodes.remove(nodeId);
    }
    public void send(MessageData command) {
        byteQueue.add(command);
    }
    public void sendTriple(byte type, byte flag, byte priority) {
        byteQueue.sendTriple(type,flag,priority);
    }
    public MessageData sendNamed(MessageData input, String tag, boolean something) {
        // The destination session is the one stored under the source of the incoming message, so
        // the answer goes back to the sender.
        DeviceSession dest = nodes.get(input.getSrcUnsigned());
        return byteQueue.buildMessage(dest,input,tag,something);
    }
    public MessageData sendNamedWithIndex(MessageData input, String tag, boolean something,int index) {
        DeviceSession dest = nodes.get(input.getSrcUnsigned());
        return byteQueue.buildMessage(dest,input,tag,something,index);
    }
    public void copyTo(MessageData source, MessageData command ,boolean autoDestroy) {
        DeviceSession dest = nodes.get(source.getSrcUnsigned());
        byteQueue.notifyTerminal(dest, source, command, autoDestroy);
    }
    // 交换源消息的收发地址，带上新数据构造应答并发送
    public void cloneWithData(MessageData source, boolean autoDestroy, byte[] command) {
        // The type is copied unchanged. copyTo still resolves the session from the original
        // source, not from the new message.
        MessageData data = new MessageData();
        data.setDst(source.getSrc());
        data.setSrc(source.getDst());
        data.setFrom(source.getTo());
        data.setTo(source.getFrom());
        data.setType(source.getType());
        data.setData(command);
        copyTo(source,data, autoDestroy);
    }


}
