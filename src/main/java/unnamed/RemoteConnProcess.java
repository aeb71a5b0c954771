/*
 * Handles a remote connection request event. It accepts only connection type 1 with service type 1
 * or 2, confirming those through a proxy session and binding the resulting socket channel;
 * anything else is rejected by passing a reason with the event's uuid to a proxy session.
 */
package unnamed;

import java.nio.channels.SocketChannel;

public class RemoteConnProcess implements ResultCallback4 {
  public final PrinterConnection registry;

  public RemoteConnProcess(PrinterConnection registry) {
    this.registry = registry;
  }

  @Override
  public void onResult(int statusCode, JsonObject2 jobject) {
    // The status code is not consulted; a JSON object that yields no event is ignored.
    ReportEvent event = ReportEvent.PROTOTYPE.readObject(jobject);
    if (event != null) {
      int connectType = event.getType();
      // only connection type 1 is accepted
      if (connectType != 1) {
        rejectConn(event, "不支持的连接类型");
        return;
      }
      int serviceType = event.getServiceType();
      // only service types 1 and 2 are accepted
      if (serviceType == 1 || serviceType == 2) {
        confirmConn(event);
      } else {
        AppLog.debugFormat("RemoteConnProcess", "un support service type %d", serviceType);
        rejectConn(event, "不支持的连接事务类型");
      }
    }
  }

  public final void rejectConn(final ReportEvent event, final String message) {
    // Each reject opens its own proxy session and closes it after the call; if no session can be
    // created, nothing is sent.
    CmClient cmClient = registry.createSession("proxy");

    if (cmClient != null) {
      cmClient.queryByIdPair(event.getUuid(), message);
      cmClient.close();
    }
  }

  public final void confirmConn(final ReportEvent event) {
    CmClient cmClient = registry.createSession("proxy");
    if (cmClient != null) {
      // 0 means confirmed. On that path the session is not closed, and its stream's connection is
      // cast to SocketChannel and bound; a failed cast or lookup is only logged.
      int result = cmClient.queryByKey(event.getUuid());
      if (result == 0) {
        AppLog.debug("RemoteConnProcess", "confirmConn ok");
        try {
          Object channel = cmClient.session.getConnection().getStream().getConnection();
          registry.bindChannel((SocketChannel)channel);
        } catch (Throwable e) {
          AppLog.error("RemoteConnProcess", e);
        }
      } else {
        AppLog.error("RemoteConnProcess", "confirmConn fail err=%d uuid=%s", result, event.getUuid());
        cmClient.close();
      }
    }
  }
}
