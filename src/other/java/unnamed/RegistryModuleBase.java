/*
 * Abstract Glide module base whose subclasses override only the hooks they need.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.Registry;

public abstract class RegistryModuleBase implements LegacyGlideModule {
  // Registers nothing by default.
  @Override
  public void registerComponents(Context context, ImageLoader imageLoader, Registry registry) {}
}
