/*
 * Exposes android.media.session types through Object parameters. validateToken returns its
 * argument unchanged only if it is a MediaSession.Token. QueueItemHelper casts to
 * MediaSession.QueueItem to read a description or a queue id.
 */
package unnamed;

import android.media.session.MediaSession;

public class MediaSessionHelper {
    public static Object validateToken(Object token) {
        if (!(token instanceof MediaSession.Token)) {
            throw new IllegalArgumentException("token is not a valid MediaSession.Token object");
        }
        return token;
    }


    public static class QueueItemHelper {
        public static Object getQueueItemDescription(Object obj) {
            return ((MediaSession.QueueItem) obj).getDescription();
        }

        public static long getQueueItemId(Object obj) {
            return ((MediaSession.QueueItem) obj).getQueueId();
        }
    }


}
