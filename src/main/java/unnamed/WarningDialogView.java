/*
 * Builds the content of a closable alert popup: a title row with a close button above a one-line
 * message that ends with a fixed request to handle it by hand. getView builds the views once and
 * afterwards only rewrites the message text, so setMessage must be called before getView for a new
 * message to appear. A click on a view with id 1 closes the popup through the AutoClosePopup given
 * at construction.
 */
package unnamed;

public class WarningDialogView implements ClickListener3, ViewProvider2 {

  public final ModuleRegistry2 context;
  public final AutoClosePopup closer;
  public String message;
  public ControllerView messageView;

  public void setMessage(String message) {
    this.message = message;
  }

  public View2 rootView;

  public WarningDialogView(ModuleRegistry2 context, AutoClosePopup closer) {
    this.context = context;
    this.closer = closer;
  }

  public View2 getView() {
    // The first call builds the whole tree and keeps it in rootView. Later calls return the same
    // tree after updating only the message label.
    if (this.rootView == null) {
      ViewFactory factory = this.context.getHost();
      PanelBuilder rootPanel = factory.createRootPanel();

      rootPanel.pack();
      this.rootView = rootPanel;
      PanelBuilder titlePanel = factory.createLayoutPanel();

      titlePanel.setSpacing(-2894874);
      PanelBuilder layoutPanel1 = factory.createLayoutPanel();

      titlePanel.pack();
      LayoutParams params = new LayoutParams(-1, factory.toPixels(50));

      rootPanel.insertChild(titlePanel, params);
      params = new LayoutParams(-1, 0);
      params.setWeight(1);
      rootPanel.insertChild(layoutPanel1, params);

      Color textColor = new Color(-12040614);

      params = new LayoutParams(17);
      ControllerView ft = factory.createTitleLabel("厨信通告警信息", textColor, 22);

      titlePanel.insertChild(ft, params);

      SelectableView closeBtn = ConfirmDialogView2.createCloseButton(factory);
      View2 closerView = closeBtn.getView();
      LayoutParams closeParams = ConfirmDialogView2.closeButtonParams(factory);

      closeParams.setMarginsFrom(factory, 0, 8, 8, 0);
      titlePanel.insertChild(closerView, closeParams);
      closeBtn.setClickListener(this);
      closeBtn.setState(1);

      // A message that was never set shows as "null", since Java string concatenation turns a null
      // reference into that word.
      this.messageView = factory.createMessageLabel(this.message + "  请手动处理!", textColor, 22);
      this.messageView.setMaxLines(1);
      this.messageView.setTextSize(12);
      params = new LayoutParams(17);
      layoutPanel1.insertChild(this.messageView, params);
      // The message label also reports its clicks here, but onClick acts on id 1 only.
      this.messageView.setListener(this);
    } else {
      this.messageView.setText(this.message + "  请手动处理!");
    }
    return this.rootView;
  }

  public void onClick(View2 view) {
    int id = view.getId();

    if (id == 1) {
      this.closer.close();
    }
  }
}
