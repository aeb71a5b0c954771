/*
 * Keeps the list of key bindings and loads it from a preference string, or from one of two
 * built-in encoded sets chosen by enabled. Each binding is linked to one of five provider objects
 * by its scope. loadConfig must run first, since reset and save use the stored config. After any
 * reload, updateHandlers reassigns owners, and isUnique checks a key combination against bindings
 * of the same owner or the standard set.
 */
package unnamed;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class QuickKeyManager {
   public final ArrayList<KeyBinding> quickKeys = new ArrayList<>(128);
   public boolean enabled = false;
   public final TableStatusProvider standardKeys = new WorkAreaNames();
   public final TableStatusProvider numericKeys = new PopupTextProvider();
   public final TableStatusProvider functionKeys = new TableStatusLabels();
   public final TableStatusProvider textKeys = new OrderStatusText();
   public final TableStatusProvider customKeys = new CustomKeysProvider();
   public PreferenceStore config;

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * Replaces the list with the built-in set for the current enabled flag, so setEnabled must be
    * called first for the choice to apply. Owners are not set here.
    */
   public final void loadDefaults() {
      this.quickKeys.clear();
      String defaultData = this.enabled
         ? "H4sIAAAAAAAAAF3Sy05CQRCE4RZmRAEFvMBKMeAGEmNCiO5d8wj6DOx1KSJen9ku7BP+DEnl8J0Jw1R6zOzezPYid56D+F7zzOG6ZwgnzwzOnkt433MDNzxTWM8JfOgZxf/W4t3S/j/Vu4dwPdaf4XJdeYV13hWs8/2GU7FfKvZL8Zs+rJzD6n8Ka/8zuIHzpOi9gtX/DW561nDL8154Abc9j/CR5wk+jvVqdp1Yr2an50WcK0f/W1j9r2DtMYKVMaz+1zD756J/Lvrnon8u+ufou4HV9wNW309Yfb/grucb7nl+4BPb3Y9qtgtYs32BB7a7L7LuyhLWXdnO4w/rYg0/dAMAAA=="
         : "H4sIAAAAAAAAAF3SyU4CQRSF4QtUiSCKA+rClSPsWLJWCLrRxJgYwlOIA04v7z3xdvpPdXLSfF2huk5XmdnEzBqRpWczfjc9C7jlmcLJ8wxnzw284XmE254HWPd7uOOZx3ub8ezE/q/qWTfcivELuBxXXmCtdwVrfb/hVMyXivlS/GcIK5ew+l/Bmn8Et7GeFL1XsPq/wnr3G7zleS88hnueU3jbcwbvxHi1d/0Yr/ZO9+tYV47+T7D6z2DNMYeVW1j972D2z0X/XPTPRf9c9M/R9wNW3zWsvp+w+n7Bu55veM/zA+9bfT7kA6u/tzzwnMPHVp8X+cjq8ytr/8AAA=";
      ByteBuffer2 reader = IoUtils.decodeGzip(defaultData);

      try {
         KeyBinding.EMPTY.readList(this.quickKeys, reader);
      } finally {
         IoUtils.closeQuietly((Closeable)reader);
      }
   }

   /**
    * Restores the built-in bindings and their owners before touching config, which must already
    * have been set by loadConfig.
    */
   public void reset() {
      this.loadDefaults();
      this.updateHandlers();
      this.config.getString("quickKeys"); // the one-argument read removes the key
      this.config.apply();
   }

   /**
    * Serializes the whole list into one string under quickKeys and applies it. Any failure is only
    * logged, not thrown.
    */
   public void save() {
      try {
         ByteBuffer2 buf = new ByteBuffer2(1024);
         Saveable2.writeSaveableList(buf, this.quickKeys);
         // gzipped, as loadConfig reads it (IoUtils.decodeGzip) and the defaults are
         this.config.putString("quickKeys", Base642.encodeStream(buf));
         this.config.apply();
      } catch (Throwable e) {
         AppLog.error("QuickKeyManager", e);
      }
   }

   /**
    * Returns the live list, so a caller's edits change the manager's bindings directly.
    */
   public List<KeyBinding> getKeys() {
      return this.quickKeys;
   }

   public final void updateHandlers() {
      ArrayList<KeyBinding> items = this.quickKeys;
      int i = 0;

      for (int n = items.size(); i < n; i++) {
         KeyBinding item = items.get(i);
         item.setOwner(this.getHandler(item.getScope()));
      }
   }

   /**
    * A missing or empty stored string falls back to the defaults. Either path ends with
    * updateHandlers, so every binding's owner is reset from its scope.
    */
   public void loadConfig(PreferenceStore config) {
      this.config = config;
      String data = config.getString("quickKeys", (String)null);
      if (TextUtils2.isNotEmpty(data)) {
         this.quickKeys.clear();
         ByteBuffer2 reader = IoUtils.decodeGzip(data);

         try {
            KeyBinding.EMPTY.readList(this.quickKeys, reader);
         } finally {
            IoUtils.closeQuietly((Closeable)reader);
         }
      } else {
         this.loadDefaults();
      }

      this.updateHandlers();
   }

   public List<KeyBinding> getKeysByType(int type) {
      ArrayList<KeyBinding> result = new ArrayList<>(32);
      ArrayList<KeyBinding> items = this.quickKeys;
      int i = 0;

      for (int n = items.size(); i < n; i++) {
         KeyBinding item = items.get(i);
         if (item.getScope() == type) {
            result.add(item);
         }
      }

      return result;
   }

   /**
    * Scopes 1 to 5 map to the five providers. Any other scope yields null, which then becomes that
    * binding's owner.
    */
   public TableStatusProvider getHandler(int type) {
      switch (type) {
         case 1:
            return this.standardKeys;
         case 2:
            return this.numericKeys;
         case 3:
            return this.functionKeys;
         case 4:
            return this.textKeys;
         case 5:
            return this.customKeys;
         default:
            return null;
      }
   }

   /**
    * Returns false when another binding, not key itself, uses the same code and modifiers and
    * belongs to key's owner or to the standard set. For example, a combination held by a standard
    * binding is taken for every scope.
    */
   public boolean isUnique(KeyBinding key, int keyCode, int keyMods) {
      ArrayList<KeyBinding> items = this.quickKeys;
      int i = 0;

      for (int n = items.size(); i < n; i++) {
         KeyBinding item = items.get(i);
         if (item != key && item.getKeyCode() == keyCode && item.getModifiers() == keyMods && (item.getOwner() == key.getOwner() || item.getOwner() == this.standardKeys)) {
            return false;
         }
      }

      return true;
   }
}
