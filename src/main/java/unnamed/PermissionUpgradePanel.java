/*
 * Shows a page of devices for one upgrade option. The page has an info bar with the subtitle and a
 * details button, a middle area holding the device list and an empty-state view, and a footer with
 * the item count and, when the list has a primary view, paging info. deliver builds these views in
 * order and then calls loadPermissions. That queues a task that runs the permission upgrade,
 * fetches devices for upgradeOption, marks the current device, and posts the results back to
 * toggle the views and refresh the list. reload runs the same fetch again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PermissionUpgradePanel  implements ResultListener2, ClickListener3, CloseListener {
  public final UpgradePreCheckTask permissionManager;
  public DataViewHolder<DeviceItemView, StateHolder2> upgradeTask;
  public final ViewFactory factory;
  public final MoreView  host;
  public final ModuleRegistry2 appContext;
  public ControllerView countLabel;
  public PageInfoView progress;
  public View2 cardView;
  public View2 emptyView;
  public final String title;
  public final String subtitle;
  public final int upgradeOption;
  public final String itemLabel;


  /**
   * @param host
   * @param permissionManager 权限管理 更新类
   * @param upgradeOption 更新类型
   * @param itemLabel  列表项的标签
   * @param title 页面的 key
   * @param subtitle 顶部展示的提示
   */
  public PermissionUpgradePanel(MoreView  host, UpgradePreCheckTask permissionManager,
                                int upgradeOption, String itemLabel, String title, String subtitle) {
    this.host = host;
    this.appContext = host.getApp();
    // factory and appContext.getHost() are the same object, so the widgets and the posted UI
    // update both go through it.
    this.factory = host.getApp().getHost();
    this.permissionManager = permissionManager;
    this.title = title;
    this.subtitle = subtitle;
    this.upgradeOption = upgradeOption;
    this.itemLabel = itemLabel;
  }


  public final View2 buildCardView() {
    // Whether the holder has a primary list view decides the footer: a PageInfoView that shows
    // paging info, or a plain listener that shows only the count.
    upgradeTask = DataViewHolder.create(factory, new CashierDeviceAdapter(
      appContext, this));
    if (upgradeTask.hasPrimaryView()) {
      DataListView2 list = upgradeTask.getPrimaryView();
      progress = new PageInfoView(factory, list, false, true,
        null, factory.dpToPx(80), factory.dpToPx(40), factory.dpToPx(40)) {
        @Override
        public void updateInfo(String info) {
          super.updateInfo(info);
          if (upgradeTask.getCount() > 0) {
            countLabel.setText("共" + upgradeTask.getCount() +"个" + itemLabel + "　" + info);
          }
        }
      };
      upgradeTask.setSorter(progress);
    } else {
      upgradeTask.setSorter(new InfoListener() {
        @Override
        public void onInfoChange() {
          // Runs on every info change with no empty check, so an empty list shows a count of 0.
          countLabel.setText("共" + upgradeTask.getCount() +"个" + itemLabel);
        }

        @Override
        public void onItemWidthChange(int width) { }
      });
    }

    PanelBuilder panel = factory.createPanel();
    panel.insertChild(upgradeTask.getIView(),new LayoutParams(factory, -1, -1));
    panel.setBackgroundColor(new Color(-1445900));
    panel.pack();
    return panel;
  }

  /**
   * Builds the empty-state view: a centered image sized from the image's own dimensions, with a
   * gray "no items" label placed 30 below it.
   */
  public final View2 buildEmptyView() {
    View2 textView =
      factory.createLabel("没有任何" + this.itemLabel,
      factory.createTextStyle(16));
    textView.setTextColor(Color.GRAY);
    PanelBuilder imageView = factory.createPanel();
    CachedImage image = factory.createImage("/img/print/noPrint.png");
    imageView.setLayoutParams(image);
    imageView.setAlpha((byte) 1);
    PanelBuilder panel = factory.createContainer();
    imageView.pack();
    LayoutParams imageLayoutParams=new LayoutParams(factory, image.getImageHeight(), image.getImageWidth());
    imageLayoutParams.setGravity(1);
    panel.insertChild(imageView,imageLayoutParams);

    LayoutParams textLayoutParams=new LayoutParams();
    textLayoutParams.setGravity(1);
    textLayoutParams.setMarginsFrom(factory, 0,30,0,0);
    panel.insertChild(textView,textLayoutParams);

    PanelBuilder result=factory.createPanel();
    result.insertChild(panel,new LayoutParams(17));
    result.pack();
    return result;
  }


  @Override
  public void onClick(View2 source) {
    // Only a click source whose id is 0 opens the external page; clicks from any other view are
    // ignored.
    if (source.getId() == 0) {
      host.getApp().getHost().openUrl("http://www.vendor.example");
    }
  }


  public void show() {
    host.pushPage(this);
  }

  @Override
  public String getKey() {
    // The page key is the title passed to the constructor.
    return title;
  }


  /**
   * Builds the top bar: the subtitle on the left and, on the right, a rounded white details button
   * with an arrow icon whose clicks come back to onClick.
   */
  public final View2 buildInfoView() {
    PanelBuilder panel = this.factory.createPanel();
    panel.setBackgroundColor(new Color(-729918));
    ControllerView textView = this.factory.createLabel(this.subtitle, this.factory.createTextStyle(16));
    LayoutParams textLayoutParams=new LayoutParams();
    textLayoutParams.setMarginsFrom(factory, 20,0,0,0);
    textLayoutParams.setGravity(16);
    panel.insertChild(textView, textLayoutParams);
    LayoutHolder detailButtonLayoutHolder=factory.createPanel();
    detailButtonLayoutHolder.setBackgroundColor(new Color(-1));
    detailButtonLayoutHolder.setRadius(12);
    detailButtonLayoutHolder.setElevation(0);
    detailButtonLayoutHolder.setClickListener(this);
    PanelBuilder detailButtonPanelBuilder = this.factory.createFramePanel();
    View2 detailButtonView = this.factory.createLabel("获取更多信息", this.factory.createTextStyle(14));
    detailButtonPanelBuilder.add(detailButtonView);
    PanelBuilder directionCodeLayout = this.factory.createPanel();
    CachedImage directionCode = this.factory.createImage("/img/right_arrow.png");
    directionCodeLayout.setLayoutParams(directionCode);
    directionCodeLayout.setAlpha((byte) 1);
    directionCodeLayout.pack();
    LayoutParams directionCodeLayoutParams=new LayoutParams(factory,10,16);
    directionCodeLayoutParams.setGravity(16);
    directionCodeLayoutParams.setMarginsFrom(factory, 6,0,0,0);
    detailButtonPanelBuilder.insertChild(directionCodeLayout,directionCodeLayoutParams);
    LayoutParams detailButtonPanelBuilderLayoutParams=new LayoutParams(16);
    detailButtonPanelBuilderLayoutParams.setMarginsFrom(factory, 10,0,10,0);
    detailButtonLayoutHolder.insertChild(detailButtonPanelBuilder,detailButtonPanelBuilderLayoutParams);
    detailButtonLayoutHolder.pack();
    LayoutParams detailButtonLayoutHolderLayoutParams=new LayoutParams(this.factory, -2, 42);
    detailButtonLayoutHolderLayoutParams.setGravity(21);
    detailButtonLayoutHolderLayoutParams.setMarginsFrom(factory, 0,0,20,0);
    panel.insertChild(detailButtonLayoutHolder,detailButtonLayoutHolderLayoutParams);
    panel.pack();
    return panel;
  }

  @Override
  public void deliver(LayoutHolder holder) {
    PanelBuilder panel = this.factory.createContainer();
    // The info bar is fixed at 80 high; the middle area below takes the remaining height through
    // weight 1 with a zero base height.
    panel.insertChild(buildInfoView(),new LayoutParams(this.factory, -1, 80));
    PanelBuilder middleLayout = this.factory.createPanel();
    this.cardView = buildCardView();
    this.emptyView = buildEmptyView();
    // The empty view is placed and hidden before the card view is placed; the posted load result
    // later sets the visibility of both.
    middleLayout.replaceChild(this.emptyView, new LayoutParams(-1, -1));
    this.emptyView.setVisibility(4);
    middleLayout.replaceChild(this.cardView, new LayoutParams(-1, -1));
    LayoutParams middleLayoutParams=new LayoutParams(-1,0);
    middleLayoutParams.setWeight(1);
    panel.insertChild(middleLayout,middleLayoutParams);
    // Must run after buildCardView, because it reads progress to decide whether to add the paging
    // view, and it creates the countLabel that the list callbacks write to.
    View2 result = buildListView();
    // The footer is 20 high when buildCardView created a PageInfoView and 40 high when it did not.
    LayoutParams resultParams = new LayoutParams(this.factory, -1, this.progress == null ? 40 : 20);
    resultParams.setMarginsFrom(this.factory,0,20,0,30);
    panel.insertChild(result, resultParams);
    holder.insertChild(panel, new LayoutParams(-1, -1));
    // Loading starts only after every view exists, because the posted result touches emptyView,
    // cardView and upgradeTask.
    loadPermissions();
  }

  public final View2 buildListView() {
    PanelBuilder panel = factory.createPanel();
    countLabel = factory.createLabel("", factory.createTextStyle(14));
    LayoutParams countParams=new LayoutParams();
    countParams.setMarginsFrom(factory, 20,0,0,0);
    panel.insertChild(countLabel, countParams);
    if (progress != null) {
      LayoutParams layoutParams=new LayoutParams(17);
       panel.insertChild(progress.getView(),layoutParams);
    }
    return panel;
  }

  /** Fetches the device list again (loadPermissions), as a row does after it unbinds its device. */
  public void reload() {
    loadPermissions();
  }

  public void loadPermissions() {
    // The callback is queued on the app's client task; its UI changes are posted to the host, not
    // made inside doTask.
    appContext.getClientTask().addItem(new UpgradeTaskCallback() {

      @Override
      public int doTask(ElementFactory dsLoader, int retryTimes) {
        // The permission upgrade runs first, and the device fetch then uses the same loader.
        permissionManager.upgradePermission(dsLoader);
        List<StateHolder2> items = new ArrayList<>();

        DeviceInfo deviceInfo = appContext.getSet().getCurrentDev();
        TimeRange2 timeRange = new TimeRange2();
        // The range size is Integer.MAX_VALUE and its option is this panel's upgradeOption.
        timeRange.setSize(Integer.MAX_VALUE);
        timeRange.setOption(upgradeOption);
        DevUser[] devUsers = dsLoader.getCloudApi().getItems(timeRange);

        // When isSupportedCode accepts the loader's code, the task returns that code at once and
        // the list is not updated; otherwise it goes on and returns 0.
        int errorCode = dsLoader.getCount();
        if (dsLoader.isSupportedCode(errorCode)) {
          return errorCode;
        }

        // A null or empty result leaves items empty, which the posted update shows as the empty
        // view.
        if (devUsers != null && devUsers.length > 0) {
          for (DevUser devUser : devUsers) {

            StateHolder2 stateHolder = new StateHolder2();
            stateHolder.setState(devUser);
            // Only the row whose device id equals the current device's id is enabled.
            if (devUser.getDevId().equals(deviceInfo.getDevId())) {
              stateHolder.setEnabled(true);
            }
            items.add(stateHolder);
          }
        }

        appContext.getHost().post(new Runnable() {
          @Override
          public void run() {

            // One of cardView and emptyView ends at visibility 0 and the other at 4, chosen by
            // whether any items came back.
            if (items.size() > 0) {
              emptyView.setVisibility(4);
              cardView.setVisibility(0);
            } else {
              cardView.setVisibility(4);
              emptyView.setVisibility(0);
            }

            // The data is replaced before reload so the list redraws from the new items; the main
            // view is refreshed after that.
            upgradeTask.setDatas(items);
            upgradeTask.reload();
            appContext.getMainView().updateView();
          }
        });
        return 0;
      }

      @Override
      public void onCancelUpgradePermission(int permissionCode) {

      }
    });
  }


  @Override
  public void onClose() {
  }
}
