/*
 * Callback pair reporting a ViewHolderInfo being added or removed.
 */
package unnamed;

public abstract interface ItemListener
{
  public abstract void onItemAdded(ViewHolderInfo info);

  public abstract void onItemRemoved(ViewHolderInfo info);
}
