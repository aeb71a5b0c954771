/*
 * Gives version-dependent View operations behind static methods. At class load, the static block
 * picks one implementation from a chain of subclasses based on SDK_INT, and every call delegates
 * to it. BaseImpl supplies fallbacks. Api16Impl, Api19Impl and Api21Impl replace them with the
 * platform View methods for overlapping rendering, window attachment and transition names. The
 * other levels inherit unchanged.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewCompat
{
    public static BaseImpl impl;

    static
    {
        int version = Build.VERSION.SDK_INT;
        // Checked from the highest level down, so the first match picks the most derived class.
        // For example, SDK 22 gets Api21Impl and SDK 14 gets BaseImpl. The choice is fixed for the
        // life of the process.
        if (version >= 26)
            impl = new Api26Impl();
        else if (version >= 24)
            impl = new Api24Impl();
        else if (version >= 23)
            impl = new Api23Impl();
        else if (version >= 21)
            impl = new Api21Impl();
        else if (version >= 19)
            impl = new Api19Impl();
        else if (version >= 18)
            impl = new Api18Impl();
        else if (version >= 17)
            impl = new Api17Impl();
        else if (version >= 16)
            impl = new Api16Impl();
        else if (version >= 15)
            impl = new Api15Impl();
        else
            impl = new BaseImpl();
    }

    public static void setTransitionName(View view, String name)
    {
        impl.setTransitionName(view, name);
    }

    public static boolean isAttachedToWindow(View view)
    {
        return impl.isAttachedToWindow(view);
    }

    public static String getTransitionName(View view)
    {
        return impl.getTransitionName(view);
    }

    public static boolean hasOverlappingRendering(View view)
    {
        return impl.hasOverlappingRendering(view);
    }

    public static class Api15Impl extends BaseImpl
    {
    }

    public static class Api16Impl extends Api15Impl
    {
        @Override
        public boolean hasOverlappingRendering(View view)
        {
            return view.hasOverlappingRendering();
        }
    }

    public static class Api17Impl extends Api16Impl
    {
    }

    public static class Api18Impl extends Api17Impl
    {
    }

    public static class Api19Impl extends Api18Impl
    {
        @Override
        public boolean isAttachedToWindow(View view)
        {
            return view.isAttachedToWindow();
        }
    }

    public static class Api21Impl extends Api19Impl
    {
        @Override
        public void setTransitionName(View view, String name)
        {
            view.setTransitionName(name);
        }

        @Override
        public String getTransitionName(View view)
        {
            return view.getTransitionName();
        }
    }

    public static class Api23Impl extends Api21Impl
    {
    }

    public static class Api24Impl extends Api23Impl
    {
    }

    public static class Api26Impl extends Api24Impl
    {
    }

    public static class BaseImpl
    {
        /**
         * Used only below API 21. Weak keys let a view be garbage collected along with its
         * transition name entry.
         */
        public static WeakHashMap<View, String> transitionNames;

        static
        {
            new AtomicInteger(1);
        }

        public void setTransitionName(View view, String name)
        {
            // The map is created on the first set. getTransitionName returns null until then.
            if (transitionNames == null)
                transitionNames = new WeakHashMap<>();

            transitionNames.put(view, name);
        }

        public boolean isAttachedToWindow(View view)
        {
            // Without the platform call, a view counts as attached exactly when it has a window
            // token.
            return view.getWindowToken() != null;
        }

        public String getTransitionName(View view)
        {
            return transitionNames == null ? null : transitionNames.get(view);
        }

        /**
         * The fallback assumes overlapping content, which is the value View itself returns by
         * default.
         */
        public boolean hasOverlappingRendering(View view)
        {
            return true;
        }
    }
}
