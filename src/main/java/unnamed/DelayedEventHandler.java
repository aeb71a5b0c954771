package unnamed;

/**
 * A plugin with start and stop hooks plus a tick that receives a time and a task.
 */
public interface DelayedEventHandler extends PluginModule {
   void onStart();

   void onStop();

   void onTick(long time, UpgradePreCheckTask task);

   /** Shows the shift hand-over page again (onStop, as DutyModule shows it), e.g. after its guide closes. */
   default void resume() {
      onStop();
   }
}
