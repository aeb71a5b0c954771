/*
 * Sets the macOS Dock icon and badge through reflection on com.apple.eawt.Application, so this
 * class loads and runs on platforms where that API is absent. initMacDock checks the platform,
 * fetches the application object once and hands the class and instance to setDockIcon and
 * setDockBadge. A null path or label skips that step. Every failure is logged under the MacTool
 * tag and swallowed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;

public class MacDock {
   public static void setDockBadge(Class appClass, Object app, String text) {
      if (text != null) {
         try {
            Method setDockIconBadge = appClass.getMethod("setDockIconBadge", String.class);
            setDockIconBadge.invoke(app, text);
         } catch (Throwable e) {
            AppLog.error("MacTool", e);
         }

      }
   }

   public static void setDockIcon(Class appClass, Object app, String iconPath) {
      if (iconPath != null) {
         try {
            Method setDockIconImage = appClass.getMethod("setDockIconImage", Class.forName("java.awt.Image"));
            // Looks for the icon as a bundled asset first, then falls back to a file path read
            // fully into memory. If neither exists, nothing is set.
            InputStream in = AndroidUtils.openAssetStream(iconPath);
            if (in == null) {
               File file = (new File(iconPath)).getAbsoluteFile();
               if (file.isFile()) {
                  byte[] data = FileTool.readFileBytes(file);
                  in = new ByteArrayInputStream(data);
               }
            }

            if (in != null) {
               BitmapWrapper bitmap = null;

               try {
                  bitmap = AndroidWrapTool.decodeStream(in);
               } catch (Throwable e) {
                  AppLog.error("MacTool", e);
               } finally {
                  // The stream is closed whether or not decoding succeeds. A decode failure is
                  // logged here and leaves bitmap null, so no icon is applied.
                  in.close();
               }

               if (bitmap != null) {
                  setDockIconImage.invoke(app, bitmap.getNative());
               }
            }
         } catch (Throwable e) {
            AppLog.error("MacTool", e);
         }

      }
   }

   public static void initMacDock(String iconPath, String badgeLabel) {
      try {
         if (PlatformUtils2.isMac()) {
            Class cls = Class.forName("com.apple.eawt.Application");
            Object application = cls.getMethod("getApplication").invoke((Object)null);
            setDockIcon(cls, application, iconPath);
            setDockBadge(cls, application, badgeLabel);
         }
      } catch (Throwable e) {
         AppLog.error("MacTool", e);
      }

   }

   public static void initMacDockIcon(String iconPath) {
      initMacDock(iconPath, (String)null);
   }
}
