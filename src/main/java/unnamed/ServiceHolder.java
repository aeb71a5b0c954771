/*
 * Static holders for one RestaurantFindServer, a PreferenceStore used for the admin password and a
 * lazily created InputReceiver, all reached without any locking.
 */
package unnamed;

public class ServiceHolder {
   public static RestaurantFindServer multicastSender;
   public static PreferenceStore prefs;
   public static InputReceiver sharedInstance;

   static {
      new ServiceHolder();
   }

   public static void startMulticast(ModuleRegistry registry) {
      // Starts at most one sender; a repeat call while one is held does nothing. stopMulticast
      // clears the field, so a later call starts a new sender.
      if(multicastSender == null) {
         multicastSender = new RestaurantFindServer("230.24.15.11", 6403, registry);
         multicastSender.start();
      }
   }

   public static void stopMulticast() {
      if(multicastSender != null) {
         multicastSender.close();
         multicastSender = null;
      }
   }

   public static String getAdminPassword() {
      String password = null;
      // Falls back to a built-in default when prefs is unset or holds no admin_pwd entry.
      if(prefs != null) {
         password = prefs.getString("admin_pwd", (String)null);
      }
      return password == null ? "admin" : password;
   }

   public static void setAdminPassword(String password) {
      // Does nothing at all if prefs has not been assigned, so the new password is not kept.
      if(prefs != null) {
         prefs.putString("admin_pwd", password);
         prefs.apply();
      }

   }

   public static InputReceiver getSharedInstance() {
      if(sharedInstance == null) {
         sharedInstance = new InputReceiver();
      }

      return sharedInstance;
   }

}
