package unnamed;

/**
 * Popup item list with an adapter, a title, a selection, a mode and a checked state, which can be
 * dismissed and set to be cancelable and scrollable.
 */
public abstract interface PopupView
  extends WidgetView
{
  public abstract int indexOfView(View2 paramView);
  
  public abstract void setAdapter(ItemAdapter paramPopupAdapter);
  
  public abstract void setItemClickListener(BitmapHolder paramClickListener);
  
  public abstract int positionOf(View2 paramView);
  
  public abstract void setSize(int paramInt1, int paramInt2);
  
  public abstract void setTitle(String paramString);
  
  public abstract void refresh();
  
  public abstract void setSelection(int paramInt);
  
  public abstract void dismiss();
  
  public abstract void setMode(int paramInt);
  
  public abstract int getMode();
  
  public abstract void setChecked(boolean paramBoolean);
  
  public abstract void setScrollable(boolean paramBoolean);
  
  public abstract void setCancelable(boolean paramBoolean);
  
  public abstract int getPosition();

  /** Takes this view off the frame; true once it is gone. */
  public abstract boolean removeChild(View2 view);

  /** The frame's window icon; a frame without a title bar (the Android one) shows none. */
  default void setIcon(ImageWrapper icon) {
  }
}
