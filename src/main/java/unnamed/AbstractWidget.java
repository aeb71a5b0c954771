/*
 * Base for clickable widgets. The constructor builds a panel from the factory, registers the
 * widget as the panel's click listener and packs it. Mouse and press events then update the
 * hovered and pressed flags and call the subclass's onStateChanged. The subclass's onActivate
 * fires once per click, either on press or on release depending on pressActivates.
 */
package unnamed;

public abstract class AbstractWidget implements ClickListener, HasView {

  public ClickListener3 owner;
  public final PanelBuilder view;
  public boolean hovered = false;
  public boolean pressed = false;
  public boolean pressActivates = false;

  public AbstractWidget(ViewFactory factory) {
    this.view = factory.createPanel();
    this.view.setClickListener(this);
    this.view.pack();
    // Order value set once at construction; it is not changed anywhere below.
    this.view.setOrder(0xC);
  }

  public void setClickListener(ClickListener3 clickListener) {
    this.owner = clickListener;
  }

  public View2 getView() {
    view.pack();
    return view;
  }

  @Override
  public View2 getIView() {
    view.pack();
    return view;
  }

  @Override
  public void mouseEntered(ViewHolderInfo info) {
    hovered = true;
    onStateChanged();
  }

  @Override
  public void mouseExited(ViewHolderInfo info) {
    hovered = false;
    onStateChanged();
  }

  @Override
  public void onCancel(ViewHolderInfo info) {
    pressed = false;
    onStateChanged();
  }

  @Override
  public void onClick(ViewHolderInfo info) {

  }

  @Override
  public void onPresed(ViewHolderInfo info) {
    // Only row index 1 counts as a press; events on other rows change no state.
    if (info.getRowIndex() == 1) {
      pressed = true;
      onStateChanged();
      // activate on press instead of on release
      if (pressActivates) {
        onActivate();
      }
    }
  }

  @Override
  public void onReleased(ViewHolderInfo info) {
    if (info.getRowIndex() == 1) {
      pressed = false;
      onStateChanged();
      if (!pressActivates) {
        onActivate();
      }
    }
  }

  /**
   * Only sets pressActivates: true makes onPresed activate and onReleased skip activation.
   */
  public void setVisible(boolean activesOnToggleKey) {
    this.pressActivates = activesOnToggleKey;
  }

  public abstract void onActivate();

  public abstract void onStateChanged();
}
