/*
 * Forwards start, resume and pause callbacks to a wrapped Lifecycle3 module when one is set, and
 * does nothing while none is set.
 */
package unnamed;

public class DelegatingModule5 extends BaseModule implements Lifecycle3 {
  public Lifecycle3 upstream = null;

  @Override
  public void onStart() {
    Lifecycle3 downstream = getWrapped();
    if (downstream != null) {
      downstream.onStart();
    }
  }

  @Override
  public void onResume() {
    Lifecycle3 downstream = getWrapped();
    if (downstream != null) {
      downstream.onResume();
    }
  }

  public final Lifecycle3 getWrapped() {
    return upstream;
  }

  @Override
  public void onPause() {
    Lifecycle3 downstream = getWrapped();
    if (downstream != null) {
      downstream.onPause();
    }
  }

  @Override
  public void setWrapModule(PluginModule module) {
    // Throws ClassCastException if the module does not implement Lifecycle3; passing null clears
    // the target.
    this.upstream = (Lifecycle3) module;
  }

  @Override
  public void onAllModuleAdded() {
  }
}
