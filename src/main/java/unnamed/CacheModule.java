/*
 * Declares a module contract for keyed file storage, downloads, update installation and update
 * reporting, plus a forwarding implementation of it. DelegatingCacheModule holds one wrapped
 * CacheModule set through setWrapModule, and each call passes straight to it with its arguments
 * unchanged. While no delegate is set, methods that return a value give null, 0 or false, and void
 * methods do nothing. The delegate field is public, so it can also be replaced directly between
 * calls.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public abstract interface CacheModule extends PluginModule
{
  public abstract File getFile(String key);

  public abstract void recordEvent(FileEntry entry, long value, String text);

  public abstract File saveFileInDir(String dir, String name, byte[] data);

  public abstract void copyFile(String key, File file);

  public abstract void cancelDownload(String key);

  public abstract File saveFile(String key, byte[] data);

  public abstract void installUpdate(String key, File file);

  public abstract boolean hasFile(String key);

  public abstract void reportUpdateError(String key, String value, String extra);

  public abstract void putCounter(String key, AtomicInteger counter);

  public abstract void showUpdateDialog(String key);

  public abstract String getRootPath();

  public abstract void setEnabled(boolean enabled);

  public abstract int getVersion();

  public abstract void downloadVersion(ElementFactory factory, String name, int index, TransferListener listener, boolean flag);

  public abstract void setStatus(int status, String message);

  public abstract void pauseDownload(String key);

  public abstract void reportUpdateProgress(String key, String value);

  public static class DelegatingCacheModule extends BaseModule
    implements CacheModule
  {
    /**
     * Target for every forwarded call; null until setWrapModule or a direct assignment sets it,
     * and while it is null each method falls back to its default.
     */
    public CacheModule delegate = null;

    /**
     * Yields null while no delegate is set.
     */
    public File getFile(String key)
    {
      if (this.delegate != null) {
        return this.delegate.getFile(key);
      }
      return null;
    }

    /**
     * Like every void method here, this does nothing at all when no delegate is set.
     */
    public void recordEvent(FileEntry key, long value, String cues)
    {
      if (this.delegate != null)
        this.delegate.recordEvent(key, value, cues);
    }

    public void copyFile(String key, File offset)
    {
      if (this.delegate != null)
        this.delegate.copyFile(key, offset);
    }

    /**
     * Yields null while no delegate is set, so no file is written.
     */
    public File saveFileInDir(String idx, String value, byte[] offset)
    {
      if (this.delegate != null) {
        return this.delegate.saveFileInDir(idx, value, offset);
      }
      return null;
    }

    public void cancelDownload(String key)
    {
      if (this.delegate != null)
        this.delegate.cancelDownload(key);
    }

    public File saveFile(String key, byte[] offset)
    {
      if (this.delegate != null) {
        return this.delegate.saveFile(key, offset);
      }
      return null;
    }

    public void installUpdate(String key, File offset)
    {
      if (this.delegate != null)
        this.delegate.installUpdate(key, offset);
    }

    /**
     * Yields null while no delegate is set.
     */
    public String getRootPath()
    {
      if (this.delegate != null) {
        return this.delegate.getRootPath();
      }
      return null;
    }

    public void setEnabled(boolean key)
    {
      if (this.delegate != null)
        this.delegate.setEnabled(key);
    }

    /**
     * Reports version 0 while no delegate is set.
     */
    public int getVersion()
    {
      if (this.delegate != null) {
        return this.delegate.getVersion();
      }
      return 0;
    }

    /**
     * Reports false, as if the file were absent, while no delegate is set.
     */
    public boolean hasFile(String key)
    {
      if (this.delegate != null) {
        return this.delegate.hasFile(key);
      }
      return false;
    }

    public void showUpdateDialog(String key)
    {
      if (this.delegate != null)
        this.delegate.showUpdateDialog(key);
    }

    public void reportUpdateError(String key, String value, String offset)
    {
      if (this.delegate != null)
        this.delegate.reportUpdateError(key, value, offset);
    }

    public void putCounter(String key, AtomicInteger offset)
    {
      if (this.delegate != null)
        this.delegate.putCounter(key, offset);
    }

    /**
     * All five arguments, including the listener, pass through unchanged; with no delegate the
     * download is never started, so the listener receives nothing.
     */
    public void downloadVersion(ElementFactory key, String value, int cues, TransferListener offset, boolean flag)
    {
      if (this.delegate != null)
        this.delegate.downloadVersion(key, value, cues, offset, flag);
    }

    public void setStatus(int key, String value)
    {
      if (this.delegate != null)
        this.delegate.setStatus(key, value);
    }

    public void pauseDownload(String key)
    {
      if (this.delegate != null)
        this.delegate.pauseDownload(key);
    }

    public void reportUpdateProgress(String key, String value)
    {
      if (this.delegate != null)
        this.delegate.reportUpdateProgress(key, value);
    }

    /**
     * Gives 0 with no delegate; otherwise the module context is handed on unchanged, as destroy
     * does too.
     */
    public int init(ModuleContext key)
    {
      if (this.delegate != null) {
        return this.delegate.init(key);
      }
      return 0;
    }

    public void destroy(ModuleContext key)
    {
      if (this.delegate != null)
        this.delegate.destroy(key);
    }

    /**
     * getName and getType both yield null while no delegate is set.
     */
    public String getName()
    {
      if (this.delegate != null) {
        return this.delegate.getName();
      }
      return null;
    }

    public String getType()
    {
      if (this.delegate != null) {
        return this.delegate.getType();
      }
      return null;
    }

    public void onAllModuleAdded()
    {
      if (this.delegate != null)
        this.delegate.onAllModuleAdded();
    }

    /**
     * Casts the argument to CacheModule, so passing any other kind of PluginModule throws
     * ClassCastException. A null argument clears the delegate and returns every call to its
     * defaults.
     */
    public void setWrapModule(PluginModule key)
    {
      this.delegate = ((CacheModule)key);
    }
  }
}
