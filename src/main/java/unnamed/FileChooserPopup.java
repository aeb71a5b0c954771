/*
 * Shows a FileBrowser inside a confirm dialog and reports the outcome to a FileChooseListener.
 * show builds the dialog and registers this object as its click callback. onClicked later hands
 * the listener either the selected file or null.
 */
package unnamed;

public class FileChooserPopup implements ClickCallback {
  public final ModuleRegistry2 context;
  public FileChooseListener listener;
  public FileBrowser chooser;

  public FileChooserPopup(ModuleRegistry2 c) {
    context = c;
  }

  @Override
  public boolean onClicked(boolean confirm) {
    // chooser is only assigned in show, so this callback relies on show having run first. A cancel
    // (confirm false) reports null rather than a file.
    if (listener != null) {
      listener.onFileChooseEnd(confirm ? chooser.getSelectedFile() : null);
    }
    return true;
  }

  public void show(boolean dirOnly, boolean save, FileChooseListener l) {
    listener = l;
    ViewFactory vf = context.getHost();
    PanelBuilder panelBuilder = vf.newPanelBuilder();
    chooser = new FileBrowser(vf);
    chooser.setDirectoriesOnly(dirOnly);
    chooser.setSaveMode(save);
    View2 view2 = chooser.getView();
    LayoutParams prms = new LayoutParams(-1, -1);
    prms.setMarginsFrom(vf, 20, 0, 20, 0);
    panelBuilder.insertChild(view2, prms);
    ConfirmDialogView2 confirmDialogView2 = new ConfirmDialogView2(context.getMainView(), chooser.getConfirmText(), panelBuilder);
    confirmDialogView2.showWithHeight(700, this);
    // The first directory listing is requested only after the dialog has been shown.
    chooser.listPath("", null, null, null);
  }
}
