/*
 * Deletes the router's node for the request's unsigned source id.
 */
package unnamed;

public class NodeStateTransfer implements ResponseCallback3 {
    @Override
    public void onMessage(MessageData request, MessageRouter session) {
        session.deleteNode(request.getSrcUnsigned());

    }
}
