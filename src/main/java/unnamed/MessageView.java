/*
 * Callback surface for showing a message or a toast and for dismissing a loading indicator.
 */
package unnamed;

public interface MessageView {
  void showMessage(String msg);

  void showToast(String s);

  void dismissLoading();
}
