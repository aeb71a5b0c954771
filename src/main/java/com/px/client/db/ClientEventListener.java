package com.px.client.db;

import com.chen.util.Saveable;

/**
 * Told by the client event module of a data change the server sent: its type (as the
 * StateChangeListener constants), its action, the id of the client that made it (-1: unknown)
 * and the changed data.
 */
public interface ClientEventListener {

    void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data);
}
