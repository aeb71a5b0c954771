/*
 * Adapts the framework ActionProvider, available from API 16, to the ActionProviderBridge type by
 * wrapping it in VisibilityAwareProvider. That wrapper forwards view creation and visibility
 * queries to the wrapped provider. Visibility changes from the framework reach the bridge's
 * ProviderVisibilityListener because the wrapper registers itself as the framework listener.
 */
package loader;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.View;

@TargetApi(16)
public class JellyBeanActionProvider extends ActionProviderWrapper {

    public JellyBeanActionProvider(Context context, MenuCallback menuCallback) {
        super(context, menuCallback);
    }

    @Override
    public ActionProviderBridge createBridge(ActionProvider actionProvider) {
        return new VisibilityAwareProvider(context, actionProvider);
    }

    public class VisibilityAwareProvider extends ActionProviderBridge implements ActionProvider.VisibilityListener {
        public ProviderVisibilityListener listener;

        public VisibilityAwareProvider(Context context, ActionProvider actionProvider) {
            super(context, actionProvider);
        }

        @Override
        public View onCreateActionView(MenuItem menuItem) {
            return actionProvider.onCreateActionView(menuItem);
        }

        @Override
        public void setVisibilityListener(ProviderVisibilityListener providerVisibilityListener) {
            this.listener = providerVisibilityListener;
            // Registers this object with the framework only while a listener is set. Passing null
            // unregisters it, so no further callbacks arrive.
            actionProvider.setVisibilityListener(providerVisibilityListener != null ? this : null);
        }

        @Override
        public boolean isVisible() {
            return actionProvider.isVisible();
        }

        @Override
        public boolean overridesItemVisibility() {
            return actionProvider.overridesItemVisibility();
        }

        @Override
        public void onActionProviderVisibilityChanged(boolean isVisible) {
            if (listener != null) {
                listener.onActionProviderVisibilityChanged(isVisible);
            }
        }
    }
}
