/*
 * Wraps one device connection that reads and writes cards, connecting lazily on first use.
 * ensureLoaded tries the connection at most once until release resets the flags, so readCard and
 * writeCard fail fast after a failed connect.
 */
package unnamed;

import java.io.File;

public class CardReaderState {
   public final int readerId;
   public final DeviceConnection reader;
   /**
    * attempted records that a connect was tried, loaded that it succeeded; both change only inside
    * the synchronized methods.
    */
   public boolean attempted;
   public boolean loaded;

   public CardReaderState(int readerId, DeviceConnection reader) {
      this.readerId = readerId;
      this.reader = reader;
   }

   public int getReaderId() {
      return this.readerId;
   }

   /**
    * Once a connect was tried the cached result is returned, so a failed connect keeps returning
    * false without retrying.
    */
   public final synchronized boolean ensureLoaded(ModuleRegistry2 hostActivity) {
      if(this.loaded) {
         return true;
      } else if(this.attempted) {
         return false;
      } else {
         this.attempted = true;

         try {
            // The connect path is the cjars folder under the data directory's root path.
            this.loaded = this.reader.connect(hostActivity.getHost().getContext(), hostActivity.getDataDirectory().getRootPath() + File.separatorChar + "cjars");
         } catch (Exception | LinkageError e) {
            this.loaded = false;
            AppLog.error("CardReaderState", e);
         }

         return this.loaded;
      }
   }

   public String readCard(ModuleRegistry2 hostActivity) {
      if(this.ensureLoaded(hostActivity)) {
         // The connection's address is taken as the card id; null means no card was read.
         String cardId = this.reader.getAddress();
         if(cardId != null) {
            AppLog.infoFormat("CardReaderState", "%d readCard success cardId='%s'", new Object[]{Integer.valueOf(this.readerId), cardId});
            return cardId;
         }
      }

      AppLog.infoFormat("CardReaderState", "%d readCard fail", new Object[]{Integer.valueOf(this.readerId)});
      return null;
   }

   public boolean writeCard(ModuleRegistry2 hostActivity, String cardId) {
      if(this.ensureLoaded(hostActivity)) {
         // Success is whatever isAddressValid reports for the given id.
         boolean success = this.reader.isAddressValid(cardId);
         if(success) {
            AppLog.infoFormat("CardReaderState", "%d writeCard success cardId=%s", new Object[]{Integer.valueOf(this.readerId), cardId});
            return true;
         }
      }

      AppLog.infoFormat("CardReaderState", "%d writeCard fail", new Object[]{Integer.valueOf(this.readerId)});
      return false;
   }

   /**
    * Acts only after a connect attempt; clearing both flags lets the next ensureLoaded connect
    * again, even if close throws.
    */
   public synchronized void release() {
      if(this.attempted) {
         this.attempted = false;
         this.loaded = false;

         try {
            this.reader.close();
         } catch (Exception | LinkageError e) {
            AppLog.error("CardReaderState", e);
         }

      }
   }
}
