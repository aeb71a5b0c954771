/*
 * Answers a send-data request. A session unknown for the source is obtained through findNodeAt and
 * has its login time stamped, while a known one gets the key set; then the error count is reset
 * and a reply with byte 1 is sent back.
 */
package unnamed;

public class RequestSendDataProcess implements ResponseCallback3 {
    @Override
    public void onMessage(MessageData message , MessageRouter router) {
        final int ipInt = message.getSrcUnsigned();
        final int key = message.getFromUnsigned();
        ClientSession2 node = router.findNode( ipInt );
        if(node==null) {
            node = router.findNodeAt( ipInt, key );
            node.setLoginTime( System.currentTimeMillis() );
            AppLog.infoFormat("RequestSendDataProcess", "%s 请求下发数据登录", node);
        } else {
            node.setRe( key );
        }
        node.setErrCount( 0 );
        router.sendTriple(message.getFrom(), message.getSrc(), (byte)0x1);
    }
}
