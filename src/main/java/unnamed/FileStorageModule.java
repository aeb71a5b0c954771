/*
 * Declares a plugin contract of file and stream operations and compatibility checks, together with
 * a wrapper that delegates every call to one module set through setWrapModule. With no delegate,
 * int results fall back to 0, booleans to false, files and other objects to null, and void calls
 * do nothing. A caller therefore sees these defaults instead of an exception, and must treat them
 * as possibly meaning that no module is attached.
 */
package unnamed;

import java.io.File;

public interface FileStorageModule extends PluginModule {
    void applyTo(PrintContext2 printContext2, DataChannel dataChannel);

    int getVersion();

    File getOutputFile(String str, String str2, String str3);

    File resolveFile(String str, File file);

    File getFile(String str, String str2, String str3);

    File copyFileTo(String str, String str2, String str3, File file);

    File writeBytes(String str, String str2, String str3, byte[] bArr);

    OptionTimer openStream(int i, String str, IntValueHolder intValueHolder);

    boolean isCompatible(int i, int i2);

    int getCount();

    /**
     * Implements the interface only by forwarding and keeps no state beyond the delegate
     * reference.
     */
    public static class FileStorageModuleWrapper extends BaseModule implements FileStorageModule {
        /**
         * null means unset; the field is public, so it may also be assigned directly instead of
         * through setWrapModule.
         */
        public FileStorageModule mInstance = null;

        @Override // unnamed.PluginModule
        public void setWrapModule(PluginModule pluginModule) {
            // Throws ClassCastException for a module that does not implement FileStorageModule,
            // keeping the old delegate; null clears it.
            this.mInstance = (FileStorageModule) pluginModule;
        }

        @Override // unnamed.FileStorageModule
        public File resolveFile(String str, File file) {
            // Each method reads mInstance once into a local, so the null check and the call see
            // the same reference.
            FileStorageModule fileStorageModule = this.mInstance;
            if (fileStorageModule != null) {
                return fileStorageModule.resolveFile(str, file);
            }
            return null;
        }

        @Override // unnamed.FileStorageModule
        public File getFile(String str, String str2, String str3) {
            FileStorageModule fileStorageModule = this.mInstance;
            if (fileStorageModule != null) {
                return fileStorageModule.getFile(str, str2, str3);
            }
            return null;
        }

        @Override // unnamed.FileStorageModule
        public File copyFileTo(String str, String str2, String str3, File file) {
            FileStorageModule fileStorageModule = this.mInstance;
            if (fileStorageModule != null) {
                return fileStorageModule.copyFileTo(str, str2, str3, file);
            }
            return null;
        }

        @Override // unnamed.FileStorageModule
        public File writeBytes(String str, String str2, String str3, byte[] bArr) {
            FileStorageModule fileStorageModule = this.mInstance;
            if (fileStorageModule != null) {
                // The byte array goes to the delegate as is; the wrapper does not copy or inspect
                // it.
                return fileStorageModule.writeBytes(str, str2, str3, bArr);
            }
            return null;
        }

        @Override // unnamed.FileStorageModule
        public OptionTimer openStream(int i, String str, IntValueHolder intValueHolder) {
            FileStorageModule fileStorageModule = this.mInstance;
            if (fileStorageModule != null) {
                return fileStorageModule.openStream(i, str, intValueHolder);
            }
            // Returns null when unset, so a caller must check before using the returned timer.
            return null;
        }

        @Override // unnamed.FileStorageModule
        public void applyTo(PrintContext2 printContext2, DataChannel dataChannel) {
            FileStorageModule fileStorageModule = this.mInstance;
            if (fileStorageModule != null) {
                // With no delegate the call returns without touching either argument.
                fileStorageModule.applyTo(printContext2, dataChannel);
            }
        }

        @Override // unnamed.FileStorageModule
        public boolean isCompatible(int i, int i2) {
            FileStorageModule fileStorageModule = this.mInstance;
            if (fileStorageModule != null) {
                return fileStorageModule.isCompatible(i, i2);
            }
            // Returns false when no delegate is set, the same answer as an incompatible pair, so
            // the two cases cannot be told apart here.
            return false;
        }

        @Override // unnamed.FileStorageModule
        public File getOutputFile(String str, String str2, String str3) {
            FileStorageModule fileStorageModule = this.mInstance;
            if (fileStorageModule != null) {
                return fileStorageModule.getOutputFile(str, str2, str3);
            }
            return null;
        }

        @Override // unnamed.FileStorageModule
        public int getVersion() {
            FileStorageModule fileStorageModule = this.mInstance;
            if (fileStorageModule != null) {
                return fileStorageModule.getVersion();
            }
            // Returns version 0 when no delegate is set.
            return 0;
        }

        @Override // unnamed.FileStorageModule
        public int getCount() {
            FileStorageModule fileStorageModule = this.mInstance;
            if (fileStorageModule != null) {
                return fileStorageModule.getCount();
            }
            // Count falls back to 0 when unset.
            return 0;
        }

        @Override // unnamed.PluginModule
        public String getType() {
            FileStorageModule fileStorageModule = this.mInstance;
            if (fileStorageModule != null) {
                return fileStorageModule.getType();
            }
            // Type and name also come from the delegate and are null until one is set.
            return null;
        }

        @Override // unnamed.PluginModule
        public String getName() {
            FileStorageModule fileStorageModule = this.mInstance;
            if (fileStorageModule != null) {
                return fileStorageModule.getName();
            }
            return null;
        }

        @Override // unnamed.PluginModule
        public int init(ModuleContext moduleContext) {
            FileStorageModule fileStorageModule = this.mInstance;
            if (fileStorageModule != null) {
                return fileStorageModule.init(moduleContext);
            }
            // Init returns 0 without a delegate, and the context goes unused.
            return 0;
        }

        @Override // unnamed.PluginModule
        public void onAllModuleAdded() {
            FileStorageModule fileStorageModule = this.mInstance;
            if (fileStorageModule != null) {
                // Lifecycle calls issued before a delegate is set are dropped, not replayed later.
                fileStorageModule.onAllModuleAdded();
            }
        }

        @Override // unnamed.PluginModule
        public void destroy(ModuleContext moduleContext) {
            FileStorageModule fileStorageModule = this.mInstance;
            if (fileStorageModule != null) {
                // destroy is skipped the same way when no delegate exists.
                fileStorageModule.destroy(moduleContext);
            }
        }
    }
}
