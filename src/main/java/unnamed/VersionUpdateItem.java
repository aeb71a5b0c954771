/*
 * Shows an update dialog and turns its close and click events into an automatic or manual client
 * upgrade, depending on updateType. register() queues this object on the UI host, and run() builds
 * and shows the dialog with this object as its click callback. onClicked() or the dialog's close()
 * can then call startUpgrade(), which queues an AutoUpdateTask only while none is running.
 */
package unnamed;

public class VersionUpdateItem
  implements Runnable, ClickCallback
{
  public final ModuleRegistry2 context;
  public final String versionInfo;
  public final int updateType;
  
  public VersionUpdateItem(ModuleRegistry2 paramModuleRegistry2, String paramString, int paramInt)
  {
    context = paramModuleRegistry2;
    versionInfo = paramString;
    updateType = paramInt;
  }
  
  /**
   * Queues itself on the UI thread, where run() builds the dialog.
   */
  public void register()
  {
    context.getHost().invokeLater(this);
  }
  
  @Override
  public void run()
  {
    // Builds a column of a heading, the version text area and a colored prompt label, each with
    // its own margins.
    ViewFactory localViewFactory = context.getHost();
    PanelBuilder localPanelBuilder = localViewFactory.createColumn();
    
    ControllerView localControllerView2 = localViewFactory.createLabel("更新内容：", localViewFactory.createFont(20));
    LayoutParams localLayoutParams1 = new LayoutParams();
    localLayoutParams1.setMarginsFrom(localViewFactory, 35, 0, 0, 16);
    localPanelBuilder.insertChild(localControllerView2, localLayoutParams1);
    
    ControllerView localControllerView1;
    // On tablets the text view is capped at one line and wrapped in a layout container that takes
    // the weighted space. Elsewhere a text pane takes that space directly.
    if (localViewFactory.isTablet())
    {
      localControllerView1 = localViewFactory.createTextView(48);
      localControllerView1.setMaxLines(1);
      LayoutContainer localLayoutContainer = localViewFactory.createLayoutContainer();
      localLayoutContainer.addChildWithLayout(localControllerView1, new LayoutParams(-1, -2));
      LayoutParams localLayoutParams2 = new LayoutParams(-1, 0);
      localLayoutParams2.setWeight(1);
      localLayoutParams2.setMarginsFrom(localViewFactory, 35, 10, 35, 12);
      localPanelBuilder.insertChild(localLayoutContainer, localLayoutParams2);
    }
    else
    {
      localControllerView1 = localViewFactory.createTextPane();
      LayoutParams localLayoutParams2 = new LayoutParams(-1, 0);
      localLayoutParams2.setWeight(1);
      localLayoutParams2.setMarginsFrom(localViewFactory, 35, 10, 35, 12);
      localPanelBuilder.insertChild(localControllerView1, localLayoutParams2);
    }
    localControllerView1.setTextColor(localViewFactory.getTextColor());
    localControllerView1.setFont(localViewFactory.createFont(18));
    
    ControllerView localControllerView3 = localViewFactory.createColoredLabel("马上升级，即刻体验！", new Color(-160999), 22);
    LayoutParams localLayoutParams3 = new LayoutParams();
    localLayoutParams3.setMarginsFrom(localViewFactory, 35, 12, 0, 12);
    localPanelBuilder.insertChild(localControllerView3, localLayoutParams3);
    
    // Closing the dialog starts the upgrade only for types that are neither forced nor lack the
    // auto-update bit.
    ConfirmDialogView2 localConfirmDialogView2 = new ConfirmDialogView2(context.getMainView(), "新功能更新", localPanelBuilder)
    {
      @Override
      public void close()
      {
        super.close();
        
        if (!FileEntry.isForced(updateType)) {
          if (FileEntry.isAutoUpdate(updateType)) {
            performUpdate(VersionUpdateItem.this);
          }
        }
      }
    };
    localConfirmDialogView2.setPositiveOnly("立即更新");
    // Forced update types get no close button.
    localConfirmDialogView2.setShowCloseButton(!FileEntry.isForced(updateType));
    localConfirmDialogView2.showWithHeight(500, this);
    
    // The version text is filled in after the dialog is shown, into whichever view the branch
    // above created.
    localControllerView1.setText(versionInfo);
  }
  
  /**
   * A positive click opens a ClientUpdateView and returns true. Otherwise a forced type returns
   * false, and any other type returns true, first starting the upgrade if it is an auto-update
   * type.
   */
  @Override
  public boolean onClicked(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      ClientUpdateView localUpdateOptionsView = new ClientUpdateView(context, true);
      localUpdateOptionsView.buildView();
      return true;
    }
    if (FileEntry.isForced(updateType)) {
      return false;
    }
    if (FileEntry.isAutoUpdate(updateType)) {
      startUpgrade();
    }
    return true;
  }
  
  public static int getUpdateType(VersionUpdateItem paramVersionUpdateItem)
  {
    return paramVersionUpdateItem.updateType;
  }
  
  /**
   * Called from the anonymous dialog's close() to reach startUpgrade() on this item.
   */
  public static void performUpdate(VersionUpdateItem paramVersionUpdateItem)
  {
    paramVersionUpdateItem.startUpgrade();
  }
  
  public final void startUpgrade()
  {
    // The running check keeps a second call, from close() or onClicked(), from queuing another
    // task while one runs.
    if (!AutoUpdateTask.isRunning())
    {
      AppLog.debug("FindNewVersionView", "自动升级");
      context.getClientTask().addListener(new AutoUpdateTask(context, updateType, "自动升级"));
    }
  }
}
