/*
 * Device and runtime helpers for Android, chiefly a device-serial lookup that falls back from the
 * ro.serialno system property to Build.getSerial and then to the local host name. getDeviceSn
 * calls readSerial, which calls getSystemProperty. Two static flags remember failures, so a source
 * that once returned nothing is skipped on later calls. The reflective handle to the hidden
 * SystemProperties class is looked up once and cached in static fields. Other members write heap
 * dumps, log memory figures, open bundled resources and query running services and Wi-Fi scans.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.List;

public class AndroidUtils {
   /**
    * Both reflection handles are filled lazily by getSystemProperty on its first successful lookup
    * and then reused.
    */
   public static Class systemPropertiesClass;
   public static Method propertyGetter;
   /**
    * Cleared by readSerial the first time the ro.serialno property comes back empty, so the
    * property is not read again.
    */
   public static boolean useSystemProperty;
   /**
    * Cleared by getDeviceSn once readSerial yields nothing, so later calls go straight to the host
    * name.
    */
   public static boolean useSerialLookup;

   static {
      useSystemProperty = true;
      useSerialLookup = true;
   }

   public static void dumpHprof(String path) throws IOException {
      Debug.dumpHprofData(path);
   }

   public static InputStream openAssetStream(String path) {
      // Tries the path as given on the classpath first, so a top-level resource wins over one
      // under /assets.
      InputStream stream = AndroidUtils.class.getResourceAsStream(path);
      if (stream != null) {
         return stream;
      } else {
         // The path is appended as is, so it must begin with a slash: "/logo.png" becomes
         // "/assets/logo.png".
         StringBuilder assetPath = new StringBuilder();
         assetPath.append("/assets");
         assetPath.append(path);
         return AndroidUtils.class.getResourceAsStream(assetPath.toString());
      }
   }

   public static int getNetworkInterfaceId(NetworkInterface networkInterface) {
      return 0;
   }

   public static void logMemory(String label) {
      long freeMemory = Runtime.getRuntime().freeMemory();
      long totalMemory = Runtime.getRuntime().totalMemory();
      // Used memory is total minus free, both as the runtime reports them at this moment.
      Object[] args = new Object[]{label, NumericUtils.formatByteSize(freeMemory), NumericUtils.formatByteSize(totalMemory), NumericUtils.formatByteSize(totalMemory - freeMemory), Integer.valueOf(Thread.activeCount()), Integer.valueOf(Debug.getLoadedClassCount())};
      AppLog.debugFormat("AndroidWrap", "%s free=%s total=%s used=%s activeCount=%d classCount=%d", args);
   }

   public static String getDeviceSn() {
      if (useSerialLookup) {
         String serial = readSerial();
         Object[] args = new Object[]{serial};
         AppLog.debugFormat("AndroidWrap", "getAndroidSn = %s", args);
         if (!TextUtils2.isNullOrEmpty(serial)) {
            return serial;
         }

         // The flag stays false for the life of the process, so one empty result disables serial
         // lookup for good.
         useSerialLookup = false;
         AppLog.debug("AndroidWrap", "getAndroidSn fail");
      }

      String hostName;
      try {
         // Any failure, including a missing network setup, is logged and turns into an empty
         // string rather than an exception.
         hostName = InetAddress.getLocalHost().getHostName();
      } catch (Throwable e) {
         AppLog.error("AndroidWrap", e);
         hostName = "";
      }

      return hostName;
   }

   public static String getFallbackAddress() {
      return "";
   }

   /**
    * Synchronized so the lazily set flag and reflection cache are not raced by concurrent callers.
    */
   public static synchronized String readSerial() {
      String serial;
      if (useSystemProperty) {
         serial = getSystemProperty("ro.serialno");
      } else {
         serial = "";
      }

      // If Build.getSerial also throws, the error is logged and the empty or null value from the
      // property step is returned.
      if (TextUtils2.isNullOrEmpty(serial)) {
         useSystemProperty = false;

         try {
            serial = Build.getSerial();
         } catch (Throwable e) {
            AppLog.error("AndroidWrap", e);
         }
      }

      return serial;
   }

   public static String getSystemProperty(String key) {
      String value = "";

      try {
         // If Class.forName fails the class stays null and the lookup is retried next call; if
         // only getMethod fails, the getter stays null and later calls return "" without retrying.
         if (systemPropertiesClass == null) {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            propertyGetter = systemPropertiesClass.getMethod("get", String.class);
         }

         if (propertyGetter != null) {
            value = (String) propertyGetter.invoke(systemPropertiesClass, key);
         }
      } catch (Throwable e) {
         AppLog.error("AndroidWrap", e);
      }

      return value;
   }

   public static List<?> getWifiScanResults(Context context) {
      return ((WifiManager) context.getSystemService("wifi")).getScanResults();
   }

   public static boolean isServiceRunning(Context context, String className) {
      // Only the first 100 running services are checked, by exact class-name match.
      for (ActivityManager.RunningServiceInfo info : ((ActivityManager) context.getSystemService("activity"))
            .getRunningServices(100)) {
         if (info.service.getClassName().equals(className)) {
            return true;
         }
      }

      return false;
   }
}
