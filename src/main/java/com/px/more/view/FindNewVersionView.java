package com.px.more.view;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import unnamed.FileEntry;
import com.px.more.view.update.ClientUpdateProcessView;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

/**
 * Update prompt for a newer client version. The dialog is built in run(), and this object is also
 * the dialog's confirm listener.
 */
public class FindNewVersionView implements ConfirmListener, Runnable
{

    private static final String TAG = "FindNewVersionView";
    private final PxClientModuleManager context;
    private final String desc;
    private final int option;

    public FindNewVersionView(PxClientModuleManager context, String desc, int option)
    {
        this.context = context;
        this.desc = desc;
        this.option = option;
    }

    public void show()
    {
        // The dialog is not built here. run() is queued through the UI builder and builds it
        // later.
        context.getUiBuilder().invokeLater(this);
    }

    @Override
    public boolean onClicked(boolean confrim)
    {
        // Confirming always opens the update progress view, whatever the update option is.
        if (confrim)
        {
            new ClientUpdateProcessView(context, true).show();
            return true;
        } else if (!FileEntry.isForced(option))
        {
            if (FileEntry.isAutoUpdate(option))
                doAutoUpdate();
            return true;
        }
        return false;
    }

    @Override
    public void run()
    {
        UiBuilder ui = context.getUiBuilder();
        ILineLayout view = ui.newVerticalLineLayout();
        int L = 35;
        view.add(ui.newLabel("更新内容：", ui.newScaleFont(20)), new LayoutParams().setScaleMargins(ui, L, 0, 0, 16));

        ILabel label;
        if (ui.isAndroid())
        {
            // On Android the label sits in a scroll pane so a long description can scroll.
            // Elsewhere a text area fills the same weighted slot.
            label = ui.newLabel(48);
            label.setVerticalAlignment(1);
            IScrollPane scroll = ui.newScrollPane();
            scroll.setView(label, new LayoutParams(-1, -2));
            view.add(scroll, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, L, 10, L, 12));
        } else
        {
            label = ui.newTextArea();
            view.add(label, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, L, 10, L, 12));
        }
        label.setForeground(ui.getDefaultLabelColor());
        label.setFont(ui.newScaleFont(18));

        view.add(ui.newScaleLabel("马上升级，即刻体验！", new Color(-160999), 22), new LayoutParams().setScaleMargins(ui, L, 12, 0, 12));
        new ConfirmDialogView(context.getMainViewModule(), "新功能更新", view)
        {

            @Override
            public void close()
            {
                super.close();
                // Closing the dialog also starts the auto update when it is allowed. doAutoUpdate
                // checks AutoUpdateTask.isUpdateed(), so the task is only queued while that
                // returns false.
                if (!FileEntry.isForced(option) && FileEntry.isAutoUpdate(option))
                    doAutoUpdate();
            }

        }.setButton("立即更新").setHaveCloseButton(!FileEntry.isForced(option)).showScale(500, this);
        label.setText(desc);
    }

    private void doAutoUpdate()
    {
        // This guard is the only thing that keeps the update task from being queued twice when
        // both the decline path and close() reach here.
        if (!AutoUpdateTask.isUpdateed())
        {
            Log.d(TAG, "自动升级");
            context.getClientTaskModule().addClientTask(new AutoUpdateTask(context, option));
        }
    }

}
