/*
 * Callback interface with two no-argument notifications: one for disconnect, one for connect.
 */
package unnamed;

public interface DisconnectListener {
  
  public void onDisconnect();
  
  public void onConnect();
}
