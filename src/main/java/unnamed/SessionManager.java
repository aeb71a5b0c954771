/*
 * Tracks connected client sessions in a list guarded by the instance lock and tells an optional
 * listener the new size after each add or remove. It can close the connections of every session or
 * only of those idle longer than a configured time. It also hands out increasing session ids,
 * re-resolves each session's users against the user registry, and writes the session layouts into
 * a buffer.
 */
package unnamed;

import java.util.ArrayList;

public class SessionManager {
   public final ArrayList<ServerClientInfo> sessions = new ArrayList(1024);
   public final ModuleRegistry service;
   public ItemEventListener listener;
   public int idCounter = 0;
   public int removedCount = 0;

   public SessionManager(ModuleRegistry service) {
      this.service = service;
      this.listener = null;
   }

   public synchronized void addSession(ServerClientInfo session) {
      this.sessions.add(session);
      if(this.listener != null) {
         // The listener receives the size after the change, e.g. 1 for the first session added.
         this.listener.onItemAdded(this.sessions.size(), session);
      }

   }

   public synchronized int nextSessionId() {
      ++this.idCounter;
      return this.idCounter;
   }

   /**
    * Only closes connections; the list itself is not changed here.
    */
   public synchronized void closeAllSessions() {
      for(int i = this.sessions.size() - 1; i >= 0; --i) {
         ServerClientInfo session = (ServerClientInfo)this.sessions.get(i);

         try {
            session.session.getConnection().close();
         } catch (Throwable e) {
            AppLog.error("SessionManager", e);
         }
      }

   }

   public synchronized void removeSession(ServerClientInfo session) {
      this.sessions.remove(session);
      ++this.removedCount;
      if(this.listener != null) {
         this.listener.onItemRemoved(this.sessions.size(), session);
      }

   }

   public synchronized void closeExpiredSessions() {
      int n = this.sessions.size();
      long now = Clock.nowMillis();
      int timeout = this.service.getSetModule().getSet().getSessionCheckTime();
      // A session is closed when its last time is older than now minus the configured check time,
      // e.g. now 1,000,000 and timeout 300,000 close sessions last seen before 700,000.
      long expired = now - (long)timeout;

      for(int i = n - 1; i >= 0; --i) {
         ServerClientInfo session = (ServerClientInfo)this.sessions.get(i);
         if(session.getLayout().getLastTime() < expired) {
            try {
               session.session.getConnection().close();
            } catch (Throwable e) {
               AppLog.error("SessionManager", e);
            }
         }
      }

   }

   public int getIdCounter() {
      return this.idCounter;
   }

   /**
    * Looks the user up by name and returns the stored record only when the passwords are equal; a
    * null user, an unknown name or a different password yields null.
    */
   public User findUserMatchingPassword(User user) {
      User rs = null;
      if(user != null) {
         User u = this.service.getEventFilter().getItemByName(user.getName());
         if(u != null && user.getPassword().equals(u.getPassword())) {
            rs = u;
         }
      }

      return rs;
   }

   public synchronized void refreshSessionUsers() {
      int n = this.sessions.size();

      for(int i = 0; i < n; ++i) {
         ServerClientInfo session = (ServerClientInfo)this.sessions.get(i);
         // Each user is replaced by the fresh registry record, or by null when the name is gone or
         // the password no longer matches.
         session.setRootNode(this.findUserMatchingPassword(session.getRootNode()));
         session.setCurrentNode(this.findUserMatchingPassword(session.getCurrentNode()));
      }

   }

   /**
    * Layout: an int count, then each session's layout in list order, written for the given
    * version.
    */
   public synchronized ByteBuffer2 serializeSessions(int version) {
      ByteBuffer2 buf = new ByteBuffer2(4096);
      int count = this.sessions.size();
      buf.writeInt(count);

      for(int i = 0; i < count; ++i) {
         ServerClientInfo session = (ServerClientInfo)this.sessions.get(i);
         ClientInfo item = session.getLayout();
         item.write(buf, version);
      }

      return buf;
   }

   public User findUserMatchingDevPassword(User user) {
      User rs = null;
      if(user != null) {
         User u = this.service.getEventFilter().getItemByName(user.getName());
         if(u != null && user.getDevPassword().equals(u.getDevPassword())) {
            rs = u;
         }
      }

      return rs;
   }

   public int getRemovedCount() {
      return this.removedCount;
   }

   public void setListener(ItemEventListener listener) {
      this.listener = listener;
   }
}
