/*
 * Callback pair that receives a task's Handshake on success or an IOException on failure.
 */
package unnamed;

import java.io.IOException;

public abstract interface ResponseCallback
{
  public abstract void onResponse(CancelableTask task, Handshake handshake);

  public abstract void onFailure(CancelableTask task, IOException e);
}
