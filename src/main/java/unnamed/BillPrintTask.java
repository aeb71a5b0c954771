/*
 * Shows a bill as a rendered print preview in a popup. run() builds an image-backed panel with a
 * close button, renders the bill through the print model into a bitmap, and shows the bitmap,
 * scrolling it when it is tall. While the popup is open, run() installs its own key dispatcher and
 * keeps the previous one in subscription. close() puts that dispatcher back and removes billView,
 * so it depends on run() having set both fields. show() posts run() to the view factory instead of
 * building inline.
 */
package unnamed;

import com.px.print.PrintType;
import com.px.print.argument.BillArgument;
import com.px.print.module.DrivePrint;
import com.px.print.module.PageView;
import com.px.print.module.PrintModel;
import com.px.print.view.model.impl.ClientPrintSource;
import com.px.print.view.model.impl.datas.BillModel;

public class BillPrintTask implements Runnable, ClickListener3, ActionListener {
  public final ModuleRegistry2 host;
  public final ServerOrder bill;
  /**
   * Key dispatcher that was active before the popup opened; close() restores it.
   */
  public ItemMatcher subscription;
  /**
   * The popup panel, set just before it is shown so close() can remove it.
   */
  public View2 billView;

  public BillPrintTask(ModuleRegistry2 host, ServerOrder bill) {
    this.host = host;
    this.bill = bill;
  }


  /**
   * Restores the saved dispatcher first, so key handling returns to the screen that opened the
   * popup.
   */
  public final void close() {
    AppLog.debug("BillDetailPageView", "点击 关闭");
    host.getMainView().setKeyEventDispatcher(subscription);
    host.getMainView().closePopup(billView);
    host.log(this, "账单详情界面");
  }


  /**
   * The confirm key dispatcher installed by run() is given this object as its listener; confirmed
   * or not, the popup just closes.
   */
  @Override
  public void onAction(boolean confirmed) {
    close();
  }

  /**
   * Click listener for the close button; the clicked view itself is ignored.
   */
  @Override
  public void onClick(View2 view) {
    close();
  }

  @Override
  public void run() {
    ViewFactory factory = host.getHost();
    PanelBuilder panelBuilder = factory.createPanel();
    panelBuilder.setAlpha((byte) 1);
    panelBuilder.setLayoutParams(factory.loadImage("/img/bill/paper.png"));
    //关闭
    SelectableView selectableView = ConfirmDialogView2.createCloseButton(factory);
    View2 selectableViewView = selectableView.getView();
    LayoutParams selectableViewViewParams;
    LayoutParams confirmLayoutParams = selectableViewViewParams = ConfirmDialogView2.closeButtonParams(factory);
    selectableViewViewParams.setMarginsFrom(factory, 0, 15, 15, 0);
    panelBuilder.insertChild(selectableViewView, confirmLayoutParams);
    selectableView.setClickListener(this);

    //数据
    PanelBuilder contentPanel = factory.createContentPanel();

    // Bills without a VIP id use mode 2, and bills with one use mode 15.
    int billMode = TextUtils2.isNullOrEmpty(bill.getVipId()) ? 2 : 15;
    PrintModel model = new BillModel(billMode, "会员结账单").buildModel(120, 36028865738440705L).toPrintModel(true, true, 0);

    PrintType printType = new PrintType(new ClientPrintSource(this.host));
    byte[] data = model.getPrintdata(0, BillArgument.getBillArgument(printType, this.bill, false, false, true, true), true, null);

    // Renders the print bytes into a bitmap whose width and height drive all the layout below.
    BitmapHolder printed = new DrivePrint(true).printData(data, new PageView(0, factory.dp(10), factory.dp(470)), 0, factory.dp(12));
    contentPanel.setLayoutParams(new CachedImage("", printed));
    // Bitmaps under 640 dp tall are placed directly; taller ones get a scrolling wrapper. Off
    // Android, the scroll view gets 24 dp of extra width, matching its scroll level.
    if (printed.getHeight() < factory.dp(640)) {
      contentPanel.pack();
      LayoutParams params = new LayoutParams(printed.getWidth(), printed.getHeight());

      params.setGravity(1);
      params.setMarginsFrom(factory, 0, 40, 0, 20);
      panelBuilder.insertChild(contentPanel, params);
    } else {
      PanelBuilder wrapper = factory.createPanel();
      contentPanel.pack();
      wrapper.insertChild(contentPanel, new LayoutParams(printed.getWidth(), printed.getHeight()));
      if (factory.isAndroid()) {
        LayoutContainer container = factory.createLayoutContainer();
        container.addChildWithLayout(wrapper, new LayoutParams(printed.getWidth(), printed.getHeight()));
        LayoutParams params = new LayoutParams(printed.getWidth(), -1);
        params.setGravity(1);
        params.setMarginsFrom(factory, 0, 40, 0, 20);
        panelBuilder.insertChild(container, params);
      } else {
        DataSession scrollView = factory.createScrollView(null, null, wrapper, new LayoutParams(printed.getWidth(), printed.getHeight()));
        scrollView.setEnabled(true);
        scrollView.setLevel(factory.dp(24));
        scrollView.pack();
        LayoutParams params = new LayoutParams(printed.getWidth() + factory.dp(24), -1);
        params.setGravity(1);
        params.setMarginsFrom(factory, 0, 40, 0, 20);
        panelBuilder.insertChild(scrollView, params);
      }
    }
    // The current dispatcher must be saved before it is replaced, or close() would have nothing to
    // restore.
    this.subscription = this.host.getMainView().getKeyEventDispatcher();
    this.host.getMainView().setKeyEventDispatcher(new ConfirmKeyDispatcher(this.host.getMainView().getEntries(), this, "账单_" + bill.getBillId()));
    ActivityHost mainView = this.host.getMainView();
    panelBuilder.pack();
    this.billView = panelBuilder;
    mainView.showView(panelBuilder, factory.dp(600), factory.dp(700));
  }

  public void show() {
    this.host.getHost().post(this);
  }
}
