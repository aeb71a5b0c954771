package unnamed;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

public class DualScreenPresentation extends Presentation {

    public final ModuleRegistry2 app;
    public LinearLayout container;
    public Context context;

    public DualScreenPresentation(Context context, Display display, ModuleRegistry2 app) {
        super(context, display);
        this.app = app;
        this.context = context;
    }

    public void clearContainer() {
        if (container == null) {
            return;
        }
        try {
            container.removeAllViews();
            dismiss();
        } catch (Throwable e) {
            AppLog.error("HongdiDualScreen", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            ViewHost dv = app.getMainView().getDisplayState();
            AppLog.debugFormat("HongdiDualScreen", "ds=%s", dv);
            if (dv != null) {
                ViewHolder vh = dv.getRootView();
                if (vh != null) {

                    container = new LinearLayout(context);
                    View vd = vh.getRootView();
                    ViewParent parent = vd.getParent();
                    if (parent != null) {
                        ViewGroup par = (ViewGroup) parent;
                        par.removeView(vd);
                        container.removeAllViews();
                        container.addView(vd, new ViewGroup.LayoutParams(-1, -1));
                        setContentView(container, new LinearLayout.LayoutParams(-1, -1)
                        );
                    }
                }
            }

        } catch (Throwable e) {
            AppLog.error("HongdiDualScreen", e);
        }
    }
}
