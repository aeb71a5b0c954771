/*
 * Presents a configuration page loaded from /more/WxConfig.ui with four status labels,
 * poll-interval and timeout fields and an on/off switch, and runs the matching device tasks. Work
 * is queued on the client task with this presenter as handler. doTask sends id 10614 to
 * saveConfig, 10615 to queryConfig, and 10616 and 10617 to toggleDataSync as start and stop.
 * queryConfig stores the returned names and status code, then posts itself to the main thread,
 * where run applies them to the views. After a successful save or toggle the presenter queries
 * again, so the page shows fresh values.
 */
package unnamed;

public class WxConfigPresenter implements ResultListener2, SelectChangeListener, ClickListener3, Runnable, UpgradeTaskCallback {
  public static final Color colorEnabled = new Color(-1209085);
  public static final Color colorDisabled = new Color(-2171160);
  public final UpgradePreCheckTask permissionUpgrader;
  public final MoreView appContext;
  /**
   * Switch state sent with a save; set by the two switch views and overwritten by
   * applyConfigValues.
   */
  public boolean enabled = true;
  /**
   * Poll interval as last applied from a query; saveConfig compares against it to choose which
   * confirmation to show.
   */
  public int savedPollInterval;
  /**
   * Result of the last query that kd did not accept as a supported code; applyConfigValues resets
   * the page when it is 10120.
   */
  public int statusCode;
  /**
   * Written by queryConfig and read later by run on the main thread.
   */
  public String[] configValues;
  public View2 rootView;
  public View2 enabledStateView;
  public View2 disabledStateView;
  public ControllerView wxStatusLabel;
  public ControllerView runStatusLabel;
  public ControllerView downloadStatusLabel;
  public ControllerView openStatusLabel;
  public InputField pollIntervalField;
  public InputField timeoutField;

  public WxConfigPresenter(MoreView appContext, UpgradePreCheckTask permissionUpgrader) {
    this.rootView = appContext.getApp().getHost().getRootView();
    this.permissionUpgrader = permissionUpgrader;
    this.appContext = appContext;
    initView();
    // Queues id 10615, which doTask routes to queryConfig, so the current values load after
    // construction.
    appContext.getApp().getClientTask().insertItem(this, 10615);
  }

  @Override
  public String getKey() {
    return "点菜宝及基站";
  }

  @Override
  public void onCancelUpgradePermission(int code) {
  }

  public final int queryConfig(ElementFactory kd) {
    if (kd != null) {
      permissionUpgrader.upgradePermission(kd);
      ItemSource2 source = kd.getItemSource();
      configValues = source.getNames();
      int result = kd.getCount();
      // When kd accepts the result as a supported code, it is returned at once and the views are
      // left unchanged.
      if (kd.isSupportedCode(result)) {
        return result;
      } else {
        this.statusCode = result;
        // run() applies the received values
        appContext.getApp().getHost().executeOnMain(this);
        return kd.getCount();
      }
    } else {
      return 0;
    }
  }

  public final int saveConfig(ElementFactory kd) {
    if (kd != null) {
      permissionUpgrader.upgradePermission(kd);
      ItemSource2 source = kd.getItemSource();
      // Sends the leading integer of each field's text together with the switch state.
      int result =
          source.find(
              NumericUtils.parseLeadingInt(pollIntervalField.getText()),
              NumericUtils.parseLeadingInt(timeoutField.getText()),
              enabled);
      if (kd.isSupportedCode(result)) {
        return result;
      }
      if (result == 0) {
        // On success, an unchanged poll interval only shows a success message, while a changed one
        // opens the setting guide dialog. With savedPollInterval 5, field text "5" gives the
        // message and "10" gives the dialog.
        showDialogWhenReady(
            "/more/WxGuideDialogSetting.ui",
            savedPollInterval == NumericUtils.parseLeadingInt(pollIntervalField.getText()));
      } else {
        appContext.getApp().getMainView().showToast("修改失败，" + ErrorMessages.getErrorMessage(result));
      }
      if (result == 0) {
        // Queries again after success, so the labels and savedPollInterval match the new settings.
        appContext.getApp().getClientTask().canProcess(kd);
        queryConfig(kd);
      }
    }
    // Returns 0 whether or not the save worked; a failure is reported only by toast.
    return 0;
  }

  @Override
  public int doTask(ElementFactory kd, int taskId) {
    switch (taskId) {
      case 10614:
        {
          EcoChannels.mcChannel4.send();
          return this.saveConfig(kd);
        }
      case 10615:
        {
          EcoChannels.mcChannel3.send();
          return this.queryConfig(kd);
        }
      case 10616:
        {
          EcoChannels.mcChannel6.send();
          return this.toggleDataSync(kd, false);
        }
      case 10617:
        {
          EcoChannels.mcChannel5.send();
          return this.toggleDataSync(kd, true);
        }
      default:
        return 0;
    }
  }

  public final void initView() {
    rootView = new UrlPageView(appContext.getApp(), "/more/WxConfig.ui", this).getView();

    wxStatusLabel = (ControllerView) rootView.findView(10602);
    runStatusLabel = (ControllerView) rootView.findView(10603);
    downloadStatusLabel = (ControllerView) rootView.findView(10604);
    openStatusLabel = (ControllerView) rootView.findView(10605);
    pollIntervalField = (InputField) rootView.findView(10606);
    timeoutField = (InputField) rootView.findView(10609);
    // Input filters with bounds 0.0 to 15.0 and 0.0 to 249.0.
    pollIntervalField.setInputFilter(new RangeValidator(0, 0.0, 15.0));
    timeoutField.setInputFilter(new RangeValidator(0, 0.0, 249.0));
    enabledStateView = rootView.findView(10610);
    disabledStateView = rootView.findView(10612);
    // When the host reports support, view 10601 is hidden and its parent laid out again.
    if (appContext.getApp().getHost().isSupported()) {
      View2 modeView = (ModeView) rootView.findView(10601);
      modeView.setVisibility(8);
      modeView.getParentView().requestLayout();
    }
  }

  @Override
  public void onClick(View2 view) {
    switch (view.getId()) {
      case 10600:
        EcoChannels.mcChannel11.send();
        appContext
            .getApp()
            .getHost()
            .openUrl(
                "https://docs.example/web/fe.rms-help-pro/index.html#/rms-help/home/573/628/detail");
        break;
      case 10601:
        EcoChannels.mcChannel10.send();
        appContext
            .getApp()
            .getHost()
            .openUrl(
                "https://docs.example/web/fe.rms-help-pro/index.html#/rms-help/home/573/629/detail");
        break;
      case 10607:
        EcoChannels.mcChannel8.send();
        appContext
            .getApp()
            .getHost()
            .openUrl(
                "https://docs.example/web/fe.rms-help-pro/index.html#/rms-help/home/573/632/detail");
        break;
      case 10608:
        EcoChannels.mcChannel9.send();
        showDialog("/more/WxGuideDialogIDInfo.ui");
        break;
      case 10611:
        EcoChannels.mcChannel2.send();
        // The two switch views turn enabled on (5) and off (6) through onSelectChange.
        onSelectChange(view.getId(), 5);
        break;
      case 10613:
        EcoChannels.mcChannel1.send();
        onSelectChange(view.getId(), 6);
        break;
      case 10618:
        EcoChannels.mcChannel7.send();
        appContext
            .getApp()
            .getHost()
            .openUrl(
                "https://docs.example/web/fe.rms-help-pro/index.html#/rms-help/home/573/631/detail");
        break;
      default:
        // Other view ids are queued as task ids with this presenter; doTask acts on 10614 to 10617
        // and returns 0 for the rest.
        appContext.getApp().getClientTask().insertItem(this, view.getId());
    }
  }

  @Override
  public void onClose() {
    EcoChannels.pdNoChannel.send();
  }

  @Override
  public void onSelectChange(int id, int status) {
    // Other status values leave enabled unchanged but still redraw the switch.
    switch (status) {
      case 5:
        enabled = true;
        break;
      case 6:
        enabled = false;
    }
    refreshSwitchState();
  }

  @Override
  public void run() {
    this.applyConfigValues(this.configValues);
  }

  public void show() {
    EcoChannels.pvNoChannel.send();
    appContext.pushPage(this);
  }

  public final void applyConfigValues(String[] data) {
    // With three or fewer values the views change only when statusCode is 10120, which resets
    // every label and both fields to not-started text; otherwise they keep their current contents.
    if (data == null || data.length <= 3) {
      if (statusCode == 10120) {
        enabled = false;
        wxStatusLabel.setText("未开启");
        runStatusLabel.setText("未运行");
        downloadStatusLabel.setText("未开始下载");
        openStatusLabel.setText("未开启");
        pollIntervalField.setText("");
        timeoutField.setText("");
      }
    } else {
      wxStatusLabel.setText(data[0]);
      runStatusLabel.setText(data[1]);
      downloadStatusLabel.setText(data[2]);
      openStatusLabel.setText(data[3]);
      // The fields need at least six values and the switch needs seven. For
      // ["a","b","c","d","5","30","false"], the poll field shows 5, the timeout shows 30 and
      // enabled becomes false. Four or five values leave the fields as they were and set enabled
      // to true.
      if (data.length > 5) {
        pollIntervalField.setText(data[4]);
        timeoutField.setText(data[5]);
      }
      if (data.length > 6) {
        enabled = "true".equals(data[6]);
      } else {
        enabled = true;
      }
    }

    // Read back from the field even when it was not updated, so it matches what the page shows.
    savedPollInterval = NumericUtils.parseLeadingInt(pollIntervalField.getText());
    refreshSwitchState();
  }

  public final void refreshSwitchState() {
    // The two views swap colors, so the highlighted one shows the current state.
    if (enabled) {
      enabledStateView.setBackgroundColor(colorEnabled);
      disabledStateView.setBackgroundColor(colorDisabled);
    } else {
      enabledStateView.setBackgroundColor(colorDisabled);
      disabledStateView.setBackgroundColor(colorEnabled);
    }
    enabledStateView.repaint();
    disabledStateView.repaint();
    enabledStateView.requestLayout();
  }

  public final int toggleDataSync(ElementFactory kd, boolean stop) {
    if (kd != null) {
      permissionUpgrader.upgradePermission(kd);
      ItemSource2 source = kd.getItemSource();
      int result;
      // stop selects getKind, otherwise getCode; doTask passes false for 10616 and true for 10617.
      if (stop) {
        result = source.getKind();
      } else {
        result = source.getCode();
      }
      if (kd.isSupportedCode(result)) {
        return result;
      }
      String action;
      if (stop) {
        action = "停止下发数据";
      } else {
        action = "开始下发数据";
      }
      // A successful start shows the download guide dialog. Every other outcome shows a toast
      // naming the action, with the error message on failure.
      if (result == 0 && !stop) {
        showDialog("/more/WxGuideDialogDownload.ui");
      } else {
        ViewHost2 host = appContext.getApp().getMainView();
        host.showToast(
            result == 0 ? action + "成功" : action + "失败，" + ErrorMessages.getErrorMessage(result));
      }
      // Any success, start or stop, is followed by a fresh query.
      if (result == 0) {
        appContext.getApp().getClientTask().canProcess(kd);
        queryConfig(kd);
      }
    }
    return 0;
  }

  @Override
  public void deliver(LayoutHolder view) {
    ViewFactory viewFactory = appContext.getApp().getHost();
    view.addChild(
        this.rootView,
        new LayoutParams(viewFactory, -1, -2));
  }

  public void showDialog(String path) {
    showDialogWhenReady(path, false);
  }

  // Re-posts itself to the main thread when called from another thread.
  public void showDialogWhenReady(final String name, final boolean saved) {
    if (appContext.getApp().getHost().isMainThread()) {
      // saved shows a plain success message instead of the named dialog; saveConfig passes true
      // when the poll interval is unchanged.
      if (saved) {
        appContext.getApp().getMainView().showMessage("修改成功");
      } else {
        new WxGuideDialog(appContext.getApp(), name).show();
      }
    } else {
      appContext
          .getApp()
          .getHost()
          .executeOnMain(
              new Runnable() {
                @Override
                public void run() {
                  showDialogWhenReady(name, saved);
                }
              });
    }
  }
}
