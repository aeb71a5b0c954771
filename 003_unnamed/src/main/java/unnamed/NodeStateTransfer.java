package unnamed;

public class NodeStateTransfer implements MessageHandler {
    /**
     * Deletes the node keyed by the request's unsigned source from session.
     */
    @Override
    public void transferNodeState(MessageData request, DeviceRegistry session) {
        session.deleteNode(request.getSrcUnsigned());

    }
}
