package com.px.serve;

import com.px.Session;

/**
 * Told by the server module when a client connection comes or goes, with the number of
 * connections after the change (the loader shows it as the client count).
 */
public interface SessionListener {
	void onAddSession(int count, Session session);

	void onRemoveSession(int count, Session session);
}
