/*
 * Deprecated contract for registering components with a Glide Registry for a given Context.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.Registry;

@Deprecated
public interface LegacyGlideModule
{
	void registerComponents(Context context, ComponentContainer legacyGlideEngine, Registry legacyRegistry);
}
